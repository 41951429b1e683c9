/*
 * Builds a row of tappable titles above a ViewPager whose pages each hold one pull-to-refresh
 * ZrcListView, with an indicator that slides under the selected title. setTitles creates every
 * title, page and list, so it must run before the adapter, listener, title and per-position calls,
 * which all index into those lists. A title tap, setCurrentItem or a swipe leads to initeCursor,
 * which animates the indicators and recolors the titles once the slide ends. A page swipe also
 * updates currentItem, tells the PagerChangeListener and shows the empty-data view when the
 * current list has no adapter or no items.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.ViewPagerAdapter;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class TitleViewPager extends RelativeLayout {

	private ViewPager viewPager;
	/**
	 * Page views handed to ViewPagerAdapter; index i holds the page for titles[i].
	 */
	private List<View> lists = new ArrayList<View>();
	/**
	 * The list found inside each page, at the same index as its title and page.
	 */
	private List<ZrcListView> listViews = new ArrayList<ZrcListView>();
	private TextView textview ;
	private ObjectAnimator animator;
	private ObjectAnimator animator1;
	private LinearLayout topLy ;
	private String[] titles ;
	private TextView[] mTextViews ;
	private ViewPagerAdapter adapter ;
	private Object lvAadapter ;
	private View bgTextview ;
	private TextView bgView,bgView1 ;
	private ObjectAnimator animator2 ;
	/**
	 * Set only by onPageSelected, so it stays 0 until the pager reports a page change.
	 */
	private int currentItem ;
	private boolean[] isFirst ;

	private ZrcListView.OnItemClickListener mItemClickListener ;
	private PagerChangeListener mPagerChangeListener ;

	public TitleViewPager(Context context) {
		this(context, null);
	}

	public TitleViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.view_title_viewpager, this);
		initView();

	}

	private void initView() {

		textview = (TextView) findViewById(R.id.textview);
		topLy = (LinearLayout) findViewById(R.id.top_ly) ;
		viewPager = (ViewPager) findViewById(R.id.viewpager) ;
		bgTextview = findViewById(R.id.textview1) ;
		bgView = (TextView) findViewById(R.id.view) ;
		bgView1 = (TextView) findViewById(R.id.textview2) ;
	}

	/**
	 * Hides only the title; its page stays in the pager. The position must be within the titles
	 * array.
	 */
	public void hide(int position) {
		mTextViews[position].setVisibility(View.GONE);
	}

	/**
	 * Returns null instead of throwing for a position outside the created lists.
	 */
	public ZrcListView getZrcListView(int position) {
		if (position < 0 || position >= listViews.size()) {
			return null ;
		}
		return listViews.get(position) ;
	}

	/**
	 * Counts the list's child views, not its adapter items.
	 */
	public int getChildCount(int position) {
		return listViews.get(position).getChildCount() ;
	}

	public int getCurrentItem() {
		return currentItem ;
	}

	/**
	 * initeCursor runs here directly, so the indicator moves even when the pager raises no
	 * page-selected event.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		initeCursor(item) ;
	}

	/**
	 * Applies only when the new array has as many entries as the current titles; otherwise nothing
	 * changes.
	 */
	public void refreshTitles(String[] titles) {
		if (this.titles.length == titles.length) {
			for (int i = 0; i < titles.length; i++) {
				mTextViews[i].setText(titles[i]);
			}
		}
	}

	public void refreshTitles(String title, int position) {
		if (position < 0 || position >= titles.length) {
			return ;
		}
		mTextViews[position].setText(title);
	}

	public void setTitles(String[] titles) {
		if (titles == null || titles.length < 1) {
			return ;
		}
		// Null or empty input returns above, leaving any earlier titles in place.
		this.titles = titles ;
		mTextViews = new TextView[titles.length] ;
		isFirst = new boolean[titles.length] ;
		// Splits the screen's width evenly, as the cursor does, e.g. 1080 px over 4 titles gives
		// 270 px per tab; the strip itself has no width before its first layout.
		int width = Utils.getScreenWidth(getContext()) / titles.length ;
		bgView.setHeight(Utils.dip2px(getContext(), 50));
		for (int i = 0; i < titles.length; i++) {
			if (mTextViews[i] == null) {
				View view = inflate(getContext(), R.layout.layout_textview, null);
				mTextViews[i] = (TextView) view.findViewById(R.id.textview);
				mTextViews[i].setWidth(width);
				mTextViews[i].setBackgroundResource(R.color.item_btn);
				mTextViews[i].setHeight(Utils.dip2px(getContext(), 50));
				topLy.addView(mTextViews[i]);
			} else {
				mTextViews[i].setWidth(width);
			}
			isFirst[i] = true ;
			mTextViews[i].setText(titles[i]);
			// Inflates one page per title and takes its list, so page i and list i line up with
			// titles[i].
			lists.add(inflate(getContext(), R.layout.item_zrclistview, null));
			listViews.add((ZrcListView) lists.get(i).findViewById(R.id.list_view));
			listViews.get(i).setItemAnimForTopIn(R.anim.topitem_in);
			listViews.get(i).setItemAnimForBottomIn(R.anim.bottomitem_in);
			// A final copy of i, so each click handler keeps its own position.
			final int index = i ;
			mTextViews[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					initeCursor(index) ;
				}
			});
		}

		adapter = new ViewPagerAdapter(lists) ;
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(mListener);
		 // Places the indicator under the first title.
		 initeCursor(0);
	}

	public void setRefreshSuccess(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return;
		}
		// After the list finishes, checkDataState shows or hides the empty view, but only when
		// this list is on the current page.
		listViews.get(position).setRefreshSuccess();
		checkDataState(position);
	}

	public void setLoadMoreSuccess(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).setLoadMoreSuccess();
		checkDataState(position);
	}

	public void setSelection(int position, int index) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).setSelection(index);
	}

	public void setRefreshFail(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).setRefreshFail();
		checkDataState(position);
	}

	public void setLoadMoreStop(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).stopLoadMore();
		checkDataState(position);
	}

	public void startLoadMore(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).startLoadMore();
	}

	public void notifyZrcListViewChanged(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		((BaseAdapter)listViews.get(position).getAdapter()).notifyDataSetChanged();
	}

	public void refresh(int position) {
		if (position < 0 || position >= listViews.size()) {
			return ;
		}
		if (listViews.get(position) == null) {
			return ;
		}
		listViews.get(position).refresh();
	}

	/**
	 * Reaches only the lists that exist now, so call it after setTitles; each list gets its own
	 * footer.
	 */
	public void setOnLoadMoreStartListener(ZrcListView.OnStartListener loadMoreStartListener) {
		for (ZrcListView zrcListView : listViews) {
			SimpleFooter footerView = new SimpleFooter(getContext());
			footerView.setCircleColor(0xff33bbee);
			zrcListView.setFootable(footerView);
			zrcListView.setOnLoadMoreStartListener(loadMoreStartListener);
		}
	}

	/**
	 * Likewise only the existing lists, each with a new header.
	 */
	public void setOnRefreshStartListener(ZrcListView.OnStartListener refreshStartListener) {
		for (ZrcListView zrcListView : listViews) {
			SimpleHeader headerView = new SimpleHeader(getContext());
			headerView.setTextColor(0xff0066aa);
			headerView.setCircleColor(0xff0273d9);
			zrcListView.setHeadable(headerView);
			zrcListView.setOnRefreshStartListener(refreshStartListener);
		}
	}

	public void notifyZrcListViewChangedAll() {
		for (int i = 0; i < listViews.size(); i++) {
			((BaseAdapter)listViews.get(i).getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Expects at least one ListAdapter per title, in title order. The click listener stored by
	 * setListViewOnItemListener is attached here, so that setter must be called first.
	 */
	public void setListViewAdapter(Object[] adapter) {
		for (int i = 0; i < titles.length; i++) {
			listViews.get(i).setAdapter((ListAdapter) adapter[i]);
			listViews.get(i).setOnItemClickListener(mItemClickListener);
		}
	}

	public void setListViewOnItemListener(ZrcListView.OnItemClickListener listener) {
		mItemClickListener = listener ;
	}

	public void setOnPagerChangeListener(PagerChangeListener pagerChangeListener) {
		mPagerChangeListener = pagerChangeListener ;
	}

	/**
	 * true means data is present and hides the empty view; false shows it.
	 */
	public void checkDataState(boolean state) {
		if (bgTextview != null) {
			if (state) {
				bgTextview.setVisibility(View.GONE);
			} else {
				bgTextview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the current page changes the view. For example, with page 1 current, an adapter count
	 * of 0 shows it and a count of 5 hides it; calls for page 2 change nothing.
	 */
	public void checkDataState(int position) {
		if (getCurrentItem() == position) {
			if ( listViews.get(position).getAdapter() == null ) {
				bgTextview.setVisibility(View.VISIBLE);
			} else {
				int itemCount = listViews.get(position).getAdapter().getCount() ;
				if (itemCount > 0) {
					bgTextview.setVisibility(View.GONE);
				} else {
					bgTextview.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void setTextViewBG(int currentItem) {
		for (int i = 0; i < mTextViews.length; i++) {
			if (i == currentItem) {
				mTextViews[i].setBackgroundResource(R.color.ampm_text_color);
			} else {
				mTextViews[i].setBackgroundResource(R.color.white);
			}
		}
	}

	private void setTextViewTextBG(int currentItem) {
		for (int i = 0; i < mTextViews.length; i++) {
			
		}
	}

	/**
	 * Only onPageSelected acts; it records the page before notifying the caller and moving the
	 * cursor.
	 */
	private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position ;
			if (mPagerChangeListener != null) {
				mPagerChangeListener.onChangListener(position);
			}
			initeCursor(position);
			checkDataState(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};



	// Slides the indicator under the selected title and recolors the title texts
	private void initeCursor(final int position) {
		// Each tab is screen width divided by the title count. With 1080 px and 3 titles, both
		// indicators become 360 px wide, and selecting the third title slides them from their
		// current x to that title's x of 720 over 500 ms.
		final TextView tv = mTextViews[position] ;
		int screenWidth = Utils.getScreenWidth(getContext());
		textview.setWidth(screenWidth / titles.length);
		bgView.setWidth(screenWidth / titles.length);
		animator = ObjectAnimator.ofFloat(textview,"translationX",textview.getX(),tv.getX());
		animator1 = ObjectAnimator.ofFloat(bgView,"translationX",bgView.getX(),tv.getX()) ;
		animator.setDuration(500).start();
		animator1.setDuration(500).start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Runs after the slide: the chosen title gets the primary color and every other
				// title the result_view color.
				for (int i = 0; i < mTextViews.length; i++) {
					TextView textView = mTextViews[i];
					if (i == position) {
						textView.setTextColor(getResources().getColorStateList(R.color.colorPrimary));
					} else {
						textView.setTextColor(getResources().getColorStateList(R.color.result_view));
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * Receives the new page position after each swipe-driven page change.
	 */
	public interface PagerChangeListener {
		void onChangListener(int position) ;
	}
}
