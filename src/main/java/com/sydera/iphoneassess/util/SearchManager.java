/*
 * Keeps the search history as one JSON string through SharedPreferencesUtils. findAllTags parses
 * it. addInfo rewrites it with the new tag first and removes earlier entries with the same tag
 * name. deletAll stores an empty string, which findAllTags then reads as an empty list.
 */
package com.sydera.iphoneassess.util;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索历史: 保存在配置中(JSON), 最新的在前, 不重复
 */
public class SearchManager {
	private static final String KEY = "search_history";
	private static SearchManager instance;

	private SearchManager() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	public List<SearchInfo> findAllTags() {
		String json = SharedPreferencesUtils.getStringDate(KEY);
		if (OtherUtils.isEmpty(json)) {
			return new ArrayList<SearchInfo>();
		}
		return JSON.parseArray(json, SearchInfo.class);
	}

	public void addInfo(SearchInfo info) {
		if (info == null || OtherUtils.isEmpty(info.getTagname())) {
			return;
		}
		List<SearchInfo> list = findAllTags();
		Iterator<SearchInfo> it = list.iterator();
		while (it.hasNext()) {
			// Matching is exact and case-sensitive.
			if (info.getTagname().equals(it.next().getTagname())) {
				it.remove();
			}
		}
		list.add(0, info);
		SharedPreferencesUtils.setStringDate(KEY, JSON.toJSONString(list));
	}

	public void deletAll() {
		SharedPreferencesUtils.setStringDate(KEY, "");
	}
}
