package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class position_data implements Serializable {
}
