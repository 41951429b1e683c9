/*
 * Shows seven list pages in a titled pager, fed by placeholder data instead of a network call. One
 * second after the view is built, a worker thread hands off to the UI thread, which sets the
 * titles, builds one list and adapter per page, and refreshes page 0. Pull-to-refresh and
 * load-more append two items to the current page's list, then post a delayed message to mHandler,
 * which ends the spinner and redraws that page. isInit records which pages have finished a
 * refresh, so a page switch refreshes only pages not yet loaded.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.ReportedBarrierListViewAdapter;
import com.cyterex.TroubleShootingForCCB.adapter.bean.ReportedBarrierCenterList;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

@SuppressWarnings("deprecation")
public class Fragment4 extends BaseFragment {

	private TitleViewPager mTitleViewPager;
	/**
	 * The length of this array sets the size of isInit, listDatas and the adapter array, so adding
	 * a title adds a page.
	 */
	String[] titles = { "001", "002", "003", "004", "005", "006", "007" };
	private boolean[] isInit; // 判断对应的ViewPager是否已经初始化成功
	/**
	 * Each list is the backing data of the adapter at the same index, so adding to it and then
	 * calling notifyZrcListViewChanged shows the new rows.
	 */
	private List<ReportedBarrierCenterList>[] listDatas;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so initView runs once per fragment
		// instance.
		if (mView==null) {
			mView = View.inflate(getActivity(), R.layout.fragment_4, null);
			initView();
		}
		return mView;
	}

	private void initView() {
		mTitleViewPager = (TitleViewPager) mView
				.findViewById(R.id.viewPager);
		mTitleViewPager.setListViewOnItemListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Toast.makeText(mContext,
						mTitleViewPager.getCurrentItem()+"   " + "position" + position,
						Toast.LENGTH_SHORT).show();
				
			}
		});
		// After a one-second sleep, setTitles and initListData run through runOnUiThread, because
		// both touch views.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTitleViewPager.setTitles(titles);
						initListData();
					}
				});

			}
		}.start();
		// Every page starts as false, so each page refreshes on its first visit.
		isInit = new boolean[titles.length];
		for (int i = 0; i < isInit.length; i++) {
			isInit[i] = false;}
		//ViewPagerPosition改变的监听
		mTitleViewPager.setOnPagerChangeListener(new TitleViewPager.PagerChangeListener() {
			
			@Override
			public void onChangListener(int postion) {
				// Once the handler has processed page 2's refresh message, going back to page 2
				// triggers no new refresh.
				if(!isInit[postion]) {
					refresh(postion);
				}
			}
		});
	}

	private void initListData() {
		// The array is local; the pager receives the adapters and is the only holder.
		ReportedBarrierListViewAdapter[] mAdapterList = new ReportedBarrierListViewAdapter[titles.length];
		// 设置头部刷新开启监听
		mTitleViewPager.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// 当前页的下标
				int index = mTitleViewPager.getCurrentItem();
				startRefresh(index);
				Log.e("Fragment4", "111111111111");
			}
		});
		// 设置底部加载更多的监听
		mTitleViewPager.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				Log.e("Fragment4", "222222222222");
				int index = mTitleViewPager.getCurrentItem();
				startLoadMore(index);
			}
		});
		listDatas = new ArrayList[titles.length];
		for (int i = 0; i < titles.length; ++i) {
			listDatas[i] = new ArrayList<ReportedBarrierCenterList>();
			mAdapterList[i] = new ReportedBarrierListViewAdapter(getActivity(),
					listDatas[i]);
		}
		mTitleViewPager.setListViewAdapter(mAdapterList);
		//第一次进来时就刷新一次
		refresh(0);
	}
	//点击标题或者VPager改变时 刷新操作
	private void refresh(int index) {
		mTitleViewPager.refresh(index);
	}

	// 开始刷新
	private void startRefresh(final int index) {
		// Items are appended, not replaced: a page has 2 rows after its first refresh and 8 after
		// its fourth.
		for (int ii = 0; ii < 2; ii++) {
			
			listDatas[index].add(ReportedBarrierCenterList.newInstance());
		}
		// 超过6条时开启加载更多
		if (listDatas[index].size() > 6) {
			mTitleViewPager.startLoadMore(index);
		}
		// The sleep stands in for a request; the message carries what=1 for success, arg1 for the
		// page index and arg2=1 for a refresh.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = index;
				// msg.arg2 = 1: 刷新 2：加载更多
				msg.arg2 = 1;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	// 开始加载更多
	private void startLoadMore(final int index) {
		// Rows appear at once, but the load-more state ends only when the arg2=2 message arrives
		// two seconds later.
		for (int ii = 0; ii < 2; ii++) {
			listDatas[index].add(ReportedBarrierCenterList.newInstance());
		}
		// 通知List更新数据
		mTitleViewPager.notifyZrcListViewChanged(index);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = index;
				// msg.arg2 = 1: 刷新 2：加载更多
				msg.arg2 = 2;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Worker threads report back through here, so the pager updates run in handleMessage and not
	 * on those threads.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg2 == 1) {
					// 设置刷新成功
					mTitleViewPager.setRefreshSuccess(msg.arg1);
					// index判断那个Adapter
					mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
					// Only a successful refresh marks a page as loaded; load-more leaves isInit
					// untouched.
					if (!isInit[msg.arg1]) {
						isInit[msg.arg1] = true;
					}
				} else if (msg.arg2 == 2) {
					// 设置加载更多完成
					mTitleViewPager.setLoadMoreSuccess(msg.arg1);
					// index判断那个Adapter
					mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
				}
				break;
			// Codes 2 and 3 share the failure path, although every method in this class sends only
			// what=1.
			case 2:
			case 3:
				if (msg.arg2 == 1) {
					// 设置刷新失败
					mTitleViewPager.setRefreshFail(msg.arg1);
				} else if (msg.arg2 == 2) {
					// 停止加载更多
					mTitleViewPager.setLoadMoreStop(msg.arg1);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
