package com.sydera.download;

/**
 * The states a download goes through. DownloadInfo keeps the state as its int value (statevalue), so
 * the buttons turn it back with valueOf(int).
 */
public enum DownloadState {
	INIT(0), // 没有下载记录
	WAITING(1), // 等待下载
	STARTED(2), // 下载中
	FINISHED(3), // 下载完成
	STOPPED(4), // 已暂停
	ERROR(5), // 下载出错
	INSTALLED(6), // 已安装
	UPDATA(7); // 有更新

	private final int value;

	DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** An unknown value reads as INIT. */
	public static DownloadState valueOf(int value) {
		for (DownloadState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return INIT;
	}
}
