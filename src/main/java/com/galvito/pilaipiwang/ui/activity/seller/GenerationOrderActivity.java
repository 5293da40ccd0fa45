/*
 * Builds a seller's order-for-a-customer screen: a list of goods fetched from the server, with a
 * footer holding the receipt address, the shipping choice, the goods subtotal, the grand total,
 * and buttons to change the price and to submit. onCreate restores the last chosen address from
 * shared preferences. Each onResume reloads the goods and shipping options for that address, and
 * calculatePrice then recomputes the totals and picks a default shipping option. Freight and price
 * edits from the dialogs go through setChangePrice, which rewrites the footer from countPrice,
 * freight, shippingMode and shipping_id; all of these paths share those fields. Submitting sends
 * the address id, shipping id, goods price and freight, then opens a QR code screen with a summary
 * built from the same state.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.seller.CustomerOrder;
import com.galvito.pilaipiwang.model.seller.GenerationGoods;
import com.galvito.pilaipiwang.model.seller.HistoryOrder;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost.Shipping;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.SelectSpecAmountActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.SelectFreightDialog;
import com.galvito.pilaipiwang.ui.dialog.SelectFreightDialog.OnSelctFreightListener;
import com.galvito.pilaipiwang.ui.dialog.UpdateGenerationPriceDialog;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.galvito.util.ArithUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  代客下单
 */
