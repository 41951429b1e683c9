/*
 * Shows a pageable list of spare parts for an engineer, fetched from the server by device brand,
 * inside a LinearLayout that inflates its own layout. Calling start() once attaches the adapter
 * and triggers a pull-to-refresh. The refresh and load-more callbacks build a POST with a page
 * number, user id and session id and pass it to getData with state 1 or 2. Each response, success
 * or error, goes to a background thread that waits a second and posts a Message to mHandler, so
 * parsing and list updates run on the thread that built this view. listDatas is the one list
 * shared by the adapter and the click handler, and pageNumber tracks the last page loaded.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo1Activity;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter.SpartPartAdapter1;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList1;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

///零配件搜索界面  工程师
public class Fragment2Engineer extends LinearLayout {
    /**
     * Shown when a refresh yields no data, or when a request fails while nothing is loaded;
     * tapping it starts a new refresh, so it doubles as a retry button.
     */
    private TextView mEmpty_textview;//显示0个数据
    private ZrcListView zrclistview;
    private SpartPartAdapter1 adapter;
    /**
     * Backing list handed to the adapter in start(); a refresh replaces its contents, a load-more
     * appends to them, and item clicks index into it by position.
     */
    private List<SpartPartList1.DataBean> listDatas = new ArrayList<SpartPartList1.DataBean>();//存储数据源
    /**
     * Last page loaded; a refresh that returns data resets it to 1 and each parsed load-more
     * advances it by one, so the next load-more asks for pageNumber + 1.
     */
    private int pageNumber = 1;


    private String thisUrl = "WarnProject/mobile/device/findModuleList.do";
    /**
     * Path appended to the server address from Utils.getIp() for both refresh and load-more
     * requests.
     */
    private String thisUrl1 = "WarnProject/mobile/device/findSparePartsByDeviceBrand.do";

    /**
     * Code-only constructor; chains to the three-argument one with no attributes.
     */
    public Fragment2Engineer(Context context) {
        this(context, null);
    }

    /**
     * Layout-inflation constructor; chains with a default style of 0.
     */
    public Fragment2Engineer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*--------------------------------------------------------------------------------------------------------*/
    public Fragment2Engineer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView looks up its children, and
        // initListView needs the list found there.
        View.inflate(context, R.layout.activity_spartpartslist, this);
        initView();
        initListView();
    }

    /**
     * Finds the list and the empty-state text, and makes a tap on that text re-run refresh().
     */
    private void initView() {
        zrclistview = (ZrcListView) findViewById(R.id.zrclistview);
        mEmpty_textview = (TextView) findViewById(R.id.empty_textview);
        mEmpty_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zrclistview.refresh();
            }
        });
    }

    /**
     * Sets up the pull-to-refresh header, the load-more footer, the item animations and the three
     * listeners that drive loading and navigation.
     */
    private void initListView() {
        // 设置下拉刷新的样式（可自定义，若不设置则使用默认加载的进度条）
        SimpleHeader header = new SimpleHeader(getContext());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        // 设置加载更多的样式（可自定义）
        SimpleFooter footer = new SimpleFooter(getContext());
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画（可自定义）
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可自定义）
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Hides the empty message while a new refresh is in flight; the handler shows it
                // again if the refresh comes back with nothing.
                mEmpty_textview.setVisibility(GONE);
                onRefreshStart();
            }
        });

        // 加载更多事件回调（可自定义）
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        //设置列表点击事件（可自定义）
        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                //点击事件：查看零配件详情
                Intent intent = new Intent(getContext(), SparePartsInfo1Activity.class);
                // position indexes listDatas directly, so the adapter must show this same list in
                // the same order; the detail screen gets the part id, its brand and isSelect set
                // to false.
                intent.putExtra("id", listDatas.get(position).getId());
                intent.putExtra("deviceBrand", listDatas.get(position).getDeviceBrand());
                intent.putExtra("isSelect", false);
                getContext().startActivity(intent);
            }
        });

    }

    // 下拉刷新数据
    private void onRefreshStart() {
        // Always asks for page 1; pageNumber itself is reset only once the response parses with
        // data. User id and session id come from the stored keys data_id and login_sessionId.
        String requestUrl = Utils.getIp() +thisUrl1;
        //请求网络数据
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("pageNumber", "1");
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        getData(requestUrl, 1, map);
    }

    // 加载更多数据
    private void onLoadMoreStart() {
        String requestUrl = Utils.getIp() +thisUrl1;
        //请求网络数据
        JsonFormat jsonFormat = new JsonFormat();
        // Requests the page after the last loaded one, e.g. with pageNumber 3 this sends "4";
        // pageNumber is not advanced until that page is parsed.
        jsonFormat.put("pageNumber", "" + (pageNumber + 1));
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        getData(requestUrl, 2, map);
    }
    /*--------------------------------------------------------------------------------------------------------*/

    public void start() {
        // The null check means only the first call creates the adapter over listDatas, marks it
        // with setIsFrist(true) and fires the first refresh; later calls do nothing.
        if (adapter == null) {
            adapter = new SpartPartAdapter1(getContext(), listDatas);
            adapter.setIsFrist(true);
            zrclistview.setAdapter(adapter);
            zrclistview.refresh(); // 开始下拉刷新
        }
    }


