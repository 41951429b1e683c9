/*
 * Drives a photo GridView of up to three pictures plus an "add" placeholder tile. Tapping the
 * placeholder opens a camera/album chooser; the host then forwards the chosen item to
 * onListItemSelected and the activity result to cameraPhoto or selectPhoto. Those shrink the
 * picture to a small_ copy and append a tile. A long press records the tile in mDeletePhoto and
 * opens a delete dialog; delImage or deletePhoto later act on that recorded tile. setPhotos fills
 * the grid from server attachments and routes .amr entries to a listener.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.action.WorkbenchAction;
import com.cyterex.TroubleShootingForCCB.activity.ImagePhotoActivity;
import com.cyterex.TroubleShootingForCCB.activity.dailyrecord.DailyRecordPhotoAdapter;
import com.cyterex.TroubleShootingForCCB.dialog.DailyRecordDeleteDialog;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.lib.ListDialogFragment;
import com.cyterex.TroubleShootingForCCB.model.PicPath;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DateUtil;
import com.cyterex.TroubleShootingForCCB.utils.FileUtils;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.widget.DailyRecordPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GridViewController {
	
	private final GridView mGlPhoto;
	private List<DailyRecordPhoto> mPhotos;
	private DailyRecordPhotoAdapter mGridPhotoAdapter;
	/**
	 * Placeholder tile. The same instance is added, checked with contains and removed throughout,
	 * and it sits at index 0 when present.
	 */
	private DailyRecordPhoto mAddPhoto;
	/**
	 * Set by onListItemSelected when the camera starts and read back by cameraPhoto, so the camera
	 * must be launched through this object first.
	 */
	private String mCameraPhotoName;
	/**
	 * Stays null if the given context is not a BaseFragmentActivity.
	 */
	private BaseFragmentActivity mContext;
	private DownLoadAudioListence mListence;
	private DailyRecordPhoto mDeletePhoto;
	private boolean canOperation=true;
	
	public GridViewController(Context context, GridView photo,boolean isAddPhoto) {
		if (context instanceof BaseFragmentActivity) {
			this.mContext = (BaseFragmentActivity) context;
		}
		this.mGlPhoto = photo;
		initData(isAddPhoto);
		initGridView();
	}
	
	/**
	 * Uses the caller's list directly, so later additions and removals here also change that list.
	 */
	public GridViewController(Context context, GridView photo,List<DailyRecordPhoto> p){
		if (context instanceof BaseFragmentActivity) {
			this.mContext = (BaseFragmentActivity) context;
		}
		this.mGlPhoto = photo;
		this.mPhotos=p;
		initGridView();
		resetPothos();
	}
	public GridViewController(Context context, GridView photo,List<DailyRecordPhoto> p,boolean canOperation){
		// Must be assigned before initGridView, which reads it to decide whether to register the
		// long-press handler.
		this.canOperation=canOperation;
		if (context instanceof BaseFragmentActivity) {
			this.mContext = (BaseFragmentActivity) context;
		}
		this.mGlPhoto = photo;
		this.mPhotos=p;
		initGridView();
		resetPothos();
	}
	
	/**
	 * 包含添加按钮
	 * @param context
	 * @param photo
	 */
	public GridViewController(Context context, GridView photo) {
		this(context, photo,true);
	}
	
	private void initData(boolean isAddPhoto) {
		mPhotos = new ArrayList<DailyRecordPhoto>();
		mAddPhoto = new DailyRecordPhoto();
		mAddPhoto.setIsAddPhoto(true);
		if (isAddPhoto) {
			mPhotos.add(mAddPhoto);
		}
	}

	private void initGridView() {
		
		mGridPhotoAdapter = new DailyRecordPhotoAdapter(mContext, mPhotos);
		mGlPhoto.setAdapter(mGridPhotoAdapter);
		mGlPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions map straight into mPhotos, so the placeholder at index 0 is tile 0.
				DailyRecordPhoto photo = mPhotos.get(position);
				if (photo.isAddPhoto()) {
					addPhoto();
				} else {
					jumpImagePhoto(photo.getRealPicPath());
				}
			}
		});
		if (canOperation) {
			mGlPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Remembered for the dialog's follow-up call to delImage or deletePhoto;
					// long-pressing the placeholder opens nothing. Returning true consumes the
					// press so no click follows.
					mDeletePhoto = mPhotos.get(position);
					if (!mDeletePhoto.isAddPhoto()) {
						// The value 265 is handed to the dialog unchanged.
						simpleDialog(265);
					}
					return true;
				}
			});
		}
	}

	private void resetPothos() {
		if(mAddPhoto==null){
			mAddPhoto=new DailyRecordPhoto();
			mAddPhoto.setIsAddPhoto(true);
		}
		// For example, a list of two photos gets the placeholder at index 0, giving three tiles.
		if(canOperation&&mPhotos.size()<3){
			mPhotos.add(0,mAddPhoto);
		}
		mGridPhotoAdapter.notifyDataSetChanged();
	}

	private void addPhoto() {
		// The positions of these two entries are the which values 0 (camera) and 1 (album) handled
		// in onListItemSelected.
		String[] array = { "拍照", "相册选取" };
		ListDialogFragment
				.createBuilder(mContext,
						mContext.getSupportFragmentManager())
				.setItems(array).hideDefaultButton(true).setTitle("选择照片")
				.show();
	}

	/**
	 * 
	 * @Title:  jumpImagePhoto（跳转大图预览）
	 */
	private void jumpImagePhoto(String picPath) {
		Intent intent = new Intent(mContext, ImagePhotoActivity.class);
		// The preview activity receives the full-size path under the "url" extra.
		intent.putExtra("url", picPath);
		mContext.startActivity(intent);
	}

	private void simpleDialog(int what) {
		DailyRecordDeleteDialog dialog = new DailyRecordDeleteDialog(mContext, R.string.dialog_title_delete_photo,
				"", what);
		dialog.show();
	}

	/**
	 * 
	 * @Title: cameraPhoto（拍照之后）
	 * @param result
	 */
	public void cameraPhoto(int result) {

		if (result == Activity.RESULT_OK) {

			// Rebuilds the same file path the camera was told to write to in onListItemSelected;
			// if no file exists there, nothing is added.
			File temp = new File(Config.SD_PATH + File.separator + "photo",
					mCameraPhotoName);
			if (temp.exists()) {
				String picPath = temp.toString();
				addPhoto(picPath);
			}
		}

	}

	private void addPhoto(String picPath) {

		// The original file is left in place. A scaled, rotation-corrected JPEG at quality 50 is
		// written as small_<name> in the album directory, and that copy becomes the tile.
		Bitmap bm = PictureUtil.compressPic(picPath);
		FileOutputStream fos = null;
		try {
			// 解决拍照图片的旋转
			int degree = PictureUtil.readPictureDegree(picPath);
			if (degree != 0) {
				bm = PictureUtil.rotateBitmapByDegree(bm, degree);
			}
			File f = new File(picPath);
			File smallPic = new File(PictureUtil.getAlbumDir(),"small_"+f.getName());
			fos = new FileOutputStream(smallPic);
			bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			if (!bm.isRecycled()) {
				bm.recycle();
			}

			// Closed before the tile is added so the file is complete when the adapter loads it.
			FileUtils.colse(fos);
			addChosePhoto(smallPic.getAbsolutePath());
		} catch (Exception e) {
			// On any failure the error is printed and no tile is added.
			e.printStackTrace();
		} finally {
			FileUtils.colse(fos);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			System.gc();
		}
	}

	/**
	 * 
	 * @Title: selectPhoto（选择相册图片之后）
	 * @param result
	 * @param data
	 */
	public void selectPhoto(int result, Intent data) {
		if (data == null||result!=Activity.RESULT_OK) {
			return;
		}
		Uri uri = data.getData();
		if (uri == null) {

			mContext.mToastUtil.showTextToast("选取相册失败");
			return;
		}
		String picPath = null;
		// file: URIs already carry the path; other URIs are resolved through the MediaStore DATA
		// column, and a null cursor ends the call silently.
		if (uri.toString().startsWith("file:")) {
			picPath = uri.getPath();
		} else {
			Cursor cursor = mContext.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (null == cursor) {
				return;
			}
			try {
				cursor.moveToFirst();
				picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			} finally {
				cursor.close();
			}
		}
		addPhoto(picPath);
	}

	/**
	 * 刷新gridview
	 * 
	 * @param picPath
	 */
	private void addChosePhoto(String picPath) {
		if (!picPath.startsWith("file:")) {
			picPath = "file://" + picPath;
		}
		DailyRecordPhoto photo = new DailyRecordPhoto();
		photo.setPicPath(picPath);
		photo.setRealPicPath(picPath);
		mPhotos.add(photo);

		// Two photos plus the placeholder become four entries after an addition, so the
		// placeholder is dropped, leaving three photos and no add tile.
		if (mPhotos.size() > 3 && mPhotos.contains(mAddPhoto)) {
			mPhotos.remove(mAddPhoto);
		}
		mGridPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: deletePhoto（删除照片）
	 */
	public void deletePhoto() {

		// Removes the recorded tile locally without contacting the server.
		mPhotos.remove(mDeletePhoto);
		addAddPickButton();
		mGridPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: addAddPickButton（如果mPhotos.size()<3并且不包含添加按钮，添加）
	 */
	private void addAddPickButton() {
		// Restores the placeholder once a deletion leaves fewer than three photos.
		if (canOperation&&mPhotos.size() < 3 && !mPhotos.contains(mAddPhoto)) {
			mPhotos.add(0, mAddPhoto);
		}
	}

	public void delImage() {
		// The check uses picPath, but the id is cut from realPicPath, which setPhotos builds from
		// getId() rather than getCpId(). For example, "…downloadAttach.action?id=42" yields "42".
		// When an id is found, the tile is left in the list here.
		if (mDeletePhoto.getPicPath().contains("id=")) {
			String picPath = mDeletePhoto.getRealPicPath();
			String id = picPath.substring(picPath.indexOf("id=")
					+ "id=".length());
			if (!TextUtils.isEmpty(id)) {// 如果能取到有效的id,则走删除逻辑
				deleteImage(id);
				return;
			}
		}
		// Tiles without an id, such as local photos, are removed immediately.
		mPhotos.remove(mDeletePhoto);
		addAddPickButton();
		mGridPhotoAdapter.notifyDataSetChanged();

	}

	/**
	 * 
	 *@Title: deleteImage(根据id删除图片)
	 *@param id
	 */
	private void deleteImage(String id) {
		// Passes the id to the shared WorkbenchAction with the activity's dialog and toast
		// helpers.
		WorkbenchAction.INSTANCE.deletePicPath(mContext, id, mContext.mDialogUtil, mContext.mToastUtil);
	}

	/**
	 * 分别表示选择相册，相机
	 * 
	 * @param which
	 */
	public void onListItemSelected(String value, int which) {
		if (which == 1) {
			Intent mIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The gallery result comes back under IMAGE_OPEN and should be passed to selectPhoto.
			mContext.startActivityForResult(mIntent,
					mContext.IMAGE_OPEN);
		} else if (which == 0) {
			File temp = new File(Config.SD_PATH + File.separator + "photo");
			if (!temp.exists()) {
				temp.mkdirs();
			}
			// The timestamped name is kept so cameraPhoto can find the file after the camera
			// returns under PHOTO_CAMERA.
			mCameraPhotoName = DateUtil.getCurrentTimeForPicture() + ".png";

			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					temp, mCameraPhotoName)));
			mContext.startActivityForResult(intent,
					Config.PHOTO_CAMERA);
		}
	}
	
	public void setPhotos(List<PicPath> dataList){
		// Clearing also drops the placeholder, which is re-added at the end if there is room.
		if(mPhotos !=null &&!mPhotos.isEmpty()){
			mPhotos.clear();
		}
		for(PicPath url:dataList){
			// Audio attachments never become tiles; they go only to the listener and are dropped
			// if none is set.
			if(".amr".equals(url.getExtName())){
				if(mListence !=null){
					mListence.setDownLoadAudio(url);
				}
				continue;
			}
			DailyRecordPhoto photo = new DailyRecordPhoto();
			// The grid thumbnail uses the attachment's cpId, while the full-size preview path uses
			// its id.
			String pichPath = Utils.getIp() + "/app/niAttachFile/downloadAttach.action?id=" + url.getCpId();
			photo.setIsAddPhoto(false);
			photo.setRealPicPath(
					Utils.getIp() + "/app/niAttachFile/downloadAttach.action?id=" + url.getId());
			photo.setPicPath(pichPath);
			mPhotos.add(photo);
		}
		if(canOperation&&mPhotos.size()<3){
			mPhotos.add(0,mAddPhoto);
		}
		this.mGridPhotoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置回调监听器
	 * @param listence
	 */
	public void setDownLoadAudioListence(DownLoadAudioListence listence){
		this.mListence=listence;
	}
	
	public List<DailyRecordPhoto> getPhotos(){
		// Returns the live list, including the placeholder if present.
		return mPhotos;
	}
	public List<DailyRecordPhoto> getRealPhotos(){
		// Removes the placeholder from the shared list itself, not a copy, so the grid's own data
		// changes too.
		if(mPhotos!=null&&mPhotos.contains(mAddPhoto)){
			mPhotos.remove(mAddPhoto);
		}
		return mPhotos;
	}
	/**
	 * Callback that receives each .amr attachment found by setPhotos.
	 */
	public interface DownLoadAudioListence{
		public void setDownLoadAudio(PicPath url);
	}

}
