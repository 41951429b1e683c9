/*
 * Builds the personal-centre screen: a header with avatar, name, number and rating, and a grid of
 * function tiles that open other screens. The role from getType() picks the tile set: types 1 and
 * 2 get five tiles and the engineer score, any other type gets three tiles and the warn-user
 * score, each with its own click listener mapping position to an activity. The view is inflated
 * once and kept in mView, so initView and initData run only on the first onCreateView. Avatar
 * changes come through a PictureUtil listener, and showUpdate shows a marker view that the
 * settings click hides again.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.AnnouncementeActivity;
import com.cyterex.TroubleShootingForCCB.activity.MyPersonalInformation;
import com.cyterex.TroubleShootingForCCB.activity.NotificationActivity;
import com.cyterex.TroubleShootingForCCB.activity.PersonEvaluateDMActivity;
import com.cyterex.TroubleShootingForCCB.activity.PersonEvaluateEngineerActivity;
import com.cyterex.TroubleShootingForCCB.activity.PersonListActivity;
import com.cyterex.TroubleShootingForCCB.activity.PersonSettingActivity;
import com.cyterex.TroubleShootingForCCB.activity.ServeInfoActivity;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 故障报警 app主界面 fragment3个人中心
 */

public class Fragment3 extends BaseFragment implements View.OnClickListener {
	private String[] titles = new String[]
        { "团队成员", "服务信息", "评价信息", "通知", "公告" };
	/**
	 * Three-tile set for other roles; user_toDo cases 0 to 2 follow these positions.
	 */
	private String[] user_titles = new String[]
        {"评价信息", "通知", "公告" };
	/**
	 图片ID
	 */
	private int[] icons = new int[]
	{ R.mipmap.person_team, R.mipmap.person_teammsg, R.mipmap.person_teaminformation, R.mipmap.person_teamnotice, R.mipmap.announcement };
	/**
	 * Parallel to user_titles; the loop in initData reads both arrays with the same index.
	 */
	private int[] user_icons = new int[]
	{ R.mipmap.person_teaminformation, R.mipmap.person_teamnotice, R.mipmap.announcement };
	//网格视图
	private GridView mGridView;
	//圆形imageview
	private CircleImageView mCircleImageView;
	//个人姓名
	private TextView tvName;
	//个人编号
	private TextView person_number;
	//评分
	private RatingBar mFragment3Ratingbar;
	//标识是否更换头像
	private boolean isCheckHead;
	/**
	 * Settings entry; its click also clears the marker shown by showUpdate.
	 */
	private View personSetting;
	//小红点
	private boolean isUpdate;

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is kept across calls, so inflation and setup happen once and later calls return
		// the same view.
		if (mView == null) {
			mView = View.inflate(getActivity(), R.layout.fragment_message_center, null);
			initView();
			initData();


		}
		return mView;
	}
	
	/**
	 * Position 2 picks the evaluation screen by role: types 1 and 2 open the engineer screen, any
	 * other type the other one.
	 */
	private void toDo(int position) {
		switch (position) {
			case 0:
				Intent mPersonListActivityIntent = new Intent(getActivity(), PersonListActivity.class);
				startActivity(mPersonListActivityIntent);
				break;
			case 1:
				Intent mServeInfoActivity = new Intent(getActivity(), ServeInfoActivity.class);
				startActivity(mServeInfoActivity);
				break;
			case 2:
				Intent intent;
				if(getType() ==1||getType()==2)
				{
					intent = new Intent(getActivity(), PersonEvaluateEngineerActivity.class);

				}else
				{
					intent = new Intent(getActivity(), PersonEvaluateDMActivity.class);

				}
				startActivity(intent);
				break;
			case 3:
				Intent aNotification = new Intent(getActivity(), NotificationActivity.class);
				startActivity(aNotification);

				break;
			case 4:
				Intent aAnnouncementeActivity = new Intent(getActivity(), AnnouncementeActivity.class);
				startActivity(aAnnouncementeActivity);
				break;


		}


	}

	private void user_toDo(int position) {
		switch (position) {
			case 0:
				Intent intent;
				if(getType() ==1||getType()==2)
				{
					intent = new Intent(getActivity(), PersonEvaluateEngineerActivity.class);

				}else
				{
					intent = new Intent(getActivity(), PersonEvaluateDMActivity.class);

				}
				startActivity(intent);
				break;
			case 1:
				Intent aNotification = new Intent(getActivity(), NotificationActivity.class);
				startActivity(aNotification);
				break;
			case 2:
				Intent aAnnouncementeActivity = new Intent(getActivity(), AnnouncementeActivity.class);
				startActivity(aAnnouncementeActivity);
				break;


		}


	}


	private void initView() {
		mGridView = (GridView) mView.findViewById(R.id.gridview);
		personSetting = mView.findViewById(R.id.person_setting);
		mCircleImageView = (CircleImageView) mView.findViewById(R.id.person_head);
		tvName = (TextView) mView.findViewById(R.id.person_name);
		mFragment3Ratingbar = (RatingBar) mView.findViewById(R.id.fragment3_ratingbar);
		person_number = (TextView) mView.findViewById(R.id.person_number);
		mCircleImageView.setOnClickListener(this);
		personSetting.setOnClickListener(this);
		// Loads the current avatar now and registers for later changes; the listener is added each
		// time initView runs, which is once per kept mView.
		PictureUtil.initAvatar(getActivity(), mCircleImageView);
		PictureUtil.addListener(avatarChangeListener);
	}

	/**
	  头像更改监听
	 */
	PictureUtil.OnAvatarChange avatarChangeListener = new PictureUtil.OnAvatarChange() {
		@Override
		public void onChange() {
			// Besides reloading now, the flag makes the next start() reload the avatar once more
			// and then clear it.
			isCheckHead = true;
			PictureUtil.initAvatar(getActivity(), mCircleImageView);
		}
	};

		public void start()
			{
				if (isCheckHead) {
					PictureUtil.initAvatar(getActivity(), mCircleImageView);
					isCheckHead = false;
				}
			}
	/**
	  更新完成显示提示信息
	 */
	public void showUpdate() {
		// Records that the marker is showing so the settings click knows to hide it.
		isUpdate = true;

		// Waits half a second on a background thread, then switches to the UI thread through
		// mContext to show the marker; an interrupt skips showing it but isUpdate stays true.
		new Thread() {
			public void run() {
				try {
					sleep(500);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mView.findViewById(R.id.viewview).setVisibility(View.VISIBLE);
						}
					});


				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

		private void initData()
			{
				tvName.setText(SystemConfig.read(getActivity(),"data_name"));
				// Role data is loaded only when BaseFragment has none cached; its name fills the
				// number field.
				if(BaseFragment.roleData==null)
				{
					BaseFragment.getRoleData();
				}

				if(BaseFragment.roleData.getName()!=null)
				{
					person_number.setText(roleData.getName());

				}



				// Types 1 and 2 get the engineer score and all five tiles; the rating moves in
				// half steps, e.g. a stored 3.5 shows three and a half stars. The stored value
				// must parse as a float.
				if (getType() == 1||getType()==2) {
					//评分
					mFragment3Ratingbar.setStepSize(0.5f);
					mFragment3Ratingbar.setRating(Float.parseFloat(SystemConfig.read(getActivity(), "data_engineerTotalScore")));

					//新建一个ArrayList
					ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < titles.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemImage", icons[i]);
						map.put("ItemText", titles[i]);
						lstImageItem.add(map);
					}
					// SimpleAdapter pairs each key with the view id at the same index: ItemImage
					// fills the icon view, ItemText the label.
					SimpleAdapter saImageItems = new SimpleAdapter(
                            getActivity(),
							lstImageItem,
							R.layout.item_function,
							new String[] { "ItemImage", "ItemText" },
							new int[] { R.id.ItemImage, R.id.ItemText });
					mGridView.setAdapter(saImageItems);
					//设置网格点击监听事件
					mGridView.setOnItemClickListener(new ItemClickListener());
				} else {
					//评分
					mFragment3Ratingbar.setStepSize(0.5f);
					// Other roles read the warn-user score under a different key, with the same
					// half-step rating.
					mFragment3Ratingbar.setRating(Float.parseFloat(SystemConfig.read(getActivity(), "data_warnUserTotalScore")));
					ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < user_titles.length; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemImage", user_icons[i]);
						map.put("ItemText", user_titles[i]);
						lstImageItem.add(map);
					}
					SimpleAdapter saImageItems = new SimpleAdapter(
                            getActivity(),
							lstImageItem,
							R.layout.item_function,
							new String[] { "ItemImage", "ItemText" },
							new int[] { R.id.ItemImage, R.id.ItemText });
					mGridView.setAdapter(saImageItems);
					mGridView.setOnItemClickListener(new user_ItemClickListener());
				}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person_setting: {

				// The marker is hidden before opening settings, so it stays only until the user
				// opens settings once.
				if (isUpdate) {
					isUpdate = false;
					mView.findViewById(R.id.viewview).setVisibility(View.GONE);
				}
				Intent intent2 = new Intent(getActivity(), PersonSettingActivity.class);
				startActivity(intent2);
				break;
			}
			case R.id.person_head: {
				Intent intent = new Intent(getActivity(), MyPersonalInformation.class);
				startActivity(intent);
				break;
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
									View view,//The view within the AdapterView that was clicked
									int position,//The position of the view in the adapter
									long id//The row id of the item that was clicked
								)
		{
			toDo (position);
		}
	}

	/**
	 * Forwards the grid position to user_toDo; attached only with the three-tile set.
	 */
	private class user_ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
									View view,//The view within the AdapterView that was clicked
									int position,//The position of the view in the adapter
									long id//The row id of the item that was clicked
								)
		{
			user_toDo(position);
		}
	}
}
