/*
 * Runs a full-screen, five-page image walkthrough for opening a shop, built in code on a
 * RelativeLayout. It stacks a ViewPager of images, a row of indicator dots near the bottom, a
 * close button and a hidden open-shop button. Page callbacks keep the dots in step with the
 * selected page. Reaching the last page reveals the open-shop button and hides the dots; tapping
 * that button starts CreateShopSetupActivity and finishes this screen. The static isGuided and
 * setGuided methods record, in a private preferences file, whether this version of the walkthrough
 * has been seen.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;

public class CreateShopGuideActivity extends BaseActivity{
	private static final String GUIDE_FILE = "guide_file";
	/**
	 * isGuided compares the stored value with version >= GUIDE_VERSION, so raising this number
	 * makes it return false for anyone who stored an older value.
	 */
	private static final int GUIDE_VERSION = 1;
	private static final String GUIDE_VERSION_KEY = "key_version";
	
	private ArrayList<View> views;
	private ViewPager viewPager;
	private Button openButton;
	private ArrayList<ImageView> indicators;
	private LinearLayout mBottomLayout;
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initViews();
		getTopBar().toggle(false);
	}
	private void initViews(){
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		
		views = new ArrayList<View>();
		views.add(getGuideView(R.drawable.create_shop_guide_1));
		views.add(getGuideView(R.drawable.create_shop_guide_2));
		views.add(getGuideView(R.drawable.create_shop_guide_3));
		views.add(getGuideView(R.drawable.create_shop_guide_4));
		views.add(getGuideView(R.drawable.create_shop_guide_5));
		viewPager = new ViewPager(this);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		// The listener reads openButton, indicators and mBottomLayout, which are assigned further
		// down this method. It depends on no page callback firing before initViews returns.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The button is hidden on every page change, and onPageScrolled shows it again
				// only while the last page is current.
				openButton.setVisibility(View.INVISIBLE);
				for(int i=0; i<indicators.size();i++){
					// Exactly one dot, the one at the selected index, gets circles_on.
					indicators.get(i).setImageResource(i==position?R.drawable.circles_on:R.drawable.circles_off);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// onPageScrolled reports the leftmost visible page. With 5 views, a drag from page
				// 3 toward page 4 reports 3 until it settles, and only position 4 shows the button
				// and hides the dots. Any other position brings the dots back.
				if(position == views.size() -1){
					openButton.setVisibility(View.VISIBLE);
					mBottomLayout.setVisibility(View.GONE);
				}
				else
					mBottomLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// -1 is MATCH_PARENT, so the pager fills the screen and the views added after it are drawn
		// on top.
		layout.addView(viewPager, new ViewGroup.LayoutParams(-1, -1));
		
		mBottomLayout = new LinearLayout(this);
		mBottomLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// The dot strip is full width and 10dp tall, pinned to the bottom with a 30dp bottom
		// margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, DeviceUtil.dipToPx(this, 10));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, DeviceUtil.dipToPx(this, 30));
        layout.addView(mBottomLayout, params);

        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lrPadding = DeviceUtil.dipToPx(this, 4);
        indicators = new ArrayList<ImageView>();
        // One dot per page; the first starts lit because the pager opens at page 0.
        for(int i=0;i<views.size();i++){
        	ImageView view = new ImageView(this);
        	view.setImageResource(i==0?R.drawable.circles_on:R.drawable.circles_off);
        	view.setPadding(lrPadding, 0, lrPadding, 0);
        	mBottomLayout.addView(view, layout_params);
        	indicators.add(view);
        }
        
        Button close = new Button(this);
		close.setBackgroundResource(R.drawable.btn_close_white);
		close.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// The 50dp square close button has no placement rules, so it sits at the top-left corner.
		RelativeLayout.LayoutParams close_param = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(this, 50), DeviceUtil.dipToPx(this, 50));
		layout.addView(close, close_param);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        openButton = new Button(this);
		openButton.setText("免费开店");
		openButton.setTextSize(16);
		openButton.setTextColor(getResources().getColor(android.R.color.white));
		openButton.setBackgroundResource(R.drawable.bg_corner_orange);
		openButton.setGravity(Gravity.CENTER);
		// Full width and 40dp tall, pinned to the bottom with a 70dp bottom margin, which places
		// it above the dot strip's 30dp margin and 10dp height.
		RelativeLayout.LayoutParams openParams = new RelativeLayout.LayoutParams(-1, DeviceUtil.dipToPx(this, 40));
		openParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		openParams.setMargins(DeviceUtil.dipToPx(this, 14), DeviceUtil.dipToPx(this, 20), DeviceUtil.dipToPx(this, 14), DeviceUtil.dipToPx(this, 70));
		layout.addView(openButton, openParams);
		openButton.setVisibility(View.INVISIBLE);
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CreateShopGuideActivity.this, CreateShopSetupActivity.class));
				// Finishing here means pressing back from the setup screen does not return to the
				// walkthrough.
				CreateShopGuideActivity.this.finish();
			}
		});
	}
	
	private View getGuideView(int resid){
		ImageView view = new ImageView(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		view.setBackgroundResource(resid);
		return view;
	}
	/**
	 * getInt falls back to 0 when nothing was written, so this is false until setGuided has run.
	 */
	public static boolean isGuided(Context context){
		SharedPreferences sp = context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE);
		int version = sp.getInt(GUIDE_VERSION_KEY, 0);
		return version>=GUIDE_VERSION;
	}
	/**
	 * commit writes synchronously before returning, so a following isGuided call sees the new
	 * version.
	 */
	public static void setGuided(Context context){
		SharedPreferences sp = context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(GUIDE_VERSION_KEY, GUIDE_VERSION);
		editor.commit();
	}
	/**
	 * Pages are the prebuilt views themselves. instantiateItem adds the view at index 0 and
	 * returns that same view as the page key, so isViewFromObject is an identity check, and
	 * destroyItem removes the same view by position.
	 */
	private static class ViewPagerAdapter extends PagerAdapter{
		private ArrayList<View> views;
		public ViewPagerAdapter(ArrayList<View> views){
			this.views = views;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			(((ViewPager)container)).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			return views!=null?views.size():0;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(views.get(position), 0);
            return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
}
