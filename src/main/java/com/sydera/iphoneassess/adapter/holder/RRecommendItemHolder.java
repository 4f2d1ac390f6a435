/*
 * Binds the recommendation card views and drives a card's download button from download state.
 * MyHomeHolder reads the DownloadManager record for an entry, sets the ImgProgress progress, state
 * and image, and registers itself with DownloadManager. It then turns later download callbacks
 * into button states, and on success it reports to TencentUtil where the entry calls for it and
 * starts installation. The outer initBaseHolder builds a new MyHomeHolder on each call, so every
 * card setup creates and registers another holder for the entry. MyReViewHolder repeats the same
 * view lookups for RecyclerView use.
 */
package com.sydera.iphoneassess.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadState;
import com.sydera.download.DownloadUtils;
import com.sydera.download.DownloadViewHolder;
import com.sydera.download.home.view.HomeDownViewHolder;
import com.sydera.download.home.view.ImgProgress;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.tencent.TencentUtil;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.DownUtils;
import com.sydera.iphoneassess.util.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class RRecommendItemHolder{
	public ImgProgress downButton;
    public TextView nameTv;
    public TextView sizeTv;
    public TextView downCountTv;
    public LinearLayout layout;
    private View view;
    
	public RRecommendItemHolder(View view) {
		this.view = view;
		initView(view);
	}
    
	/**
	 * Leaves every view field null; only initBaseHolder, setOnclick and getHolder, which do not
	 * read them, are usable afterwards.
	 */
	public RRecommendItemHolder() {
		
	}
	
	public void initBaseHolder(Activity activity, VqsAppInfo appinfo,ImgProgress downButton){
		// A fresh holder per call; it binds the button and registers itself with DownloadManager
		// for this entry.
		MyHomeHolder downHolder = new MyHomeHolder();
		downHolder.initBaseHolder(activity, appinfo, downButton);
	}
	
	public MyReViewHolder getHolder(View view){
		return new MyReViewHolder(view);
	}
	    
    public void setOnclick(VqsAppInfo info,Activity mainactivity,ImgProgress downButton){
    	// Creates a new MyHomeHolder; its setOnclick only stores the button.
    	MyHomeHolder holder = new MyHomeHolder();
		holder.setOnclick(info,mainactivity,downButton);
    }
    
    /**
     * Maps download state to the ImgProgress button and receives the callbacks from the
     * DownloadViewHolder base.
     */
    public class MyHomeHolder extends DownloadViewHolder {
		
		private ImgProgress downButton;
		private VqsAppInfo minfo;
		Activity activity;
		public MyHomeHolder(){
			
		}
		public void setOnclick(VqsAppInfo info,Activity mainactivity,ImgProgress downButton){
			this.downButton = downButton;
		}
		
		public void initBaseHolder(Activity activity, VqsAppInfo appinfo, ImgProgress downButton) {
			this.activity = activity;
			this.downButton = downButton;
			this.minfo = appinfo;
			DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(appinfo);
			// A download record, when present, decides the button; otherwise installed-package
			// checks do.
			if (!OtherUtils.isEmpty(downloadinfo)) {
				downButton.setVisible(true);
				// Finished and installed records show 100 percent; a finished record whose package
				// is now installed is changed to INSTALLED before the state is pushed.
				if (downloadinfo.getStatevalue() == DownloadState.FINISHED.value() || downloadinfo.getStatevalue() == DownloadState.INSTALLED.value()) {
					downButton.setProgress(100);
					if(AppUtils.isPkgInstalled(downloadinfo.getPackagename(), x.app())){
						downloadinfo.setStatevalue(DownloadState.INSTALLED.value());
					}
					downButton.setUpdateState(downloadinfo.getStatevalue());
				}else {
					downButton.setProgress(downloadinfo.getProgress());
					downButton.setUpdateState(downloadinfo.getStatevalue());
					// Stopped downloads show the pause_down image and waiting ones show
					// start_down; other states keep the current image.
					if (downloadinfo.getStatevalue() == DownloadState.STOPPED.value()) {
						downButton.setImageResoure(R.drawable.pause_down);
					} else if (downloadinfo.getStatevalue() == DownloadState.WAITING.value()) {
						downButton.setImageResoure(R.drawable.start_down);
					}
				}
			} else {
				// Whatever getPojie holds, the state is INIT when the package is absent, UPDATA
				// when it is installed and isUpdata holds, and INSTALLED otherwise.
				downButton.setVisible(false);
				if ("1".equals(appinfo.getPojie())) {
					if (AppUtils.isPkgInstalled(appinfo.getPackName(),x.app())) {
						if (OtherUtils.isUpdata(appinfo,x.app())) {
							downButton.setUpdateState(DownloadState.UPDATA.value());
						} else {
							downButton.setUpdateState(DownloadState.INSTALLED.value());
						}
					} else {
						downButton.setUpdateState(DownloadState.INIT.value());
					}
				} else {
					if (AppUtils.isPkgInstalled(appinfo.getPackName(),x.app())) {
						if (OtherUtils.isUpdata(appinfo,x.app())) {
							downButton.setUpdateState(DownloadState.UPDATA.value());
						} else {
							downButton.setUpdateState(DownloadState.INSTALLED.value());
						}
					} else {
						downButton.setUpdateState(DownloadState.INIT.value());
					}
				}
			}
			// The base holder is initialised with the entry first, and then this holder is
			// registered for it.
			super.init(appinfo);
			DownloadManager.setHolder(appinfo, this);
		}
	
		@Override
		public void onWaiting() {
			this.downButton.setUpdateState(DownloadState.WAITING.value());
		}
	
		@Override
		public void onStarted() {
			// Started is shown as WAITING; STARTED is set only once loading reports progress.
			this.downButton.setUpdateState(DownloadState.WAITING.value());
		}
	
		@Override
		public void onLoading(long total, long current) {
			downButton.setUpdateState(DownloadState.STARTED.value());
			// Percent from bytes: current 750 of total 3000 gives 75000 / 3000 = 75.
			downButton.setProgress((int) (current * 100 / total));
		}
	
		@Override
		public void onSuccess(File result) {
			// 腾讯统计
			if (OtherUtils.isNotEmpty(minfo.getIsTencentApp())) {
				// downloadInfo is the inherited field. Its URL is replaced with
				// DownloadUtils.getURL(urlarray, 1) before the finish and install-start reports.
				downloadInfo.setUrl(DownloadUtils.getURL(downloadInfo.getUrlarray(), 1));
				TencentUtil.downFinish(downloadInfo, downloadInfo.getCostTime());
				TencentUtil.installStart(minfo);
			}
			//install
			AppUtils.installNot(activity, downloadInfo, false);
			downButton.setUpdateState(DownloadState.FINISHED.value());
			DownUtils.onSuccess(downloadInfo);
		}
	
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			downButton.setUpdateState(DownloadState.ERROR.value());
		}
	
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			// A cancelled download shows STOPPED, the same state initBaseHolder pairs with the
			// pause_down image.
			downButton.setUpdateState(DownloadState.STOPPED.value());
		}
	}
	
    /**
     * Looks up ids in the given view; a missing id leaves its field null.
     */
    public void initView(View convertView) {
    	downButton = convertView.findViewById(R.id.recommend_item_icon_iv);
		nameTv = convertView.findViewById(R.id.recommend_item_name_tv);
		sizeTv = convertView.findViewById(R.id.recommend_item_size_tv);
		downCountTv = convertView.findViewById(R.id.recommend_item_downcount_tv);
		layout = convertView.findViewById(R.id.recommend_item_layout);
    }
    
    public class MyReViewHolder extends RecyclerView.ViewHolder  {
    	public ImgProgress downButton;
        public TextView nameTv;
        public TextView sizeTv;
        public TextView downCountTv;
        public LinearLayout layout;
        /**
         * Declared but never created in this constructor, so getDownViewHolder returns null until
         * setDownViewHolder is called.
         */
        private HomeDownViewHolder downViewHolder;
		public HomeDownViewHolder getDownViewHolder() {
			return downViewHolder;
		}

		public void setDownViewHolder(HomeDownViewHolder downViewHolder) {
			this.downViewHolder = downViewHolder;
		}

		public MyReViewHolder(View convertView) {
			super(convertView);
			downButton = convertView.findViewById(R.id.recommend_item_icon_iv);
            nameTv = convertView.findViewById(R.id.recommend_item_name_tv);
            sizeTv = convertView.findViewById(R.id.recommend_item_size_tv);
            downCountTv = convertView.findViewById(R.id.recommend_item_downcount_tv);
            layout = convertView.findViewById(R.id.recommend_item_layout);
		}

    }
}
