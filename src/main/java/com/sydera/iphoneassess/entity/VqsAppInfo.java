package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class VqsAppInfo implements Serializable {
}
