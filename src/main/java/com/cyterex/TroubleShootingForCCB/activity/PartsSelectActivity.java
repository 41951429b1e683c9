/*
 * Loads a paged list of spare parts from the server into a pull-to-refresh list, lets the user
 * filter it by text and pick one row, and passes the picked part's name and serial number back to
 * the calling activity. A refresh or load-more request goes through getData. setMessage then waits
 * one second on a worker thread and posts to mHandler, which runs analyzingData on the main thread
 * to fill the lists and tell the list view whether the load finished. listDatas is the list the
 * adapter shows, list_all keeps every loaded row for filtering, and pageNumber records the last
 * page loaded.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.SpartpartsListAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.fragment.Fragment2Engineer;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 配件选择
 */
public class PartsSelectActivity extends BaseFragmentActivity {
    private TitleBar titlebar;
    private RelativeLayout bak1;
    private EditText filterEdit;
    private ImageView clear;
    private ZrcListView zrclistview;
    private TextView mTextView;
    /**
     * Chooses the source list for filterData; it is only ever assigned true in this class, so
     * filtering always starts from list_all.
     */
    private boolean startSeek = true;

    /**
     * Built on listDatas itself, so each change to that list appears once notifyDataSetChanged is
     * called.
     */
    SpartpartsListAdapter adapter;
    /**
     * Rows currently on screen, possibly narrowed by the filter text; the selection flag lives on
     * these entities.
     */
    List<Fragment2Engineer.SpartPartList.DataEntity> listDatas = new ArrayList<>();
    /**
     * Every row loaded since the last refresh, kept unfiltered so that clearing the filter can
     * restore the full list.
     */
    List<Fragment2Engineer.SpartPartList.DataEntity> list_all = new ArrayList<>();
    /**
     * Last page loaded; set to 1 after a non-empty refresh and raised by one after each parsed
     * load-more response.
     */
    int pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        // initView must run first because initListView and initData use the views it finds;
        // initListView also starts the first request.
        initView();
        initListView();
        initData();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        bak1 = (RelativeLayout) findViewById(R.id.bak1);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        clear = (ImageView) findViewById(R.id.clear);
        zrclistview = (ZrcListView) findViewById(R.id.listview);
        mTextView = (TextView) findViewById(R.id.textview);

        titlebar.setRightText("确认");

        titlebar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only the first selected row, and onItemClick keeps at most one row
                // selected; with nothing selected the activity finishes without calling setResult.
                for (int i = 0; i < listDatas.size(); i++) {
                    Fragment2Engineer.SpartPartList.DataEntity entity = listDatas.get(i);
                    if (entity.isSelect()) {
                        Intent intent = new Intent();
                        intent.putExtra("name", entity.getSpareName());
                        intent.putExtra("number", entity.getSerialNo());
                        // The caller reads the chosen part from the "name" and "number" extras
                        // sent with this result code.
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        return;
                    }
                }
                finish();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSeek = true;
                // Setting empty text fires onTextChanged, so filterData("") runs first and clears
                // selections; the next lines then rebuild listDatas from list_all directly.
                filterEdit.setText("");
                listDatas.clear();
                listDatas.addAll(list_all);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds listDatas from the rows whose spare name, device model, device brand or spare model
     * contains s, tested in that order. The else-if chain adds each entity at most once, and
     * matching is case-sensitive; an empty s matches every row. For example, with s "AB", an
     * entity whose spare name is "xx" but whose device brand is "ABC" is kept by the third test.
     */
    private void filterData(String s) {
        List<Fragment2Engineer.SpartPartList.DataEntity> list;
        if (startSeek) {
            list = list_all;
            // Clears the selection on the rows about to be replaced, so typing discards any
            // earlier pick and the confirm button returns nothing until a row is tapped again.
            for (int i = 0; i < listDatas.size(); i++) {
                listDatas.get(i).setIsSelect(false);
            }
        } else {
            list = listDatas;
        }

        listDatas.clear();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSpareName().contains(s)) {
                listDatas.add(list.get(i));
            } else if (list.get(i).getDeviceModel().contains(s)) {
                listDatas.add(list.get(i));
            } else if (list.get(i).getDeviceBrand().contains(s)) {
                listDatas.add(list.get(i));
            } else if (list.get(i).getSpareModel().contains(s)) {
                listDatas.add(list.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private ZrcListView.OnItemClickListener mListener = new ZrcListView.OnItemClickListener() {

        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            // Toggles the tapped row and clears all others, so at most one row is selected;
            // tapping the selected row again leaves none selected.
            for (int i = 0; i < listDatas.size(); i++) {
                Fragment2Engineer.SpartPartList.DataEntity entity = listDatas.get(i);
                if (i == position) {
                    entity.setIsSelect(!entity.isSelect());
                } else {
                    entity.setIsSelect(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    private void initListView() {
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mTextView.setVisibility(View.GONE);
                onRefreshStart();
            }
        });

        // 加载更多事件回调
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        zrclistview.setOnItemClickListener(mListener);

        // 准备数据,设置adapter
        adapter = new SpartpartsListAdapter(getContext(), listDatas);
        adapter.setIsSelect(true);
        zrclistview.setAdapter(adapter);

        // Starts the first page-1 load through the refresh listener, which calls onRefreshStart;
        // it must come after the adapter is set.
        zrclistview.refresh();
    }

    /**
     * Always asks for page 1; the request holds a JSON string with pageNumber and userId under
     * "paramJson", plus the session id under "sessionId".
     */
    private void onRefreshStart() {
        String url = Utils.getIp() + "WarnProject/mobile/device/spartPartsList.do";

        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("pageNumber", "1");
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));

        Map map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));

