/*
 * Shows one of two device views picked by the fragment's type, and drives a two-tab device list
 * fed by paged network requests. Pull-to-refresh and load-more build a URL from the user id, page
 * number and session id. Their callbacks pass the outcome to setMessage, which waits on a
 * background thread and then posts a message to mHandler. The handler calls disposeData to parse
 * the response into the tab's list, then updates that tab's refresh or load-more state. The page
 * counter is shared by both tabs.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.DeviceDataActivity;
import com.cyterex.TroubleShootingForCCB.activity.DeviceSearchActivity;
import com.cyterex.TroubleShootingForCCB.adapter.DeviceListViewAdapter;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.DeviceData;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

import zrc.widget.ZrcListView;

public class Fragment2 extends BaseFragment {
	/**
	 * Relative path added after Utils.getIp(); the UserId, pageNumber and sessionId query
	 * parameters are appended with Utils.splicUrl.
	 */
	private final String url_device = "WarnProject/mobile/device/findByDeviceList.do";

	private RelativeLayout device_search;
	private TitleViewPager mTitleViewPager;
	private DeviceListViewAdapter[] mBaseAdapter;
	/**
	 * One list per tab, indexed like titles; each adapter wraps the list at the same index, so
	 * disposeData edits it in place and the pager is then notified to redraw.
	 */
	private List<DeviceData.DataBean.DeviceListBean>[] listDatas;
	/**
	 * A single counter for both tabs: load-more increments it, and a handled refresh resets it to
	 * 1, so after tab 0 reaches page 3, load-more on tab 1 asks for page 4.
	 */
	private int pageNumber = 1;
	/**
	 * Per-tab flag set by refresh, so switching pages triggers a tab's first load only once.
	 */
	private boolean[] isInit;

	private final String[] titles = { "运行中", "维修中" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused on later onCreateView calls.
		if (mView == null) {
			// Types 0, 1 and 2 get the engineer view; 3 and any other value get the admin view.
			switch (getType()) {
			case 0:
				mView = new Fragment2Engineer(getActivity());
				break;
			case 1:
				mView = new Fragment2Engineer(getActivity());
                break;
			case 2:
				mView = new Fragment2Engineer(getActivity());
                break;
			case 3:
				mView = new Fragment2Admin(getActivity());
                break;
			default:
				mView = new Fragment2Admin(getActivity());
				break;
			}
		}
		return mView;
	}

	public void start(){
		// This switch must match the one in onCreateView, or the cast throws ClassCastException.
		switch (getType()) {
			case 0:
				((Fragment2Engineer)mView).start();
				break;
			case 1:
				((Fragment2Engineer)mView).start();
				break;
			case 2:
				((Fragment2Engineer)mView).start();
				break;
			case 3:
				((Fragment2Admin)mView).start(getActivity());
				break;
		default:
			((Fragment2Admin)mView).start(getActivity());
			break;
		}
	}

	private void initView() {
		device_search = (RelativeLayout) mView.findViewById(R.id.device_search);
		device_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeviceSearchActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// ListView点击事件
		mTitleViewPager = (TitleViewPager) mView.findViewById(R.id.viewPager);
		mTitleViewPager.setListViewOnItemListener(itemListener);

		// 切换页面时首次加载该页数据
		mTitleViewPager.setOnPagerChangeListener(new TitleViewPager.PagerChangeListener() {
			@Override
			public void onChangListener(int postion) {
				if (!isInit[postion]) {
					refresh(postion);
				}
			}
		});

		// 延时后在UI线程设置标题并初始化数据
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits 300 ms off the UI thread, then sets the titles and builds the data on
					// the UI thread, where view calls must run.
					Thread.sleep(300);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTitleViewPager.setTitles(titles);
							initData();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void refresh(final int postion) {
		// Set before refreshing, so a later page change to this tab does not load it again.
		isInit[postion] = true;
		mTitleViewPager.refresh(postion);
	}

	private void initData() {
		// 设置监听
		mTitleViewPager.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() { // 下拉刷新
				// The tab is read when the gesture fires, so each request targets the visible tab.
				startRefresh(mTitleViewPager.getCurrentItem());
			}
		});

		mTitleViewPager.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() { // 上拉加载更多
				loadMoreStart(mTitleViewPager.getCurrentItem());
			}
		});

		// 初始化
		for (int i = 0; i < titles.length; i++) {
			// Lists are created before the adapters, so each adapter holds the list that
			// disposeData later fills.
			listDatas[i] = new ArrayList<>();
			mBaseAdapter[i] = new DeviceListViewAdapter(getActivity(), listDatas[i]);
		}

		// 设置adapter
		mBaseAdapter[0].setIsNormal(true); // 第一个默认是普通模式
		mTitleViewPager.setListViewAdapter(mBaseAdapter);

		// Only the first tab loads now; the second waits for its first page change.
		refresh(0);
	}

	private void loadMoreStart(final int index) {
		// Incremented before the URL is built, so the first load-more after a refresh asks for
		// page 2.
		pageNumber++;

		String url = Utils.getIp() + url_device;
		url = Utils.splicUrl(url, "UserId", SystemConfig.read(getActivity(), "data_id"));
		url = Utils.splicUrl(url, "pageNumber", pageNumber + "");
		url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getActivity(), "login_sessionId") + "");

		new NetUtils().requestData(getActivity(), url, new NetCallback() {
			@Override
			public void onSucceed(String response) {
				Log.e("Fragment2", "result " + response);
				// Posts a success only when isOutDate returns false; mode 2 marks it as load-more.
				if (!StringUtil.isOutDate(response, getActivity())) {
					setMessage(1, index, 2, response);
				}
			}

			@Override
			public void onFailure(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				// State 2 makes the handler stop load-more for this tab.
				setMessage(2, index, 2);
			}

			@Override
			public void onError(Exception e) {
				mToastUtil.showTextToast("服务器没有响应");
				setMessage(2, index, 2);
			}
		});
	}

	public void getData(String url, final int mode, final int index) {

		new NetUtils().requestData(getActivity(), url, new NetCallback() {
			@Override
			public void onSucceed(String response) {
				if (!StringUtil.isOutDate(response, getActivity())) {
					Log.d("Fragment2", "result " + response);
					DeviceData dataResolve = GsonResolve.jsonString2Bean(response, DeviceData.class);
				}
			}

			@Override
			public void onFailure(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				setMessage(2, index, mode);
			}

			@Override
			public void onError(Exception e) {
				mToastUtil.showTextToast("服务器没有响应");
				setMessage(2, index, mode);
			}
		});
	}

	private void startRefresh(final int index) {

		// Load-more is stopped during a refresh; disposeData turns it back on after a successful
		// result.
		mTitleViewPager.setLoadMoreStop(index);
		String url = Utils.getIp() + url_device;
		url = Utils.splicUrl(url, "UserId", SystemConfig.read(getActivity(), "data_id"));
		// A refresh always asks for page 1, but pageNumber is reset only when the handler
		// processes the result.
		url = Utils.splicUrl(url, "pageNumber", "1");
		url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getActivity(), "login_sessionId") + "");

		new NetUtils().requestData(getActivity(), url, new NetCallback() {
			@Override
			public void onSucceed(String response) {
				Log.d("Fragment2", "result " + response);
				if (!StringUtil.isOutDate(response, getActivity())) {
					setMessage(1, index, 1, response);
				}
			}

			@Override
			public void onFailure(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				setMessage(2, index, 1);
			}

			@Override
			public void onError(Exception e) {
				mToastUtil.showTextToast("服务器没有响应");
				setMessage(2, index, 1);
			}
		});
	}

	/**
	 * Mode 1 replaces the tab's list and mode 2 appends to it, in both cases only when the code is
	 * 1; any other code shows the server's msg. A null object returns without change. A null parse
	 * or any other error is rethrown as a plain Exception, which sends the handler to its catch
	 * branch.
	 */
	private void disposeData(Object object, int index, int mode) throws Exception {
		if (object != null) {
			try {
				DeviceData dataResolve = GsonResolve.jsonString2Bean(object.toString(), DeviceData.class);
				if (mode == 1) {
					if (dataResolve == null) {
						throw new Exception();
					}

					if (dataResolve.getCode() == 1)
					{
						listDatas[index].clear();
						listDatas[index].addAll(dataResolve.getData().getDeviceList());
						// Load-more is turned back on only after a refresh returns code 1.
						mTitleViewPager.startLoadMore(index);
					} else {
						Toast.makeText(getActivity(),dataResolve.getMsg(),Toast.LENGTH_SHORT).show();
					}
				} else if (mode == 2) {
					if (dataResolve == null) {
						throw new Exception();
					}

					if (dataResolve.getCode() == 1) {
						listDatas[index].addAll(dataResolve.getData().getDeviceList());
					} else {
						Toast.makeText(getActivity(),dataResolve.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				throw new Exception();
			}
		}
	}

	/**
	 * ListView点击事件
	 */
	private ZrcListView.OnItemClickListener itemListener = new ZrcListView.OnItemClickListener() {
		@Override
		public void onItemClick(ZrcListView parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), DeviceDataActivity.class);
			// position indexes the list of the tab currently shown.
			intent.putExtra("deviceNo", listDatas[mTitleViewPager.getCurrentItem()].get(position).getDeviceNo());
			if (mTitleViewPager.getCurrentItem() == 0){
				intent.putExtra("index", 100);//调到详情页面通过此参数区分跳的哪个页面
			}else {
				intent.putExtra("index", 80);//调到详情页面通过此参数区分跳的哪个页面
			}
			startActivity(intent);// 跳转
		}
	};

	/**
	 * Message layout: what is the state (1 success, 2 or 3 failure), arg1 the tab index, arg2 the
	 * mode (1 refresh, 2 load-more), obj the response string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 成功
				try {
					disposeData(msg.obj, msg.arg1, msg.arg2);

					if (msg.arg2 == 1) {
						mTitleViewPager.setRefreshSuccess(msg.arg1);
						mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
						pageNumber = 1;
					} else if (msg.arg2 == 2) {
						mTitleViewPager.setLoadMoreSuccess(msg.arg1);
						mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
					}
				} catch (Exception e) {
					// A refresh that fails to parse still ends as a success with page 1; a failed
					// load-more also stops further loading.
					if (msg.arg2 == 1) {
						mTitleViewPager.setRefreshSuccess(msg.arg1);
						mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
						pageNumber = 1;
					} else if (msg.arg2 == 2) {
						mTitleViewPager.setLoadMoreSuccess(msg.arg1);
						mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
						mTitleViewPager.setLoadMoreStop(msg.arg1);
					}
				}
				break;

			case 2: // 失败
			case 3:
				// On failure, refresh shows its fail state while load-more is simply stopped.
				if (msg.arg2 == 1) {
					mTitleViewPager.setRefreshFail(msg.arg1);
				} else if (msg.arg2 == 2) {
					mTitleViewPager.setLoadMoreStop(msg.arg1);
				}
				break;
				default:
					break;
			}
		};
	};

	private void setMessage(int state, int index, int mode) {
		setMessage(state, index, mode, null);
	}

	private void setMessage(final int state, final int index, final int mode, final String result) {
		new Thread() {
			@Override
			public void run() {
				// Both modes wait 1000 ms; the mode check leaves the value unchanged.
				int time = 1000;

				if (mode == 2) { // 上拉加载更多
					time = 1000;
				}

				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = state;
				msg.arg1 = index;
				msg.arg2 = mode;

				// The handler is created on the main thread, so handleMessage and its view updates
				// run there rather than on this worker thread.
				mHandler.sendMessage(msg);
			};
		}.start();
	}

}
