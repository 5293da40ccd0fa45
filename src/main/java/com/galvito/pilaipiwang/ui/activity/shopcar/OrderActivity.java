/*
 * Shows the order confirmation screen for goods passed in from the cart, then submits the order
 * and opens payment. onCreate copies the intent's goods into mData and starts two requests.
 * loadGoodsCost fetches the delivery address and each store's shipping options into hashMap,
 * preselects the first option per store in selectShipping, and builds the list adapter. checkBonus
 * looks up an applicable red-packet bonus. selectShipping and selectMessage are keyed by store id
 * and feed row rendering, the totals in calculateFreight, and the payload in submitOrder. Picking
 * a new address in PlaceReceiptActivity reloads the costs for that address.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost.Shipping;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.model.store.OrderShipping;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.SelectFreightDialog;
import com.galvito.pilaipiwang.ui.dialog.SelectFreightDialog.OnSelctFreightListener;
import com.galvito.util.ArithUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lists one row per goods item, with a header for the address and a footer for the totals.
 * Consecutive rows of the same store are grouped: the store name shows on the group's first row,
 * and the shipping and message controls show on its last row.
 */
public class OrderActivity extends BaseActivity implements OnClickListener {

	/**
	 * Goods list exactly as received in the intent. mData is the copy the adapter reads, but
	 * loadGoodsCost iterates this list.
	 */
	private ArrayList<ShopCarGoods> goods;// 全部商品

	/**
	 * Goods total as a decimal string from the intent. It is parsed with Float.parseFloat or
	 * Double.parseDouble in the footer, the totals and submission, so a missing or non-numeric
	 * value throws there.
	 */
	private String countPrice;// 商品总金额

	private TextView total_price;// 合计(显示总的金额)
	private String totalPrice;// 合计金额
	private String totalCount;// 件数
	/**
	 * Sum of the selected shipping prices, written by calculateFreight and added to countPrice for
	 * the amount passed to payment.
	 */
	private double freightPrice;// 运费总额
	private float fee;
	private int specCount;// 一共購買了多少件

	/**
	 * These keys must match the literal strings used in getIntent.
	 */
	private static final String P_PRICE = "p_price";// 商品总计金额
	private static final String P_COUNT = "p_count";// 商品件数
	private static final String P_SHOP_CAR = "shop_car";// 订单商品

	private PlaceReceiptAddress mAddress;

	private OrderAdapter mAdapter;

	private ArrayList<ShopCarGoods> mData = new ArrayList<ShopCarGoods>();

	private TextView mPrice;
	private TextView mFreight;

	private ShopCarServerApi mServerApi;

	private ListView mListView;
	private View footerView;

	private View mHeaderView;
	private View orderAddress;
	private View newAddress;

	private static final int ORDER_REQUEST_CODE = 0x01;

	private static final int ORDER_REQUEST_MESSAGE = 0x02;

	private String mCurrentStoreId;

	private ExProgressDialog mDialog;

	/**
	 * Store id to the shipping options returned by the server. putAll merges, so stores from an
	 * earlier load stay unless a later response overwrites them.
	 */
	private HashMap<String, ArrayList<BuyGoodsCost.Shipping>> hashMap = new HashMap<String, ArrayList<BuyGoodsCost.Shipping>>();

	/**
	 * Stays empty until checkBonus finds a bonus; it is passed to PayActivity unchanged.
	 */
	private String hb_id = "";// 红包id

	/**
	 * Store id to the chosen shipping option, one entry per store however many rows it has.
	 */
	private HashMap<String, Shipping> selectShipping = new HashMap<String, Shipping>();

	/**
	 * Store id to the buyer's message for that store; absent means no message.
	 */
	private HashMap<String, String> selectMessage = new HashMap<String, String>();

	/**
	 * Row index whose message editor was opened, read back when SellerMessageActivity returns.
	 */
	private int mCurrentPosition;