        getData(url, 1, map);
    }

    private void onLoadMoreStart() {
        String url = Utils.getIp() + "WarnProject/mobile/device/spartPartsList.do";

        JsonFormat jsonFormat = new JsonFormat();
        // Requests the page after the last one recorded, e.g. pageNumber 1 gives "2"; pageNumber
        // is only raised in mHandler, so a failed load asks for the same page again.
        jsonFormat.put("pageNumber", "" + (pageNumber + 1));
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));

        getData(url, 2, map);
    }

    /**
     * state is 1 for a refresh and 2 for load-more, and it is carried unchanged into the handler
     * message as arg2 so that mHandler knows which list state to finish.
     */
    private void getData(String url, final int state, Map map) {
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {

            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result" + " " + result);
                // For an outdated-session response no message is posted, so mHandler does not run
                // for this request.
                if (StringUtil.isOutDate(result, getContext())) {
                    return;
                }
                setMessage(1, state, result);
            }

            @Override
            public void onResponseError(VolleyError error) {
                Toast.makeText(getContext(), "服务器没有响应", Toast.LENGTH_SHORT).show();
                // Failure posts what 2 with no body, which mHandler turns into setRefreshFail or
                // stopLoadMore.
                setMessage(2, state, null);
            }
        });
    }

    /**
     * what 1 means a response body in o, and what 2 means a failed request; the message is posted
     * after a one-second sleep on a new thread.
     */
    private void setMessage(final int what, final int state, final Object o) {
        new Thread() {
            @Override
            public void run() {
                int t = 1000;
                if (state == 2) {
                    t = 1000;
                }
                try {
                    Thread.sleep(t);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = o;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch the list views and adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:// 获取数据
                    zrclistview.setRefreshSuccess();
                    // A refresh that yields rows resets pageNumber to 1 and starts loading the
                    // next page; a refresh with no rows or a bad body shows the empty-state text
                    // instead.
                    if (message.arg2 == 1) {
                        if (analyzingData(message.arg2, message.obj)) {
                            pageNumber = 1;
                            zrclistview.startLoadMore();
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                        }

                    } else if (message.arg2 == 2) {
                        // analyzingData returns true for any parsed load-more response, even an
                        // empty one, so pageNumber rises by one in that case too, e.g. from 2 to
                        // 3.
                        if (analyzingData(message.arg2, message.obj)) {
                            pageNumber++;
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                case 2:// 获取数据失败
                    if (message.arg2 == 1) {
                        zrclistview.setRefreshFail();
                    } else if (message.arg2 == 2) {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * Returns false for a null body, an outdated session, or a body that Gson cannot turn into
     * SpartPartList (the last case shows a toast). For state 1 it returns true only when the page
     * has rows; for state 2 it returns true once the body is parsed.
     */
    private boolean analyzingData(int state, final Object o) {
        boolean b = false;
        if (o == null) {
            return b;
        }
        String result = o.toString();

        if (StringUtil.isOutDate(result, getContext())) {
            return b;
        }

        Fragment2Engineer.SpartPartList partList = GsonResolve.jsonString2Bean(result, Fragment2Engineer.SpartPartList.class);
        if (result == null || result.isEmpty() || partList == null) {
            Toast.makeText(getContext(), "服务器错误", Toast.LENGTH_SHORT).show();
            return b;
        }

        List<Fragment2Engineer.SpartPartList.DataEntity> datas = partList.getData();

        if (state == 1) {
            zrclistview.stopLoadMore();
            // A non-empty first page replaces both lists and resets startSeek, and an empty one
            // clears them; a null data field leaves them as they were.
            if (datas != null && datas.size() > 0) {
                b = true;
                startSeek = true;
                listDatas.clear();
                listDatas.addAll(datas);
                list_all.clear();
                list_all.addAll(datas);
                adapter.notifyDataSetChanged();
            } else if (datas != null) {
                listDatas.clear();
                list_all.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (state == 2) {
            b = true;
            // Appends the new page to both lists; an empty or null page stops load-more, which
            // marks the end of the pages.
            if (datas != null && datas.size() > 0) {
                listDatas.addAll(datas);
                list_all.addAll(datas);
                adapter.notifyDataSetChanged();
            } else {
                zrclistview.stopLoadMore();
            }
        }
        return b;
    }

}
