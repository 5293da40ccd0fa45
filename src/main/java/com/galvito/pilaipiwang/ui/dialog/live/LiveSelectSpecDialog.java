/*
 * Shows a goods item's image, price, coupon price and in-stock specs in a dialog, lets the user
 * set a quantity for each spec, then either adds the chosen specs to the cart or goes straight to
 * order submission. bindValue fills the header, copies the specs that have stock into goodsSpecs
 * and attaches a fresh adapter. It then calls loadData, which fetches the store and any saved
 * per-spec quantities and writes those quantities into the same GoodsSpec objects the list shows.
 * The adapter's rows also edit those objects in place, and addShopCar reads them back to build one
 * add-to-cart request. bindValue must run before any click is handled, because mGoods and mAdapter
 * are only set there.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.OrderSubmitActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.ui.view.LongClickButton;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>商品属性选择的弹框</p>
 */
@Deprecated
public class LiveSelectSpecDialog extends BaseDialog implements View.OnClickListener{

	private RoundedImageView rivGoodsImage;//商品主图
	private PUISpanTextView tvGoodDesc;//商品描述
	private PUIRelativeLayout mPuiLayout;//包裹视频播放的布局
	private TextView tvAddShopCar;//添加到购物车
	private TextView tvCloseAccount;//结算
	private TextView tvGoodsPrice;//商品价格
	private TextView tvGoodsCouponPrice;//优惠卷后的价格
	/**
	 * Row holding the after-coupon price; hidden for sync goods and for goods without a store
	 * coupon.
	 */
	private LinearLayout llCouponPrice;
	private ImageView ivVideo;//播放视频
	private TextView tvGoodsNum; //货号
	/**
	 * 请求对象
	 */
	private PPRequest mRequest = new PPRequest();
	/**
	 * ListView对象
	 */
	private ListView mListView;
	/**
	 * ListView的适配器
	 */
	private SelectSpecAdapter mAdapter;
	/**
	 * 商品数量
	 */
	private int totalCount;
	/**
	 * 总价
	 */
	private double totalPrice;
	/**
	 * Set only by bindValue; onClick and loadData read it without a null check.
	 */
	private Goods mGoods;
	/**
	 * 商铺对象
	 */
	private Store mStore;
	/**
	 * Set just before addShopCar runs and read later in the request callback, where it decides
	 * between the cart toast and opening order submission.
	 */
	private boolean isAddShopCar;
	private Context mContext;
	/**
	 * 商品的属性集合,必存在
	 */
	private ArrayList<GoodsSpec> goodsSpecs = new ArrayList<>();

	private ShopCarServerApi mShopCarServerApi;
	/**
	 * 进度loading
	 */
	private ExProgressDialog mDialog;
	/**
	 * 是否隐藏商品数量控制按钮
	 */
	private boolean hideGoodsNumView;
	/**
	 * 商品来源，默认直播下单
	 */
	private int sourceType = 11;

	/**
	 * Only the three-argument constructor sets these; every analytics event in this class is sent
	 * only when both are non-empty.
	 */
	private String mStoreId;
	private String mStoreName;

	private String mStrollId = null;

	/**
	 * Read when the add request is built, so a value set after bindValue still applies to the next
	 * submission.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setHideGoodsNumView(boolean hideGoodsNumView) {
		this.hideGoodsNumView = hideGoodsNumView;
	}

	/**
	 * Without store id and name, the analytics calls in onClick and addShopCar are skipped.
	 */
	public LiveSelectSpecDialog(Context context) {
		super(context, R.style.newStyleDialogTheme);
		mContext = context;
		mShopCarServerApi = new ShopCarServerApi(mContext);
		initViews();
	}

	public LiveSelectSpecDialog(Context context, String storeId, String storeName) {
		super(context, R.style.newStyleDialogTheme);
		mContext = context;
		mStoreId = storeId;
		mStoreName = storeName;
		mShopCarServerApi = new ShopCarServerApi(mContext);
		initViews();
	}

	@Override
	public int getContentView(int windowType) {
		return R.layout.dialog_live_select_spec_layout;
	}