public class GenerationOrderActivity extends BaseActivity implements
		OnClickListener {

	private TextView lblCount;

	private Button modify_price;

	private ListView listView;

	private TextView total_freight;

	private TextView total_price;

	private TextView order_result;

	private LinearLayout commit_order;

	private TextView name;

	private TextView phone;

	private TextView address;

	private RelativeLayout address_info_layout;

	private ExProgressDialog mDialog;

	private ArrayList<GenerationGoods> mDatas = new ArrayList<GenerationGoods>();

	private GoodsAdapter mAdapter;

	private ShopCarServerApi mServerApi;

	/**
	 * Sum of quantity times unit price over all goods. calculatePrice recomputes it, and the
	 * change-price dialog overwrites it.
	 */
	private double countPrice;

	/**
	 * Shipping fee added to countPrice to form totalPrice.
	 */
	private double freight;

	private RelativeLayout order_address;

	private PlaceReceiptAddress mAddress;

	/**
	 * Sum of all goods quantities, shown in lblCount and copied into the history summary on
	 * submit.
	 */
	private int totalCount;

	/**
	 * String form of countPrice plus freight; the change-price button does nothing while this is
	 * empty.
	 */
	private String totalPrice;

	private static final int ORDER_REQUEST_CODE = 1;

	/**
	 * Row whose edit button was pressed, or -1; after the next successful load the list scrolls to
	 * it and it is reset.
	 */
	private int selectIndex = -1;
	
	private HashMap<String, ArrayList<Shipping>> hashMap = new HashMap<String, ArrayList<Shipping>>();
	
	/**
	 * Shipping options from the last load. Their ids are parsed as integers, and id 0 is handled
	 * apart from positive ids.
	 */
	private ArrayList<Shipping> shippings = new ArrayList<Shipping>();
	
	/**
	 * Id of the chosen shipping option. Submitting refuses while it is empty, and a successful
	 * submit sets it back to null.
	 */
	private String shipping_id = null;
	
	/**
	 * 1 means the option with id 0 is used; 0 means an option with a positive id is used.
	 */
	private int shippingMode = 1;
	
	private SharedPreferences mPreferences;
	
	private SharedPreferencesHelper spHelper;
	
	/**
	 * Preference file and key under which the chosen address is stored as an object, so it
	 * survives restarts.
	 */
	private String ADDRESS_PREFERENCES_NAME = "pipi_adress";
	private String ADDRESS_PREFERENCES_KEY = "address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generation_order);
		initTopBar();
		initView();
		// The API and the preferences helper must exist before onResume runs, because loadData
		// sends mAddress with its request.
		mServerApi = new ShopCarServerApi(this);
		spHelper = new SharedPreferencesHelper(this, ADDRESS_PREFERENCES_NAME);
		// Null on first use or after a successful submit clears the preferences.
		mAddress = spHelper.getObject(ADDRESS_PREFERENCES_KEY, PlaceReceiptAddress.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so goods added or edited in other screens appear;
		// the request is asynchronous, so the address is shown before the list arrives.
		loadData();
		if (mAddress != null) {
			setAddressValue(mAddress);
		}
	}

	private void loadData() {
		mDialog.setMessage("加载中...");
		mDialog.show();
		mServerApi.getGenerationList(
				mAddress,
						new ApiListener<HashMap<String,Object>>() {

							@Override
							public void onResponse(
									ApiResponse<HashMap<String,Object>> response) {
								mDialog.dismiss();
								// On an error the dialog is dismissed but the old list and totals
								// stay as they were.
								if (!response.hasError()) {
									// Clearing first makes the response replace the list rather
									// than append to it.
									mDatas.clear();
									HashMap<String,Object> hashMap = response.get();
									if(hashMap != null){
										if(hashMap.containsKey("goods")){
											ArrayList<GenerationGoods> datas = (ArrayList<GenerationGoods>) hashMap.get("goods");
											if (datas != null && datas.size() > 0) {
												mDatas.addAll(datas);
											}
										}
										if(hashMap.containsKey("shipping")){
											// The shipping list is only replaced when the key is
											// present; otherwise the previous options are kept.
											shippings = (ArrayList<Shipping>) hashMap.get("shipping");
										}
									}
									mAdapter.notifyDataSetChanged();
									// Totals are recomputed after every load, so the footer always
									// matches the refreshed list.
									calculatePrice();
									// Scrolls back to the edited row only while it still exists;
									// for example, selectIndex 3 needs at least 4 goods.
									if (mDatas != null && selectIndex > -1
											&& mDatas.size() >= selectIndex + 1) {
										listView.setSelection(selectIndex);
										selectIndex = -1;
									}
								}
							}
						});
	}

	private void initTopBar() {
		getTopBar().setCenterContent("代客下单", true);
		TextView rightView = new TextView(this);
		rightView.setText("历史订单");
		rightView.setTextColor(getResources().getColor(R.color.blue));
		rightView.setGravity(Gravity.CENTER);
		rightView.setPadding(6, 6, 6, 6);
		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GenerationOrderActivity.this,OrderHistoryActivity.class);
				startActivity(intent);
			}
		});
		getTopBar().setRightView(rightView);
	}

	private void initView() {
		mDialog = new ExProgressDialog(this);
		listView = (ListView) findViewById(R.id.listView);
		// Every footer control lives inside the list footer, so the summary scrolls with the
		// goods.
		View footerView = getLayoutInflater().inflate(R.layout.generation_order_footer, null);
		// 添加商品的按钮
		footerView.findViewById(R.id.add_goods).setOnClickListener(this);
		footerView.findViewById(R.id.freight_layout).setOnClickListener(this);
		
		// 地址
		address_info_layout = (RelativeLayout) footerView.findViewById(R.id.address_info_layout);
		address_info_layout.setOnClickListener(this);
		order_address = (RelativeLayout) footerView.findViewById(R.id.order_address);
		order_address.setOnClickListener(this);
		// 数量
		lblCount = (TextView) footerView.findViewById(R.id.lblCount);
		// 运费
		total_freight = (TextView) footerView.findViewById(R.id.total_freight);
		// 总计
		total_price = (TextView) footerView.findViewById(R.id.total_price);
		// 合计
		order_result = (TextView) footerView.findViewById(R.id.order_result);
		// 改价
		modify_price = (Button) footerView.findViewById(R.id.modify_price);
		modify_price.setOnClickListener(this);
		// 提交
		commit_order = (LinearLayout) footerView.findViewById(R.id.commit_order);
		commit_order.setOnClickListener(this);

		// 收货人名字
		name = (TextView) footerView.findViewById(R.id.item_place_receipe_name);
		// 收货人电话
		phone = (TextView) footerView.findViewById(R.id.item_place_receipe_phone);
		// 收货人地址
		address = (TextView) footerView.findViewById(R.id.item_place_receipe_address);

		// addFooterView is called before setAdapter, which older platform versions require.
		listView.addFooterView(footerView);

		mAdapter = new GoodsAdapter();
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.freight_layout:
			// The shipping dialog only opens when the order has goods.
			if(mDatas != null && mDatas.size() >0){
				// This local dialog shadows the progress-dialog field of the same name inside this
				// case.
				final SelectFreightDialog mDialog = new SelectFreightDialog(this,shippings,true);
				mDialog.show();
				mDialog.setListener(new OnSelctFreightListener() {
					
					@Override
					public void onFreight(Shipping shipping) {
						freight = shipping.getShippingPrice();
						shipping_id = shipping.getShippingId();
						// Id "0" selects mode 1 and any other id selects mode 0; a non-numeric id
						// makes parseInt throw.
						if(Integer.parseInt(shipping.getShippingId()) == 0){
							shippingMode = 1;
						}else {
							shippingMode = 0;
						}
						// countPrice is left untouched, so a goods price edited earlier survives a
						// change of shipping.
						setChangePrice();
					}
				});
			}
			break;
		case R.id.add_goods:
			intent = AddGoodsListActivity.getIntent(this);
			startActivity(intent);
			break;
		case R.id.address_info_layout:
		case R.id.order_address:
			// Both address views open the picker with the current address; the choice comes back
			// through onActivityResult.
			intent = PlaceReceiptActivity.getIntent(this, mAddress);
			startActivityForResult(intent, ORDER_REQUEST_CODE);
			break;
		case R.id.modify_price:
			// 修改价格
			if (mAddress != null && mDatas != null && mDatas.size() > 0 && !StringUtil.isEmpty(totalPrice)) {
				final UpdateGenerationPriceDialog updateGenerationPriceDialog = new UpdateGenerationPriceDialog(
						this, totalPrice, String.valueOf(freight),shippingMode);
				updateGenerationPriceDialog.show();
				updateGenerationPriceDialog
						.setListener(new UpdateGenerationPriceDialog.OnUpdateSuccess() {

							@Override
							public void onSuccess(String price, String mfreight) {
								// 修改价格成功
								countPrice = Double.parseDouble(price);
								freight = Double.parseDouble(mfreight);
								setChangePrice();
							}

						});
			}
			break;
		case R.id.commit_order:
			// 提交
			if (mDatas == null || (mDatas != null && mDatas.size() == 0)) {
				ToastUtil.show(this, "请先加入商品");
				return;
			}
			if (mAddress == null) {
				ToastUtil.show(this, "请先选择一个收货地址");
				return;
			}
			
			if(StringUtil.isEmpty(shipping_id)){
				ToastUtil.show(this, "请先选择一个运费模板");
				return;
			}

			mDialog.setMessage("正在提交...");
			mDialog.show();
			// Disabling the button blocks a second submission while the request is pending; the
			// callback enables it again whatever the result.
			commit_order.setEnabled(false);

			mServerApi.commintGeneration(mAddress.getAddressId(),
					shipping_id,
					String.valueOf(countPrice), String.valueOf(freight),
					new ApiListener<CustomerOrder>() {

						@Override
						public void onResponse(
								ApiResponse<CustomerOrder> response) {
							mDialog.dismiss();
							commit_order.setEnabled(true);
							if (!response.hasError()) {
								CustomerOrder order = response.get();
								if (order != null) {
									// After success the screen closes and the saved address is
									// cleared, so the next visit starts with no address.
									finish();
									spHelper.clear();
									
									HistoryOrder historyOrder = new HistoryOrder();
									historyOrder.consignee = mAddress.getName();
									historyOrder.createTime = String.valueOf(System.currentTimeMillis());
									// The first goods line's image stands for the whole order;
									// this assumes default_image holds the spec keys.
									HashMap<String,String> map = mDatas.get(0).getDefault_image();
									GoodsImage image = new GoodsImage(map.get("spec_180"),map.get("spec_450"),map.get("spec_960"));
									historyOrder.goodsImage = image;
									// Counts goods lines, not pieces; pieces go into quantitySum.
									historyOrder.goodsStyle = String.valueOf(mDatas.size());
									historyOrder.phoneMob = mAddress.getPhone();
									historyOrder.quantitySum = String.valueOf(totalCount);
									historyOrder.valetShippingFee = String.valueOf(freight);
									historyOrder.valetTotalAmount = totalPrice;
									historyOrder.sendUrl = order.getSend_url();
									historyOrder.shippingId = shipping_id;
									Intent intent = CreateOrderQrCodeActivity
											.getIntent(
													GenerationOrderActivity.this,
													2,historyOrder);
									startActivity(intent);
									// Clearing the id forces a new shipping choice before any
									// later submit from this instance.
									shipping_id = null;
								}
							}
						}
					});
			break;
		}
	}

	/**
	 * Redraws the footer from the current countPrice and freight without summing the goods again.
	 */
	private void setChangePrice() {
		total_price.setText("¥"
				+ String.format("%.2f", countPrice));
		String shippingNameString = "";
		// Mode 0 only looks up the name of the chosen id; freight keeps the value the caller set.
		if(shippingMode == 0){
			for(Shipping ship : shippings){
				if(ship.getShippingId().equals(shipping_id)){
					shippingNameString = ship.getShippingName();
					shipping_id = ship.getShippingId();
					break;
				}
			}
		}else if(shippingMode == 1){
			for(Shipping ship : shippings){
				if(Integer.parseInt(ship.getShippingId()) == 0){
					freight = ship.getShippingPrice();
					shippingNameString = ship.getShippingName();
					shipping_id = ship.getShippingId();
					break;
				}
			}
		}
		// shipping_id must hold a numeric id or null here; a non-numeric value makes
		// Integer.parseInt throw. A null id or the id "0" shows only the shipping name, and any
		// other id also shows the freight amount.
		if(shipping_id == null || Integer.parseInt(shipping_id) == 0){
			total_freight.setText(shippingNameString);
		}else {
			total_freight.setText(StringUtil.formatColor(shippingNameString+",[¥"
					+ String.format("%.2f",freight) + "]"
					, new int[] { getResources()
					.getColor(R.color.text_color_FF682F) }));
		}
		// For example, countPrice 25.5 and freight 8 give "33.5", displayed as ¥33.50.
		totalPrice = String.valueOf(ArithUtil.add(countPrice, freight));
		order_result
				.setText(StringUtil.formatColor(
						"合计：[¥"
								+ String.format("%.2f", Double.parseDouble(String
										.valueOf(totalPrice))) + "]",
						new int[] { getResources().getColor(R.color.main_color) }));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled picker leaves the address unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ORDER_REQUEST_CODE:

				if (data == null) {
					// A successful result with no intent clears the address.
					mAddress = null;
				} else {
					mAddress = (PlaceReceiptAddress) data.getSerializableExtra("order_address");
				}
				// The address is saved even when null, so a cleared choice also persists.
				spHelper.saveObject(ADDRESS_PREFERENCES_KEY,mAddress);

				setAddressValue(mAddress);

				// onResume runs after this result, so loadData then reloads the list with the new
				// address.
				calculatePrice();
				break;
			}
		}
	}

	protected void calculatePrice() {
		if (mDatas != null && mDatas.size() > 0) {
			countPrice = 0;
			totalCount = 0;
			for (GenerationGoods data : mDatas) {
				// Quantity and price are strings. For example, lines (2 × 10.5) and (1 × 4) give
				// countPrice 25.0 and totalCount 3.
				int number = Integer.parseInt(data.getQuantity());
				double price = ArithUtil.mul(number, Double.parseDouble(data
						.getPrice()));
				countPrice = ArithUtil.add(countPrice, price);
				totalCount += number;
			}

			// Resetting freight discards any earlier freight or edited price before the defaults
			// are chosen again.
			freight = 0;
			String shippingNameString = "";
			
			// More than one option selects mode 0, which picks the first positive id; otherwise
			// mode 1 picks id 0.
			if(shippings.size() > 1){
				   shippingMode = 0;
			}else {
				  shippingMode = 1;
			}
			
			// Without an address, no shipping is chosen, freight stays 0 and the change-price
			// button is hidden.
			if(mAddress != null){
				
				if(shippingMode == 0){
					for(Shipping ship : shippings){
						// If no option matches, shipping_id keeps its previous value.
						if(Integer.parseInt(ship.getShippingId()) > 0){
							freight = ship.getShippingPrice();
							shippingNameString = ship.getShippingName();
							shipping_id = ship.getShippingId();
							break;
						}
					}
				}else {
					for(Shipping ship : shippings){
						if(Integer.parseInt(ship.getShippingId()) == 0){
							freight = ship.getShippingPrice();
							shippingNameString = ship.getShippingName();
							shipping_id = ship.getShippingId();
							break;
						}
					}
				}
					
				if(shipping_id == null || Integer.parseInt(shipping_id) == 0){
					total_freight.setText(shippingNameString);
				}else {
					total_freight.setText(StringUtil.formatColor(shippingNameString+",[¥"
							+ String.format("%.2f",freight) + "]"
							, new int[] { getResources()
							.getColor(R.color.text_color_FF682F) }));
				}
				modify_price.setVisibility(View.VISIBLE);
			}else {
				total_freight.setText("¥0.00");
				modify_price.setVisibility(View.INVISIBLE);
			}
			lblCount.setText("共" + String.valueOf(totalCount) + "个");
			total_price.setText("¥"
					+ String.format("%.2f", countPrice));
			totalPrice = String.valueOf(ArithUtil.add(countPrice, freight));
			order_result
					.setText(StringUtil
							.formatColor(
									"合计：[¥"
											+ String.format(
													"%.2f",
													Double.parseDouble(String
															.valueOf(totalPrice)))
											+ "]",
									new int[] { getResources().getColor(
											R.color.main_color) }));
		} else {
			// An empty list shows zeros but leaves countPrice, freight and totalPrice as they
			// were.
			lblCount.setText("共0个");
			total_freight.setText("¥0.00");
			total_price.setText("¥0.00");
			order_result
					.setText(StringUtil.formatColor("合计：[¥0.00]",
							new int[] { getResources().getColor(
									R.color.main_color) }));
			modify_price.setVisibility(View.INVISIBLE);
		}

	}

	private void setAddressValue(PlaceReceiptAddress mAddress) {
		// A null address shows the address-choosing layout and blanks the fields; otherwise the
		// filled-in address layout is shown instead.
		if (mAddress == null) {
			order_address.setVisibility(View.GONE);
			address_info_layout.setVisibility(View.VISIBLE);
			name.setText("");
			phone.setText("");
			address.setText("");
		} else {
			order_address.setVisibility(View.VISIBLE);
			address_info_layout.setVisibility(View.GONE);
			name.setText(mAddress.getName());
			phone.setText(mAddress.getPhone());
			// RegionHelper builds the display text from the region id and the street address.
			address.setText(RegionHelper.getInstance().getAddressDetailName(
					String.valueOf(mAddress.getRegionId()),
					mAddress.getAddress()));
		}
	}

	/**
	 * Rows are backed directly by mDatas; the footer added in initView is not part of this
	 * adapter.
	 */
	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final GenerationGoods shopCarGoods = mDatas.get(position);
			ViewHolder holder;
			// New rows inflate the layout and store their views in a holder; recycled rows reuse
			// the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GenerationOrderActivity.this)
						.inflate(R.layout.item_generoter_goods, null);
				holder.delete_goods = (ImageView) convertView
						.findViewById(R.id.delete_goods);
				holder.goodsDesc = (TextView) convertView
						.findViewById(R.id.item_goods_desc);
				holder.goodsImage = (ImageView) convertView
						.findViewById(R.id.item_goods_image);
				holder.goodsPrice = (TextView) convertView
						.findViewById(R.id.item_goods_price);
				holder.goodsSpec = (TextView) convertView
						.findViewById(R.id.item_goods_spce);
				holder.item_goods_edit = (Button) convertView
						.findViewById(R.id.item_goods_edit);
				holder.goodsNumber = (TextView) convertView
						.findViewById(R.id.item_goods_number);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The price string is parsed and shown with two decimals; a non-numeric price throws
			// here.
			String priceString = "¥"
					+ String.format("%.2f",
							Double.parseDouble(shopCarGoods.getPrice()));
			holder.goodsPrice.setText(priceString);

			holder.goodsDesc.setText(shopCarGoods.getDescription());

			holder.goodsNumber.setText(shopCarGoods.getQuantity() + "件");
			holder.goodsSpec.setText(shopCarGoods.getSpec());

			if (!StringUtil.isEmpty((String) shopCarGoods.getDefault_image().get(
					"spec_180"))) {
				Picasso.with(GenerationOrderActivity.this)
						.load((String) shopCarGoods.getDefault_image().get(
										"spec_180"))
						.placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
			} else {
				// Cancelling any pending load stops a recycled row from later showing the previous
				// row's image.
				Picasso.with(GenerationOrderActivity.this).cancelRequest(holder.goodsImage);
				holder.goodsImage.setImageResource(R.drawable.default_image_pp);
			}
			holder.item_goods_edit.setVisibility(View.VISIBLE);

			holder.item_goods_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row is remembered so that loadData scrolls back to it after the edit
					// screen returns.
					selectIndex = position;
					Intent intent = SelectSpecAmountActivity
							.getIntentforFromGeneratorEdit(
									GenerationOrderActivity.this,
									shopCarGoods.getGoods_id());
					startActivity(intent);

				}
			});

			holder.delete_goods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteGoods(shopCarGoods.getGoods_id());
				}
			});

			// Tapping anywhere on the row also asks to delete the goods.
			holder.item_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteGoods(shopCarGoods.getGoods_id());

				}
			});

			return convertView;
		}

		private class ViewHolder {
			public ImageView goodsImage, delete_goods;
			public TextView goodsDesc, goodsPrice, goodsSpec,
					goodsNumber;
			public Button item_goods_edit;
			public LinearLayout item_layout;
		}
	}
	
	
	/**
	 * Shows a confirmation dialog; on confirm, asks the server to delete this one goods id and
	 * updates the local list only when the server reports success.
	 */
	protected void deleteGoods(final String goodsId) {
		final DefaultDialog dialog = new DefaultDialog(GenerationOrderActivity.this);
		dialog.setTitle("删除商品");
		dialog.setMessage("确定从订单中删除所选中的商品?");
		dialog.setOkButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(goodsId);
				
				mServerApi.deleteAddGoods(ids,new ApiListener<Boolean>() {

					@Override
					public void onResponse(ApiResponse<Boolean> response) {
						 // On an error nothing is shown and the dialog stays open.
						 if(!response.hasError()){
							 Boolean result = response.get();
							 if(result != null){
								 if(result){
									 ToastUtil.show(GenerationOrderActivity.this, "删除成功!");
									 // The local list is updated directly instead of being
									 // reloaded; breaking right after remove keeps the for-each
									 // loop from continuing over the changed list.
									 for(GenerationGoods carGoods : mDatas){
										 if(carGoods.getGoods_id().equals(goodsId)){
											 mDatas.remove(carGoods);
											 break;
										 }
									 }
									 // Positions shift after a removal, so any remembered row is
									 // dropped.
									 selectIndex = -1;
									 dialog.dismiss();
									 mAdapter.notifyDataSetChanged();
									 calculatePrice();
								 }else {
									 ToastUtil.show(GenerationOrderActivity.this, "删除失败，请重试");
								 }
							
							 }else {
								 ToastUtil.show(GenerationOrderActivity.this, "删除失败，请重试");
							 }
						 }
					}
				});
			}
		});
		dialog.setCancelButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