	private TextView lblCount;
	private TextView coupon_price;// 优惠券金额文本对象
	/**
	 * Subtracted from the total in calculateFreight; stays 0 when no bonus is found.
	 */
	private float bonusMoney = 0;// 优惠券金額
	private TextView tv_coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		goods = (ArrayList<ShopCarGoods>) getIntent().getSerializableExtra(
				P_SHOP_CAR);
		countPrice = getIntent().getStringExtra(P_PRICE);
		initTopbar();
		// initViews must run before initFooter, which adds the footer to mListView. mDialog must
		// exist before the two requests below, because both show it.
		initViews();
		initFooter();
		if (null != goods && goods.size() != 0) {
			mData.addAll(goods);
		}
		mServerApi = new ShopCarServerApi(this);
		mDialog = new ExProgressDialog(this);
		mDialog.setCancelable(false);
		// A null address id is sent here; whatever address the response carries becomes mAddress.
		// Both requests share mDialog, so the first response to arrive dismisses it.
		loadGoodsCost(null);
		checkBonus();
	}

	/**
	 * 检测可用的优惠券
	 */
	private void checkBonus() {
		// Asks for a bonus usable on countPrice. If one comes back, its label and amount are
		// shown, and its id and value are kept. For example, hb_money "5" shows "-￥5.00" and
		// lowers the total by 5.
		mDialog.setMessage("正在加载...");
		mDialog.show();
		mServerApi.checkBonus(null, countPrice,
				new ApiListener<Bonus>() {
					@Override
					public void onResponse(ApiResponse<Bonus> response) {
						mDialog.dismiss();
						if (!response.hasError()) {
							Bonus bonus = response.get();
							if (bonus != null) {
								tv_coupon.setVisibility(View.VISIBLE);
								hb_id = bonus.getHb_id();
								tv_coupon.setText(bonus.getHb_money() + "元红包("
										+ bonus.getIntro() + ")");
								coupon_price.setVisibility(View.VISIBLE);
								bonusMoney = Float.parseFloat(bonus
										.getHb_money());
								coupon_price.setText("-￥"
										+ String.format("%.2f", bonusMoney));
								// If this response beats loadGoodsCost, selectShipping is still
								// empty and the freight is 0. bonusMoney is kept, so the later
								// calculateFreight from loadGoodsCost still subtracts it.
								calculateFreight();
							}
						}
					}
				});
	}

	private void initTopbar() {
		TopBar topBar = getTopBar();
		topBar.setCenterContent("填写订单", true);
		topBar.toggle(true);
	}

	/**
	 * 提交订单，订单提交成功后，到在线支付选择页面进行支付。
	 */
	private void submitOrder() {
		final AccountManager manager = AccountManager.getInstance();
		// Does nothing, with no message, when the user is not logged in.
		if (manager.isLogin()) {
			if (null != mAddress) {
				final ArrayList<String> goodsIds = new ArrayList<String>();
				for (int i = 0; i < mData.size(); i++) {
					goodsIds.add(mData.get(i).getGoodsdId());
				}
				final ArrayList<OrderShipping> shipping = new ArrayList<OrderShipping>();
				specCount = 0;
				// Builds one OrderShipping per goods row, not per store, so a store with several
				// rows sends the same choice and message several times. specCount sums the item
				// counts of all rows.
				for (int i = 0; i < mData.size(); i++) {
					OrderShipping sp = new OrderShipping();
					ShopCarGoods goods = mData.get(i);
					String storeId = goods.getStoreId();
					Shipping s = selectShipping.get(storeId);
					sp.shippingId = s.getShippingId();
					sp.shippingName = s.getShippingName();
					sp.shippingPrice = s.getShippingPrice();
					String message = selectMessage.get(storeId);
					if (message == null) {
						sp.message = "";
					} else {
						sp.message = message;
					}
					sp.shippingId = s.getShippingId();
					sp.storeId = storeId;
					shipping.add(sp);
					specCount = specCount + goods.getSpecCount();
				}
				mDialog.setMessage("正在提交...");
				mDialog.show();
				mServerApi.submitOrder(manager.getUser(), goodsIds,
						mAddress.getAddressId(), shipping,
						new ApiListener<ArrayList<String>>() {
							@Override
							public void onResponse(
									ApiResponse<ArrayList<String>> response) {
								mDialog.dismiss();
								if (!response.hasError()) {
									ArrayList<String> orders = response.get();
									if (orders != null && orders.size() != 0) {
										String logisticsPrice = "";
										String policyName = "";
										String freight = mFreight.getText()
												.toString();
										// Freight details for the payment screen. With one
										// resulting order, the first shipping entry is used. With
										// several, they are parsed from the footer label:
										// "运费：￥12.50" gives "12.50", and "货运到付" gives "0.00" with
										// that policy name. "免运费" matches neither branch, so both
										// values stay empty.
										if (orders.size() == 1) {
											OrderShipping s = shipping.get(0);
											logisticsPrice = String
													.valueOf(s.shippingPrice);
											policyName = s.shippingName;
										} else if (freight.startsWith("运费")) {
											logisticsPrice = freight
													.substring(freight
															.indexOf("￥") + 1,
															freight.length());
											policyName = "";
										} else if (freight.startsWith("货运")) {
											logisticsPrice = "0.00";
											policyName = "货运到付";
										}
										String couponIds = "";
										// The amount passed is the goods total plus freightPrice;
										// the bonus travels separately as hb_id.
										Intent intent = PayActivity
												.getIntent(OrderActivity.this,
														specCount,
														logisticsPrice,
														policyName,
														ArithUtil
																.add(Double
																		.parseDouble(countPrice),
																		freightPrice),
														orders, couponIds,
														hb_id);
										startActivity(intent);
										// Finishing removes this screen, so going back from
										// payment does not return to the filled-in order.
										finish();
									}
								}
							}
						});
			} else {
				ToastUtil.show(this, "请添加收货地址");
			}
		}
	}

	private void initViews() {
		mPrice = (TextView) findViewById(R.id.order_result);
		mListView = (ListView) findViewById(R.id.order_list);
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.view_header_order_address, null);
		orderAddress = mHeaderView.findViewById(R.id.order_address);
		newAddress = mHeaderView.findViewById(R.id.add_new_receive_address_layout);
		// The whole header and the add-address button both open the address picker for a result,
		// handled in onActivityResult under ORDER_REQUEST_CODE.
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent receiptIntent = PlaceReceiptActivity.getIntent(
						OrderActivity.this, mAddress);
				startActivityForResult(receiptIntent, ORDER_REQUEST_CODE);
			}
		});
		newAddress.findViewById(R.id.add_new_receive_address).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent receiptIntent = PlaceReceiptActivity.getIntent(
						OrderActivity.this, mAddress);
				startActivityForResult(receiptIntent, ORDER_REQUEST_CODE);
			}
		});
		findViewById(R.id.submit_order).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
		// The header is attached now, before loadGoodsCost sets the adapter later.
		mListView.addHeaderView(mHeaderView);
	}

	private void loadGoodsCost(String addressId) {
		AccountManager manager = AccountManager.getInstance();
		if (manager.isLogin()) {
			ArrayList<String> goodsIds = new ArrayList<String>();
			for (int i = 0; i < mData.size(); i++) {
				goodsIds.add(mData.get(i).getGoodsdId());
			}
			mDialog.setMessage("加载中...");
			mDialog.show();
			// Requests costs for every row's goods id at the given address. On success, mAddress
			// is replaced by the response's address, even when that is null.
			mServerApi.getBuyGoodsCost(manager.getUser(), goodsIds, addressId,
					new ApiListener<BuyGoodsCost>() {
						@Override
						public void onResponse(
								ApiResponse<BuyGoodsCost> response) {
							mDialog.dismiss();
							if (!response.hasError()) {
								BuyGoodsCost cost = response.get();
								if (null != cost) {
									mAddress = cost.getAddress();
									hashMap.putAll(cost.getHashMap());
									if (mAddress == null) {
										mHeaderView.findViewById(R.id.order_address)
												.setVisibility(View.GONE);
										orderAddress.setVisibility(View.GONE);
										newAddress.setVisibility(View.VISIBLE);
									} else {
										orderAddress.setVisibility(View.VISIBLE);
										newAddress.setVisibility(View.GONE);
										setAddressValue(mAddress);
									}
									// Every store is reset to its first shipping option,
									// overwriting any earlier choice, because put replaces the
									// entry.
									for (int i = 0; i < goods.size(); i++) {
										ShopCarGoods goods2 = goods.get(i);
										ArrayList<Shipping> arrayList = hashMap
												.get(goods2.getStoreId());
										selectShipping.put(
												goods2.getStoreId(),
												arrayList.get(0));
									}
									// A new adapter is created on each successful load, and the
									// totals are then recomputed.
									mAdapter = new OrderAdapter();
									mListView.setAdapter(mAdapter);
									calculateFreight();
								}
							}
						}
					});
		}
	}

	/**
	 * 初始化listview尾部
	 */
	protected void initFooter() {
		// Reads the item count and shows the goods total with two decimals, for example "128.5" as
		// "￥128.50".
		totalCount = getIntent().getStringExtra(P_COUNT);
		footerView = getLayoutInflater().inflate(
				R.layout.order_footer, null);
		mFreight = (TextView) footerView.findViewById(R.id.total_freight);
		total_price = (TextView) footerView.findViewById(R.id.total_price);
		total_price.setText("￥"
				+ String.format("%.2f", Float.parseFloat(countPrice)));
		coupon_price = (TextView)footerView.findViewById(R.id.coupon_price);
		tv_coupon = (TextView)footerView.findViewById(R.id.tv_coupon);
		lblCount = (TextView) footerView.findViewById(R.id.lblCount);
		lblCount.setText("共" + totalCount + "件");
		mListView.addFooterView(footerView);
	}

	/**
	 * 设置收货人地址信息
	 * 
	 * @param mAddress
	 *            收货人地址
	 */
	private void setAddressValue(PlaceReceiptAddress mAddress) {
		// The parameter shadows the field. Null shows the add-address block; otherwise the name,
		// phone and region-resolved address are filled in.
		TextView name = (TextView) mHeaderView
				.findViewById(R.id.item_place_receipe_name);
		TextView phone = (TextView) mHeaderView
				.findViewById(R.id.item_place_receipe_phone);
		TextView address = (TextView) mHeaderView
				.findViewById(R.id.item_place_receipe_address);
		mHeaderView.setVisibility(View.VISIBLE);
		if (mAddress == null) {
			orderAddress.setVisibility(View.GONE);
			newAddress.setVisibility(View.VISIBLE);
		} else {
			orderAddress.setVisibility(View.VISIBLE);
			newAddress.setVisibility(View.GONE);
			name.setText(mAddress.getName());
			phone.setText(mAddress.getPhone());
			// The region id is turned into a name by RegionHelper and combined with the street
			// address.
			address.setText(RegionHelper.getInstance().getAddressDetailName(
					String.valueOf(mAddress.getRegionId()), mAddress.getAddress()));
		}
	}

	/**
	 * 计算运费
	 */
	private void calculateFreight() {
		// Sums the price of each store's selected option and counts how many fall in each kind.
		// The label is "货运到付" when every option is cash-on-delivery freight or logistics, "免运费"
		// when every option is free, and otherwise the numeric sum. For example, 快递 at 8.00 plus
		// 免运费 at 0 shows "运费：￥8.00". With an empty selectShipping every count equals size 0, so
		// the first branch is taken.
		double price = 0;
		int expressNumber = 0;
		int freeFreightNumber = 0;
		int logisticsNumber = 0;
		Iterator<Map.Entry<String, Shipping>> it = selectShipping.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Shipping> entry = it.next();
			String key = entry.getKey();
			Shipping shipping = entry.getValue();
			price = price + shipping.getShippingPrice();
			if (shipping.getShippingName().equals("快递")) {
				expressNumber = expressNumber + 1;
			}
			if (shipping.getShippingName().equals("免运费")) {
				freeFreightNumber++;
			}
			if (shipping.getShippingName().equals("货运到付")
					|| shipping.getShippingName().equals("物流到付")) {
				logisticsNumber++;
			}
		}
		if (logisticsNumber == selectShipping.size()) {
			mFreight.setText("货运到付");
		} else if (expressNumber == selectShipping.size()) {
			setFreight(price);
		} else if (freeFreightNumber == selectShipping.size()) {
			mFreight.setText("免运费");
		} else {
			setFreight(price);
		}
		// The price sum is kept even when the label shows a delivery-payment text instead of an
		// amount.
		freightPrice = price;
		// 合计金额
		totalPrice = String.valueOf(ArithUtil.sub(
				ArithUtil.add(Double.parseDouble(countPrice), price),
				bonusMoney));
		mPrice.setText(StringUtil.formatColor(
				"合计：￥[" + String.format("%.2f", Double.parseDouble(totalPrice))
						+ "]",
				new int[] { getResources().getColor(R.color.main_color) }));
	}

	private void setFreight(double price) {
		mFreight.setText("运费：￥" + String.format("%.2f", price));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker leaves everything as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == ORDER_REQUEST_CODE) {
				if (null == data) {
					// A result without data clears the address and shows the add-address block;
					// costs are not reloaded then.
					mAddress = null;
				} else {
					mAddress = (PlaceReceiptAddress) data
							.getSerializableExtra("order_address");
				}
				setAddressValue(mAddress);
				if (mAddress != null) {
					String addressId = mAddress.getAddressId();
					// Reloading for the new address also resets every store to its first shipping
					// option.
					loadGoodsCost(addressId);
				}
			} else if (requestCode == ORDER_REQUEST_MESSAGE) {
				String message = data
						.getStringExtra(SellerMessageActivity.SELLER_MESSAGE);
				// The message is filed under the store of the row that opened the editor; the
				// refresh shows it on that store's last row.
				ShopCarGoods goods = mData.get(mCurrentPosition);
				selectMessage.put(goods.getStoreId(), message);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Packs the goods as a Serializable extra together with the price and count strings that
	 * onCreate and initFooter read.
	 */
	public static Intent getIntent(Context context,
			ArrayList<ShopCarGoods> goods, String price, String count) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("shop_car", goods);
		intent.putExtra("p_price", price);
		intent.putExtra("p_count", count);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_receipt_layout:
			// This opens the address picker without asking for a result, so a choice made there
			// does not reach onActivityResult.
			Intent receiptIntent = PlaceReceiptActivity.getIntent(this,
					mAddress);
			startActivity(receiptIntent);
			break;
		default:
			break;
		}
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses a view holder. Click listeners are attached only when a view is inflated, and
			// they read the row's data from tags refreshed on every bind, so recycled views act on
			// the row they currently show.
			final ShopCarGoods mGoods = mData.get(position);
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OrderActivity.this).inflate(
						R.layout.item_fillout_order, null);
				holder.orderGoodsLayout = (LinearLayout) convertView
						.findViewById(R.id.order_goods_layout);
				holder.freightView = (TextView) convertView
						.findViewById(R.id.order_freight);
				holder.storeLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_store_name_layout);
				holder.freightLaayout = (RelativeLayout) convertView
						.findViewById(R.id.order_freight_laayout);
				holder.messageLayout = (RelativeLayout) convertView
						.findViewById(R.id.order_message_layout);
				holder.storeName = (TextView) convertView
						.findViewById(R.id.item_store_name);
				holder.goodsDesc = (TextView) convertView
						.findViewById(R.id.item_goods_desc);
				holder.goodsPrice = (TextView) convertView
						.findViewById(R.id.item_goods_price);
				holder.goodsNumber = (TextView) convertView
						.findViewById(R.id.item_goods_number);
				holder.goodsSpec = (TextView) convertView
						.findViewById(R.id.item_goods_spce);
				holder.goodsImage = (ImageView) convertView
						.findViewById(R.id.item_goods_image);
				holder.message = (TextView) convertView
						.findViewById(R.id.order_message);
				holder.freightLaayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the row's goods item. The store id is kept in a field because
						// the dialog callback runs later.
						ShopCarGoods goods = (ShopCarGoods) v.getTag();
						mCurrentStoreId = goods.getStoreId();
						ArrayList<Shipping> arrayList = hashMap.get(goods
								.getStoreId());
						SelectFreightDialog dialog = new SelectFreightDialog(
								OrderActivity.this, arrayList);
						dialog.show();
						dialog.setListener(new OnSelctFreightListener() {
							@Override
							public void onFreight(Shipping shipping) {
								// The chosen option replaces that store's entry.
								// notifyDataSetChanged redraws the labels and calculateFreight
								// updates the totals.
								selectShipping.put(mCurrentStoreId, shipping);
								notifyDataSetChanged();
								calculateFreight();
							}
						});
					}
				});
				holder.messageLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the row position, set on each bind and kept so that
						// onActivityResult knows which store the message belongs to.
						mCurrentPosition = (Integer) v.getTag();
						Intent intent = new Intent(OrderActivity.this,
								SellerMessageActivity.class);
						ShopCarGoods goods = mData.get(mCurrentPosition);
						String message = selectMessage.get(goods.getStoreId());
						if (null != message) {
							intent.putExtra(
									SellerMessageActivity.SELLER_MESSAGE,
									message);
						}
						startActivityForResult(intent, ORDER_REQUEST_MESSAGE);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The store name shows on the first row of each run of equal store ids. For example,
			// with stores A, A, B it shows on rows 0 and 2.
			if (position == 0) {
				holder.storeLayout.setVisibility(View.VISIBLE);
			} else {
				ShopCarGoods lastGoods = mData.get(position - 1);
				if (mGoods.getStoreId().equals(lastGoods.getStoreId())) {
					holder.storeLayout.setVisibility(View.GONE);
				} else {
					holder.storeLayout.setVisibility(View.VISIBLE);
				}
			}

			// Shipping and message controls show only on the last row of each run. With A, A, B
			// they are hidden on row 0 and shown on rows 1 and 2.
			if (position == mData.size() - 1) {
				show(holder);
			} else {
				if (position + 1 < mData.size()) {
					ShopCarGoods nextGoods = mData.get(position + 1);
					if (mGoods.getStoreId().equals(nextGoods.getStoreId())) {
						hide(holder);
					} else {
						show(holder);
					}
				}
			}
			// A null message clears the text, so a recycled row never shows the previous store's
			// message.
			String message = selectMessage.get(mGoods.getStoreId());
			if (null != message) {
				holder.message.setText(message);
			} else {
				holder.message.setText("");
			}

			holder.messageLayout.setTag(position);
			holder.freightLaayout.setTag(mGoods);
			holder.storeName.setText(mGoods.getStoreName());
			holder.goodsDesc.setText(mGoods.getDescription());
			holder.goodsPrice.setText(mGoods.getPrice());
			holder.goodsNumber.setText(mGoods.getSpecCount() + "件");
			ArrayList<Shipping> arrayList = hashMap.get(mGoods.getStoreId());
			Shipping shipping;
			if (arrayList != null && arrayList.size() != 0) {
				// A store with no selection yet gets its first option written into selectShipping.
				// Otherwise the current selection is kept.
				if (selectShipping.get(mGoods.getStoreId()) == null) {
					shipping = arrayList.get(0);
					selectShipping.put(mGoods.getStoreId(), shipping);
				} else {
					shipping = selectShipping.get(mGoods.getStoreId());
				}
			} else {
				shipping = selectShipping.get(mGoods.getStoreId());
			}
			if (shipping != null) {
				holder.freightView.setTag(shipping);
				// "货运到付" is shown as plain text; other options show the name plus a colored price,
				// for example "快递[￥8.00]".
				if ("货运到付".equals(shipping.getShippingName())) {
					holder.freightView.setText(shipping.getShippingName());
				} else {
					String price = String.format("%.2f",
							shipping.getShippingPrice());
					holder.freightView.setText(StringUtil.formatColor(shipping
							.getShippingName() + "[￥" + price + "]",
							new int[] { getResources().getColor(
									R.color.main_color) }));
				}
				selectShipping.put(mGoods.getStoreId(), shipping);
			}
			// Loads the item's default image at its 180 size spec into the row with Glide.
			ImageUtils
					.loadImageWithGlide(OrderActivity.this, holder.goodsImage,
							mGoods.getDefaultImage().getImageSpec180());
			holder.goodsSpec.setText("");
			// Builds "name*count" for each spec key and joins them with commas, dropping the
			// trailing comma: specs S with "2" and M with "1" give "S*2,M*1". If any spec name is
			// empty, the result is a single space. Order follows the spec map's key iteration, and
			// a non-numeric count throws.
			String title = "";
			for (String key : mGoods.getSpecGroup().keySet()) {
				int count = Integer
						.parseInt(mGoods.getSpecGroup().get(key));
				String skuSpecName = mGoods.getSpecName(key);
				if (StringUtil.isEmpty(skuSpecName)) {
					title = " ,";
					break;
				}
				title += skuSpecName + "*" + count + ",";
			}
			if (title.length() > 0) {
				title = title.substring(0, title.length() - 1);
			}
			holder.goodsSpec.setText(title);
			return convertView;
		}

		private class ViewHolder {
			public LinearLayout orderGoodsLayout;
			public ImageView goodsImage;
			public TextView goodsSpec;
			public TextView goodsPrice;
			public TextView goodsDesc;
			public TextView goodsNumber;
			public TextView storeName;
			public TextView message;
			public RelativeLayout messageLayout;
			public RelativeLayout storeLayout;
			public RelativeLayout freightLaayout;
			public TextView freightView;
		}

		/**
		 * Freight and message rows are always shown or hidden together, as a pair for the store's
		 * last row.
		 */
		private void show(ViewHolder holder) {
			holder.freightLaayout.setVisibility(View.VISIBLE);
			holder.messageLayout.setVisibility(View.VISIBLE);
		}

		private void hide(ViewHolder holder) {
			holder.freightLaayout.setVisibility(View.GONE);
			holder.messageLayout.setVisibility(View.GONE);
		}
	}

}
