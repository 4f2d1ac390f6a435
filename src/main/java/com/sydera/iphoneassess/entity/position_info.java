package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class position_info implements Serializable {
}
