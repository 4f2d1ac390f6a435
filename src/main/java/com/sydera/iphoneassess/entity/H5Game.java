package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class H5Game implements Serializable {
}
