/*
 * Covers three concerns. Avatar listeners sit in a static list that notifyAvatarChange walks.
 * Network images load through one lazily built Volley queue, and a weak view-to-URL map drops late
 * results for recycled views. Local photo helpers downsample large files, read EXIF rotation,
 * rotate bitmaps and provide the album folder. initAvatar ties the first two together by building
 * a URL from the stored path and handing it to netImage.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片工具：网络图片、头像、本地照片压缩与旋转
 */
public class PictureUtil {

	/**
	 * 头像更改监听
	 */
	public interface OnAvatarChange {
		void onChange();
	}

	/**
	 * addListener skips duplicates, using equals on the listener.
	 */
	private static final List<OnAvatarChange> listeners = new ArrayList<OnAvatarChange>();
	/**
	 * The queue is built on first use from the application context, so it does not keep an
	 * Activity alive.
	 */
	private static RequestQueue mQueue;
	/**
	 * 每个 ImageView 最后一次请求的地址；列表复用 view 时，旧请求的结果不再显示
	 */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	public static void addListener(OnAvatarChange listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 头像更改后调用，通知所有监听者
	 */
	public static void notifyAvatarChange() {
		// Iterating a copy means a listener that calls addListener inside onChange cannot cause a
		// ConcurrentModificationException.
		for (OnAvatarChange listener : new ArrayList<OnAvatarChange>(listeners)) {
			listener.onChange();
		}
	}

	/**
	 * 显示当前用户的头像（登录时保存的 data_picturePath），没有时显示默认头像
	 */
	public static void initAvatar(Activity activity, ImageView imageView) {
		if (activity == null || imageView == null) {
			return;
		}
		String path = SystemConfig.read(activity, SystemConfig.data_picturePath);
		if (path == null || path.trim().length() == 0) {
			// Clearing the entry makes an in-flight request for an earlier URL on this view ignore
			// its result, so the default avatar stays.
			requested.remove(imageView);
			imageView.setImageResource(R.mipmap.icon_user);
			return;
		}
		// The full URL joins Utils.getIp(), Utils.getProject() and the stored path with no
		// separator added between them.
		netImage(activity, Utils.getIp() + Utils.getProject() + path, imageView, R.mipmap.icon_user);
	}

	/**
	 * 加载网络图片：先显示默认图，加载成功后显示图片，失败仍为默认图
	 */
	public static void netImage(Context context, final String url, final ImageView imageView, final int defaultRes) {
		// The default image is set first, so a reused list view does not keep showing the previous
		// row's picture while loading.
		imageView.setImageResource(defaultRes);
		if (url == null || url.length() == 0) {
			requested.remove(imageView);
			return;
		}
		// The latest URL is recorded before the request is queued. If the view is reused for URL
		// B, a late reply for A fails the equals check below and is dropped.
		requested.put(imageView, url);
		// A max width and height of 0 ask Volley for the image at full size. RGB_565 uses 2 bytes
		// per pixel, half of ARGB_8888.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// Volley delivers results on the main thread, so the view is updated directly
				// here.
				if (url.equals(requested.get(imageView))) {
					imageView.setImageBitmap(response);
				}
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(requested.get(imageView))) {
					imageView.setImageResource(defaultRes);
				}
			}
		});
		getQueue(context).add(request);
	}

	/**
	 * This is synchronized so two threads cannot each build a separate queue.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}

	/**
	 * 按比例缩小读取本地图片，宽高不超过 720x1280 左右
	 */
	public static Bitmap compressPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels. If the file
		// cannot be decoded, both are -1, the loop never runs, and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The shorter side is tested against 720 and the longer side against 1280, so portrait and
		// landscape photos are treated alike.
		int width = Math.min(options.outWidth, options.outHeight);
		int height = Math.max(options.outWidth, options.outHeight);
		// Example for 3000x4000: at 1, 1500 ≥ 720, so the size becomes 2. At 2, 750 ≥ 720, so it
		// becomes 4. At 4, 375 and 500 pass, so decoding yields about 750x1000, which can be
		// slightly above 720.
		while (width / (sampleSize * 2) >= 720 || height / (sampleSize * 2) >= 1280) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取照片的旋转角度（EXIF）
	 */
	public static int readPictureDegree(String path) {
		try {
			// This throws IOException for a missing or unreadable file, which is reported as 0
			// degrees.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Mirrored and transposed orientations also fall through to 0.
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片；得到新图后回收原图
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// createBitmap can hand back the source itself when nothing changes, such as at 0 degrees.
		// Without the check, the returned bitmap would then be recycled. Callers must not use bm
		// after this call.
		Bitmap result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		if (result != bm) {
			bm.recycle();
		}
		return result;
	}

	/**
	 * 存放照片的目录
	 */
	public static File getAlbumDir() {
		// The folder sits under Config.SD_PATH and is created on demand on each call.
		File dir = new File(Config.SD_PATH + File.separator + "photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
