/*
 * Lets the seller set up automatic home-page recommendation: an on/off checkbox, a daily start and
 * end time, and a list of goods to push. onCreate builds the views and two SetTimeDialog pickers.
 * It then calls loadAutoGoodsInfo, which loads the saved setting and, on success, chains into
 * loadGetTotal to fetch the available recommend count. The shared goods list mData is rewritten by
 * the saved setting, the goods picker, row deletes and unchecking. Each change is followed by
 * calTotalText and switchStatus, and the top-bar save button sends everything through
 * pushAutoGoodsInfo.
 */
package com.galvito.pilaipiwang.ui.activity.autoRecommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.release.HomeRecommend;
import com.galvito.pilaipiwang.model.user.AutoGoodsInfo;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.AddGoodsListActivity;
import com.galvito.pilaipiwang.ui.adapter.AutoRecommendAdapter;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AutoRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The start picker offers any hour in 10-minute steps; the end picker only offers times at
	 * least 30 minutes after the chosen start.
	 */
	private SetTimeDialog mStartDialog;
	private SetTimeDialog mEndDialog;
	/**
	 * Progress dialog shown while pushAutoGoodsInfo uploads the setting.
	 */
	private ExProgressDialog mDialog;
	private UserServerApi mServerApi;
	private GoodsServerApi mGoodsServerApi;
	private CheckBox mAutoCheck;
	private TextView mAutoNumber;
	private TextView mAutoRecommendNum;
	private AutoGoodsInfo mAutoGoodsInfo;// 自动推荐系列信息
	/**
	 * Recommend count from the server; it stays null until loadGetTotal succeeds, and the code
	 * that reads it checks for null first, directly or in its caller.
	 */
	private HomeRecommend mRecommend;
	private PullToRefreshListView mListView;
	private AutoRecommendAdapter mAdapter;
	/**
	 * Goods chosen for automatic push; the same list is handed to AutoRecommendAdapter, so every
	 * change here is followed by updateData and notifyDataSetChanged.
	 */
	private ArrayList<Goods> mData = new ArrayList<Goods>();
	/**
	 * Request code matched in onActivityResult for the goods picker.
	 */
	private static int REQUEST_ADD_GOODS = 0X01;
	/**
	 * Hold the window as "HH:mm" text; the handlers split this text on the colon, so both views
	 * must contain one before any picker or save handler runs.
	 */
	private TextView mStartView;
	private TextView mEndView;
	/**
	 * Row holding the on/off checkbox. It is hidden when no saved setting comes back, or when the
	 * box is checked but the saved goods list is empty. Its hidden state then tells
	 * pushAutoGoodsInfo to send the feature as enabled.
	 */
	private View mAutoView;
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_recommend);
		initTopBar();
		initView();
		mDialog = new ExProgressDialog(this);
		mDialog.setMessage("加载中...");
		mDialog.setCanceledOnTouchOutside(false);
		mServerApi = new UserServerApi(this);
		mGoodsServerApi = new GoodsServerApi(this);
		// Both dialogs are built once and reused; initTime rebuilds their wheel lists each time
		// one is opened.
		mStartDialog = new SetTimeDialog(this, SetTimeDialog.TYPE_START);
		mEndDialog = new SetTimeDialog(this, SetTimeDialog.TYPE_END);
		/**
		 * 
		 * 开始时间监听
		 * 
		 **/
		mStartDialog
				.setListener(new SetTimeDialog.OnSelectResultListener() {
					@Override
					public void onResultData(String hour, String min) {
						mStartView.setText(hour+":"+min);
                        // The current end time is read back from the view so the new start can be
                        // checked against it.
                        String endTime = mEndView.getText().toString();
                        String endHour = endTime.substring(0, endTime.indexOf(":"));
                        String endMin = endTime.substring(endTime.indexOf(":")+1, endTime.length());
                        // The end is pushed to start plus 30 minutes when the new start falls
                        // after the end, or less than 30 minutes (1,800,000 ms) before it. For
                        // example, start 10:00 with end 10:20 moves the end to 10:30, while an end
                        // of 11:00 is kept.
                        if(calDate(hour,min) > calDate(endHour,endMin)){
                        	subTimeString(hour, min);
                        }else{
                        	long subTime = calDate(hour,min)-calDate(endHour,endMin);
                        	if(Math.abs(subTime) < 1800000){
                        		subTimeString(hour, min);
                        	}
                        }
                        switchStatus();
					}
				});
		/**
		 * 
		 * 结束时间监听
		 * 
		 **/
		mEndDialog.setListener(new SetTimeDialog.OnSelectResultListener() {
			@Override
			public void onResultData(String hour, String min) {
				// Only the text is set here; the end dialog itself limits its choices to at least
				// 30 minutes after the start.
				mEndView.setText(hour + ":" + min);
				switchStatus();
			}
		});
		// The box is unchecked before hideCheck, so this first call only hides the settings layout
		// and never reads mAutoGoodsInfo, which is still null.
		mAutoCheck.setChecked(false);
		hideCheck();
		loadAutoGoodsInfo();
	}

	/**
	 * Sets the end view to 30 minutes after the given start; for example, 09:40 gives 10:10.
	 */
	private void subTimeString(String hour, String min) {
		String calTime = calTime(hour, min);
		mEndView.setText(calTime);
	}

	// 切换不同的状态
	private void switchStatus() {
		// When saved goods exist, the message depends on the current list. An invalid-goods
		// warning wins, then a shortage warning when the count is below the list size (a count of
		// 3 with 5 goods asks to drop 2), and otherwise a summary of the window and goods count.
		// With an empty current list the text is left as it was.
		if (mAutoGoodsInfo != null && mAutoGoodsInfo.goods != null && mAutoGoodsInfo.goods.size() != 0) {
			if(mAutoGoodsInfo != null && mData.size() != 0){
				if(hasGoodsError(mData)){
					String content = "[自动推荐功能无法对无效商品进行推荐，建议删除下方无效商品]";
					Spanned span = StringUtil.formatColor(content, new int[] {
							getResources().getColor(R.color.red_color),});
					mAutoNumber.setText(span);
				}else if(mRecommend != null && mRecommend.getTotal() < mData.size()){
					int leftRecommend = mData.size() - mRecommend.getTotal();
					String content = "[由于推荐次数不足，部分商品无法自动推送，建议减少"+leftRecommend+"款商品或购买更多推荐次数]";
					Spanned span = StringUtil.formatColor(content, new int[] {
							getResources().getColor(R.color.red_color),});
					mAutoNumber.setText(span);
				}else{
					String content = "批批每天从["+mStartView.getText().toString()+"~"+mEndView.getText().toString()+"]开始自动推送["+mData.size()+"]件商品到首页，确认无误后点击“保存”完成";
					Spanned span = StringUtil.formatColor(content, new int[] {
							getResources().getColor(R.color.buyer_text_color3),});
					mAutoNumber.setText(span);
				}
			}
			// This check runs after the branch above, so an unchecked box replaces whatever
			// message was just set.
			if (!mAutoCheck.isChecked()) {
				mAutoNumber.setText("自动推荐功能已经关闭，推荐首页方式将由“自动推荐”变为“手动推荐”。");
			}
		} else if (mRecommend != null) {
			String content = "您拥有["+mRecommend.getTotal()+"]次推荐次数，最多可以选择["+mRecommend.getTotal()+"]个商品在规定的[推荐时间段]内进行自动推荐";
			Spanned span = StringUtil.formatColor(content, new int[] {
					getResources().getColor(R.color.red_color),});
			mAutoNumber.setText(span);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_recommend_start_time:
			// initTime must run before setShowCureentMin, because on the first open it creates the
			// minute adapter that minByHour updates.
			mStartDialog.initTime();
            String startTime2 = mStartView.getText().toString();
            String startHour = startTime2.substring(0, startTime2.indexOf(":"));
            String startMin = startTime2.substring(startTime2.indexOf(":")+1, startTime2.length());
			// The minute list is rebuilt for the chosen hour first, so hour 23 offers only 00, 10
			// and 20 before setCurrentMin looks up the saved minute.
			mStartDialog.setShowCureentMin(startHour);
			mStartDialog.setCurrentTime(startHour);
			mStartDialog.setCurrentMin(startMin);
			mStartDialog.show();
			break;
        //监听结束按钮事件
		case R.id.auto_recommend_end_time:
			String startTime = mStartView.getText().toString();
			// With a start of 23:20 the end dialog is not opened, and the end keeps whatever the
			// start listener last set.
			if(!startTime.equals("23:20")){
				String endHour = startTime.substring(0, startTime.indexOf(":"));
				String endMin = startTime.substring(startTime.indexOf(":")+1, startTime.length());
				String endHourText = mEndView.getText().toString();
		        String endSelectHour = endHourText.substring(0, endHourText.indexOf(":"));
		        String endSelectMin = endHourText.substring(endHourText.indexOf(":")+1, endHourText.length());
				// The start must reach the dialog before initTime, because createEndHours and
				// createEndMins derive the offered hours and minutes from it.
				mEndDialog.setStartHour(endHour);
				mEndDialog.setStartMin(endMin);
				mEndDialog.initTime();
				// initTime leaves both wheels on their first item; these calls then select the
				// current end hour and minute, falling back to the first item when the value is
				// not offered.
				mEndDialog.setCurrentTime(endSelectHour);
				mEndDialog.setCurrentMin(endSelectMin);
				mEndDialog.setShowEndHour(endSelectHour);
				mEndDialog.show();
			}
			break;
		case R.id.auto_add_recommend_goods_list:
			if(mRecommend != null){
				// Remaining count: a count of 5 with 3 goods leaves 2. With none left the picker
				// is not opened, and nothing happens at all before the count has loaded.
				int leftRecommend = mRecommend.getTotal() - mData.size();
				if(leftRecommend <= 0){
					ToastUtil.show(this, "你没有足够的推荐次数");
					return;
				}
				Intent addGoodsIntent = AddGoodsListActivity.getIntent(this, true,1,mData,mRecommend.getTotal());
				startActivityForResult(addGoodsIntent, REQUEST_ADD_GOODS);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned non-empty "goods_list" replaces the whole
		// current list.
		if (requestCode == REQUEST_ADD_GOODS && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<Goods> list = (ArrayList<Goods>) data
					.getSerializableExtra("goods_list");
			// A missing or empty list leaves the current goods untouched.
			if (list == null || list.size() == 0) {
				return;
			}
			mData.clear();
			mData.addAll(list);
			mAdapter.updateData(mData);
			mAdapter.notifyDataSetChanged();
			if (mRecommend != null) {
				calTotalText();
			}
			switchStatus();
		}
	}
	
	/**
	 * Returns true as soon as one goods carries non-empty erroTips; an empty list gives false.
	 */
	private boolean hasGoodsError(ArrayList<Goods> goods){
		boolean flag = false;
		for (int i = 0; i < goods.size(); i++) {
			if(!TextUtils.isEmpty(goods.get(i).erroTips)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Shows the remaining count clamped at zero, so a count of 2 with 3 goods shows 0 rather than
	 * -1.
	 */
	private void calTotalText() {
		int leftRecommend = mRecommend.getTotal() - mData.size();
		if (leftRecommend < 0) {
			mAutoRecommendNum.setText("(还能推荐0款商品)");
		} else {
			mAutoRecommendNum.setText("(还能推荐" + leftRecommend + "款商品)");
		}
	}

	/**
	 * Fetches the recommend count; on a network error only a toast is shown and mRecommend keeps
	 * its previous value.
	 */
	private void loadGetTotal() {
		mGoodsServerApi.getCommendCount(new ApiListener<HomeRecommend>() {
			@Override
			public void onResponse(ApiResponse<HomeRecommend> apiResponse) {
				if (apiResponse.hasError()) {
					ToastUtil.show(AutoRecommendActivity.this, getResources()
							.getString(R.string.not_front_network));
				} else {
					// The response may hold null, in which case neither the count nor the status
					// text is refreshed.
					mRecommend = apiResponse.get();
					if (mRecommend != null) {
						int i = mRecommend.getTotal() - mData.size();
						calTotalText();
						switchStatus();
					}
				}
			}
		});
	}

	/**
	 * When the box is checked, copies the saved window and goods into the views and mData, so
	 * mAutoGoodsInfo must be non-null on that path. An empty saved goods list instead hides the
	 * on/off row and leaves the current list unchanged.
	 */
	private void hideCheck() {
		if (mAutoCheck.isChecked()) {
			mStartView.setText(mAutoGoodsInfo.startTime);
			mEndView.setText(mAutoGoodsInfo.endTime);
			ArrayList<Goods> arrayList = mAutoGoodsInfo.goods;
			if (arrayList == null || arrayList.size() == 0) {
				mAutoView.setVisibility(View.GONE);
			} else {
				mData.clear();
				mData.addAll(arrayList);
				mAdapter.updateData(mData);
				mAdapter.notifyDataSetChanged();
			}
			findViewById(R.id.auto_hide_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.auto_hide_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the saved setting; a failed request does nothing further, so loadGetTotal is not
	 * called and the count stays unknown.
	 */
	private void loadAutoGoodsInfo() {
		mServerApi.loadAutoGoods(new ApiListener<AutoGoodsInfo>() {
			@Override
			public void onResponse(ApiResponse<AutoGoodsInfo> apiResponse) {
				if (!apiResponse.hasError()) {
					mAutoGoodsInfo = apiResponse.get();
					if (mAutoGoodsInfo != null) {
						// The box is only ever checked here, never unchecked, so a setting saved
						// as off keeps the current check state.
						if (mAutoGoodsInfo.isShow()) {
							mAutoCheck.setChecked(mAutoGoodsInfo.isShow());
						}
						hideCheck();
					} else {
						// With no saved setting the on/off row is hidden and the settings layout
						// shown, so saving will send the feature as enabled.
						mAutoView.setVisibility(View.GONE);
						findViewById(R.id.auto_hide_layout).setVisibility(
								View.VISIBLE);
					}
					// The count is requested only after the setting arrives, so switchStatus sees
					// both.
					loadGetTotal();
				}
			}
		});
	}

	/**
	 * Sends the setting. With the on/off row hidden or the box checked, it requires at least one
	 * goods and sends the window and goods ids with the flag on. Otherwise it sends the flag off
	 * with null times and null ids.
	 */
	private void pushAutoGoodsInfo() {
		boolean isShow = false;
		String startTime = null;
		String endTime = null;
		ArrayList<String> goodsIds = new ArrayList<String>();
		if (mAutoView.getVisibility() == View.GONE || mAutoCheck.isChecked()) {
			if (mData.size() == 0) {
				ToastUtil.show(this, "您尚未添加要推荐的商品");
				return;
			}
			startTime = mStartView.getText().toString();
			endTime = mEndView.getText().toString();
			isShow = true;
			for (int i = 0; i < mData.size(); i++) {
				goodsIds.add(mData.get(i).getGoodsdId());
			}
		} else {
			goodsIds = null;
		}
		mDialog.setMessage("上传中...");
		mDialog.show();
		// Only a successful response holding true closes the screen; an error or a false result
		// just dismisses the progress dialog and keeps the user here.
		mServerApi.pushAutoGoodsInfo(isShow, startTime, endTime, goodsIds,
				new ApiListener<Boolean>() {
					@Override
					public void onResponse(ApiResponse<Boolean> apiResponse) {
						mDialog.dismiss();
						if (!apiResponse.hasError()) {
							Boolean isSuccess = apiResponse.get();
							if (isSuccess != null && isSuccess) {
								ToastUtil.show(AutoRecommendActivity.this,
										"自动推荐设置成功");
								finish();
							}
						}
					}
				});
	}

	/**
	 * Asks before leaving; confirming finishes the activity without saving anything.
	 */
	private void showDefaultDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否放弃本次修改操作？");
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	/**
	 * Sets the title, a right-hand "save" text and a back handler that asks before discarding
	 * changes.
	 */
	private void initTopBar() {
		TopBar topBar = getTopBar();
		topBar.setCenterContent("自动推荐", true);
		TextView view = (TextView) LayoutInflater.from(this).inflate(
				R.layout.buyer_topbar_right_text, null);
		view.setText("保存");
		view.setTextColor(getResources().getColor(R.color.blue));
		topBar.setRightView(view);
		topBar.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDefaultDialog();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Saving is blocked while any goods is marked invalid.
				if(hasGoodsError(mData)){
					ToastUtil.show(AutoRecommendActivity.this, "自动推荐功能无法对无效商品进行推荐，建议删除下方无效商品");
					return;
				}else{
					// Turning the feature off is sent at once, without the confirmation dialog.
					if(!mAutoCheck.isChecked() && mAutoView.getVisibility() == View.VISIBLE){
						pushAutoGoodsInfo();
						return;
					}
				}
				String currentHour;
				String currentMin;
				// Time.hour and Time.minute are turned into text without zero padding, so the
				// current time may read like 9:5 when calDate parses it.
				Time time = new Time();
				time.setToNow();
				currentHour = String.valueOf(time.hour);
				currentMin = String.valueOf(time.minute);
				String startDate = mStartView.getText().toString();
				String startHour = startDate.substring(0, startDate.indexOf(":"));
				String startMin = startDate.substring(startDate.indexOf(":")+1, startDate.length());
				final DefaultDialog tips = new DefaultDialog(AutoRecommendActivity.this);
				tips.setTitle("提示");
				// Compares time of day only. A start later than now says pushing begins today.
				// Otherwise, including an equal time, the window is reported as passed and
				// starting tomorrow; for example, now 14:00 with start 09:00.
				if(calDate(currentHour, currentMin) < calDate(startHour, startMin)){
					String content = "每天从["+mStartView.getText().toString()+"~"+mEndView.getText().toString()+"]开始自动推送["+mData.size()+"]件商品到首页，请确认保存";
					Spanned span = StringUtil.formatColor(content, new int[] {
							getResources().getColor(R.color.buyer_text_color3),});
					tips.setMessage(span);
					}else{
					String content = "你设定的时间段["+mStartView.getText().toString()+"~"+mEndView.getText().toString()+"]已经超过，自动推荐将于明天开始执行推送["+mData.size()+"]件商品到首页，确认无误后请保存。";
					Spanned span = StringUtil.formatColor(content, new int[] {
							getResources().getColor(R.color.buyer_text_color3),});
					tips.setMessage(span);
				}
				tips.setCancelButton("取消", new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	tips.cancel();
		            }
		        });
				// Only the confirm button saves; cancel just closes the tip.
				tips.setOkButton("确定保存", new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	tips.cancel();
						pushAutoGoodsInfo();
		            }
		        });
				tips.show();
			}
		});
	}

	/**
	 * Builds the list with pull-to-refresh disabled and places all header controls in a list
	 * header, so the header scrolls with the goods rows.
	 */
	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.auto_recommend_goods_list);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		View header = View.inflate(this, R.layout.layout_header_auto_recommend,
				null);
		header.findViewById(R.id.auto_add_recommend_goods_list)
				.setOnClickListener(this);
		header.findViewById(R.id.auto_recommend_start_time).setOnClickListener(
				this);
		header.findViewById(R.id.auto_recommend_end_time).setOnClickListener(
				this);
		mAutoView = header.findViewById(R.id.auto_recommend_is_show_layout);
		mStartView = (TextView) header.findViewById(R.id.auto_start_time);
		mEndView = (TextView) header.findViewById(R.id.auto_end_time);
		mAutoCheck = (CheckBox) header.findViewById(R.id.auto_recommend_checkbox);
		mAutoNumber = (TextView) header.findViewById(R.id.auto_recommend_number);
		mAutoRecommendNum = (TextView) header.findViewById(R.id.auto_recommend_number_goods);
		mAdapter = new AutoRecommendAdapter(this, mData);
		// Deleting a row removes it from the shared list, then refreshes the remaining count and
		// the status text.
		mAdapter.setListener(new AutoRecommendAdapter.OnDeleteListener() {
			@Override
			public void onDeleteGoods(Goods goods) {
				mData.remove(goods);
				mAdapter.updateData(mData);
				mAdapter.notifyDataSetChanged();
				if (mRecommend != null) {
					calTotalText();
				}
				switchStatus();
			}
		});
		mListView.setAdapter(mAdapter);
		ListView refreshableView = mListView.getRefreshableView();
		refreshableView.addHeaderView(header);
		
		// Checking reloads the saved setting, which refills mData from the server through
		// hideCheck. Unchecking refreshes the status (showing the off message when saved goods
		// exist), hides the settings and clears the local list.
		mAutoCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox b = (CheckBox) v;
				if (b.isChecked()) {
					findViewById(R.id.auto_hide_layout).setVisibility(View.VISIBLE);
					loadAutoGoodsInfo();
					isClick = false;
				} else {
					isClick = true;
					switchStatus();
					findViewById(R.id.auto_hide_layout).setVisibility(View.GONE);
					mData.clear();
					mAdapter.updateData(mData);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Adds 30 minutes to an "HH:mm" time and formats the result the same way. Only the time of day
	 * is kept, so 23:50 wraps to 00:20; text that cannot be parsed returns null.
	 */
	private static String calTime(String hour, String min) {
		SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
		String dateNow =	hour+":"+min;
		String nextDate = null;
		try {
			Date date = formater.parse(dateNow);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE,1*30);
			Date date2 = calendar.getTime();
			nextDate = formater.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nextDate;
	}
	
	/**
	 * Parses "HH:mm" into milliseconds on a common base day, so results are only meaningful
	 * compared with each other: 08:30 and 09:00 differ by 1,800,000. An unparsable time yields 0.
	 */
	private long calDate(String hour,String min){
		long dateDiff = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String dateStr = hour+":"+min;
		try {
			Date parse = dateFormat.parse(dateStr);
			dateDiff = parse.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateDiff;
	}
    
	/**
	 * Hour and minute picker on two wheels, reused for both the start (TYPE_START) and the end
	 * (TYPE_END) of the window. mHours and mMins mirror the wheel contents, so the OK button can
	 * read the selected strings by wheel index.
	 */
	private static class SetTimeDialog extends Dialog implements View.OnClickListener {

		public static int TYPE_START = 0x01, TYPE_END = 0x02;
		public static String[] TIME_HOUR = { "00", "01", "02", "03", "04", "05",
				"06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "20", "21", "22", "23" };
		/**
		 * TIME_MIN_2 is used for hour 23, which caps the start at 23:20.
		 */
		public static String[] TIME_MIN = { "00", "10", "20","30","40","50" };
		public static String[] TIME_MIN_2 = { "00", "10", "20"};
		private TimeAdapter mHourAdapter;
		private TimeAdapter mMinAdapter;
		private ArrayList<String> mHours = new ArrayList<String>();
		private ArrayList<String> mMins = new ArrayList<String>();
		private WheelVerticalView mHourView;
		private WheelVerticalView mMinView;
		private OnSelectResultListener mListener;
		private int mCurrentType;
		private String mStartHour,mEndHour;
		private String mStartMin;
		/**
		 * Prevents adding a second hour-change listener, since initTime runs on every open.
		 */
		private boolean mHourListenerAdded;

		public SetTimeDialog(Context context, int type) {
			super(context);
			mCurrentType = type;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_auto_recommend_set_time);
			mHourView = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_hour_view);
			mMinView = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_min_view);
			findViewById(R.id.auto_select_ok).setOnClickListener(this);
			findViewById(R.id.auto_select_cancel).setOnClickListener(this);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void initTime() {
			if (mCurrentType == TYPE_START) {
				mHours.clear();
				mMins.clear();
				for (int i = 0; i < TIME_HOUR.length; i++) {
					mHours.add(TIME_HOUR[i]);
				}
				for (int i = 0; i < TIME_MIN.length; i++) {
					mMins.add(TIME_MIN[i]);
				}
				mHourAdapter = new TimeAdapter(mHours);
				mMinAdapter = new TimeAdapter(mMins);
				mHourView.setViewAdapter(mHourAdapter);
				mMinView.setViewAdapter(mMinAdapter);
				if (!mHourListenerAdded) {
					mHourListenerAdded = true;
					// Changing the hour rebuilds the minute list, limited to 00 to 20 at hour 23.
					mHourView.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(AbstractWheel wheel, int oldValue,int newValue) {
							String hour = mHours.get(newValue);
							minByHour(hour);
						}
					});
				}
			} else {
				ArrayList<String> hours = createEndHours();
				mHours.clear();
				mHours.addAll(hours);
				mHourAdapter = new TimeAdapter(mHours);
				mHourView.setViewAdapter(mHourAdapter);
			// Minutes start from start plus 30, rounded down to ten; for example, start 10:20
			// gives 10:50 and just "50". createEndTime below then replaces this with the list for
			// the selected hour.
			ArrayList<String> min = createEndMins();
			mMins.clear();
				mMins.addAll(min);
				if (mMinAdapter == null) {
					mMinAdapter = new TimeAdapter(mMins);
				}
				mMinAdapter.setCurrentTime(mMins);
				mMinView.setViewAdapter(mMinAdapter);
				
                // Looks up the end hour stored by setShowEndHour as it stands when initTime runs;
                // if it is null or not offered, index 0 is used.
                int currentIndex = 0;
                String hour = "";
                for (int i = 0; i < mHours.size(); i++) {
					if(mHours.get(i).equals(mEndHour)){
						currentIndex = i;
					}
				}
                hour = mHours.get(currentIndex);
				createEndTime(hour);
				
				if (!mHourListenerAdded) {
					mHourListenerAdded = true;
					mHourView.addChangingListener(new OnWheelChangedListener() {
						public void onChanged(AbstractWheel wheel, int oldValue,int newValue) {
							String hour = mHours.get(newValue);
							createEndTime(hour);
						}
					});
				}
				// Both wheels are reset to the first item; the callers select the real values
				// afterwards.
				mHourView.setCurrentItem(0);
				mMinView.setCurrentItem(0);
		}
	}
		
		/**
		 * Fills mMins with the six 10-minute steps, or only 00 to 20 for hour 23, pushes the list
		 * into the minute adapter and selects the first minute.
		 */
		private void minByHour(String hour) {
			if (hour.equals("23")) {
				mMins.clear();
				for (int i = 0; i < TIME_MIN_2.length; i++) {
					mMins.add(TIME_MIN_2[i]);
				}
				mMinAdapter.setCurrentTime(mMins);
				mMinView.setViewAdapter(mMinAdapter);
				mMinView.setCurrentItem(0);
			} else {
				mMins.clear();
				for (int i = 0; i < TIME_MIN.length; i++) {
					mMins.add(TIME_MIN[i]);
				}
				mMinAdapter.setCurrentTime(mMins);
				mMinView.setViewAdapter(mMinAdapter);
				mMinView.setCurrentItem(0);
			}
		}
		
		/**
		 * Replaces the minute list with the minutes of this hour that are at least 30 minutes
		 * after the start, then selects the first.
		 */
		private void createEndTime(String hour){
			mMins.clear();
			ArrayList<String> mins = createEndMins(hour);
			mMins.addAll(mins);
			mMinAdapter.setCurrentTime(mMins);
			mMinView.setViewAdapter(mMinAdapter);
			mMinView.setCurrentItem(0);
		}

		public void setStartHour(String startHour) {
			mStartHour = startHour;
		}

		public void setStartMin(String startMin) {
			mStartMin = startMin;
		}

		/**
		 * Selects the wheel item equal to the hour; when none matches, the first item is selected.
		 */
		public void setCurrentTime(String hour){
			int currentIndex = 0;
			for (int i = 0; i < mHours.size(); i++) {
				if(mHours.get(i).equals(hour)){
					currentIndex = i;
				}
			}
			mHourView.setCurrentItem(currentIndex);
		}
		
		public void setShowCureentMin(String hour){
			minByHour(hour);
		}
		
		public void setCurrentMin(String min){
			int currentIndex = 0;
			for (int i = 0; i < mMins.size(); i++) {
				if(mMins.get(i).equals(min)){
					currentIndex = i;
				}
			}
			mMinView.setCurrentItem(currentIndex);
		}

		public void setShowEndHour(String hour) {
			mEndHour = hour;
		}

		/**
		 * Lists the hours from start plus 30 minutes up to 23, zero-padded; for example, start
		 * 21:40 gives 22:10, so 22 and 23.
		 */
		private ArrayList<String> createEndHours(){
            ArrayList<String> endHours = new ArrayList<String>();
        	String endTime = calTime(mStartHour, mStartMin);
        	String endHour = endTime.substring(0, endTime.indexOf(":"));
        	boolean start = true;
        	int endHourInt = Integer.valueOf(endHour);
        	while (start) {
				if(endHourInt<24){
					DecimalFormat df = new DecimalFormat("00");
					String hour = df.format(endHourInt);
					endHours.add(hour);
					endHourInt ++;
				}else{
					start = false;
				}
			}
        	return endHours;
		}
		
		/**
		 * Lists the ten-minute marks from start plus 30 minutes, rounded down, up to 50; for
		 * example, start 09:40 gives 10:10, so 10 through 50.
		 */
		private ArrayList<String> createEndMins(){
            ArrayList<String> mins = new ArrayList<String>();
        	String endTime = calTime(mStartHour, mStartMin);
        	String endMin = endTime.substring((endTime!=null?endTime.indexOf(":"):0)+1, endTime.length());
        	boolean start = true;
        	int endMinInt = Integer.valueOf(endMin)/10;
        	while (start) {
				if(endMinInt<=5){
					DecimalFormat df = new DecimalFormat("00");
					String min = df.format(endMinInt*10);
					mins.add(min);
					endMinInt ++;
				}else{
					start = false;
				}
			}
        	return mins;
		}
		/**
		 * Returns true when the second time is at least 30 whole minutes after the first; an
		 * earlier second time or a parse failure gives false. For a start of 10:20, 10:50 is true
		 * and 10:40 is false.
		 */
		private boolean isGthalfhour(String startHour,String startMin, String errhour, String errmin){
			  boolean flag = false;
			  SimpleDateFormat d1 = new SimpleDateFormat("HH:mm");
			  SimpleDateFormat d2 = new SimpleDateFormat("HH:mm");
			  String startDate =startHour+":"+startMin;
			  String errorDate =errhour+":"+errmin;
			  try {
				  Date sd = d1.parse(startDate);
				  Date ed = d2.parse(errorDate);
				 //做差确定时间的差数
				   long diff = (ed.getTime()-sd.getTime())/1000;
                   int MM=(int)diff/60;
                   int hh=(int)diff/3600;
                   int dd=hh/24;
                   if(MM>=30)flag=true;
			 } catch (ParseException e) {
			   e.printStackTrace();
			 }
			  return flag;
			  }
		/**
		 * Keeps only the minutes of the selected hour that are at least 30 minutes after the
		 * start; for a start of 10:20, hour 10 gives only 50 while hour 11 gives all six.
		 */
		private ArrayList<String> createEndMins(String selectHour){
			ArrayList<String> mins = new ArrayList<String>();
			for (int i = 0; i < TIME_MIN.length; i++) {
				 String min = TIME_MIN[i];
				 boolean ishalfhour = isGthalfhour(mStartHour,mStartMin,selectHour, TIME_MIN[i]);
				if(ishalfhour){
					mins.add(min);
				}
			}
			return mins;
		}
		
		public void setListener(OnSelectResultListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			// Without a listener neither button responds, not even cancel.
			if (mListener == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.auto_select_ok:
				// Wheel indices map straight into mHours and mMins, because the adapters were
				// filled from the same lists.
				String hour = mHours.get(mHourView.getCurrentItem());
				String min = mMins.get(mMinView.getCurrentItem());
				mListener.onResultData(hour, min);
				dismiss();
				break;
			case R.id.auto_select_cancel:
				dismiss();
				break;
			}
		}

		/**
		 * Receives the chosen hour and minute as two-digit strings.
		 */
		public interface OnSelectResultListener {
			public void onResultData(String hour, String min);
		}
		

		/**
		 * Wheel adapter over its own copy of the strings; after the dialog's lists change,
		 * setCurrentTime copies them in and the code passes the adapter to setViewAdapter again.
		 */
		private class TimeAdapter extends AbstractWheelAdapter {

			private ArrayList<String> mData = new ArrayList<String>();

			public TimeAdapter(ArrayList<String> data) {
				mData.clear();
				mData.addAll(data);
			}

			public void setCurrentTime(ArrayList<String> data) {
				mData.clear();
				mData.addAll(data);
			}

			@Override
			public int getItemsCount() {
				return mData.size();
			}

			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				String time = mData.get(index);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(SetTimeDialog.this.getContext(),
							R.layout.dialog_item_classify_simple_wheel, null);
					holder.text = (TextView) convertView
							.findViewById(R.id.dialog_item_classify_text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.text.setText(time);
				return convertView;
			}

			private class ViewHolder {
				public TextView text;
			}
		}

	}

}
