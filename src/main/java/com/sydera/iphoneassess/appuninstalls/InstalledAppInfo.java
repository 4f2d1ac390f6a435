package com.sydera.iphoneassess.appuninstalls;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable {
}
