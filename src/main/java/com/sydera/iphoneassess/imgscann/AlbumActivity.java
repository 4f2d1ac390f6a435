/*
 * Shows the device's pictures in a grid and lets the user tick as many as slots remain in the
 * shared BaseUtil.tempSelectBitmap. A background thread queries MediaStore and posts the items to
 * a Handler, which loads them into the adapter's list on the main thread. Taps toggle the local
 * selection and refresh the counter, and the done button appends that selection to the shared
 * list.
 */
package com.sydera.iphoneassess.imgscann;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.R;
import com.sydera.iphoneassess.activity.BannerBaseActivity;
import com.sydera.iphoneassess.adapter.CommonAdapter;
import com.sydera.iphoneassess.adapter.CommonViewHolder;
import com.sydera.iphoneassess.util.BaseUtil;
import com.sydera.iphoneassess.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 列出手机里的图片, 选几张(连同已选的最多4张)后"完成",
 * 选中的图片加到BaseUtil.tempSelectBitmap里, 以RESULT_OK关闭
 */
public class AlbumActivity extends BannerBaseActivity implements View.OnClickListener {
	/** The post and reply grids hold at most this many pictures. */
	public static final int MAX_IMAGES = 4;

	private GridView gridView;
	private TextView doneTv;
	private CommonAdapter<BaseUtil.ImageItem> adapter;
	/**
	 * This same list object is given to the adapter, so the handler must change it in place rather
	 * than replace it.
	 */
	private List<BaseUtil.ImageItem> images = new ArrayList<BaseUtil.ImageItem>();
	/**
	 * Picks made on this screen only; they reach the shared list only through the done button.
	 */
	private List<BaseUtil.ImageItem> selected = new ArrayList<BaseUtil.ImageItem>();

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, here the main thread, so touching the
			// adapter is allowed.
			images.clear();
			images.addAll((List<BaseUtil.ImageItem>) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_album);
		setColumnText(R.string.album_title);
		hiddenIcon();
		isShowLineView(View.GONE);
		gridView = findViewById(R.id.album_gridview);
		doneTv = findViewById(R.id.album_done_tv);
		doneTv.setOnClickListener(this);
		adapter = new CommonAdapter<BaseUtil.ImageItem>(this, images, R.layout.album_item) {
			@Override
			public void convert(CommonViewHolder holder, BaseUtil.ImageItem t) {
				ImageView imageView = (ImageView) holder.getView(R.id.album_item_iv);
				Glide.with(AlbumActivity.this).load(new File(t.imagePath)).placeholder(R.drawable.gray_bg).into(imageView);
				((ImageView) holder.getView(R.id.album_item_check_iv)).setImageResource(selected.contains(t)
						? R.drawable.app_uninstall_item_choice_icon_h : R.drawable.app_uninstall_item_choice_icon);
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseUtil.ImageItem item = images.get(position);
				if (selected.contains(item)) {
					selected.remove(item);
				} else if (selected.size() < maxSelect()) {
					selected.add(item);
				} else {
					// Reached once the remaining slots are used up. The message is formatted with
					// MAX_IMAGES (4), the overall cap, not the number of slots left.
					ToastUtil.showToast(AlbumActivity.this, getString(R.string.album_max, MAX_IMAGES));
				}
				showDone();
				adapter.notifyDataSetChanged();
			}
		});
		showDone();
		loadImages();
	}

	/**
	 * How many more the grid that asked can take.
	 */
	private int maxSelect() {
		// Example: with 3 pictures already in tempSelectBitmap, 1 slot is left. With 5 or more,
		// Math.max keeps the result at 0, so no pick is allowed.
		return Math.max(0, MAX_IMAGES - BaseUtil.tempSelectBitmap.size());
	}

	private void showDone() {
		doneTv.setText(getString(R.string.album_done, selected.size(), maxSelect()));
	}

	/**
	 * Newest pictures first; runs off the main thread.
	 */
	private void loadImages() {
		new Thread() {
			@Override
			public void run() {
				List<BaseUtil.ImageItem> found = new ArrayList<BaseUtil.ImageItem>();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
							null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(1);
						// Rows whose path is null or whose file no longer exists are skipped, so
						// the grid shows only files that can be loaded.
						if (path == null || !new File(path).exists()) {
							continue;
						}
						BaseUtil.ImageItem item = new BaseUtil.ImageItem();
						item.imageId = cursor.getString(0);
						item.imagePath = path;
						found.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Also sent after a caught failure, carrying whatever was found before it, so the
				// grid still refreshes.
				handler.obtainMessage(0, found).sendToTarget();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_done_tv) {
			// The cap holds here because taps were already limited by maxSelect, so the shared
			// list reaches at most 4.
			BaseUtil.tempSelectBitmap.addAll(selected);
			setResult(RESULT_OK);
			finish();
		}
	}
}
