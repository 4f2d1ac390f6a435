/*
 * Scans cache folders on a background thread, lists each non-empty one with its size, and on the
 * button press deletes their contents on a second thread. Both threads hand their result to the
 * handler, which runs on the UI thread and is the only place that replaces items, so the adapter
 * never reads a list a worker is building. The working flag is set when a thread starts and
 * cleared by the handler, and onClick will not start while it is set. Each item's scanned size is
 * the baseline for working out how much a clear freed.
 */
package com.sydera.iphoneassess.mobilephoneclears;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BannerBaseActivity;
import com.sydera.iphoneassess.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机缓存清理: 列出可清理的缓存目录(本应用的缓存和外部存储上各应用的缓存目录)及其大小,
 * 一键删除其中的文件
 */
public class MobilePhoneCacheClearActivity extends BannerBaseActivity implements View.OnClickListener {
	private static final int MSG_SCANNED = 1;
	private static final int MSG_CLEARED = 2;

	private ListView listView;
	private TextView totalTv;
	private TextView clearTv;
	private CacheAdapter adapter;
	/**
	 * Always replaced as a whole and never edited in place, so a clearing thread can keep
	 * iterating its own reference while the UI thread swaps in a new list.
	 */
	private List<CacheItem> items = new ArrayList<CacheItem>();
	private boolean working = false;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SCANNED:
					working = false;
					items = (List<CacheItem>) msg.obj;
					adapter.notifyDataSetChanged();
					// The total is summed from the new list after the swap, so it matches the rows
					// shown.
					totalTv.setText(getString(R.string.cache_clear_total, Formatter.formatFileSize(MobilePhoneCacheClearActivity.this, total())));
					// With nothing found the button stays disabled.
					clearTv.setEnabled(!items.isEmpty());
					break;
				case MSG_CLEARED:
					working = false;
					items = new ArrayList<CacheItem>();
					adapter.notifyDataSetChanged();
					// msg.obj is the Long boxed from freed in the clearing thread.
					String freed = Formatter.formatFileSize(MobilePhoneCacheClearActivity.this, (Long) msg.obj);
					totalTv.setText(getString(R.string.cache_clear_done, freed));
					clearTv.setEnabled(false);
					ToastUtil.showToast(MobilePhoneCacheClearActivity.this, getString(R.string.cache_clear_done, freed));
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_cache_clear);
		setColumnText(R.string.cache_clear_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		listView = findViewById(R.id.cache_clear_listview);
		totalTv = findViewById(R.id.cache_clear_total_tv);
		clearTv = findViewById(R.id.cache_clear_button);
		clearTv.setOnClickListener(this);
		// Stays disabled until a scan finds something; the scan starts at the end of onCreate.
		clearTv.setEnabled(false);
		adapter = new CacheAdapter();
		listView.setAdapter(adapter);
		totalTv.setText(R.string.cache_clear_scanning);
		scan();
	}

	private long total() {
		long sum = 0;
		for (CacheItem item : items) {
			sum += item.size;
		}
		return sum;
	}

	private void scan() {
		working = true;
		new Thread() {
			@Override
			public void run() {
				List<CacheItem> found = new ArrayList<CacheItem>();
				add(found, getString(R.string.app_name), getCacheDir());
				add(found, getString(R.string.app_name), getExternalCacheDir());
				PackageManager pm = getPackageManager();
				File dataRoot = new File(Environment.getExternalStorageDirectory(), "Android/data");
				for (ApplicationInfo info : pm.getInstalledApplications(0)) {
					// getExternalCacheDir normally resolves to this app's own cache folder under
					// Android/data, so skipping the own package keeps that folder from being
					// listed twice.
					if (info.packageName.equals(getPackageName())) {
						continue;
					}
					add(found, String.valueOf(info.loadLabel(pm)), new File(new File(dataRoot, info.packageName), "cache"));
				}
				handler.obtainMessage(MSG_SCANNED, found).sendToTarget();
			}
		}.start();
	}

	/**
	 * 只收入存在且有内容的目录
	 */
	private void add(List<CacheItem> found, String name, File dir) {
		// getExternalCacheDir can return null when shared storage is unavailable, and many apps
		// have no cache folder here; both cases add nothing.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		long size = sizeOf(dir);
		if (size > 0) {
			found.add(new CacheItem(name, dir, size));
		}
	}

	/**
	 * Sums file lengths recursively; a path that is neither a file nor a listable folder (missing,
	 * or listFiles returning null) counts as 0.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * 删除目录里的内容, 目录本身保留
	 */
	private static void clearDir(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Folders are emptied first because File.delete removes a folder only when it is
			// empty; a failed delete is ignored and the file stays.
			if (child.isDirectory()) {
				clearDir(child);
			}
			child.delete();
		}
	}

	@Override
	public void onClick(View v) {
		// Rejects presses while a scan or clear is running, so two workers never work on the same
		// folders.
		if (v.getId() == R.id.cache_clear_button && !working && !items.isEmpty()) {
			working = true;
			final List<CacheItem> toClear = items;
			new Thread() {
				@Override
				public void run() {
					long freed = 0;
					for (CacheItem item : toClear) {
						clearDir(item.dir);
						// Freed space is measured, not assumed: a folder scanned at 5 MB that
						// still holds 1 MB after clearing adds 4 MB.
						freed += item.size - sizeOf(item.dir);
					}
					handler.obtainMessage(MSG_CLEARED, freed).sendToTarget();
				}
			}.start();
		}
	}

	static class CacheItem {
		String name;
		File dir;
		/**
		 * Size at scan time; onClick subtracts the remaining size from it.
		 */
		long size;

		CacheItem(String name, File dir, long size) {
			this.name = name;
			this.dir = dir;
			this.size = size;
		}
	}

	class CacheAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.cache_clear_item, parent, false);
			}
			CacheItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.cache_clear_item_name_tv)).setText(item.name);
			((TextView) convertView.findViewById(R.id.cache_clear_item_path_tv)).setText(item.dir.getAbsolutePath());
			((TextView) convertView.findViewById(R.id.cache_clear_item_size_tv)).setText(Formatter.formatFileSize(MobilePhoneCacheClearActivity.this, item.size));
			return convertView;
		}
	}
}
