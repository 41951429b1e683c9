/*
 * Builds the row views used on detail screens by inflating item layouts and filling them with
 * titles, texts, a rating, a button, a sound player or an image grid. It also runs one
 * single-choice group of CheckUtil rows kept in a static list. A caller starts a group with
 * newCheckUtils(..., true), adds rows with later calls, and reads the choice back with
 * getSelectIndex or getSelectType. A row counts as selected when its check button is visible;
 * there is no separate selected flag, so every click handler and query works on button visibility.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.ReportedBarrierInfoActivity;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	
	/**
	 * Holds only the current group. Each CheckUtil click handler and each static query reads it,
	 * and newCheckUtils with isNew true replaces it.
	 */
	private static List<CheckUtil> mCheckUtilList;
	
	/**
	 * The divider (R.id.view) is shown only when isUnderline is true; otherwise it keeps the
	 * visibility set in the layout.
	 */
	public static View newStretchViewItem(Context context,boolean isUnderline,String title,String text){
		View view = View.inflate(context, R.layout.item_stretchview, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_text = (TextView) view.findViewById(R.id.text);
		if(isUnderline){
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		}
		tv_text.setText(text);
		tv_title.setText(title);
		return view;
	}
	
	/**
	 * Same as the single-pair form, but fills two title/text pairs in item_stretchview2.
	 */
	public static View newStretchViewItem(Context context,boolean isUnderline,String title1,String text1,String title2,String text2){
		View view = View.inflate(context, R.layout.item_stretchview2, null);
		TextView tv_title1 = (TextView) view.findViewById(R.id.title1);
		TextView tv_text1 = (TextView) view.findViewById(R.id.text1);
		TextView tv_title2 = (TextView) view.findViewById(R.id.title2);
		TextView tv_text2 = (TextView) view.findViewById(R.id.text2);
		if(isUnderline){
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		}
		tv_text1.setText(text1);
		tv_title1.setText(title1);
		tv_text2.setText(text2);
		tv_title2.setText(title2);
		return view;
	}
	
	public static View newParstNumberItem(Context context,String number){
		View view = View.inflate(context, R.layout.item_peijian, null);
		TextView tv_title1 = (TextView) view.findViewById(R.id.title1);
		TextView mText2 = (TextView) view.findViewById(R.id.text2);
		
		// Puts two spaces and a unit suffix after the number, so "3" is shown as "3  个".
		mText2.setText(number+"  个");
		
		return view;
	}
	
	public static View newStretchViewRatingBarItem(Context context,boolean isUnderline,String title,float rating){
		View view = View.inflate(context, R.layout.item_stretchviewratingbar, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
		if(isUnderline){
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		}
		ratingBar.setRating(rating);
		tv_title.setText(title);
		return view;
	}

	public static View newParstmoreAssignItem(Context context,String moreAssign){
		View view = View.inflate(context, R.layout.item_stretchview3, null);
		TextView tv_title1 = (TextView) view.findViewById(R.id.title1);
		TextView mText2 = (TextView) view.findViewById(R.id.text2);
		mText2.setText(moreAssign);
		return view;
	}
	
	/**
	 * Same row as the plain text form, but also shows the row's button with background res and the
	 * given click listener.
	 */
	public static View newStretchViewItem(Context context,boolean isUnderline,String title,String text,int res,View.OnClickListener listener){
		View view = View.inflate(context, R.layout.item_stretchview, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_text = (TextView) view.findViewById(R.id.text);
		if(isUnderline){
			view.findViewById(R.id.view).setVisibility(View.VISIBLE);
		}
		tv_text.setText(text);
		tv_title.setText(title);
		Button bt = (Button) view.findViewById(R.id.button);
		bt.setVisibility(View.VISIBLE);
		bt.setBackgroundResource(res);
		bt.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * Returns a SoundRecordingView on which playSound has already been called with the url, file
	 * name and time.
	 */
	public static View newSoundViewItem(Context context,String url,String fielName,int time){
		
		SoundRecordingView view = new SoundRecordingView(context);
		
		view.playSound(url,fielName,time);
		
		return view;
		
	}
	
	/**
	 * Three stretched columns with 8px vertical spacing. Left and bottom padding are converted
	 * from 15dp, while right padding is a raw 10px.
	 */
	public static View newPhoneItem(Context context,ReportedBarrierInfoActivity.ImageAdapter adapter,AdapterView.OnItemClickListener listener){
		GridView view = new GridView(context);
		view.setNumColumns(3);
		view.setVerticalSpacing(8);
		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		view.setAdapter(adapter);
		view.setOnItemClickListener(listener);
		view.setPadding(Utils.dip2px(context, 15), 0, 10, Utils.dip2px(context, 15));
		return view;
	}
	
	public static View newTextViewItem(Context context,String text){
		View view = View.inflate(context, R.layout.item_textview, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(text);
		return view;
	}

	/**
	 * Returns the position of the first row whose button is visible, or -1 when no group exists or
	 * none is visible. For example, buttons [GONE, VISIBLE, VISIBLE] give 1.
	 */
	public static int getSelectIndex() {
		if(mCheckUtilList != null){
			for (int i = 0; i < mCheckUtilList.size(); i++) {
				CheckUtil cu = mCheckUtilList.get(i);
				if(cu.isSelect()){
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * Uses the same scan as getSelectIndex but returns the type stored with setType. -1 means no
	 * selection, so a row whose type is -1 can't be told apart from none.
	 */
	public static int getSelectType(){
		if(mCheckUtilList != null){
			for (int index = 0; index < mCheckUtilList.size(); index++) {
				CheckUtil cu = mCheckUtilList.get(index);
				if(cu.isSelect()){
					return cu.getType();
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * The index given to the new row is the list size before it is added, so it equals the row's
	 * position. For example, the third call after isNew true gets 2.
	 */
	public static CheckUtil newCheckUtils(Context context,String text,boolean isNew) {
		if(isNew){
			mCheckUtilList = new ArrayList<ViewUtils.CheckUtil>();
		}else{
			if(mCheckUtilList == null){
				mCheckUtilList = new ArrayList<ViewUtils.CheckUtil>();
			}
		}
		CheckUtil checkUtil = new CheckUtil(context, text, mCheckUtilList.size());
		mCheckUtilList.add(checkUtil);
		return checkUtil;
	}
	
	public static CheckUtil newCheckUtils(Context context,String text) {
		return newCheckUtils(context, text, false);
	}

	/**
	 * Needs a group to exist already, because the list is not null-checked. Any index from 0 to
	 * size-1 shows that row's button and hides the rest. An index equal to size, or a negative
	 * one, hides every button, and a larger index changes nothing.
	 */
	public static void setCurrentlyItem(int index) {
		if(index <= mCheckUtilList.size()){
			for (int i = 0; i < mCheckUtilList.size(); i++) {
				CheckUtil cu = mCheckUtilList.get(i);
				if(i == index){
					cu.setVisibility(View.VISIBLE);
				}else{
					cu.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * A null title or text leaves the layout's default text in place.
	 */
	public static View newStatisticsItem(Context context,String title,String text){
		View view = View.inflate(context, R.layout.item_statistics, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_text = (TextView) view.findViewById(R.id.number);
		if(title != null){
			tv_title.setText(title);
		}
		if(text != null){
			tv_text.setText(text);
		}
		return view;
	} 
	
	
	
	/**
	 * Single-choice item; the visible check button marks the selected entry.
	 */
	public static class CheckUtil{
		/**
		 * The row's root view, which callers add to their own containers.
		 */
		public View view;
		TextView tv_title;
		TextView tv_text;
		/**
		 * Its visibility is the row's selection state.
		 */
		private Button button;
		/**
		 * Stays 0 until setType is called; getSelectType returns this value.
		 */
		private int type;
		
		/**
		 * Replaces the selection handler set in init, so clicks on this row stop updating the
		 * group.
		 */
		public void setOnClickListener(View.OnClickListener listener){
			view.setOnClickListener(listener);
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		public void setVisibility(int visibility){
			button.setVisibility(visibility);
		}
		
		public boolean isSelect(){
			return button.getVisibility() == View.VISIBLE;
		}
		
		private CheckUtil(){
			
		}
		
		public CheckUtil(Context context,String text,int index){
			init(context, text, index);
		}

		private void init(Context context,String text,final int index) {
			view = View.inflate(context, R.layout.item_stretchview, null);
			// Uses the captured index against whatever list mCheckUtilList holds at click time.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mCheckUtilList.size(); i++) {
						CheckUtil cu = mCheckUtilList.get(i);
						if(i == index){
							cu.setVisibility(View.VISIBLE);
						}else{
							cu.setVisibility(View.GONE);
						}
					}
				}
			});
			tv_title = (TextView) view.findViewById(R.id.title);
			tv_text = (TextView) view.findViewById(R.id.text);
			// Hides the text so that only the title and the check button show.
			tv_text.setVisibility(View.GONE);
			button = (Button) view.findViewById(R.id.button);
			// The check icon is shown only while the button is visible, which is what marks the
			// row as selected.
			button.setBackgroundResource(R.drawable.ic_task_check_yes);
			tv_title.setText(text);
		}
		
	}
	
	
	
}
