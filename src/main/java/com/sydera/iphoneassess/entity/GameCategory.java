package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class GameCategory implements Serializable {
}
