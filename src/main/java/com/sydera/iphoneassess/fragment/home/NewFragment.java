/*
 * Shows a paged list of new apps fetched from NEW_URL, with up to three ad entries from WDJmanager
 * mixed into the first page. onActivityCreated requests the ads, whose callback fills wLists, and
 * wires the list and error layout; the first page is requested when the fragment first becomes
 * visible. Each load parses the reply, blanks repeated input times so a time shows once per run,
 * and appends to mListItems, which the adapter displays. pageNum tracks the next page, and
 * load-more requests are throttled to one per second.
 */
package com.sydera.iphoneassess.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.adapter.NewAdapter;
import com.sydera.iphoneassess.callback.VqsCallback;
import com.sydera.iphoneassess.constant.Constant;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.HttpUtil;
import com.sydera.iphoneassess.util.ListUtils;
import com.sydera.iphoneassess.util.OtherUtils;
import com.sydera.iphoneassess.util.SharedPreferencesUtils;
import com.sydera.iphoneassess.util.ViewUtils;
import com.sydera.iphoneassess.view.LoadDataErrorLayout;
import com.sydera.iphoneassess.view.refresh.RefreshListview;
import com.wdj.ad.HttpCallBackInterface;
import com.wdj.ad.WDJmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends Fragment implements LoadDataErrorLayout.IReLoadBtnListener,RefreshListview.IListViewListener {

	private View mView;
	int pageNum=1;
	NewAdapter mAdapter;
	private LoadDataErrorLayout errorLayout;
	private RefreshListview listview;
	List<VqsAppInfo> lists=new ArrayList<VqsAppInfo>();
	List<VqsAppInfo> mListItems = new ArrayList<VqsAppInfo>();
	/**
	 * Input time of the last item that kept one; it carries across pages, so a run that spans a
	 * page break stays grouped.
	 */
	private String lastInputTime="";
	private boolean firstEnter=true;
	/**
	 * Time of the last accepted load-more request, in milliseconds.
	 */
	long   time  = 0;
	boolean isFirstVisible=true;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.homef_selectf_layout,null);
		}
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null) {
			p.removeView(mView);
		}
		return mView;
	}
	
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			wLists=getWData();
		}catch (Exception e) {
		}
		initView();
	}
	
	List<VqsAppInfo> wLists;
	/**
	 * Starts an asynchronous ad request with arguments 0 and 20; the ads arrive later in the
	 * callback, which assigns wLists itself.
	 */
	private List<VqsAppInfo> getWData() {
		WDJmanager.getInstance().getAds(new HttpCallBackInterface() {
			@Override
			public void onFailure(final String result) {
			};
			
			@Override
			public void onSuccess(String string) {
				try {
					JSONArray objects=new JSONArray(string);
					wLists = getList(objects);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Turns each ad object into a VqsAppInfo with fixed modelid 12, apkid wandou and pojie
			// 0. The loop starts at index 1, so entry 0 of the array is not converted. A missing
			// key makes getString throw, which ends the loop and leaves wLists holding only the
			// entries converted before it.
			private List<VqsAppInfo> getList(JSONArray jsonArray)
					throws JSONException {
				 wLists=new ArrayList<VqsAppInfo>();
					for (int i = 1; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.getString(i));
						VqsAppInfo  remArrayInfo=new VqsAppInfo();
						remArrayInfo.setIcon(json.getString("icon"));
						remArrayInfo.setPojie("0");
						remArrayInfo.setDownUrl(json.getString("url"));
						remArrayInfo.setDownSize(json.getString("downloadCount"));
						remArrayInfo.setShowFileSize( getFileSize(json.getString("FileSize")));
						remArrayInfo.setTitle(json.getString("title"));
						remArrayInfo.setBriefContent(json.getString("description"));
						remArrayInfo.setAppID(json.getString("id"));
						remArrayInfo.setIntro(json.getString("description"));
						remArrayInfo.setImg(json.getString("img"));
						
						remArrayInfo.setModelid("12");
						remArrayInfo.setApkid("wandou");
						remArrayInfo.setAd(json.getString("wdj_ad"));
						remArrayInfo.setPackName(json.getString("packageName"));
						
						// An empty md5 is replaced by a fixed fallback value.
						if(OtherUtils.isEmpty(json.getString("md5"))){
							remArrayInfo.setMd5Wan("0096738ac3e24909aaa70f85c9b86542");
						}else{
							remArrayInfo.setMd5Wan(json.getString("md5"));
						}
						
						String tempurl=WDJmanager.getInstance().getDownUrl(json.getString("url"), "0");
						// Stored as JSON array text holding the single converted download URL.
						remArrayInfo.setDownUrl_arr("[\""+tempurl+"\"]");
						remArrayInfo.setApkid("wandou");
						//截取字符串，保留bid=后面的内容
						try {
							// Keeps the text between the last "bid=" and the next "&", so
							// "a=1&bid=77&c=2" gives "77". With no "&" after it, substring throws
							// and the whole detailParam is kept instead.
							String s=json.getString("detailParam");
							s=s.substring(s.lastIndexOf("bid=")+4);
							s=s.substring(0,s.indexOf("&"));
							remArrayInfo.setDetailParam(s);
						} catch (Exception e) {
							String s=json.getString("detailParam");
							remArrayInfo.setDetailParam(s);
						}
						
						wLists.add(remArrayInfo);
					}
				return wLists;
			};
		}, 0, 20);
		return mListItems;
	}
	/**
	 * Converts a byte count to whole megabytes with integer division, so "5242880" gives "5M" and
	 * anything under 1048576 gives "0M"; text that is not a number yields "10M".
	 */
	private String getFileSize(String s) {
		String returns="10M";
		try {
			returns=Integer.valueOf(s)/1024/1024+"M";
 		} catch (Exception e) {
		}
		return returns;
	}
	/**
	 * Loads page one only the first time the fragment becomes visible; later visibility changes do
	 * not reload.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(getUserVisibleHint()){
			if(isFirstVisible){
				isFirstVisible=false;
				initData();
			}
		}
	}
	
	/**
	 * firstEnter limits the view lookups and listener wiring to the first call.
	 */
	private void initView() {
		if(firstEnter){
			firstEnter=false;
			listview=ViewUtils.find(mView,R.id.pull_refresh_list_selet);
			listview.setListViewListener(this);
			BaseUtil.NormalListViewListener(listview);
			errorLayout=ViewUtils.find(mView, R.id.load_data_error_layout);
			errorLayout.setReLoadBtnListener(this);
		}
	}

	
	/**
	 * Sends crc and the current pageNum. When error is "0" the data array is parsed; otherwise
	 * page one shows the network error layout and later pages just stop the load-more spinner.
	 */
	private void initData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("crc",SharedPreferencesUtils.getStringDate("crc"));
		map.put("page",pageNum);

		String url= Constant.NEW_URL;
		HttpUtil.Get(url,map, new VqsCallback<String>(getActivity(),errorLayout) {
			@Override
			public void onSuccess(final String result) {
				try {
					String errnu = JSON.parseObject(result).getString("error");
					if ("0".equals(errnu)) {
						errorLayout.hideLoadLayout();
						com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(result);
						lists=com.alibaba.fastjson.JSONArray.parseArray(jsonObj.getJSONArray("data").toString(),VqsAppInfo.class);
						if(pageNum==1){
							try {
								// With at least three ads, three distinct random indexes are
								// chosen and those ads are inserted at positions 0, 1 and 2,
								// taking the first server item's input time so they join its
								// group. An empty page makes lists.get(0) throw, which the catch
								// absorbs.
								if(!wLists.isEmpty()){
									if(wLists.size()>=3){
										Random random = new Random();  
					                    List<Integer> index = new ArrayList<Integer>();  
					                    while (index.size() < 3) {  
					                        // 随机选取3个不重复的广告位置
					                        int i = random.nextInt(wLists.size());  
					                          
					                        if (!index.contains(i)) {  
					                            index.add(i);  
					                        }  
					                    }  
					                    for (int i = 0; i < index.size(); i++) {  
					                    	wLists.get(index.get(i)).setInputtime(lists.get(0).getInputtime());
					                    	lists.add(i,wLists.get(index.get(i)));
					                    }  
									}else{
										initData();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Blanks an input time equal to the last one kept, so times A, A, B become
						// A, "", B and each date heads its run once.
						for (int i = 0; i < lists.size(); i++) {
							if(lists.get(i).getInputtime().equals(lastInputTime)){
								lists.get(i).setInputtime("");
							}else{
								lastInputTime=lists.get(i).getInputtime();
							}
						}
						mListItems.addAll(lists);
						// Page one creates the adapter over mListItems and moves pageNum to 2;
						// later pages run ListUtils.removeDataWithOrder on the same list, refresh
						// the adapter and advance pageNum.
						if (pageNum == 1) {
							mAdapter = new NewAdapter(getActivity(),
									listview, mListItems,getActivity());
							listview.setAdapter(mAdapter);
							pageNum = 2;
						} else {
							listview.stopLoadMore();
							ListUtils.removeDataWithOrder(mListItems);
							mAdapter.setList(mListItems);
							mAdapter.notifyDataSetChanged();
							listview.stopLoadMore();
							pageNum++;
						}
					} else if (pageNum == 1){
						errorLayout.showNetErrorLayout(2);
					} else {
						listview.stopLoadMore();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}


	@Override
	public void onLoadMore() {
		// Ignores load-more requests that come within 1000 ms of the last accepted one.
		if (System.currentTimeMillis() -  time  > 1000) {
			 initData();
		    time  =  System.currentTimeMillis();
		}
	}


	@Override
	public void clickRefresh() {
		pageNum=1;
		initData();
	}


	@Override
	public void onResume() {
	  	// The adapter exists only after page one has loaded, so there is nothing to refresh before
	  	// that.
	  	if(mAdapter!=null){
	  		mAdapter.notifyDataSetChanged();
	  		
	  		
	  	}
		super.onResume();
	}
	
}
