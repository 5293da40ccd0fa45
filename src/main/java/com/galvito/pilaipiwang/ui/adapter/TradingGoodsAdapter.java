/*
 * Binds a list of TradingGoods store entries to list rows, each showing the store's logo, name,
 * monthly stats, favourite state, a region text chosen by the viewer's role, and up to six goods
 * thumbnails with prices. getItemView looks up child views once per inflated row, caches them in a
 * ViewHolder and registers the adapter itself as the click listener for the clickable ones. On
 * every bind those views are tagged with the current TradingGoods or Goods, and onClick reads the
 * tag back to open the store page, a goods page or chat, to share, or to toggle the favourite.
 * Chat and favourite need a login from AccountManager and otherwise open LoginActivity. A
 * favourite toggle calls StoreServerApi and, on a success code, rewrites the flag in the shared
 * list and rebinds through notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.chatui.PPHXSDKHelper;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.ImageUtils;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.ShareUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Keeps a reference to the caller's list, so getCount and getItem read it directly and the
 * favourite callback changes entries the caller also holds.
 */
public class TradingGoodsAdapter extends PPBaseAdapter implements
		OnClickListener {

	private Context mContext;
	private ArrayList<TradingGoods> goods;
	/**
	 * Display size is read once in the constructor, and its x value is the basis for every
	 * thumbnail width and row height.
	 */
	private Point point;
	private AccountManager mAccountManager;
	private StoreServerApi storeServerApi;

	/**
	 * Because && binds tighter than ||, this is true when a user is logged in and either owns the
	 * store (user id equals the store id) or has a non-empty vip grade that parses to an integer
	 * above 1. For example, grade "2" passes and "1" fails. With no user it returns false.
	 */
	private boolean hasRole(String store_id) {
		AccountManager mAccountManager = AccountManager.getInstance();
		User user = mAccountManager.getUser();
		if(user != null && user.getUserId().equals(store_id) ||
				user != null && user.vip != null && !StringUtil.isEmpty(user.vip.grade) && Integer.parseInt(user.vip.grade) > 1){
			return true;
		}else{
			return false;	
		}
	}
	
	public TradingGoodsAdapter(Context context, ArrayList<TradingGoods> goods) {
		super(context);
		this.mContext = context;
		this.goods = goods;
		this.point = DeviceUtil.getDisplaySize(context);
		mAccountManager = AccountManager.getInstance();
		storeServerApi = new StoreServerApi(mContext);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		TradingGoods tradingGoods = goods.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_trading_goods, null);
			holder.storeLogo = (CircleImageView) convertView
					.findViewById(R.id.trading_area_store_logo);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.trading_area_store_name);

			holder.lastDateText = (TextView) convertView
					.findViewById(R.id.trading_area_last_update);
			holder.monthUpdateText = (TextView) convertView
					.findViewById(R.id.trad_area_week_update);
			holder.monthVisitText = (TextView) convertView
					.findViewById(R.id.trading_week_visit);
			holder.saleStatText = (TextView) convertView
					.findViewById(R.id.trading_week_sale_stat);
			
			holder.goodsImage1 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_1);
			holder.goodsImage2 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_2);
			holder.goodsImage3 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_3);
			holder.goodsImage4 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_4);
			holder.goodsImage5 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_5);
			holder.goodsImage6 = (ImageView) convertView
					.findViewById(R.id.trading_goods_image_6);
			holder.priceText1 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_1);
			holder.priceText2 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_2);
			holder.priceText3 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_3);
			holder.priceText4 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_4);
			holder.priceText5 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_5);
			holder.priceText6 = (TextView) convertView
					.findViewById(R.id.trading_goods_price_6);
			holder.vipStore = (ImageView) convertView
					.findViewById(R.id.trading_area_vip_store);
			holder.concernImage = (ImageView) convertView
					.findViewById(R.id.trading_area_concern);
			holder.addressText = (TextView)convertView
					.findViewById(R.id.trading_area_address);
			holder.chatLayout = convertView
					.findViewById(R.id.trading_area_chat_layout);

			holder.enjoyLayout = convertView
					.findViewById(R.id.trading_area_enjoy_layout);
			holder.goodsInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.goods_layout);
			holder.goodsInfoView = convertView
					.findViewById(R.id.new_style_userinfo);

			holder.imageLayout1 = (LinearLayout) convertView
					.findViewById(R.id.image_layout_1);
			holder.imageLayout2 = (LinearLayout) convertView
					.findViewById(R.id.image_layout_2);

			// One listener serves all these views, and onClick tells them apart by view id.
			holder.concernImage.setOnClickListener(this);
			holder.chatLayout.setOnClickListener(this);
			holder.enjoyLayout.setOnClickListener(this);
			holder.goodsImage1.setOnClickListener(this);
			holder.goodsImage2.setOnClickListener(this);
			holder.goodsImage3.setOnClickListener(this);
			holder.goodsImage4.setOnClickListener(this);
			holder.goodsImage5.setOnClickListener(this);
			holder.goodsImage6.setOnClickListener(this);
			holder.goodsInfoView.setOnClickListener(this);
			holder.goodsInfoLayout.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are reset on every bind because the click handlers recover the entry from the
		// clicked view's tag. Without this step, a recycled row would act on the entry it showed
		// before.
		holder.goodsInfoView.setTag(tradingGoods);
		holder.goodsInfoLayout.setTag(tradingGoods);
		holder.concernImage.setTag(tradingGoods);
		holder.enjoyLayout.setTag(tradingGoods);
		holder.chatLayout.setTag(tradingGoods);

		ImageUtils.loadImageWithPicasso(mContext, holder.storeLogo,
				tradingGoods.getStoreLogo(), R.drawable.icon_default_avatar);
		holder.storeName.setText(tradingGoods.getStoreName());
		holder.lastDateText.setText(tradingGoods.getLastDate());
		// Each of the three stat lines is built from a label with the value in square brackets and
		// one colour resource passed to StringUtil.formatColor.
		Spanned monthUpdateText = StringUtil
				.formatColor("本月更新:[" + tradingGoods.getMonthUpdate() + "]",
						new int[] { mContext.getResources().getColor(R.color.text_color_333333) });
		Spanned monthVisitText = StringUtil
				.formatColor("本月访问:[" + tradingGoods.getMonthVisit() + "]",
						new int[] { mContext.getResources().getColor(R.color.text_color_333333) });

		Spanned monthSaleText = StringUtil
				.formatColor("累计销量:[" + tradingGoods.getSaleStat() + "]",
						new int[] { mContext.getResources().getColor(R.color.text_color_333333) });
		
		// The level badge shows only when the entry has a level with a non-empty image URL.
		// Otherwise it is set to GONE so it takes no space.
		if (tradingGoods.getLevel() != null && !StringUtil.isEmpty(tradingGoods.getLevel().levelImage)) {
			holder.vipStore.setVisibility(View.VISIBLE);
			ImageUtils.loadImageWithPicasso(mContext, holder.vipStore,
					tradingGoods.getLevel().levelImage);
		} else {
			holder.vipStore.setVisibility(View.GONE);
		}

		// The icon follows isStoreFav, which storeConcern changes through updateStoreConcern
		// before it rebinds.
		if (tradingGoods.isStoreFav()) {
			holder.concernImage.setImageResource(R.drawable.btn_favourite_on);
		} else {
			holder.concernImage.setImageResource(R.drawable.btn_favourite_off);
		}

		holder.monthUpdateText.setText(monthUpdateText);
		holder.monthVisitText.setText(monthVisitText);
		holder.saleStatText.setText(monthSaleText);
		// Owners and viewers who pass hasRole see getRegion, and everyone else sees
		// getRegionMarket.
		if(hasRole(tradingGoods.getStoreId())){
			holder.addressText.setText(tradingGoods.getRegion());
		}else{
			holder.addressText.setText(tradingGoods.getRegionMarket());
		}

		// This local shadows the goods field for the rest of the method. Slots past the end of the
		// list get null, which setValue treats as empty. For example, with two goods, slots 3 to 6
		// are blanked, and a list of more than six shows only its first six.
		ArrayList<Goods> goods = tradingGoods.getGoods();
		for (int i = 0; i < 6; i++) {
			Goods g = i < goods.size() ? goods.get(i) : null;
			if (i == 0) {
				setValue(holder.goodsImage1, holder.priceText1, g);
			} else if (1 == i) {
				setValue(holder.goodsImage2, holder.priceText2, g);
			} else if (2 == i) {
				setValue(holder.goodsImage3, holder.priceText3, g);
			} else if (3 == i) {
				setValue(holder.goodsImage4, holder.priceText4, g);
			} else if (4 == i) {
				setValue(holder.goodsImage5, holder.priceText5, g);
			} else if (5 == i) {
				setValue(holder.goodsImage6, holder.priceText6, g);
			}

		}

		// Each image row is one thumbnail width divided by 0.74 in height. For example, a 1080 px
		// screen with 30 dp converting to 90 px gives (1080-90)/3 = 330 px wide and
		// (int)(330/0.74) = 445 px high.
		LayoutParams params = holder.imageLayout1.getLayoutParams();
		int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 30)) / 3;
		params.height = (int) (imageWidth / 0.74);
		holder.imageLayout1.setLayoutParams(params);

		LayoutParams params_1 = holder.imageLayout1.getLayoutParams();
		params_1.height = (int) (imageWidth / 0.74);
		// The second row gets 3 dp of top padding.
		holder.imageLayout2.setPadding(0, DeviceUtil.dipToPx(mContext, 3), 0, 0);
		holder.imageLayout2.setLayoutParams(params_1);
		return convertView;
	}

	/**
	 * The goods object is stored as the image's tag before the null check, so the tag always
	 * matches what the slot shows. For an empty slot, the pending Picasso request is cancelled so
	 * a late load from an earlier bind cannot fill it, and INVISIBLE keeps the slot's space in the
	 * row.
	 */
	private void setValue(ImageView imageView, TextView priceView, Goods g) {

		imageView.setTag(g);
		if (g == null) {
			Picasso.with(mContext).cancelRequest(imageView);
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.INVISIBLE);
			priceView.setText("");
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		// A non-empty pack price takes priority, and the retail price is the fallback. Both are
		// shown after a yen sign.
		if(StringUtil.isEmpty(g.getPackPrice())){
			priceView.setText("¥" + g.getRetailPrice());
		} else {
			priceView.setText("¥" + g.getPackPrice());
		}
		// This uses the same width formula as the row height in getItemView, a third of the screen
		// width less 30 dp, so the images fit the rows.
		int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 30)) / 3;
		LayoutParams params = imageView.getLayoutParams();
		params.width = imageWidth;
		imageView.setLayoutParams(params);

		// With no 180 image URL, any pending request is cancelled before the default drawable is
		// set, so an older load cannot overwrite it.
		if (!StringUtil.isEmpty(g.getDefaultImage().getImageSpec180())) {
			Picasso.with(mContext).load(g.getDefaultImage().getImageSpec180())
					.placeholder(R.drawable.default_image_pp).into(imageView);
		} else {
			Picasso.with(mContext).cancelRequest(imageView);
			imageView.setImageResource(R.drawable.default_image_pp);
		}
	}

	/**
	 * Holds the cached child views of one row. It is created once per inflated view and stored in
	 * that view's tag.
	 */
	private class ViewHolder {
		public CircleImageView storeLogo;
		public TextView storeName;
		public TextView lastDateText;
		public TextView monthUpdateText;
		public TextView monthVisitText;
		public TextView saleStatText;
		public TextView addressText;
		public ImageView goodsImage1;
		public ImageView goodsImage2;
		public ImageView goodsImage3;
		public ImageView goodsImage4;
		public ImageView goodsImage5;
		public ImageView goodsImage6;
		public TextView priceText1;
		public TextView priceText2;
		public TextView priceText3;
		public TextView priceText4;
		public TextView priceText5;
		public TextView priceText6;
		public ImageView vipStore;
		public ImageView concernImage;
		public View chatLayout;
		public View enjoyLayout;
		public LinearLayout goodsInfoLayout;
		public View goodsInfoView;
		public LinearLayout imageLayout1;
		public LinearLayout imageLayout2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_style_userinfo:
		case R.id.goods_layout:
			toStoreDedail(v);
			break;
		case R.id.trading_area_concern:
			storeConcern(v);
			break;
		case R.id.trading_goods_image_1:
		case R.id.trading_goods_image_2:
		case R.id.trading_goods_image_3:
		case R.id.trading_goods_image_4:
		case R.id.trading_goods_image_5:
		case R.id.trading_goods_image_6:
			clickImage(v);
			break;
		case R.id.trading_area_chat_layout:
			toChatActivity(v);
			break;
		case R.id.trading_area_enjoy_layout:
			enjoy(v);
			break;

		}
	}

	/**
	 * Reads the Goods tag set by setValue and opens the goods page with the goods and store ids.
	 */
	private void clickImage(View v) {

		Goods goods = (Goods) v.getTag();
		Intent intent = GoodsActivity.getIntent(mContext, goods.getGoodsdId(),
				goods.getStoreId());
		mContext.startActivity(intent);
	}

	/**
	 * Passes the store id and logo URL as extras to StoreActivity.
	 */
	private void toStoreDedail(View v) {
		TradingGoods tradingGoods = (TradingGoods) v.getTag();
		Intent storeIntent = new Intent(mContext, StoreActivity.class);
		storeIntent.putExtra("store_id", tradingGoods.getStoreId());
		storeIntent.putExtra("store_logo", tradingGoods.getStoreLogo());
		mContext.startActivity(storeIntent);
	}

	/**
	 * Chat needs both an app login and a chat SDK login, and failing either opens LoginActivity.
	 * If the user's id equals the store id, a toast is shown instead of opening chat.
	 */
	private void toChatActivity(View v) {

		TradingGoods tradingGoods = (TradingGoods) v.getTag();
		if (mAccountManager.isLogin()
				&& PPHXSDKHelper.getInstance().isLogined()) {
			if (mAccountManager.getUser().getUserId()
					.equals(tradingGoods.getStoreId())) {
				ToastUtil.show(mContext, "不能跟自己聊天");
			} else {
				Intent toChat = new Intent(mContext, ChatActivity.class);
				toChat.putExtra("chatType", 1);
				toChat.putExtra("user_id", tradingGoods.getStoreId());
				mContext.startActivity(toChat);
			}
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * 分享店铺
	 * 
	 * @param v
	 */
	private void enjoy(View v) {
		
		// The share title is the store name plus a fixed suffix, and the text is a greeting
		// followed by the wap link; the link and store logo go along as URL and image. The context
		// is cast to Activity, so the adapter must be built with an Activity for sharing to work.
		TradingGoods tradingGoods = (TradingGoods) v.getTag();
		String storeName = tradingGoods.getStoreName();
		String goods = storeName+" 新款刚刚到货";
		String wapUrl = tradingGoods.getWapLink();
		String imageUrl = tradingGoods.getStoreLogo();
		String tex_2 = "欢迎光临我的店铺" + wapUrl;

		ShareUtil.share((Activity)mContext, goods,tex_2,wapUrl,imageUrl);
		
	}
	
	/**
	 * 更新收藏
	 * 
	 * @param status
	 * @param currentGoods
	 */
	private void updateStoreConcern(String status, TradingGoods currentGoods) {

		// Updates every entry with a matching store id, so a store that appears in several rows
		// shows the same favourite state after the rebind.
		for (int i = 0; i < goods.size(); i++) {
			TradingGoods g = goods.get(i);
			if (g.getStoreId().equals(currentGoods.getStoreId())) {
				g.setStoreFav(status);
			}
		}
	}

	/**
	 * 店铺收藏
	 * 
	 * @param v
	 */
	private void storeConcern(View v) {

		// The entry is final so the asynchronous callback below can use it.
		final TradingGoods tradingGoods = (TradingGoods) v.getTag();

		if (mAccountManager.isLogin()) {
			// A logged-in user whose id matches the store id only gets a toast, because users
			// cannot favourite their own store.
			if (tradingGoods.getStoreId().equals(
					mAccountManager.getUser().getUserId())) {
				ToastUtil.show(mContext, "亲，自己的商品不能收藏哦");
			} else {
				// The current fav flag is sent with the request. In the callback, code 0 sets the
				// flag to "1" and code 2 sets it to "0", each followed by notifyDataSetChanged so
				// the icons rebind, while codes 1 and 3 show a failure toast. An error response, a
				// null result or any other code changes nothing.
				storeServerApi.collect(mAccountManager.getUser(),
						tradingGoods.getStoreId(), tradingGoods.getStoreFav(), null, null,
						new ApiListener<Integer>() {

							@Override
							public void onResponse(
									ApiResponse<Integer> response) {
								if (!response.hasError()) {
									Integer result = response.get();
									if (result != null) {
										switch (result) {
										case 0:
											updateStoreConcern("1",
													tradingGoods);
											notifyDataSetChanged();
											break;
										case 1:
											ToastUtil.show(mContext, "操作失败");
											break;
										case 2:
											updateStoreConcern("0",
													tradingGoods);
											notifyDataSetChanged();
											break;
										case 3:
											ToastUtil.show(mContext, "操作失败");
											break;
										}
									}
								}
							}
						});
			}
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}
}
