/*
 * Shows remote pictures in ImageViews using an on-disk cache. setImage first reads a PNG file from
 * img_dir. On a miss it hands a download to ThreadHelper: the thread callback decodes and caches
 * the bitmap in msg.obj, and the handle callback shows it or the car404 placeholder. saveBmpToSd
 * and getBmpToSd locate files through the same convertUrlToFileName mapping. Other helpers clear a
 * directory, open a large-image dialog and hide a view after five seconds.
 */
package com.solvito.wdc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvito.wdc.R;
import com.solvito.wdc.widget.DialogImage;
import com.solvito.wdc.widget.ThreadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilImage {
	/**
	 * Static, so each constructor call replaces the value for every caller; saveBmpToSd compares
	 * it with free megabytes.
	 */
	private static int imageLength;

	public UtilImage(int imgLength) {
		super();
		imageLength = imgLength;
	}

	private final static String img_dir = Environment
			.getExternalStorageDirectory() + "/WDC/ImgCache/";// 存放地址
	public final static String WHOLESALE_CONV = ".png";

	public static final int CACHE_SIZE = 20;
	public static final int MB = 1024 * 1024;// 1M
	public static final int OVER_TIME = 24 * 3600 * 1000 * 14;// 14天后缓存失效

	/**
	 * 设置图片
	 * 
	 * @param context
	 * @param img
	 * @param progressbar_carimg
	 * @param url
	 */
	public static void setImage(final Context context, final ImageView img,
			final ProgressBar progressbar_carimg, final String url) {
		// The view remembers the picture it shows now, so a late load for another one is dropped.
		img.setTag(url);
		// Without mounted external storage there is no cache, so the placeholder shows at once and
		// no download starts.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			img.setImageResource(R.drawable.car404);
			img.setVisibility(View.VISIBLE);
			if (progressbar_carimg != null) {
				progressbar_carimg.setVisibility(View.GONE);
			}
		} else {
			// A cache hit is decoded and shown synchronously on the calling thread, skipping the
			// network.
			Bitmap bitmap = getBmpToSd(url);
			if (bitmap != null) {
				img.setVisibility(View.VISIBLE);
				if (progressbar_carimg != null) {
					progressbar_carimg.setVisibility(View.GONE);
				}
				img.setImageBitmap(bitmap);
			} else {
				ThreadHelper threadHelper = new ThreadHelper(context, false);
				threadHelper.setLoadingData(new ThreadHelper.LoadingData() {
					@Override
					public void thread(Message msg) throws Exception {
						InputStream is = null;
						HttpURLConnection conn = null;
						try {
							URL myFileUrl = null;
							// A url without "http" is treated as a relative path and prefixed with
							// the service host; other urls are used as given.
							if (!url.contains("http")) {
								myFileUrl = new URL("http://www.carbooking.example/"
										+ url);
							} else {
								myFileUrl = new URL(url);
							}
							conn = (HttpURLConnection) myFileUrl
									.openConnection();
							// Five-second connect and read limits; a timeout throws, is swallowed
							// below, and ends as the placeholder.
							conn.setConnectTimeout(5000);
							conn.setReadTimeout(5000);
							conn.setDoInput(true);
							conn.connect();
							// Only a 200 response is decoded; other statuses and exceptions leave
							// msg.obj unset here, and handle shows the placeholder when it is
							// null.
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								is = conn.getInputStream();
								Bitmap bitmap = BitmapFactory.decodeStream(is);
								saveBmpToSd(bitmap, url);
								msg.obj = bitmap;
							}
						} catch (Exception e) {

						} finally {
							try {
								if (conn != null) {
									conn.disconnect();
								}
								if (is != null) {
									is.close();
								}
							} catch (IOException e) {
							}
						}
					}

					@Override
					public void handle(Message msg) throws Exception {
						if (!url.equals(img.getTag())) {
							return;
						}
						if (progressbar_carimg != null) {
							progressbar_carimg.setVisibility(View.GONE);
						}
						img.setVisibility(View.VISIBLE);
						if (msg.obj != null) {
							img.setImageBitmap((Bitmap) msg.obj);
						} else {
							img.setImageDrawable(context.getResources()
									.getDrawable(R.drawable.car404));
						}
					}
				});

			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 * @param url
	 */
	private static void saveBmpToSd(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		// freeSpaceOnSd returns 0 when storage is unmounted, so any positive imageLength skips
		// saving then.
		if (imageLength > freeSpaceOnSd()) {
			return;
		}

		// Only the last path segment without its extension names the file, so urls ending in the
		// same segment share one cache entry.
		String filename = convertUrlToFileName(url);
		OutputStream outStream = null;
		try {
			File dir = new File(img_dir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File dir1 = new File(img_dir);
			if (!dir1.exists()) {
				dir1.mkdir();
			}
			File imageFile = new File(img_dir, filename);
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			outStream = new FileOutputStream(imageFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		} catch (Exception e) {
			return;
		} finally {
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param url
	 * @return
	 */
	private static Bitmap getBmpToSd(String url) {
		// Must match the name saveBmpToSd wrote; e.g. "a/b/car12.png" reads img_dir + "car12".
		String filename = convertUrlToFileName(url);
		File file = new File(img_dir + filename);
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				// decodeStream yields null for undecodable data, which setImage treats like a miss
				// and downloads again.
				return BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * 计算存储卡的剩余的空间
	 * 
	 * @return 剩余空间(MB)，没有安装sd卡时返回0
	 */
	@SuppressWarnings("deprecation")
	private static int freeSpaceOnSd() {
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		int freeMB = 0;
		if (flag) {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// Computed in double because blocks times block size can exceed int: 1,000,000 blocks
			// of 4096 bytes are 4,096,000,000 bytes, giving 3906.25 and truncating to 3906 MB.
			double sdFreeMB = (((double) sf.getAvailableBlocks())
					* sf.getBlockSize()) / MB;
			freeMB = (int) sdFreeMB;
		}
		return freeMB;
	}

	/**
	 * 更新文件时间
	 * 
	 * @param dir
	 * @param fileName
	 */
	private static void updateFileTime(String dir, String fileName) {
		File file = new File(dir, fileName);
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * 生成文件名
	 * 
	 * @param url
	 * @return
	 */
	private static String convertUrlToFileName(String url) {
		String name = "";
		if (url == null || "".equals(url)) {

		} else {
			// Keeps text after the last '/', then the check below drops everything from the last
			// '.'; a null or empty url yields "".
			name = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		if (name.contains(".")) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		return name;
	}

	/***
	 * 删除批量文件
	 * 
	 * @param url
	 */
	public static void deleteDir(String url) {
		File f = new File(url);
		if (f.isDirectory()) {
			// Only direct children are deleted; a child directory still holding files survives,
			// and then the top directory stays too, since File.delete does not remove non-empty
			// directories.
			for (File child : f.listFiles()) {
				child.delete();
			}
			f.delete();
		}
	}

	/**
	 * 弹出大图
	 * 
	 * @param context
	 * @param url
	 */
	public static void showBigImageDialog(Context context, String url) {
		// UtilString.isEmpty also rejects "0", "0.0" and "null", so such urls open no dialog.
		if (!UtilString.isEmpty(url)) {
			DialogImage dialog = new DialogImage(context, url);
			dialog.show();
		}
	}

	/**
	 * 定时消失.
	 * 
	 * @param imageView
	 * @param context
	 */
	public static void changeAlpha(final ImageView imageView, Context context) {

		// A Handler made with no Looper argument binds to the calling thread's Looper, so call
		// this from a thread that has one, such as the main thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				imageView.setVisibility(View.GONE);
			}
		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(5000);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
}