	/**
	 * A click anywhere on the goods info layout opens the goods detail page; the two bottom
	 * buttons go to addShopCar.
	 */
	private void initViews(){
		findViewById(R.id.pp_live_goods_dialog_item_layout).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.goods_spec_list);
		rivGoodsImage = (RoundedImageView) findViewById(R.id.riv_goods_image);
		ivVideo = (ImageView) findViewById(R.id.goods_play_video);
		mPuiLayout = (PUIRelativeLayout) findViewById(R.id.pui_layout);
		tvGoodsNum = (TextView)findViewById(R.id.pp_live_high_light_info_num);
		tvGoodDesc = (PUISpanTextView) findViewById(R.id.tv_goods_desc);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvAddShopCar = (TextView) findViewById(R.id.tv_add_shop_car);
		tvCloseAccount = (TextView) findViewById(R.id.tv_close_an_account);
		tvGoodsCouponPrice = (TextView) findViewById(R.id.tv_goods_coupon_price);
		llCouponPrice = (LinearLayout) findViewById(R.id.ll_coupon_price);

		tvAddShopCar.setOnClickListener(this);
		tvCloseAccount.setOnClickListener(this);
	}

	public void bindValue(Goods goods){
		this.mGoods = goods;
		GoodsImage goodsImage = mGoods.getDefaultImage();
		if(goodsImage != null) {
			Picasso.with(mContext).load(goodsImage.getImageSpec180()).placeholder(R.drawable.default_image_pp).into(rivGoodsImage);
		}
		// The play icon shows only for a goods video, and the check below overrides it.
		if(TextUtils.isEmpty(mGoods.getVideoUrl())){ //商品视频
            ivVideo.setVisibility(View.GONE);
        }else{
            ivVideo.setVisibility(View.VISIBLE);
        }
        // An explain video takes precedence: its layout shows and the goods video icon is hidden
        // even when a goods video exists.
        if(TextUtils.isEmpty(mGoods.getExplainVideoUrl())){ // 讲解视频
			mPuiLayout.setVisibility(View.GONE);
		}else{
			ivVideo.setVisibility(View.GONE); //隐藏商品视频
			mPuiLayout.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(goods.getGoodsNum())){
			tvGoodsNum.setVisibility(View.GONE);
		}else{
			tvGoodsNum.setVisibility(View.VISIBLE);
			tvGoodsNum.setText(goods.getGoodsNum());
		}
		tvGoodsPrice.setText(goods.getPrice());
		// New-user goods get an icon span at position 0; other goods clear the span config first,
		// so a dialog bound again does not keep the icon.
		if(goods.isNewUserGoods()){
			tvGoodDesc.setText(goods.getDescription());
			tvGoodDesc.setSpan(R.drawable.icon_new_user_price,0);
		}else{
			tvGoodDesc.clearSpanConfig();
			tvGoodDesc.setText(goods.getDescription());
		}
		// Sync goods hide the cart button and the coupon row, but the settlement button stays
		// visible.
		if(mGoods.isSync()){ //不支持操作的商品
			tvAddShopCar.setVisibility(View.GONE);
			llCouponPrice.setVisibility(View.GONE);
		}else{
			tvAddShopCar.setVisibility(View.VISIBLE);
			// Example: retail "100", no discount, coupon amount "15" gives 100 - 15 = 85.0,
			// formatted as "85.00" before PriceFormatUtil styles it.
			if(goods.getStoreCoupon() != null){ //有购物卷
				//价格
				String goodsPrice = goods.getRetailPrice();
				String discount = goods.getDiscount(); //折扣
				Double disPrice;
				// New-user goods skip the discount even when one is set, so the coupon is taken
				// off the plain retail price.
				if(TextUtils.isEmpty(discount)|| goods.isNewUserGoods()){ // 没有折扣    或者显示新用户价格
					disPrice = Double.parseDouble(goodsPrice);
				}else{
					int discountInt = Integer.parseInt(discount);
					disPrice = Double.parseDouble(StringUtil.discountedPrice(goodsPrice,discountInt));
				}
				//优惠券的优惠金额
				double couponPrice = Double.parseDouble(goods.getStoreCoupon().getDiscountAmount());
				Double price = disPrice - couponPrice;//优惠券后的金额
				String formatPrice = String.format("%.2f",price);
				tvGoodsCouponPrice.setText(PriceFormatUtil.getFormatPrice(formatPrice,18,12));
				llCouponPrice.setVisibility(View.VISIBLE);
			}else{
				llCouponPrice.setVisibility(View.GONE);
			}
		}

		// goodsSpecs is cleared and refilled only when the goods has at least one spec.
		ArrayList<GoodsSpec> specs = mGoods.getGoodsSpec();
		if(specs != null && specs.size() != 0){
			goodsSpecs.clear();
			int size = specs.size();
			for (int i = 0; i < size; i++) {
				GoodsSpec goodsSpec = specs.get(i);
				//处理0库存的,隐藏起来
				if(!TextUtils.isEmpty(goodsSpec.getStock()) && Integer.parseInt(goodsSpec.getStock()) > 0){
					goodsSpecs.add(goodsSpec);
				}
			}
		}
		//只有一条规格时,默认是选中状态
		if(goodsSpecs.size()==1){
			// Pre-sets a quantity of 1 for a lone spec; a saved quantity from loadData can replace
			// it later.
			goodsSpecs.get(0).setNumber("1");
		}
		// A new adapter is created on each bind, so loadData's notifyDataSetChanged always reaches
		// the list being shown.
		mAdapter = new SelectSpecAdapter();
		mListView.setAdapter(mAdapter);

		loadData();
	}

	/**
	 * 以加入进货车的方式提交所选规格
	 */
	public void addStock(){
		isAddShopCar = true;
		addShopCar();
	}
	@Override
	public void onClick(View v) {
		User user = AccountManager.getInstance().getUser();
		switch (v.getId()) {
		case R.id.tv_add_shop_car:
			if(user == null){ //去登录
				mContext.startActivity(LoginPresenter.getLoginIntent(mContext,false));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(!TextUtils.isEmpty(mStoreId)&&!TextUtils.isEmpty(mStoreName)){
				SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName,"加入进货车");

			}
			isAddShopCar = true;
			addShopCar();
			break;
		case R.id.tv_close_an_account:
			if(user == null){//去登录
				mContext.startActivity(LoginPresenter.getLoginIntent(mContext,false));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(!TextUtils.isEmpty(mStoreId)&&!TextUtils.isEmpty(mStoreName)){
				SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName,"立即结算");

			}
			isAddShopCar = false;
			addShopCar();
			break;
		case R.id.pp_live_goods_dialog_item_layout: //跳转商品详情
			if(!TextUtils.isEmpty(mStoreId)&&!TextUtils.isEmpty(mStoreName)){
				SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName,"购买弹窗商品信息");

			}
			// Only goods with a goods video or an explain video clear the static flag on
			// LiveRoomWatchActivity, and only when the dialog's context is that activity.
			if(TextUtils.isEmpty(mGoods.getExplainVideoUrl()) && TextUtils.isEmpty(mGoods.getVideoUrl())){
			}else{
				if(mContext instanceof LiveRoomWatchActivity){
					LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
				}
			}
			// The detail page always receives source type 11 here, whatever setSourceType was
			// given.
			ARouter.getInstance()
					.build("/goods/detail")
					.withString("goodsId", mGoods.getGoodsdId())
					.withInt("sourceType", 11)
					.navigation();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
     * <p>加载属性</p>
     */
	private void  loadData(){
		AccountManager.getInstance().getUser();
		// The response map holds the store under one key and a spec id to quantity map under
		// another. Quantities are written into mGoods' spec objects, and goodsSpecs holds the same
		// objects, so the adapter refresh shows them. Specs filtered out for zero stock are
		// updated but not displayed. The store is kept even when no spec map comes back, but the
		// list is only refreshed when one does.
		mShopCarServerApi.loadGoodsSpec2(mGoods.getGoodsdId(), mGoods.getStoreId(), new ApiListener<HashMap<String, Object>>() {
			@Override
			public void onResponse(ApiResponse<HashMap<String, Object>> response) {
				if(!response.hasError()){
					HashMap<String, Object> result = response.get();
					HashMap<String, String> spec = null;
					if(result.containsKey("2001")){
						mStore = (Store) result.get("2001");
					}
					if(result.containsKey("5303")){
						spec = (HashMap<String, String>) result.get("5303");
					}

					ArrayList<GoodsSpec> specs = mGoods.getGoodsSpec();
					if(spec != null){ //返回有属性列表
						if(specs != null && specs.size() != 0){
							for (GoodsSpec goodsSpec : specs) {
								if(spec.containsKey(goodsSpec.getSpecId())){
									goodsSpec.setNumber(spec.get(goodsSpec.getSpecId()));
								}
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Example: quantities "3", "" and "2" give quantity 5 and a specGroup with only the first and
	 * third spec ids; with a minimum of 6 the user is told one more item is needed. The minimum
	 * check runs before the empty-spec check, so with no specs the quantity is 0 and any positive
	 * minimum reports the shortfall first.
	 */
	private void addShopCar() {
		User user = AccountManager.getInstance().getUser();
		if(mStore != null && user!=null){
			HashMap<String, String> specGroup = new HashMap<String, String>(goodsSpecs.size());
			int quantity = 0;
			for (GoodsSpec goodsSpec : goodsSpecs) {
				// 输入框被清空时按0件处理
				int number = TextUtils.isEmpty(goodsSpec.getNumber()) ? 0 : Integer.parseInt(goodsSpec.getNumber());
				if(number>0){
					quantity += number;
					specGroup.put(goodsSpec.getSpecId(), goodsSpec.getNumber());
				}
			}
			int retailNum = Integer.parseInt(mStore.getRetailNum());
			//未达到起批数量
			if(retailNum > quantity){
				PPToast.show("还需要选择"+(retailNum - quantity)+"件");
				return;
			}
			if(goodsSpecs == null || goodsSpecs.size() == 0){
				PPToast.show("商品信息待完善，暂时不能购买");
				return;
			}

			// The progress dialog is created on first use and reused by later submissions.
			if(mDialog == null){
				mDialog = new ExProgressDialog(mContext);
				mDialog.setMessage("正在提交，请稍候...");
			}
			mDialog.show();
			final String goodsId = mGoods.getGoodsdId();
			String storeSource = SensorsDataUtil.sourceTypeToName(sourceType);
			PPParamSet.Param param = ShopCarServerApi.createAddShopCarParam(mGoods.getStoreId(), mGoods.getGoodsdId(),
					specGroup, storeSource, "3",
					PlayActivity.goodsSourceRelatedId);
			// This dialog and the progress dialog are dismissed before the result is checked, so
			// they close on success, on failure and on an exception alike.
			mRequest.excute(new PPParamSet(param),response -> {
                dismiss();
                mDialog.dismiss();
                if(response.hasException()){
                    PPToast.show(response.getHeadExceptionMsg());
                    return;
                }
                //添加购物车
                ResultData result = (ResultData) response.getData("/cart/operation/add");
                // A null result or a false flag ends the callback without any message.
                if(result==null||!((Boolean) result.getResult()).booleanValue()){
                    return;
                }

                if (isAddShopCar) { //点的是加入进货车
                    PPToast.show("已经加入进货车");
                    if(!TextUtils.isEmpty(mStoreId)&&!TextUtils.isEmpty(mStoreName)){
                        SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName,"加入进货车成功");
                    }
                } else { //点的是结算
                    // Each selected spec becomes one GoodsSpecItem carrying goodsId, the spec id
                    // and its quantity; an entry whose quantity fails to parse is dropped.
                    ArrayList<GoodsSpecItem> items = new ArrayList<>(specGroup.size());
                    for (String key : specGroup.keySet()) {
                        try {
                            String specNum = specGroup.get(key);
                            GoodsSpecItem item = new GoodsSpecItem();
                            item.setGoodsId(goodsId);
                            item.setSpecId(key);
                            item.setQuantity(Integer.parseInt(specNum));
                            items.add(item);
                        } catch (NumberFormatException e) {
                        }
                    }
                    Intent intent = OrderSubmitActivity.getIntent(mContext, items);
                    mContext.startActivity(intent);
                }
            });
		}else{
			// Reached when the store has not loaded yet or no user is logged in.
			PPToast.show("网络异常，请稍后重试");
		}
	}

	/**
	 * <p>计算购物车的商品总价价格</p>
	 */
	private void calcPrice(ArrayList<ShopCarGoods> shopCarGoods){
		totalPrice = 0;
		totalCount = 0;
		for (ShopCarGoods shopCarGood : shopCarGoods) {
			for (String key : shopCarGood.getSpecGroup().keySet()) {
				if(!StringUtil.isEmpty(key)){
					int number = Integer.parseInt((String) shopCarGood.getSpecGroup().get(key));
					totalPrice += MathUtil.mul(number, Double.parseDouble(shopCarGood.getOrinPrice()));
					totalCount += number;
				}
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mRequest.cancel();
	}

	/**
	 * <p>属性的适配器</p>
	 */
	private class SelectSpecAdapter extends BaseAdapter {

		/**
		 * Overwritten each time a new row view is created; each row's buttons keep their own
		 * instance.
		 */
		private OnNumberListener listener;
		/**
		 * Set to the row touched last; getView clears focus on every bind and gives it back to
		 * that row once, using isTouch as a one-shot flag.
		 */
		private int index;
		private boolean isTouch;

		@Override
		public int getCount() {
			return goodsSpecs.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsSpecs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {

			GoodsSpec goodsSpec = goodsSpecs.get(position);
			ViewHolder holder;
			// Listeners are attached only to a newly inflated view; the tags are reset on every
			// bind, so a recycled row's buttons and field act on the spec now at that position.
			if(contentView == null){
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(R.layout.item_live_shop_car_spec, null, false);
				holder.specName = (TextView) contentView.findViewById(R.id.item_spec_name);
				holder.stockNum = (TextView) contentView.findViewById(R.id.item_goods_stock);
				holder.number = (EditText) contentView.findViewById(R.id.item_input_num);
				holder.reduce = (LongClickButton) contentView.findViewById(R.id.item_stepper_reduce);
				holder.increase = (LongClickButton) contentView.findViewById(R.id.item_stepper_increase);

                listener = new OnNumberListener(holder.number);
				holder.reduce.setOnClickListener(listener);
				holder.increase.setOnClickListener(listener);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			// The touch listener reads this index when the touch happens, not when it is attached,
			// so it picks up the row's current position after recycling.
			holder.index = position;
			holder.reduce.setTag(goodsSpec);
			holder.increase.setTag(goodsSpec);
			holder.specName.setText(goodsSpec.getColorSize());
			holder.stockNum.setText(String.valueOf(goodsSpec.getStock()));
			holder.number.setTag(goodsSpec);
			holder.number.setText(goodsSpec.getNumber());
			holder.number.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						index = holder.index;
						isTouch = true;
					}
					return false;
				}
			});
			// Removing the previous watcher keeps a recycled field from piling up watchers that
			// would each write into the spec.
			if(holder.watcher != null){
				holder.number.removeTextChangedListener(holder.watcher);
			}
			holder.watcher = new TextWatcher() {

				// Empty text stores "" and counts as 0. Text that cannot be parsed, such as a
				// number too large for an int, is replaced by the stock. Example: with a stock of
				// 20, typing 25 shows a toast and sets "20"; that setText fires this watcher
				// again, and since 20 does not exceed 20 the spec stores "20".
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//获取到库存
					GoodsSpec spec = (GoodsSpec) holder.number.getTag();
					int stock=Integer.parseInt(spec.getStock());
					int number=0;
					if(s.length()!=0){
						try {
							number=Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
							holder.number.setText(String.valueOf(stock));
							holder.number.setSelection(String.valueOf(stock).length());
							spec.setNumber(String.valueOf(stock));
							return;
						}
					}
					if(number>stock){
						PPToast.show("不能超过库存数量");
						holder.number.setText(String.valueOf(stock));
						holder.number.setSelection(String.valueOf(stock).length());
						spec.setNumber(String.valueOf(stock));
					}else{
						spec.setNumber(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable editable) {}
			};
			holder.number.addTextChangedListener(holder.watcher);
			holder.number.clearFocus();
			if(index != -1 && index == position){
				if(isTouch){
					holder.number.requestFocus();
					holder.number.setSelection(holder.number.getText().length());
					isTouch = false;
				}
			}
			return contentView;
		}

		private class ViewHolder{
			public int index;
			public TextView specName;
			public TextView stockNum;
			public EditText number;
			public LongClickButton reduce;
			public LongClickButton increase;
			public TextWatcher watcher;
		}

		/**
		 * After add or sub, the new quantity is written into the row's field, which fires its
		 * watcher, so a stepped value is also capped at the stock.
		 */
		private class OnNumberListener implements View.OnClickListener {

			private TextView number;

			public OnNumberListener(TextView number) {
				this.number = number;
			}

			@Override
			public void onClick(View v) {
				// The spec comes from the button's tag, which getView resets on each bind, not
				// from the row where the listener was created.
				GoodsSpec goodsSpec = (GoodsSpec) v.getTag();
				switch (v.getId()) {
				case R.id.item_stepper_increase:
					goodsSpec.add(mContext);
					break;

				case R.id.item_stepper_reduce:
					goodsSpec.sub();

					break;
				}
				number.setText(goodsSpec.getNumber());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}

		}
	}
}
