/*
 * A form view for a repair record that pairs a "new" spare part with an "old" one, each with a
 * name field, a number field and a photo grid driven by its own GridViewSelectPicture. setActity
 * must run before any picture method, because it creates both grid helpers and registers this view
 * as their listener. When a grid reports a selection through onSelect, its tag (1 for new, 2 for
 * old) is stored in postion, and setResult uses that value to send an activity result to the
 * matching grid. Tapping the new part's name, number or area opens SparePartsInfo1Activity so the
 * user can choose a part.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo1Activity;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PartsSelectView extends RelativeLayout implements
		View.OnClickListener ,GridViewSelectPicture.GridViewSelectPictureListener {

	/**
	 * Container of the new part's fields; it is made clickable in setActity only when editing is
	 * enabled.
	 */
	private View mLayoutNew;
	private GridView mGridPhoto;
	private EditText mName;
	private EditText mNumber;

	private EditText mNameOld;

	private EditText mNumberOld;
	private GridView mGridPhotoOld;

	private String orgCode;
	private String deviceBrand;

	private TextView mTitle;

	private GridViewSelectPicture mGridViewSelectPictureNew;
	private GridViewSelectPicture mGridViewSelectPictureOld;
	/**
	 * Read in setActity and startEditOldParstNumber, so setIsEdit must be called before setActity
	 * for the value to reach the grids and the click handler.
	 */
	private boolean isEdit = true;
	private boolean select = true;

	 Activity mActivity;

	/**
	 * Position handed to both picture grids in setActity; setmTag can overwrite it later without
	 * updating the grids.
	 */
	private int tag;

	public PartsSelectView(Context context) {
		this(context, null);
	}

	public PartsSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PartsSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();

	}

	public void setOrgCode(String mOrgCode) {
		this.orgCode = mOrgCode;
	}

	public void setDeviceBrand(String mDeviceBrand) {
		this.deviceBrand = mDeviceBrand;
	}

	public void setSelect(boolean se) {
		this.select = se;
	}

	private void initView() {
		View view = inflate(getContext(), R.layout.view_pastselect, this);
		mName = (EditText) view.findViewById(R.id.name);
		mNumber = (EditText) view.findViewById(R.id.number);
		mGridPhoto = (GridView) view.findViewById(R.id.grid_photo);

		mNameOld = (EditText) view.findViewById(R.id.name_old);
		mNumberOld = (EditText) view.findViewById(R.id.number_old);
		mGridPhotoOld = (GridView) view.findViewById(R.id.grid_photo_old);

		mTitle = (TextView) view.findViewById(R.id.title);
		mLayoutNew = view.findViewById(R.id.layout_new);
		mName.setOnClickListener(this);
		mNumber.setOnClickListener(this);
		view.findViewById(R.id.delect).setOnClickListener(this);
	}

	/**
	 * Builds both grid helpers, so calling it again replaces them and drops any pictures already
	 * held.
	 */
	public void setActity(Activity actity, int tag) {
		this.tag = tag;
		mActivity = actity;
		if (isEdit) {
			mLayoutNew.setOnClickListener(this);
		}

		mGridViewSelectPictureNew = new GridViewSelectPicture(mGridPhoto,
				actity, true, isEdit);
		mGridViewSelectPictureOld = new GridViewSelectPicture(mGridPhotoOld,
				actity, true, isEdit);
		// These tags come back through onSelect into postion, which is how setResult tells the two
		// grids apart.
		mGridViewSelectPictureNew.setTag(1);
		mGridViewSelectPictureOld.setTag(2);

		mGridViewSelectPictureNew.setPostion(tag);
		mGridViewSelectPictureOld.setPostion(tag);
		mGridViewSelectPictureNew.setGridViewSelectPictureListener(this);
		
		mGridViewSelectPictureOld.setGridViewSelectPictureListener(this);

	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard first so it does not stay open over the part picker.
		SoftInputUtil.hideSoftInput(getContext(), v);
		switch (v.getId()) {
		// Name, layout_new and number fall through to one branch, so all three launch the picker;
		// the result goes to mActivity's onActivityResult with request code 21, not directly to
		// this view.
		case R.id.name:
		case R.id.layout_new:

		case R.id.number:
			Intent intent = new Intent(getContext(),
					SparePartsInfo1Activity.class);
			intent.putExtra("deviceBrand", deviceBrand);
			intent.putExtra("orgCode", orgCode);
			mActivity.startActivityForResult(intent, 21);
			break;
		case R.id.delect:

		}
	}

	/**
	 * 
	 * @Title: hintTitle
	 * @Description: 隐藏标题栏
	 */
	public void hintTitle() {
		View title = findViewById(R.id.layout);
		if (title != null) {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes the result to the grid that last called onSelect; while postion is still 0, the
	 * result goes to neither grid and is only logged.
	 */
	public void setResult(int requestCode, int resultCode, Intent data) {
		if(postion==1){
			
			mGridViewSelectPictureNew.setResult(requestCode, resultCode, data);
		}else if(postion==2){
			
			mGridViewSelectPictureOld.setResult(requestCode, resultCode, data);
		}
		Log.d("PartsSelectView", "postion:"+postion);
	}

	/**
	 * 
	 * @Title: addPictrueNew
	 * @Description: 添加新备件信息
	 * @param imgs
	 */
	public void addPictrueNew(String imgs,DialogUtil jdialogUtil) {
		mGridViewSelectPictureNew.addNetPicture(imgs,jdialogUtil);
	}

	/**
	 * 
	 * @Title: addPictrueOld
	 * @Description: 添加旧备件信息
	 * @param imgs
	 */
	public void addPictrueOld(String imgs,DialogUtil jdialogUtil) {
		mGridViewSelectPictureOld.addNetPicture(imgs,jdialogUtil);
	}

	/**
	 * 
	 * @Title: startEditOldParstNumber
	 * @Description: 让第二个备件输入框文字可以编辑
	 */
	public void startEditOldParstNumber() {
		if (isEdit) {
			mNameOld.setEnabled(true);
			mNumberOld.setEnabled(true);
		}

	}

	/**
	 * 
	 * @Title: setFocus
	 * @Description: 设置旧备件属性可编辑
	 */
	public void setFocus() {
		Utils.setEditTextFocusable(mNameOld);
		Utils.setEditTextFocusable(mNumberOld);
	}


	public void removeFiel() {
		mGridViewSelectPictureNew.removeCachePicture();
		mGridViewSelectPictureOld.removeCachePicture();
	}

	/**
	 * 
	 * @Title: getPastList
	 * @Description: 获取图片路径
	 * @return List<String>
	 */
	public List<String> getPastList() {
		// Old-part URLs come first, then new-part URLs; callers that split the list depend on this
		// order.
		List<String> pastList = new ArrayList<String>();
		pastList.addAll(mGridViewSelectPictureOld.getPastUrl());
		pastList.addAll(mGridViewSelectPictureNew.getPastUrl());

		return pastList;
	}

	/**
	 * 
	 * @Title: getListFileNwe
	 * @Description: 新备件照片
	 * @return List<String>
	 */
	public List<String> getListFileNwe() {
		return mGridViewSelectPictureNew.getListFile();
	}

	/**
	 * 
	 * @Title: getListFileOld
	 * @Description: 旧备件照片
	 * @return List<String>
	 */
	public List<String> getListFileOld() {
		return mGridViewSelectPictureOld.getListFile();
	}

	/**
	 * @Fields nameNew : 新的备件名称属性
	 */
	String nameNew;

	/**
	 * Returns only the value stored by setNameNew, not text typed into mName, whereas getNameOld
	 * reads the field's live text.
	 */
	public String getNameNew() {
		return nameNew;
	}

	public void setNameNew(String nameNew) {
		this.mName.setText(nameNew);
		;
		this.nameNew = nameNew;
	}

	/**
	 * @Fields numberNew : 新的备件型号属性
	 */
	String numberNew;

	public String getNumberNew() {
		return numberNew;
	}

	public void setNumberNew(String numberNew) {
		this.mNumber.setText(numberNew);
		;
		this.numberNew = numberNew;
	}

	/**
	 * @Fields nameOld : 旧备件名
	 */
	String nameOld;


	public String getNameOld() {
		// Reads the current text, so user edits to the old part's fields are included, and the
		// cached field is refreshed on each call.
		nameOld=mNameOld.getText().toString();
		return nameOld;
	}

	public void setNameOld(String nameOld) {
		this.mNameOld.setText(nameOld);
		;
		this.nameOld = nameOld;
	}

	/**
	 * @Fields numberOld : 旧备件型号
	 */
	String numberOld;

	/**
	 * Tag of the grid that last reported a selection: 1 for new, 2 for old, 0 before any
	 * selection.
	 */
	int postion;

	String idOld;

	String idNew;


	public String getNumberOld() {
		numberOld=mNumberOld.getText().toString();
		return numberOld;
	}

	public String getIdOld() {
		return idOld;
	}

	public void setIdOld(String idOld) {
		this.idOld = idOld;
	}

	public String getIdNew() {
		return idNew;
	}

	public void setIdNew(String idNew) {
		this.idNew = idNew;
	}

	public void setNumberOld(String numberOld) {
		this.mNumberOld.setText(numberOld);
		;
		this.numberOld = numberOld;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public int getmTag() {
		return tag;
	}

	public void setmTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void onSelect(int tag) {
		postion=tag;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
