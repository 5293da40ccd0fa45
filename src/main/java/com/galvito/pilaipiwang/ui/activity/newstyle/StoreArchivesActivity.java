/*
 * Shows a store's profile: the Store passed in the intent fills the name, logo, owner, market,
 * join time and review count at once, and a StoreServerApi request then fills the praise rate,
 * three star ratings and the refund figures. How much contact detail appears depends on hasRole:
 * the store's own account, or a VIP above grade 1, sees the region and real phone number and may
 * place a call from a confirmation dialog, while anyone else sees the market region, a notice
 * instead of the number and a toast on tapping call. Destroying the activity calls cancelAll on
 * the API.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

public class StoreArchivesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The key getIntent writes; onCreate reads the same value "store" written out, so the two must
	 * stay in step.
	 */
	private static final String STORE_CODE = "store";
	private ExProgressDialog mDialog;
	private StoreServerApi mServerApi;
	
	private CircleImageView mStoreLogo;
	private RatingBar mGoodsQuality;
	private RatingBar mServiceAttitude;
	private RatingBar mSendSpeed;
	
	private String mStoreID = "0";
	private String mTelPhoneNo;
	private TextView mStoreName;
	private TextView mCommentCount;
	private TextView mPraiseRate;
	private TextView mRefundRate;
	private TextView mRquestCount;
	private TextView mReturnGoodsNum;
	private TextView mReplenishText;
	private TextView mReturnText;
	private Store mStore;

	private TextView name;
	private TextView phone;
	private TextView market;
	private TextView time;
	private TextView address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_archives);
		mServerApi = new StoreServerApi(this);
		mStore = (Store) getIntent().getSerializableExtra("store");

		// Without a Store nothing can be filled, so the screen closes; otherwise initViews runs
		// first because it creates the dialog and views that setStoreValues and loadData use.
		if (mStore == null) {
			finish();
		} else {
			mStoreID = mStore.getStoreId();

			initTopBar();
			initViews();
			if(mStore != null){
				setStoreValues();
			}
			loadData();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mServerApi != null) {
			mServerApi.cancelAll();
		}
		
		super.onDestroy();
	}
	
	/**
	 * True when the signed-in user's ID equals the store ID, or when the user's VIP grade parses
	 * above 1; grade "2" passes and "1" fails unless the IDs match. No signed-in user gives false,
	 * and a grade that is not an integer makes parseInt throw.
	 */
	private boolean hasRole(String storeID) {
		AccountManager mAccountManager = AccountManager.getInstance();
		User user = mAccountManager.getUser();
		return (user != null && user.getUserId().equals(storeID)) ||
				(user != null && user.vip != null && !StringUtil.isEmpty(user.vip.grade)
						&& Integer.parseInt(user.vip.grade)>1);
	}

	private void loadData() {
		mDialog.show();
		mServerApi.getStoreImpression(mStoreID, true, new ApiListener<StoreImpressionModel>() {
			
			@Override
			public void onResponse(ApiResponse<StoreImpressionModel> response) {
				mDialog.dismiss();
				if (!response.hasError()) {
					StoreImpressionModel model = response.get();
					if (model != null) {
						mPraiseRate.setText(model.praise_rate);
						
						// The ratings arrive as strings and are parsed for the bars, so "4.5" sets
						// a rating of 4.5.
						mGoodsQuality.setRating(Float.parseFloat(model.goods_quality));
						mServiceAttitude.setRating(Float.parseFloat(model.service_attitude));
						mSendSpeed.setRating(Float.parseFloat(model.delivery_speed));

						// Refund and restock figures are optional in the reply; without them these
						// four fields keep their layout text.
						StoreImpressionModel.RateInfo rateInfo = model.getRateInfo();
						if (rateInfo != null) {
							mRefundRate.setText(rateInfo.getBuyRate());
							mReturnGoodsNum.setText(rateInfo.getMonthRefund());
							mReplenishText.setText(rateInfo.getBuyRateString());
							mReturnText.setText(rateInfo.getMonthRefundString());
						}
					}
				}
			}
		});
	}

	private void setStoreValues(){
		// Kept for the dial dialog in onClick, which calls this value rather than reading the text
		// view.
		mTelPhoneNo = mStore.getTel();

		mStoreName.setText(mStore.getStoreName());
		Glide.with(this).load(mStore.getStoreLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mStoreLogo);
		// evaluate_total is joined into the text, so a total of 12 reads "共12条评价".
		mCommentCount.setText("共" + mStore.evaluate_total + "条评价");
		name.setText(mStore.getOwnerName());
		market.setText(mStore.getMarketName());

		// Decides which address appears and whether the real number is shown; the same check
		// guards the call button.
		if(hasRole(mStore.getStoreId())){
			address.setText(mStore.getRegion());
			phone.setText(mStore.getTel());
		}else{
			address.setText(mStore.getRegionMarket());
			phone.setText("您当前等级不够，没法查看");
		}

		time.setText(mStore.getAddTime());
	}
	
	private void initViews() {
		mDialog = new ExProgressDialog(this);
		mDialog.setMessage("加载中...");
		
		mStoreName = (TextView) findViewById(R.id.store_name);
		mStoreLogo = (CircleImageView) findViewById(R.id.store_logo);
		mPraiseRate = (TextView) findViewById(R.id.praise_rate);//好评率
		mRefundRate = (TextView) findViewById(R.id.refund_rate);//退单率
		mCommentCount = (TextView) findViewById(R.id.comment_count);
		mGoodsQuality = (RatingBar) findViewById(R.id.goods_quality);
		mServiceAttitude = (RatingBar) findViewById(R.id.service_attitude);
		mSendSpeed = (RatingBar) findViewById(R.id.send_speed);
		mReturnGoodsNum = (TextView) findViewById(R.id.store_archives_refund_num);//退货数
		mReplenishText = (TextView) findViewById(R.id.lbl_request_count);//补货率
		mReturnText = (TextView) findViewById(R.id.store_archives_refund_text);//退货率


		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		market = (TextView) findViewById(R.id.market);
		time = (TextView) findViewById(R.id.time);
		address = (TextView) findViewById(R.id.address);
		
		findViewById(R.id.dial_phone).setOnClickListener(this);
	}
	
	private void initTopBar() {
		getTopBar().setCenterContent("店铺档案", true);
	}
	
	public static Intent getIntent(Context context, Store store) {
		Intent intent = new Intent(context, StoreArchivesActivity.class);
		Bundle bundle = new Bundle();
        bundle.putSerializable(STORE_CODE, store);
		intent.putExtras(bundle);
		return intent;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_phone:
			// Rechecked on each tap; a permitted user whose store has no phone number gets no
			// dialog and no message.
			if(hasRole(mStore.getStoreId())){
				if (!StringUtil.isEmpty(mTelPhoneNo)) {
					final DefaultDialog dialog = new DefaultDialog(this);
					dialog.hideTitle();
					dialog.setMessage("联系人：" + mStore.getOwnerName() + "\n"+"记得说是在批批上找到的");
					dialog.setOkButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call without a further step in the dialer and
							// needs the CALL_PHONE permission.
							StoreArchivesActivity.this.startActivity(new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + mTelPhoneNo)));
							dialog.dismiss();
						}
					});
					dialog.setCancelButton("取消",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}else{
				ToastUtil.show(this,"当前您的等级不够，无法使用打电话功能，建议私聊商家");
			}

			break;
		}
	}
}
