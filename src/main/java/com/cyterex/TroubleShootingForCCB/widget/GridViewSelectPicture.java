/*
 * Keeps an ordered list of pictures, each either a local cache file or a server path, and shows
 * them in a GridView followed by an add cell when editing is allowed. Tapping the add cell offers
 * camera or gallery. The result comes back through setResult, which copies the chosen content into
 * a cache file, compresses it if requested and adds a thumbnail. addNetPicture appends server
 * paths and loads their thumbnails with Volley, counting pending loads for a progress dialog.
 * getListFile returns every path in display order, and removeCachePicture deletes the cache files
 * this instance created.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 在 GridView 中选择照片：最后一格是添加按钮，可拍照或从相册选取；点击照片可删除。
 * 选到的照片复制（并压缩）到缓存目录，getListFile 返回这些本地路径和 addNetPicture 加入的服务器路径。
 * 宿主 Activity 要把 onActivityResult 转给 setResult。
 */
public class GridViewSelectPicture {

    /**
     * Treated as literal text: it is wrapped with Pattern.quote before splitting because "$" is a
     * regex metacharacter.
     */
    private static final String SEPARATOR = "@#$";
    /**
     * Pixel size used both as the maximum size of server thumbnails and as the lower bound when
     * choosing the sample size for local ones.
     */
    private static final int THUMB_SIZE = 240;

    protected Activity mActivity;
    // 相册的请求码；拍照用 mRequestCode + 1
    protected int mRequestCode = 1101;
    private boolean mCompress;
    private boolean mEdit;
    private List<Picture> mPictures = new ArrayList<Picture>();
    /**
     * Every file this instance created, kept even after its picture is deleted, so
     * removeCachePicture can still find it.
     */
    private List<File> mCacheFiles = new ArrayList<File>();
    private PictureAdapter mAdapter;
    private GridViewSelectPictureListener mListener;
    /**
     * MediaStore entry created for the camera to write into. It is held across the trip to the
     * camera app and cleared in setResult.
     */
    private Uri mCameraUri;
    /**
     * Created on first use and reused by later addNetPicture calls.
     */
    private RequestQueue mQueue;
    private DialogUtil mDialogUtil;
    /**
     * Number of server thumbnails still loading.
     */
    private int mLoading;

    public GridViewSelectPicture(GridView gridView, Activity activity) {
        this(gridView, activity, true, true);
    }

