package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Category implements Serializable {
}
