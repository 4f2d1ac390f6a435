package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class GameGiftEntity implements Serializable {
}