    /**
     * @param compress 选到的照片是否缩小并按拍摄方向转正后保存
     * @param isEdit   false 时只显示照片，不能添加和删除
     */
    protected GridViewSelectPicture(GridView gridView, Activity activity, boolean compress, boolean isEdit) {
        mActivity = activity;
        mCompress = compress;
        mEdit = isEdit;
        mAdapter = new PictureAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In view-only mode the grid ignores taps, and there is no add cell.
                if (!mEdit) {
                    return;
                }
                // The add cell sits just after the last picture, so its position equals the
                // picture count.
                if (position == mPictures.size()) {
                    choosePicture();
                } else {
                    confirmDelete(mPictures.get(position));
                }
            }
        });
    }

    public void setGridViewSelectPictureListener(GridViewSelectPictureListener listener) {
        mListener = listener;
    }

    /**
     * 点击添加按钮、即将打开相机或相册时调用
     */
    protected void onSelectStart() {
        if (mListener != null) {
            mListener.onSelect();
        }
    }

    /**
     * 删除了一张服务器上的照片
     */
    protected void onNetPictureRemoved(String path) {
    }

    /**
     * 加入服务器上的照片，多个路径以 "@#$" 分隔；加载缩略图时显示 dialogUtil
     */
    public void addNetPicture(String imgs, DialogUtil dialogUtil) {
        if (imgs == null) {
            return;
        }
        // Each call replaces the dialog used by loading, including for requests still pending from
        // earlier calls.
        mDialogUtil = dialogUtil;
        // Empty segments are skipped, so "a.jpg@#$@#$b.jpg" adds two pictures.
        for (String path : imgs.split(Pattern.quote(SEPARATOR))) {
            if (path.trim().length() == 0) {
                continue;
            }
            final Picture picture = new Picture(path, true);
            // The picture is listed at once and shows an empty cell until its thumbnail arrives;
            // its path stays exactly as given.
            mPictures.add(picture);
            // Relative paths are joined to the server base and project name: "/upload/a.jpg"
            // becomes getIp() followed by "WarnProject/upload/a.jpg".
            String url = path.startsWith("http") ? path : Utils.getIp() + Utils.getProject() + path;
            // Counted before the request is queued, so the dialog stays shown until the matching
            // success or error callback decrements the count.
            loading(1);
            // The request scales to at most 240×240 with centre crop and decodes as RGB_565, which
            // uses half the memory per pixel of ARGB_8888.
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    picture.bitmap = response;
                    mAdapter.notifyDataSetChanged();
                    loading(-1);
                }
            }, THUMB_SIZE, THUMB_SIZE, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed load keeps the picture in the list and draws a placeholder
                            // icon.
                            picture.failed = true;
                            mAdapter.notifyDataSetChanged();
                            loading(-1);
                        }
                    });
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(mActivity.getApplicationContext());
            }
            mQueue.add(request);
        }
        // Shows the new empty cells before any thumbnail arrives.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 当前显示的全部照片：本地文件路径和服务器路径，按显示顺序
     */
    public List<String> getListFile() {
        List<String> list = new ArrayList<String>();
        for (Picture picture : mPictures) {
            // Server paths are returned as they were given to addNetPicture, not as full URLs. A
            // local path stays listed even after removeCachePicture has deleted its file.
            list.add(picture.path);
        }
        return list;
    }

    /**
     * 删除选照片时生成的缓存文件，可以重复调用
     */
    public void removeCachePicture() {
        // mCacheFiles is not cleared, so a second call simply finds nothing left to delete.
        for (File file : mCacheFiles) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 处理相机或相册的返回；别的请求码不处理
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            // A gallery result needs RESULT_OK and a content Uri; anything else is ignored.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                addLocalPicture(data.getData(), null);
            }
        } else if (requestCode == mRequestCode + 1) {
            // The Uri is taken and cleared first, so a repeated result cannot reuse it or delete
            // it twice.
            Uri uri = mCameraUri;
            mCameraUri = null;
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                // 没能指定输出位置时相机只在 "data" 中返回小图
                if (uri == null && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                }
                addLocalPicture(uri, bitmap);
            }
            // The MediaStore entry is removed after its content has been copied, and also when the
            // user cancelled, so no photo is left in the shared image store.
            deleteCameraUri(uri);
        }
    }

    private void choosePicture() {
        // Runs before the dialog appears, so a subclass can report which grid started the
        // selection.
        onSelectStart();
        new AlertDialog.Builder(mActivity)
                .setTitle("选择照片")
                .setItems(new String[]{"拍照", "相册选取"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera and item 1 is the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraUri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Asks MediaStore for an empty image entry for the camera to write the full-size photo
            // into. If this fails, the camera returns only a small bitmap in the result extras.
            mCameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            mCameraUri = null;
        }
        if (mCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // Lets the camera app write to the Uri that this app created.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            mActivity.startActivityForResult(intent, mRequestCode + 1);
        } catch (ActivityNotFoundException e) {
            // No camera app is available, so the empty entry is removed again.
            deleteCameraUri(mCameraUri);
            mCameraUri = null;
            showToast("没有可用的相机");
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choices to content that openInputStream can read.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            mActivity.startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的相册");
        }
    }

    private void deleteCameraUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            mActivity.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把选到的照片（uri 的内容或相机返回的小图）保存到缓存目录并显示
     */
    private void addLocalPicture(Uri uri, Bitmap bitmap) {
        if (uri == null && bitmap == null) {
            return;
        }
        File file = null;
        Picture picture = null;
        try {
            // Falls back to the internal cache when no external cache directory is available.
            File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            dir = new File(dir, "picture");
            dir.mkdirs();
            // createTempFile gives each picture a unique IMG_…jpg name inside the picture folder.
            file = File.createTempFile("IMG_", ".jpg", dir);
            if (uri != null) {
                copy(mActivity.getContentResolver().openInputStream(uri), file);
                // Without compression the bytes are kept as copied. Content that is not an image
                // is then rejected when the thumbnail decode returns null.
                if (mCompress) {
                    compress(file);
                }
            } else {
                // The camera's small bitmap from the result extras is saved as JPEG.
                save(bitmap, file);
            }
            picture = new Picture(file.getAbsolutePath(), false);
            picture.bitmap = decodeThumb(file.getAbsolutePath());
        } catch (Exception e) {
            // Any exception here leaves picture null and falls through to the cleanup below.
            e.printStackTrace();
        }
        // A picture is added only if its thumbnail can be decoded. Otherwise the partly written
        // file is removed and the user is told.
        if (picture == null || picture.bitmap == null) {
            if (file != null) {
                file.delete();
            }
            showToast("图片读取失败");
            return;
        }
        // Recorded so that removeCachePicture can delete the file later.
        mCacheFiles.add(file);
        mPictures.add(picture);
        mAdapter.notifyDataSetChanged();
    }

    private void copy(InputStream in, File file) throws IOException {
        if (in == null) {
            // openInputStream can return null; throwing here makes addLocalPicture treat that as a
            // failed read.
            throw new IOException("no content");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed here, including the one passed in.
            in.close();
            out.close();
        }
    }

    // 缩小并按拍摄方向转正，覆盖原文件
    private void compress(File file) throws IOException {
        String path = file.getAbsolutePath();
        // A null bitmap from PictureUtil.compressPic means the content could not be decoded, so it
        // is treated as a failed read.
        Bitmap bm = PictureUtil.compressPic(path);
        if (bm == null) {
            throw new IOException("not a picture");
        }
        // The degree is read from the original file before save overwrites it, because the JPEG
        // written by Bitmap.compress carries no orientation data.
        int degree = PictureUtil.readPictureDegree(path);
        if (degree != 0) {
            bm = PictureUtil.rotateBitmapByDegree(bm, degree);
        }
        // The file is overwritten in place and keeps its path.
        save(bm, file);
        // Recycled once written; only the thumbnail decoded later is kept in memory.
        bm.recycle();
    }

    private void save(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Written as JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads the size without allocating pixels. For content that is not
        // an image, the loop below does not run and the final decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // sampleSize doubles while both sides would still be at least 240 after the next halving:
        // a 4000×3000 image stops at 8 and decodes to 500×375.
        while (options.outWidth / (sampleSize * 2) >= THUMB_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void confirmDelete(final Picture picture) {
        new AlertDialog.Builder(mActivity)
                .setMessage("确定删除这张图片吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal is by identity. False means the picture is already gone, for
                        // example after a second confirmation, and nothing else happens.
                        if (!mPictures.remove(picture)) {
                            return;
                        }
                        if (picture.net) {
                            // Server pictures are only reported to onNetPictureRemoved; the server
                            // copy is not touched here.
                            onNetPictureRemoved(picture.path);
                        } else {
                            // The local cache file is deleted at once, but it stays in
                            // mCacheFiles.
                            new File(picture.path).delete();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // 网络图片加载中显示进度框，全部加载完后关闭
    private void loading(int change) {
        // The count is kept even when there is no dialog, so a dialog set later reflects loads
        // that are already pending.
        mLoading += change;
        if (mDialogUtil == null) {
            return;
        }
        // The dialog is shown on the first pending load and dismissed when the count returns to
        // zero.
        if (mLoading > 0 && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        } else if (mLoading <= 0 && mDialogUtil.isShowing()) {
            mDialogUtil.dismiss();
        }
    }

    private void showToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    private static class Picture {
        String path; // 本地文件路径或服务器路径
        /**
         * True for server paths, which are reported on delete instead of being deleted from disk.
         */
        boolean net;
        Bitmap bitmap; // 缩略图
        boolean failed; // 服务器图片加载失败

        Picture(String path, boolean net) {
            this.path = path;
            this.net = net;
        }
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add button when editing is allowed.
            return mPictures.size() + (mEdit ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item.
            return position < mPictures.size() ? mPictures.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout must contain an ImageView with id image.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_grid_select_picture, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            if (position == mPictures.size()) {
                // 添加按钮
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_input_add);
                return convertView;
            }
            Picture picture = mPictures.get(position);
            if (picture.bitmap != null) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(picture.bitmap);
            } else if (picture.failed) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_report_image);
            } else {
                // Clearing the drawable keeps a recycled cell from showing another picture's
                // thumbnail while this one is still loading.
                image.setImageDrawable(null);
            }
            return convertView;
        }
    }

    public interface GridViewSelectPictureListener {
        /**
         * Called when the user taps the add cell, before the camera or gallery choice appears.
         */
        void onSelect();
    }
}
