package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class RecommendBean implements Serializable {
}
