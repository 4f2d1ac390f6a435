/*
 * Prepares images for upload. ratioCompress decodes a file scaled down by a power of two, and
 * saveMyBitmap writes a bitmap as an 80-quality JPEG into a temp folder on external storage.
 */
package com.sydera.iphoneassess.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class CompressUtil {

	/** 压缩后的最大边长(px) */
	private static final int MAX_SIDE = 1280;

	/**
	 * 按比例缩小图片, 长边不超过MAX_SIDE
	 */
	public static Bitmap ratioCompress(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height, without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample size while halving again would still leave the long side at least
		// 1280. For a 4000 px side, 4000/2=2000 gives sample 2; 4000/4=1000 stops the loop, so the
		// decoded long side is about 2000 px.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片以JPEG存到临时目录(sd卡/temp), 返回文件; 写入失败时文件可能不完整
	 */
	public static File saveMyBitmap(String name, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// The file is returned even when the write threw, so it may be missing or partly written.
		return file;
	}
}
