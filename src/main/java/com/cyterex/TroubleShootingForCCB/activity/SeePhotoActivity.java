/*
 * Shows one or more pictures full screen in a swipeable pager with pinch zoom, plus a row of dots
 * in which a marker dot follows the current page. The intent supplies either an array of image
 * URLs, which are loaded over the network, or a single drawable resource id. onCreate only builds
 * the ImageView list. Pager setup, image requests and dot placement wait for the first window
 * focus, because the dot math reads view widths that are zero before layout. All requests share
 * one Volley queue, which is stopped in onDestroy.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoActivity  extends  Activity{
	
	private ViewPager mViewPager;
    /**
     * Image addresses from the "imgs" extra. Null selects the single local drawable mode, which
     * both the dot count and onWindowFocusChanged test.
     */
    private String[] listUrl;
    List<ImageView> imageViews;
    private TextView mTextView;
    /**
     * Page to open first; in URL mode it also sets the initial marker dot.
     */
    private int position;
    private RelativeLayout mLayout;
    /**
     * Error drawable for failed loads; 0 means the built-in error image is used instead.
     */
    private int dra;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seephoto);
		mTextView = (TextView) findViewById(R.id.textview);
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		imageViews=new ArrayList<ImageView>();
		//position获取点击的位置
		position=getIntent().getIntExtra("position", 0);
		//dra是网络图片加载失败时显示的图片
		dra=getIntent().getIntExtra("dra", 0);
		listUrl=getIntent().getStringArrayExtra("imgs");
		if(listUrl!=null&&listUrl.length>=1){
			//为每个网络图片创建图片控件
			init();
		}else{
			int draid=getIntent().getIntExtra("drawable", 0);
			if(draid==0){
				//传过来的参数都为空，这个页面直接关闭
				finish();
			}
			// Local mode: one page built from the resource id.
			init(draid);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//初始化界面
		if(mViewPager==null){
			mViewPager=(ViewPager) findViewById(R.id.viewpager);
			if(listUrl!=null){
				for (int i = 0; i <listUrl.length; i++) {
					netImage(i);
					// One static dot is added per page; mTextView is the marker that is moved over
					// them.
					addTextView(listUrl.length,i);
				}
				//初始化点位置
				initLingDot(position);
			}else{
				addTextView(1,0);
				//初始化点位置
				initLingDot(0);
			}
			// getCount reads imageViews, which onCreate has already filled, so every page exists
			// before the adapter is attached.
			mViewPager.setAdapter(new ImageAdapter());
			//显示第几个图片
			mViewPager.setCurrentItem(position);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int arg0) {
					initLingDot(arg0);
			}
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				public void onPageScrollStateChanged(int arg0) {
	            }
	        });

		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}
    //动态添加点
	private void addTextView(int count, int index) {
		// Dots fill the middle third of the layout width with equal gaps. Example: layout 900 px,
		// dot 20 px, 3 pages gives scope 300 and space (300-60)/4 = 60, so x = 360, 440, 520; the
		// last dot ends at 540, leaving a final 60 px gap before 600.
		TextView tv=new TextView(this);
		tv.setWidth(mTextView.getWidth());
		tv.setHeight(mTextView.getWidth());
		tv.setBackgroundResource(R.drawable.bg_cricle_press);
		//平分父容器剩余空间
		int scope=mLayout.getWidth()/3;
		int space=(scope-mTextView.getWidth()*count)/(count+1);
		int with=mTextView.getWidth();
		Log.e("SeePhotoActivity","scope:"+scope);
		Log.e("SeePhotoActivity","(scope + space * (index + 1) + index * with):"+(scope+space*(index+1)+index*with));
		tv.setX(scope+space*(index+1)+index*with);
		mLayout.addView(tv);
	}
	//设置点对应的位置
	private void initLingDot(int position) {
		int scope=mLayout.getWidth()/3;
		//只有本地图片时只有一个点
		int count=listUrl!=null?listUrl.length:1;
		// Same formula as addTextView, so the marker lands exactly on the dot of the selected
		// page; count must match the number of dots added.
		int space=(scope-mTextView.getWidth()*count)/(count+1);
		int with=mTextView.getWidth();
		mTextView.setX(scope+space*(position+1)+position*with);
	}
	private void netImage(int i) {
		final ImageView imageView = imageViews.get(i);
		// 创建一个请求队列,用于管理请求,处理缓存
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// 创建一个ImageRequest,带着图片地址、成功监听和错误监听
		ImageRequest imageRequest = new ImageRequest(listUrl[i], new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				//回调正确
				imageView.setImageBitmap(response);
				// Views start GONE in init(), so each page appears only once its request finishes,
				// whether it succeeds or fails.
				imageView.setVisibility(View.VISIBLE);
			}
		},0,0,Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//回调失败
				if(dra==0){
					imageView.setImageResource(R.drawable.image_load_error);
				}else{
					imageView.setImageResource(dra);
				}
				imageView.setVisibility(View.VISIBLE);
			}
	});
	// 添加到对列
	mQueue.add(imageRequest);
	}
	/**
	 * Pages are the prebuilt ImageViews themselves, so each view doubles as its page key and
	 * isViewFromObject is an identity check.
	 */
	class ImageAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));// 删除页卡
		}
		public View instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(imageViews.get(position));// 添加页卡
			return imageViews.get(position);
		}
		public int getCount() {
			return imageViews.size();// 返回页卡的数量
		}
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;

		}
	}
	public void init() {
		 for (int i = 0; i < listUrl.length; i++) { 
			 final ImageView image =new ImageView(this); 
			 // The attacher gives the view pinch zoom. A tap outside the picture closes the
			 // viewer, and long presses are consumed with no action.
			 final PhotoViewAttacher mAttacher =new PhotoViewAttacher(image);
			 //加载完成后再显示
			 image.setVisibility(View.GONE);
			 mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						Log.e("ImageAdapter", "1  "+x+" "+y);
					}
				});
			 	mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
			 	
				mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
			 imageViews.add(image);
	}
}
	public void init(int dra) {
		 // Runs exactly once and produces the single page for the local drawable, which is visible
		 // at once since nothing loads.
		 for (int j = 0; j < 1; j++) { 
			 final ImageView image =new ImageView(this); 
			 final PhotoViewAttacher mAttacher =new PhotoViewAttacher(image);
			 image.setVisibility(View.VISIBLE);
			 image.setImageResource(dra);
			 mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
				}
			});
			 	mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
			 	
				mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
			 imageViews.add(image);
			}
}
}
