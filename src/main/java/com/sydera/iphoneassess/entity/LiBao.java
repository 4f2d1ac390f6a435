package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class LiBao implements Serializable {
}
