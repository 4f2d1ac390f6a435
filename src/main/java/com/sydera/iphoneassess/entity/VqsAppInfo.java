/*
 * Serializable record of one app entry: names and images, package and version text, download
 * addresses and sizes, comment figures, gift, kaifu, zixun and activity data, tags, and
 * list-position values. Almost every field is a String that starts null. us_position is an int
 * that starts at 0, and gift_arr, foot_tag and pics are Lists that start null. Setters store
 * arguments as given and getters return them unchanged, so a list field is shared by reference
 * with whoever set it. No serialVersionUID is declared, so any change to the fields breaks reading
 * older serialized copies.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class VqsAppInfo implements Serializable {

	/**
	 * The id is text, so equality checks must use equals; two equal ids may be different String
	 * objects.
	 */
	private String appID;
	private String title;
	/**
	 * Held apart from title, and neither is copied into the other, so code that displays one must
	 * not assume the other is set.
	 */
	private String name;
	private String icon;
	private String thumb;
	private String img;
	private String briefContent;
	private String intro;
	private String apkid;
	private String modelid;
	/**
	 * Package name as plain text; nothing here checks it against an installed package.
	 */
	private String packName;
	/**
	 * version, gameversion and newVersion are text, so String.compareTo orders them by character:
	 * "10".compareTo("9") is negative even though 10 is larger.
	 */
	private String version;
	private String gameversion;
	private String newVersion;
	private String updateinfo;
	/**
	 * updatetime and inputtime are text with no format fixed here; ordering them as strings
	 * matches time order only if both use one zero-padded format.
	 */
	private String updatetime;
	private String inputtime;
	/**
	 * A single address. downUrl_arr beside it is also a String, not a List, so any set of
	 * addresses it carries stays unparsed here.
	 */
	private String downUrl;
	private String downUrl_arr;
	private String url;
	private String murl;
	/**
	 * downSize, fileSize and showFileSize are separate texts; none is derived from another, so
	 * setting one leaves the others as they were.
	 */
	private String downSize;
	private String fileSize;
	private String showFileSize;
	/**
	 * Stored digest text. This class computes no hash, so a file check must hash the download
	 * itself and compare strings, where case matters.
	 */
	private String md5Wan;
	private String pojie;
	private String detailParam;
	private String ad;
	private String wdjDownPage;
	private String install_type;
	/**
	 * This field, is_down and islink are Strings, so a test must compare text and treat null as
	 * unset.
	 */
	private String isTencentApp;
	private String channelId;
	private String changshang_name;
	private String contentTag;
	private String third_title;
	private String tips;
	/**
	 * Score and total are text; parsing them throws when the value is null or non-numeric, so
	 * readers need a fallback.
	 */
	private String commentScore;
	private String commentTotal;
	private String every_one_down;
	private String user_collect;
	private String gift;
	/**
	 * Unlike gift, this is a parsed List of LiBao; it stays null until set, so callers must check
	 * for null before iterating.
	 */
	private List<LiBao> gift_arr;
	private String kaifu;
	/** Open-server list (ServiceGameAdapter): when the server opens and its name. */
	private String kaifu_time;
	private String kaifu_server;
	private String zixun;
	/**
	 * zixun_arr and activity_arr are Strings despite the _arr suffix, whereas gift_arr and
	 * foot_tag are Lists.
	 */
	private String zixun_arr;
	private String activity_have;
	private String activity_arr;
	/**
	 * Same element type as TencentSoftCat's tagList, so tag lists pass between the two without
	 * conversion.
	 */
	private List<Foot_tag> foot_tag;
	private String pic_open;
	private String pic_run;
	private String is_down;
	private String islink;
	/**
	 * us_page, us_platFom and us_position are independent settable values; nothing in the class
	 * keeps them consistent with one another.
	 */
	private String us_page;
	private String us_platFom;
	/**
	 * The only primitive field. It defaults to 0, so an unset position cannot be told apart from
	 * position 0.
	 */
	private int us_position;
	/** Screenshot URLs, shown by CustomHorizontalScrollView. */
	private List<String> pics;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBriefContent() {
		return briefContent;
	}

	public void setBriefContent(String briefContent) {
		this.briefContent = briefContent;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getApkid() {
		return apkid;
	}

	public void setApkid(String apkid) {
		this.apkid = apkid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGameversion() {
		return gameversion;
	}

	public void setGameversion(String gameversion) {
		this.gameversion = gameversion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getDownUrl_arr() {
		return downUrl_arr;
	}

	public void setDownUrl_arr(String downUrl_arr) {
		this.downUrl_arr = downUrl_arr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMurl() {
		return murl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getDownSize() {
		return downSize;
	}

	public void setDownSize(String downSize) {
		this.downSize = downSize;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getShowFileSize() {
		return showFileSize;
	}

	public void setShowFileSize(String showFileSize) {
		this.showFileSize = showFileSize;
	}

	public String getMd5Wan() {
		return md5Wan;
	}

	public void setMd5Wan(String md5Wan) {
		this.md5Wan = md5Wan;
	}

	public String getPojie() {
		return pojie;
	}

	public void setPojie(String pojie) {
		this.pojie = pojie;
	}

	public String getDetailParam() {
		return detailParam;
	}

	public void setDetailParam(String detailParam) {
		this.detailParam = detailParam;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getWdjDownPage() {
		return wdjDownPage;
	}

	public void setWdjDownPage(String wdjDownPage) {
		this.wdjDownPage = wdjDownPage;
	}

	public String getInstall_type() {
		return install_type;
	}

	public void setInstall_type(String install_type) {
		this.install_type = install_type;
	}

	public String getIsTencentApp() {
		return isTencentApp;
	}

	public void setIsTencentApp(String isTencentApp) {
		this.isTencentApp = isTencentApp;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChangshang_name() {
		return changshang_name;
	}

	public void setChangshang_name(String changshang_name) {
		this.changshang_name = changshang_name;
	}

	public String getContentTag() {
		return contentTag;
	}

	public void setContentTag(String contentTag) {
		this.contentTag = contentTag;
	}

	public String getThird_title() {
		return third_title;
	}

	public void setThird_title(String third_title) {
		this.third_title = third_title;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getEvery_one_down() {
		return every_one_down;
	}

	public void setEvery_one_down(String every_one_down) {
		this.every_one_down = every_one_down;
	}

	public String getUser_collect() {
		return user_collect;
	}

	public void setUser_collect(String user_collect) {
		this.user_collect = user_collect;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public List<LiBao> getGift_arr() {
		return gift_arr;
	}

	public void setGift_arr(List<LiBao> gift_arr) {
		this.gift_arr = gift_arr;
	}

	public String getKaifu() {
		return kaifu;
	}

	public void setKaifu(String kaifu) {
		this.kaifu = kaifu;
	}

	public String getKaifu_time() {
		return kaifu_time;
	}

	public void setKaifu_time(String kaifu_time) {
		this.kaifu_time = kaifu_time;
	}

	public String getKaifu_server() {
		return kaifu_server;
	}

	public void setKaifu_server(String kaifu_server) {
		this.kaifu_server = kaifu_server;
	}

	public String getZixun() {
		return zixun;
	}

	public void setZixun(String zixun) {
		this.zixun = zixun;
	}

	public String getZixun_arr() {
		return zixun_arr;
	}

	public void setZixun_arr(String zixun_arr) {
		this.zixun_arr = zixun_arr;
	}

	public String getActivity_have() {
		return activity_have;
	}

	public void setActivity_have(String activity_have) {
		this.activity_have = activity_have;
	}

	public String getActivity_arr() {
		return activity_arr;
	}

	public void setActivity_arr(String activity_arr) {
		this.activity_arr = activity_arr;
	}

	public List<Foot_tag> getFoot_tag() {
		return foot_tag;
	}

	public void setFoot_tag(List<Foot_tag> foot_tag) {
		this.foot_tag = foot_tag;
	}

	public String getPic_open() {
		return pic_open;
	}

	public void setPic_open(String pic_open) {
		this.pic_open = pic_open;
	}

	public String getPic_run() {
		return pic_run;
	}

	public void setPic_run(String pic_run) {
		this.pic_run = pic_run;
	}

	public String getIs_down() {
		return is_down;
	}

	public void setIs_down(String is_down) {
		this.is_down = is_down;
	}

	public String getIslink() {
		return islink;
	}

	public void setIslink(String islink) {
		this.islink = islink;
	}

	public String getUs_page() {
		return us_page;
	}

	public void setUs_page(String us_page) {
		this.us_page = us_page;
	}

	public String getUs_platFom() {
		return us_platFom;
	}

	public void setUs_platFom(String us_platFom) {
		this.us_platFom = us_platFom;
	}

	public int getUs_position() {
		return us_position;
	}

	/**
	 * Accepts any int, negatives included; no range check is made.
	 */
	public void setUs_position(int us_position) {
		this.us_position = us_position;
	}

	public List<String> getPics() {
		return pics;
	}

	/**
	 * Keeps the caller's list itself, so later adds or removes on that list change what getPics
	 * returns.
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}
}
