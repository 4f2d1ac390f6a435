package com.sydera.iphoneassess.entity;

import java.io.Serializable;

public class UserGuan implements Serializable {
}
