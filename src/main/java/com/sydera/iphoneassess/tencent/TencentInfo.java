package com.sydera.iphoneassess.tencent;

import java.io.Serializable;

public class TencentInfo implements Serializable {
}
