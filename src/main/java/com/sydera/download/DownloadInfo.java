package com.sydera.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One download: what is fetched (urlarray, url), where it goes (fileSavePath), how far it got
 * (progress, fileLength) and its DownloadState value (statevalue). Kept in the xutils database so
 * downloads survive a restart; Serializable because Intents carry it (LoadActivity's "downapp").
 */
@Table(name = "download_info")
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	private long id;

	/** The app id (VqsAppInfo.appID). */
	@Column(name = "label")
	private String label;

	/** The app's title. */
	@Column(name = "fileName")
	private String fileName;

	@Column(name = "packagename")
	private String packagename;

	@Column(name = "icon")
	private String icon;

	/** The size text the store shows, e.g. "35.6M". */
	@Column(name = "showFileSize")
	private String showFileSize;

	/** The URL now in use: entry downloadNO of urlarray. */
	@Column(name = "url")
	private String url;

	/** JSON array of download URLs, tried in order when one fails. */
	@Column(name = "urlarray")
	private String urlarray;

	/** Index in urlarray of the URL in use. */
	@Column(name = "downloadNO")
	private int downloadNO;

	@Column(name = "fileSavePath")
	private String fileSavePath;

	/** Percent, 0 to 100. */
	@Column(name = "progress")
	private int progress;

	@Column(name = "fileLength")
	private long fileLength;

	/** A DownloadState value. */
	@Column(name = "statevalue")
	private int statevalue;

	/** When the running download started, in ms. */
	@Column(name = "startTime")
	private long startTime;

	/** How long the download took, in ms. */
	@Column(name = "costTime")
	private long costTime;

	@Column(name = "isTencentApp")
	private String isTencentApp;

	/** The app's apkid; "wandou" for apps of the Wandoujia feed. */
	@Column(name = "isWDJ")
	private String isWDJ;

	@Column(name = "wdj_ad")
	private String wdj_ad;

	/** The Wandoujia md5 of the app. */
	@Column(name = "mD5W")
	private String mD5W;

	@Column(name = "pic_run")
	private String pic_run;

	@Column(name = "pic_open")
	private String pic_open;

	/** "1": installed into the virtual space (box games) instead of by Android's installer. */
	@Column(name = "install_type")
	private String install_type;

	public DownloadInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShowFileSize() {
		return showFileSize;
	}

	public void setShowFileSize(String showFileSize) {
		this.showFileSize = showFileSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlarray() {
		return urlarray;
	}

	public void setUrlarray(String urlarray) {
		this.urlarray = urlarray;
	}

	public int getDownloadNO() {
		return downloadNO;
	}

	public void setDownloadNO(int downloadNO) {
		this.downloadNO = downloadNO;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public int getStatevalue() {
		return statevalue;
	}

	public void setStatevalue(int statevalue) {
		this.statevalue = statevalue;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public String getIsTencentApp() {
		return isTencentApp;
	}

	public void setIsTencentApp(String isTencentApp) {
		this.isTencentApp = isTencentApp;
	}

	public String getIsWDJ() {
		return isWDJ;
	}

	public void setIsWDJ(String isWDJ) {
		this.isWDJ = isWDJ;
	}

	public String getWdj_ad() {
		return wdj_ad;
	}

	public void setWdj_ad(String wdj_ad) {
		this.wdj_ad = wdj_ad;
	}

	public String getmD5W() {
		return mD5W;
	}

	public void setmD5W(String mD5W) {
		this.mD5W = mD5W;
	}

	public String getPic_run() {
		return pic_run;
	}

	public void setPic_run(String pic_run) {
		this.pic_run = pic_run;
	}

	public String getPic_open() {
		return pic_open;
	}

	public void setPic_open(String pic_open) {
		this.pic_open = pic_open;
	}

	public String getInstall_type() {
		return install_type;
	}

	public void setInstall_type(String install_type) {
		this.install_type = install_type;
	}
}
