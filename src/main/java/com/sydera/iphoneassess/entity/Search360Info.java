package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Search360Info implements Serializable {
}