//============================================HTTP请求=============================================================================================================

    // 下拉刷新 / 加载更多 请求网络并接收 /解析 网络数据 并 更新UI
    private void getData(String url, final int state /*state:状态(1:刷新  2:加载更多)*/, Map map) {
        // Both callbacks hand the outcome to setMessage: what 1 for success with the raw response,
        // what 2 for failure with no payload, keeping state so the handler knows whether to end a
        // refresh or a load-more.
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {

            @Override
            public void onResponseSuccess(String response) {
                setMessage(1, state, response);
            }

            @Override
            public void onResponseError(VolleyError error) {
                setMessage(2, state, null);
            }
        });
    }

    //Thread 发送一个HandlerMessage
    private void setMessage(final int what, final int state, final Object o) {
        // A new thread sleeps one second before posting, so the result reaches the handler about a
        // second after the response arrives; Message.obtain takes a message from the shared pool.
        new Thread() {
            @Override
            public void run() {
                int time = 1000;
                if (state == 2)
                    time = 1000;
                try {
                    // If the sleep is interrupted, the stack trace is printed and the message is
                    // still sent, only sooner.
                    sleep(time);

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

    //Handler
    private Handler mHandler = new Handler() {
        // Runs on the thread whose Looper the Handler took at construction. what 1 means success
        // and what 2 failure; arg2 carries the state, 1 for refresh and 2 for load-more.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 更新zrclistview
                    zrclistview.setRefreshSuccess();
                    if (msg.arg2 == 1) {
                        // A refresh with data resets pageNumber to 1; one with no usable data (no
                        // payload, expired, bad JSON, code other than 1 or an empty list) shows
                        // the empty message instead and leaves the old rows in place.
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = 1;
                        } else {
                            mEmpty_textview.setVisibility(VISIBLE);
                        }
                    } else if (msg.arg2 == 2) {
                        // analyzingData returns true for any load-more that gets past the parsing
                        // checks, even an empty page, so pageNumber also advances then.
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber++;
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;

                case 2:// 停止刷新
                    // On failure only the indicator for that state is stopped; the empty message
                    // appears only when nothing is loaded, so a failed load-more keeps the rows
                    // already shown.
                    if (msg.arg2 == 1)
                        zrclistview.setRefreshFail();// 失败刷新
                    else if (msg.arg2 == 2)
                        zrclistview.stopLoadMore();// 加载完毕,停止

                    if (listDatas.size() == 0) {
                        mEmpty_textview.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    };

    //解析Json数据结果 并显示
    private boolean analyzingData(int state /*状态(1:刷新  2:加载更多)*/, Object object) {
        // Returns false at the first failed check: no payload, a result StringUtil.isOutDate
        // flags, a JSON string that does not parse, or a code other than 1; the last two also show
        // a toast, a generic server error or the server's msg.
        boolean isHaveData = false;
        if (object == null) {
            return isHaveData;
        }
        String result = object.toString();

        //解析是否过期
        if (StringUtil.isOutDate(result, getContext())) {
            return isHaveData;
        }
        //解析服务器数据
        SpartPartList1 resultData = GsonResolve.jsonString2Bean(result, SpartPartList1.class);
        // A parse failure gives a null bean, which is reported as a server error.
        if (result != null && !result.isEmpty() && resultData != null) {
            ;
        } else {
            Toast.makeText(getContext(), "服务器错误", Toast.LENGTH_SHORT).show();
            return isHaveData;
        }

        //解析Code值为1情况
        if (resultData.getCode() == 1) {
            ;
        } else {
            Toast.makeText(getContext(), resultData.getMsg(), Toast.LENGTH_SHORT).show();
            return isHaveData;
        }

        //解析Data值
        List<SpartPartList1.DataBean> data = resultData.getData();

        //解析Json成功后 显示到APP中
        if (state == 1) {//刷新
            // A refresh first turns load-more off and turns it back on only when the first page
            // holds at least 10 rows, e.g. 7 rows leave it off and 10 turn it on. An empty or null
            // page leaves listDatas untouched and returns false.
            zrclistview.stopLoadMore();
            if (data != null && data.size() > 0) {
                listDatas.clear();
                listDatas.addAll(data);
                adapter.notifyDataSetChanged();
                if (listDatas.size() >= 10) {
                    zrclistview.startLoadMore(); // 开启LoadingMore功能
                }
                isHaveData = true;
            }
        } else if (state == 2) {//加载更多
            // A non-empty page is appended after the rows already shown; an empty or null page
            // turns load-more off. Both cases return true.
            if (data != null && data.size() > 0) {
                listDatas.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                zrclistview.stopLoadMore();
            }
            isHaveData = true;
        }
        return isHaveData;
    }


    /**
     * Response model with a string code, a message and a list of entries; as a non-static inner
     * class, each instance is tied to an enclosing Fragment2Engineer.
     */
    public class SpartPartList {

        private String code;
        private String msg;

        private List<DataEntity> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        /**
         * One spare-part record: every field is a String apart from the boolean isSelect, and each
         * has a plain getter and setter.
         */
        public class DataEntity {
            public String getSerialNo() {
                return serialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }

            private String describe;
            private String deviceBrand;
            private String deviceModel;
            private String extend1;
            private String extend2;
            private String extend3;
            private String id;
            private String inventory;
            private String isRepair;
            private String isSerial;
            private String maintenanceNo;
            private String note;
            private String picture;
            private String price;
            private String proportion;
            private String requirements;
            private String serialNo;
            private String spareBrand;
            private String spareModel;
            private String spareName;
            private String spareNo;

            /**
             * 是否选中
             */
            private boolean isSelect;

            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }

            public String getSpareNo() {
                return spareNo;
            }

            public void setSpareNo(String spareNo) {
                this.spareNo = spareNo;
            }

            public String getExtend1() {
                return extend1;
            }

            public void setExtend1(String extend1) {
                this.extend1 = extend1;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getExtend3() {
                return extend3;
            }

            public void setExtend3(String extend3) {
                this.extend3 = extend3;
            }

            public String getExtend2() {
                return extend2;
            }

            public void setExtend2(String extend2) {
                this.extend2 = extend2;
            }

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getSpareName() {
                return spareName;
            }

            public void setSpareName(String spareName) {
                this.spareName = spareName;
            }

            public String getRequirements() {
                return requirements;
            }

            public void setRequirements(String requirements) {
                this.requirements = requirements;
            }

            public String getSpareBrand() {
                return spareBrand;
            }

            public void setSpareBrand(String spareBrand) {
                this.spareBrand = spareBrand;
            }

            public String getIsRepair() {
                return isRepair;
            }

            public void setIsRepair(String isRepair) {
                this.isRepair = isRepair;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsSerial() {
                return isSerial;
            }

            public void setIsSerial(String isSerial) {
                this.isSerial = isSerial;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getInventory() {
                return inventory;
            }

            public void setInventory(String inventory) {
                this.inventory = inventory;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getSpareModel() {
                return spareModel;
            }

            public void setSpareModel(String spareModel) {
                this.spareModel = spareModel;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }


}
