package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class H5GameInfo implements Serializable {
}
