/*
 * Shows each software category as a name over a grid of its tags. Tapping the name or a tag calls
 * openCat, which sends a copy of the category, a title and a page index to the category content
 * page. Names and the grid adapter are rebuilt on every bind.
 */
package com.sydera.iphoneassess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.TencentContentCatActivity;
import com.sydera.iphoneassess.entity.Foot_tag;
import com.sydera.iphoneassess.entity.TencentSoftCat;
import com.sydera.iphoneassess.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯软件分类：每行一个大类(名字)和它的标签格子。
 * 点大类名打开该分类的"全部"页，点标签打开该标签页(页面在标签前插入"全部"，所以标签i对应第i+1页)
 */
public class TencentSoftCatAdapter extends BaseAdapter {
	private Context context;
	private List<TencentSoftCat> list;

	public TencentSoftCatAdapter(Context context, List<TencentSoftCat> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TencentSoftCat getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tencent_soft_cat, parent, false);
		}
		TextView nameTv = convertView.findViewById(R.id.tencent_soft_cat_name_tv);
		GridView tagGrid = convertView.findViewById(R.id.tencent_soft_cat_gridview);
		// The category and the name list are final so the click listeners made below refer to this
		// row's data.
		final TencentSoftCat cat = list.get(position);
		nameTv.setText(cat.getCategoryName());
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "all" page is opened at index 0.
				openCat(cat, "全部", 0);
			}
		});
		// A category with no tag list gets an empty grid.
		final List<String> names = new ArrayList<String>();
		if (cat.getTagList() != null) {
			for (Foot_tag tag : cat.getTagList()) {
				names.add(tag.getName());
			}
		}
		// A new ArrayAdapter per bind replaces whatever the recycled row's grid was showing.
		tagGrid.setAdapter(new ArrayAdapter<String>(context, R.layout.item_tencent_soft_tag, R.id.tencent_soft_tag_tv, names));
		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Tag indexes are shifted by one: the second tag, index 1, opens page 2 titled
				// with its own name.
				openCat(cat, names.get(index), index + 1);
			}
		});
		return convertView;
	}

	/**
	 * Packs a category, a page title and a page index into a Bundle and starts the content page
	 * with it.
	 */
	private void openCat(TencentSoftCat cat, String title, int position) {
		// 页面会往标签表里插"全部"，给它一份副本，免得未经序列化传递时改到这里的数据
		TencentSoftCat copy = new TencentSoftCat();
		copy.setCategoryName(cat.getCategoryName());
		// Only the list is copied; the Foot_tag objects inside it are shared. A null tag list
		// becomes an empty one, so the page always receives a list.
		copy.setTagList(cat.getTagList() == null ? new ArrayList<Foot_tag>() : new ArrayList<Foot_tag>(cat.getTagList()));
		Bundle bundle = new Bundle();
		// The keys "cat", "title" and "position" carry the copy, the page title and the page
		// index.
		bundle.putSerializable("cat", copy);
		bundle.putString("title", title);
		bundle.putInt("position", position);
		IntentUtils.goTo(context, TencentContentCatActivity.class, bundle);
	}
}
