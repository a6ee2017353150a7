/*
 * A dialog that shows a progress bar while it downloads an image from the given URL through
 * ThreadHelper, with no extra loading dialog. It then shows the decoded bitmap, or a fallback
 * drawable when nothing arrived. Any touch on the dialog cancels it.
 */
package com.solvito.wdc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvito.wdc.R;
import com.solvito.wdc.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DialogImage extends Dialog {

	private Context context;
	private String url = "";

	public DialogImage(Context context, String _url) {
		super(context, R.style.dialog);
		// The content view is set before setupViews, whose findViewById calls need it.
		setContentView(R.layout.widget_dialog_image);
		this.context = context;
		url = _url;
		setupViews();
		Logger.debug(_url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		cancel();
		return super.onTouchEvent(event);
	}

	private void setupViews() {
		final ProgressBar pb_image = (ProgressBar) this.findViewById(R.id.pb_bigimage);
		final ImageView image = (ImageView) this.findViewById(R.id.img_bigimage);

		// Passing false keeps ThreadHelper from stacking a loading dialog over this one;
		// setLoadingData starts the download at once.
		ThreadHelper th = new ThreadHelper(context, false);
		th.setLoadingData(new ThreadHelper.LoadingData() {
			public void thread(Message msg) throws Exception {
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					URL myFileUrl = new URL(url);
					conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					// Any non-200 response leaves the message without a bitmap, so handle shows
					// the fallback image.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Logger.debug("读取图片成功：" + url);
						is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						Bundle bundle = new Bundle();
						bundle.putParcelable("imgbitmap", bitmap);
						msg.setData(bundle);
					}
				} catch (Exception e) {
					// Errors are only logged, so handle still runs, with an empty message.
					Logger.debug("读取图片失败：" + url, e);
				} finally {
					// 关闭流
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

			public void handle(Message msg) throws Exception {
				pb_image.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				// Message.getData never returns null, so the branch turns on whether a bitmap was
				// stored. A null from decodeStream also falls through to the fallback.
				if (bundle != null && bundle.get("imgbitmap") != null) {
					image.setImageBitmap((Bitmap) bundle.get("imgbitmap"));
				} else {
					image.setImageDrawable(context.getResources().getDrawable(R.drawable.car404));
				}
			}
		});

	}
}
