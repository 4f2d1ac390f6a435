package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class Foot_tag implements Serializable {
}
