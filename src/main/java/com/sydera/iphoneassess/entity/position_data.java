/*
 * Serializable record of one entry in a position list. It holds an app's own fields, many named as
 * in VqsAppInfo, plus relation_type, tag_id, type and a nested list of VqsAppInfo. The three
 * constructors fill nothing, only the title, or the title with an id copied into both type and
 * tag_id; everything else is set later through setters. All fields are Strings except appInfos,
 * which starts null and is shared by reference.
 */
package com.sydera.iphoneassess.entity;

import java.io.Serializable;
import java.util.List;

public class position_data implements Serializable {

	private String id;
	/**
	 * pos_data_id is kept apart from id. No constructor fills either, so both stay null until set.
	 */
	private String pos_data_id;
	private String appID;
	private String title;
	private String icon;
	private String thumb;
	private String img;
	private String briefContent;
	private String intro;
	private String apkid;
	private String modelid;
	private String packName;
	/**
	 * downUrl_arr is a String here, as in VqsAppInfo, so values move between the two classes
	 * without conversion.
	 */
	private String downUrl;
	private String downUrl_arr;
	private String downSize;
	private String showFileSize;
	private String md5Wan;
	private String pojie;
	private String detailParam;
	/**
	 * Text with no fixed values here; no constructor sets it.
	 */
	private String relation_type;
	private String third_title;
	private String tag_id;
	private String type;
	/**
	 * Can hold several VqsAppInfo records under one entry. It is null until setAppInfos is called,
	 * since no constructor creates it.
	 */
	private List<VqsAppInfo> appInfos;

	/**
	 * Leaves every field null; the caller sets what it needs.
	 */
	public position_data() {
	}

	/**
	 * Title-only entry; type, tag_id and all other fields stay null.
	 */
	public position_data(String title) {
		this.title = title;
	}

	/** An entry of a category list: the id goes in both keys a list is requested by (type, tag_id). */
	public position_data(String title, String id) {
		this.title = title;
		// Example: new position_data("Top", "7") gives type "7" and tag_id "7". A later setType or
		// setTag_id changes one without the other.
		this.type = id;
		this.tag_id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPos_data_id() {
		return pos_data_id;
	}

	public void setPos_data_id(String pos_data_id) {
		this.pos_data_id = pos_data_id;
	}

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

	public String getDownSize() {
		return downSize;
	}

	public void setDownSize(String downSize) {
		this.downSize = downSize;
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

	public String getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(String relation_type) {
		this.relation_type = relation_type;
	}

	public String getThird_title() {
		return third_title;
	}

	public void setThird_title(String third_title) {
		this.third_title = third_title;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<VqsAppInfo> getAppInfos() {
		return appInfos;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through getAppInfos.
	 */
	public void setAppInfos(List<VqsAppInfo> appInfos) {
		this.appInfos = appInfos;
	}
}
