/*
 * Shows a searchable, letter-grouped contact list with pull-to-refresh and load-more, built from
 * an inflated layout holding a filter box, a ZrcListView and a ContactsSideBar. setListData gives
 * each ContactsInfo a sort letter (A–Z from the pinyin of its name, otherwise "#"), sorts the
 * list, flags the first item of each letter run and keeps the full list in mContactsInfos. Each
 * change of the filter text reruns filterData, which hands the matching subset to the single
 * PersonListViewAdapter. Touching a side-bar letter scrolls to that letter's first row.
 */
package com.cyterex.TroubleShootingForCCB.widget.personnellist;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.utils.pinyin.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class PersonListView extends RelativeLayout {

    private EditText mEditText;
    private ZrcListView mZrcListView;
    private TextView mTextView;
    private ContactsSideBar mSideBar;
    private CharacterParser characterParser;
    private PersonListViewAdapter.CheckedChangedListener mListener;
    /**
     * Full, unfiltered list from the last setListData call; filterData always reads from it, so it
     * must be updated before any refilter.
     */
    private List<ContactsInfo> mContactsInfos = new ArrayList<>();
    private PersonListViewAdapter mAdapter;
    private View mView;
    private ImageView clear;

    public PersonListView(Context context) {
        this(context, null);
    }

    public PersonListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every public constructor ends here; the layout is inflated into this view before initView so
     * that findViewById can reach its children.
     */
    public PersonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mView = View.inflate(getContext(), R.layout.layout_contacts_super, this);
        initView();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.filter_edit);
        mZrcListView = (ZrcListView) findViewById(R.id.list_view);
        mTextView = (TextView) findViewById(R.id.dialog);
        mSideBar = (ContactsSideBar) findViewById(R.id.sidrbar);
        characterParser = new CharacterParser();
        clear = (ImageView) findViewById(R.id.clear);
        // Clearing the text fires the TextWatcher below with an empty string, which makes
        // filterData show the whole list again.
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        if (mOnItemClickListener != null) {
            mZrcListView.setOnItemClickListener(mOnItemClickListener);
        }
        if (mOnItemLongClickListener != null) {
            mZrcListView.setOnItemLongClickListener(mOnItemLongClickListener);
        }
        mSideBar.setTextView(mTextView);
        mSideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = 0;
                if (mAdapter != null)
                    position = mAdapter.getPositionForSection(s.charAt(0));
                if (position >= 0 && mAdapter != null) {
                    mZrcListView.setSelection(position);
                    ((BaseAdapter) mZrcListView.getAdapter())
                            .notifyDataSetChanged();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Indicators for pull-to-refresh at the top and load-more at the bottom; the work they
        // start comes from the listeners passed to setOnRefreshStartListener and
        // setOnLoadMoreStartListener, which ignore null.
        SimpleHeader header = new SimpleHeader(getContext());
        header.setTextColor(0xFF0066AA);
        header.setCircleColor(0xFF33BBEE);
        mZrcListView.setHeadable(header);

        // 设置加载更多的风格
        SimpleFooter footer = new SimpleFooter(getContext());
        footer.setCircleColor(0xFF33BBEE);
        mZrcListView.setFootable(footer);

        // 设置列表项出现动画
        mZrcListView.setItemAnimForTopIn(R.anim.topitem_in);
        mZrcListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

    }

    public void setOnRefreshStartListener(ZrcListView.OnStartListener listener) {
        if (mZrcListView != null && listener != null)
            mZrcListView.setOnRefreshStartListener(listener);
    }

    public void setOnLoadMoreStartListener(ZrcListView.OnStartListener listener) {
        if (mZrcListView != null && listener != null)
            mZrcListView.setOnLoadMoreStartListener(listener);
    }

    public void setListData(List<ContactsInfo> list) {
        this.setListData(list, false);
    }

    /**
     * Sets each item's sort letter and sorts the caller's list in place, so the caller sees the
     * new order. A null list is ignored. isCandidate and the check listener only take effect when the
     * first adapter is built. Later calls hand the list to the existing adapter through the filter
     * box's text.
     */
    public void setListData(List<ContactsInfo> list, boolean isCandidate) {
        if (list == null) {
            return;
        }
        // Example: a name whose spelling starts with "z" gets "Z"; one whose first character is
        // outside A–Z after upper-casing gets "#".
        for (ContactsInfo sortModel : list) {
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(sortModel.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

        }
        // 根据a-z进行排序源数据
        Collections.sort(list, mComparator);
        // 判断是否首字母
        initFirstLetter(list);
        // Sorting comes first because initFirstLetter only compares neighbours. The first call
        // builds the adapter, passing the check listener if one was set, and the adapter then
        // holds this very list.
        if (mListener == null && mAdapter == null) {
            mAdapter = new PersonListViewAdapter(getContext(), list, isCandidate);
            mZrcListView.setAdapter(mAdapter);
        } else if (mAdapter == null) {
            mAdapter = new PersonListViewAdapter(getContext(), list, isCandidate, mListener);
            mZrcListView.setAdapter(mAdapter);
        } else {
            // The new list must be stored before filterData, which reads mContactsInfos, so the
            // adapter receives the new data narrowed by whatever text is already in the filter
            // box.
            mContactsInfos = list;
            filterData(mEditText.getText().toString());
        }
        mContactsInfos = list;
    }


    /**
     * Returns the adapter's current list, which after filtering is the filtered subset. mAdapter
     * stays null until setListData has run with a non-null list, so an earlier call throws
     * NullPointerException.
     */
    public List<ContactsInfo> getList() {
        return mAdapter.getList();
	}
	
	public void setCheckedChangedListener(PersonListViewAdapter.CheckedChangedListener listener) {
        mListener = listener;
    }

    public ZrcListView getZrcListView() {
        return mZrcListView;
    }

    /**
     * Orders by sort letter alone: equal letters compare as 0, "@" goes before any other letter,
     * "#" after any other, and the rest compare as strings, giving A < B < … < Z < #.
     * Collections.sort is stable, so items sharing a letter keep their input order.
     */
    private Comparator mComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            ContactsInfo o1 = (ContactsInfo) lhs;
            ContactsInfo o2 = (ContactsInfo) rhs;
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    };


    /**
     * Flags the first item of each run of equal sort letters so its row shows a letter header;
     * input must already be sorted. Example: letters A, A, B give true, false, true. The empty
     * starting value makes the first item show its letter, since setListData never sets an empty
     * one.
     */
    private void initFirstLetter(List<ContactsInfo> SourceDateList) {
        String lastFirstChar = "";
        for (ContactsInfo sortModel : SourceDateList) {
            if (lastFirstChar.equals(sortModel.getSortLetters())) {
                sortModel.setIsShowLetter(false);
            } else {
                sortModel.setIsShowLetter(true);
            }
            lastFirstChar = sortModel.getSortLetters();
        }
    }

    public void refresh() {
        mZrcListView.refresh();
    }

    private ZrcListView.OnItemClickListener mOnItemClickListener;
    private ZrcListView.OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(ZrcListView.OnItemClickListener listener) {
        if (mZrcListView != null) {
            mZrcListView.setOnItemClickListener(listener);
        } else {
            mOnItemClickListener = listener;
        }

    }

    public void setOnItemLongClickListener(ZrcListView.OnItemLongClickListener listener) {
        if (mZrcListView != null) {
            mZrcListView.setOnItemLongClickListener(listener);
        } else {
            mOnItemLongClickListener = listener;
        }

    }

    /**
     * This and the next four forward a refresh or load-more state change to the ZrcListView, doing
     * nothing when that view is null.
     */
    public void setRefreshSuccess() {
        if (mZrcListView != null) {
            mZrcListView.setRefreshSuccess();
        }
    }

    public void setLoadMoreSuccess() {
        if (mZrcListView != null) {
            mZrcListView.setLoadMoreSuccess();
        }
    }

    public void setRefreshFail() {
        if (mZrcListView != null) {
            mZrcListView.setRefreshFail();
        }
    }

    public void stopLoadMore() {
        if (mZrcListView != null) {
            mZrcListView.stopLoadMore();
        }
    }

    public void startLoadMore() {
        if (mZrcListView != null) {
            mZrcListView.startLoadMore();
        }
    }

    /**
     * Reruns setListData on the stored full list, which re-sorts it and, once an adapter exists,
     * refilters it with the current filter text, then redraws the rows.
     */
    public void notifyZrcListViewChanged() {
        setListData(mContactsInfos);
        ((BaseAdapter) mZrcListView.getAdapter()).notifyDataSetChanged();
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ContactsInfo> filterDateList = new ArrayList<ContactsInfo>();

        // With no filter text the full list itself is used, not a copy, so the sort and flagging
        // below act on mContactsInfos and the adapter shares it.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mContactsInfos;
        } else {
            // Matching is a case-sensitive String.contains test on the name; filter "an" keeps
            // "Dan" but not "ANN".
            for (ContactsInfo sortModel : mContactsInfos) {
                String name = sortModel.getName();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                } else {
                    String number = sortModel.getName();
                    if (number != null && number.contains(filterStr))
                        filterDateList.add(sortModel);
                }

            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, mComparator);
        // Headers are reflagged because a group's first item may have been filtered out.
        initFirstLetter(filterDateList);
        if (mAdapter != null)
            mAdapter.updateListView(filterDateList);
    }
}
