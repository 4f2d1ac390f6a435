package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Goods implements Serializable {
}
