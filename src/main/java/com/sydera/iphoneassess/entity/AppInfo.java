package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class AppInfo implements Serializable {
}
