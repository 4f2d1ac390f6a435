package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class PostInfo implements Serializable {
}
