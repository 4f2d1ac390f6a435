package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Content360Info implements Serializable {
}
