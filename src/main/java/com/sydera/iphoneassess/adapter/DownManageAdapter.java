/*
 * Lists downloads as rows with icon, name, size, progress and a state button, leaving out this
 * app's own package. Each RowHolder registers itself with DownloadManager for its DownloadInfo.
 * Every download callback calls refresh, which maps the state to the button text and progress.
 * Tapping the state button acts on the current state. Deleting removes the download from the
 * manager and the list, refreshes the recommendation grid when it shows the same package, and
 * tells AppDownManagerActivity once the list is empty.
 */
package com.sydera.iphoneassess.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.download.DownloadInfo;
import com.sydera.download.DownloadManager;
import com.sydera.download.DownloadService;
import com.sydera.download.DownloadState;
import com.sydera.download.DownloadViewHolder;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.AppDownManagerActivity;
import com.sydera.iphoneassess.entity.VqsAppInfo;
import com.sydera.iphoneassess.util.AppUtils;
import com.sydera.iphoneassess.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Rows of the download manager: each download with its icon, name, progress and state. The state
 * button pauses, resumes, retries, installs or opens; the delete button removes the download and its
 * file.
 */
public class DownManageAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * initData always fills this with a private copy, so removals in delete never touch the
	 * caller's list.
	 */
	private List<DownloadInfo> list = new ArrayList<DownloadInfo>();
	/** The recommendations below the list and their adapter, refreshed when a download goes away. */
	private List<VqsAppInfo> gridInfos;
	private RecyclerView.Adapter<?> gridAdapter;

	public DownManageAdapter(Activity activity, List<DownloadInfo> list) {
		this.activity = activity;
		initData(list);
	}

	/**
	 * Replaces the rows with a filtered copy, and a null list gives no rows. This method does not
	 * call notifyDataSetChanged itself.
	 */
	public void initData(List<DownloadInfo> list) {
		this.list = new ArrayList<DownloadInfo>();
		if (list != null) {
			for (DownloadInfo info : list) {
				// This app's own package is not listed.
				if (!activity.getPackageName().equals(info.getPackagename())) {
					this.list.add(info);
				}
			}
		}
	}

	/**
	 * Both values must be set for delete to refresh the grid; if either is null, that step is
	 * skipped.
	 */
	public void setGrid(List<VqsAppInfo> gridInfos, RecyclerView.Adapter<?> gridAdapter) {
		this.gridInfos = gridInfos;
		this.gridAdapter = gridAdapter;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.down_manage_item_layout, null);
			holder = new RowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// bind runs on every getView, so a recycled holder is registered again for the download
		// now at this position.
		holder.bind(list.get(position));
		return convertView;
	}

	private void delete(DownloadInfo info) {
		// The manager drops the download first; then the row leaves the list and the list redraws.
		DownloadService.getDownloadManager().removeDownload(info);
		list.remove(info);
		notifyDataSetChanged();
		if (gridAdapter != null && gridInfos != null) {
			for (VqsAppInfo app : gridInfos) {
				// The grid is refreshed once, on the first recommendation whose package matches
				// the removed download; recommendations with a null package never match.
				if (app.getPackName() != null && app.getPackName().equals(info.getPackagename())) {
					gridAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		// isShowListView is called only when the last row is gone and the host is the download
		// manager page.
		if (list.isEmpty() && activity instanceof AppDownManagerActivity) {
			((AppDownManagerActivity) activity).isShowListView();
		}
	}

	/** One row; it follows its download's callbacks. */
	class RowHolder extends DownloadViewHolder {
		ImageView iconIv;
		TextView nameTv, sizeTv, stateTv, deleteTv;
		ProgressBar progressBar;

		RowHolder(View view) {
			iconIv = ViewUtils.find(view, R.id.down_manage_item_icon_iv);
			nameTv = ViewUtils.find(view, R.id.down_manage_item_name_tv);
			sizeTv = ViewUtils.find(view, R.id.down_manage_item_size_tv);
			progressBar = ViewUtils.find(view, R.id.down_manage_item_progress);
			stateTv = ViewUtils.find(view, R.id.down_manage_item_state_tv);
			deleteTv = ViewUtils.find(view, R.id.down_manage_item_delete_tv);
		}

		void bind(final DownloadInfo info) {
			// refresh reads downloadInfo from the base class, so it is set before registering;
			// callbacks then redraw this row's download.
			downloadInfo = info;
			DownloadManager.setHolder(info, this);
			Glide.with(activity).load(info.getIcon()).placeholder(R.drawable.def_app_item_icon)
					.error(R.drawable.def_app_item_icon).into(iconIv);
			nameTv.setText(info.getFileName());
			refresh();
			stateTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onStateClick(info);
				}
			});
			deleteTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(info);
				}
			});
		}

		private void onStateClick(DownloadInfo info) {
			// When install_type is "1", finished and installed downloads are opened through
			// OpenVertualApp instead of being installed or started.
			boolean virtual = "1".equals(info.getInstall_type());
			// Waiting and running downloads stop. Error, new, stopped and update states start
			// again through DownloadVqsInfo. Finished and installed downloads are installed or
			// opened. Any state not listed does nothing.
			switch (DownloadState.valueOf(info.getStatevalue())) {
				case WAITING:
				case STARTED:
					DownloadService.getDownloadManager().stopDownload(info);
					break;
				case ERROR:
					// A retry begins again with the first URL.
					info.setDownloadNO(0);
					DownloadService.getDownloadManager().DownloadVqsInfo(info, this, false);
					break;
				case INIT:
				case STOPPED:
				case UPDATA:
					DownloadService.getDownloadManager().DownloadVqsInfo(info, this, false);
					break;
				case FINISHED:
					if (virtual) {
						AppUtils.OpenVertualApp(activity, info);
					} else {
						AppUtils.installNot(activity, info, false);
					}
					break;
				case INSTALLED:
					if (virtual) {
						AppUtils.OpenVertualApp(activity, info);
					} else {
						AppUtils.startAPP(info.getPackagename());
					}
					break;
			}
		}

		@Override
		public void refresh() {
			if (downloadInfo == null) {
				return;
			}
			DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
			// A finished non-virtual download whose package is already installed is shown as
			// installed, so the button reads open instead of install.
			if (state == DownloadState.FINISHED && !"1".equals(downloadInfo.getInstall_type())
					&& AppUtils.isPkgInstalled(downloadInfo.getPackagename(), x.app())) {
				state = DownloadState.INSTALLED;
			}
			int progress = downloadInfo.getProgress();
			if (state == DownloadState.FINISHED || state == DownloadState.INSTALLED) {
				// Finished and installed rows show a full bar, whatever progress was stored.
				progress = 100;
			}
			progressBar.setProgress(progress);
			long total = downloadInfo.getFileLength();
			if (total > 0) {
				// Sizes are shown in MiB. For a 10485760-byte file at 37%, 10485760*37/100 gives
				// 3879731 bytes by long division, and dividing by 1048576 gives "3.7M/10.0M".
				// Locale.US keeps the decimal separator a dot.
				sizeTv.setText(String.format(Locale.US, "%.1fM/%.1fM", total * progress / 100 / 1048576f, total / 1048576f));
			} else {
				// When the length is unknown, the stored display size is shown instead.
				sizeTv.setText(downloadInfo.getShowFileSize());
			}
			switch (state) {
				case WAITING:
					stateTv.setText(R.string.vqs_download_down_wait);
					break;
				case STARTED:
					stateTv.setText(progress + "%");
					break;
				case STOPPED:
					stateTv.setText(R.string.vqs_download_stop);
					break;
				case ERROR:
					stateTv.setText(R.string.vqs_download_retry);
					break;
				case FINISHED:
					stateTv.setText(R.string.vqs_download_install);
					break;
				case INSTALLED:
					stateTv.setText(R.string.vqs_download_open);
					break;
				case UPDATA:
					stateTv.setText(R.string.vqs_download_updata);
					break;
				// Any other state, such as INIT, shows the plain download label.
				default:
					stateTv.setText(R.string.vqs_download_down);
					break;
			}
		}

		@Override
		public void onWaiting() {
			refresh();
		}

		@Override
		public void onStarted() {
			refresh();
		}

		@Override
		public void onLoading(long total, long current) {
			refresh();
		}

		@Override
		public void onSuccess(File result) {
			refresh();
			// After a non-virtual download succeeds, installNot is called right away.
			if (downloadInfo != null && !"1".equals(downloadInfo.getInstall_type())) {
				AppUtils.installNot(activity, downloadInfo, false);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			refresh();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			refresh();
		}
	}
}
