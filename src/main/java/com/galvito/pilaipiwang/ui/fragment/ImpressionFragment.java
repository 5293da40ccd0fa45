/*
 * Shows a store's buyer comments as a paged, filterable list with a summary header. onResume
 * triggers loadData, which fetches page 1 of the selected filter through StoreServerApi and
 * replaces the shared datas list, while a pull-up calls loadMore to append later pages.
 * ImpressionAdapter renders datas, and ImageClickListener opens a tapped comment photo in
 * PhotoPreviewActivity. The filter tabs exist twice, once in the list header and once in a
 * floating bar that appears after scrolling, and onClick keeps both sets selected in step. The
 * isCreate flag links the first successful load to filling the header statistics and showing the
 * progress dialog.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.store.StoreImpressionModel;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreImpressionActivity;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ImpressionFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * True from onCreate until the first error-free response in loadData. While it is set,
	 * onResume reloads, the progress dialog may be shown, and the header statistics are filled.
	 */
	private boolean isCreate;
	private PullToRefreshListView mListView;
	private TextView good_percent, impression_count, quality_count, attitude_count, speed_count;
	private TextView all, good, middle, low, image, all2, good2, middle2, low2, image2;
	private RatingBar goods_quality, service_attitude, send_speed;
	private ExProgressDialog mDialog;
	private View mHeadView;
	private StoreServerApi mServerApi;
	private String mStoreID;
	private ImageView mScrolletoTop;
	/**
	 * One-based page sent with each request. loadData resets it to 1, and loadMore raises it
	 * before requesting and lowers it again when the request fails or returns nothing.
	 */
	private int currentPage = 1;
	/**
	 * Backing list for ImpressionAdapter. loadData replaces its contents and loadMore appends to
	 * it, and each is followed by notifyDataSetChanged.
	 */
	private ArrayList<GoodComment> datas = new ArrayList<GoodComment>();
	private ImpressionAdapter adapter;
	/**
	 * Floating copy of the filter tabs. The scroll listener shows it once the header has scrolled
	 * away, so the filters stay reachable.
	 */
	private RelativeLayout menuLayout;

	/**
	 * One of the IMPRESSION_ constants, sent as a decimal string with every page request so all
	 * pages of one list share the same filter.
	 */
	private int mCurrentType = 0;

	/**
	 * 全部评价
	 */
	public final static int IMPRESSION_ALL = 0;
	/**
	 * 好评
	 */
	public final static int IMPRESSION_GOOD = 1;
	/**
	 * 中评
	 */
	public final static int IMPRESSION_MIDDLE = 2;
	/**
	 * 差评
	 */
	public final static int IMPRESSION_LOW = 3;
	/**
	 * 晒图
	 */
	public final static int IMPRESSION_PIC = 4;

	/**
	 * Set by a tab click and cleared by pull gestures. When it is set, a fresh result with more
	 * than one comment scrolls the list back to its first row.
	 */
	private boolean isClickLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		// Created here so that onDestroy can cancel the requests it started.
		mServerApi = new StoreServerApi(getActivity());
	}

	@Override
	public void onDestroy() {
		// Cancels requests still in flight before the fragment is torn down.
		if (mServerApi != null) {
			mServerApi.cancelAll();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Runs only until the first successful load. all and all2 exist here because onCreateView
		// has already run in the fragment lifecycle, and selecting both copies of the All tab
		// matches mCurrentType, which starts at IMPRESSION_ALL. If the first load fails, isCreate
		// stays true and the next resume retries.
		if (isCreate) {
			all.setSelected(true);
			all2.setSelected(true);
			loadData();
		}
		super.onResume();
	}

	private void loadData() {
		// The store ID is read lazily from the host, which must be a StoreImpressionActivity for
		// this cast to succeed. Once found, it is kept for later calls.
		if(StringUtil.isEmpty(mStoreID)){
			StoreImpressionActivity activity = (StoreImpressionActivity) getActivity();
			if(activity != null){
				mStoreID = activity.getStoreID();
			}
		}
		// Without a store ID no request is made, and the list keeps whatever it already shows.
		if(StringUtil.isEmpty(mStoreID)){
			return;
		}
		// The dialog is shown only during the first load. Later refreshes rely on the
		// pull-to-refresh indicator.
		if (isCreate) {
			if (mDialog == null) {
				mDialog = new ExProgressDialog(getActivity());
				mDialog.setCanceledOnTouchOutside(false);
			}
			mDialog.setMessage("加载中...");
			//非加载更多时显示
			if (currentPage == 1) {
				// The page is checked before the reset below, so if earlier pages were appended
				// the dialog stays hidden.
				mDialog.show();
			}
		}
		// Every loadData call restarts from page 1, whether it came from a resume, a pull-down or
		// a tab click.
		currentPage = 1;
		// The filter and page are passed as strings, and the listener runs when the response
		// arrives.
		mServerApi.getGoodImpressionList(mStoreID, String.valueOf(mCurrentType), String.valueOf(currentPage),
				new ApiListener<HashMap<String, Object>>() {
					@Override
					public void onResponse(ApiResponse<HashMap<String, Object>> response) {
						// Both calls run on success and on error, so neither the dialog nor the
						// refresh indicator is left spinning.
						mDialog.dismiss();
						mListView.onRefreshComplete();
						if (!response.hasError()) {
							HashMap<String, Object> hashMap = response.get();
							if (hashMap != null) {
								// Comments come back under key "2004" of the response map. An
								// empty or missing list clears datas, so rows from the previous
								// filter disappear.
								ArrayList<GoodComment> listComment = (ArrayList<GoodComment>) hashMap.get("2004");
								if (listComment != null && listComment.size() > 0) {
									datas.clear();
									datas.addAll(listComment);
									adapter.notifyDataSetChanged();
									// Example: a tab click that returns 10 comments scrolls to the
									// first row, while a pull-down refresh leaves the scroll
									// position where it is.
									if (isClickLoad && listComment.size() > 1) {
										((ListView) mListView.getRefreshableView()).setSelection(0);
									}
								} else {
									datas.clear();
									adapter.notifyDataSetChanged();
								}

							} else {
								datas.clear();
								adapter.notifyDataSetChanged();
							}
							// The statistics under key "2003" are read only on the first
							// successful load, so later filter changes leave the header counts
							// unchanged. isCreate is cleared even when the map or the model is
							// missing, and in that case the header is never filled.
							if (isCreate) {
								StoreImpressionModel storeImpressionModel = hashMap == null ? null
										: (StoreImpressionModel) hashMap.get("2003");
								if (storeImpressionModel != null) {
									setCount(storeImpressionModel);
								}
								isCreate = false;
							}
						}
					}
				});
	}

	private void loadMore() {
		// Incremented before the request so that the next page is asked for, for example page 2
		// becomes 3.
		currentPage++;
		mServerApi.getGoodImpressionList(mStoreID, String.valueOf(mCurrentType), String.valueOf(currentPage),
				new ApiListener<HashMap<String, Object>>() {
					@Override
					public void onResponse(ApiResponse<HashMap<String, Object>> response) {
						mDialog.dismiss();
						mListView.onRefreshComplete();
						// On an error the counter steps back, so the next pull-up asks for the
						// same page again, for example 3 goes back to 2.
						if (response.hasError()) {
							currentPage--;
						} else {
							HashMap<String, Object> hashMap = response.get();
							if (hashMap != null) {
								ArrayList<GoodComment> listComment = (ArrayList<GoodComment>) hashMap.get("2004");
								if (listComment != null && listComment.size() > 0) {
									datas.addAll(listComment);
								}else{
									// An empty page also steps the counter back, and a toast tells
									// the user that there are no more comments.
									currentPage--;
									PPToast.show("没有更多评价了");		
								}

							}else{
								currentPage--;
								PPToast.show("没有更多评价了");		
							}
							// Notified on every response without an error, including the
							// end-of-list case where nothing was added.
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog is created here as well because initView sets its message before loadData
		// ever runs.
		View rootView = inflater.inflate(R.layout.fragment_impression_list, null);
		if (mDialog == null) {
			mDialog = new ExProgressDialog(getActivity());
			mDialog.setCanceledOnTouchOutside(false);
		}
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mScrolletoTop = (ImageView) rootView.findViewById(R.id.scroller_to_top);
		mScrolletoTop.setOnClickListener(this);
		mDialog.setMessage("加载中...");
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.impression_list);
		menuLayout = (RelativeLayout) rootView.findViewById(R.id.menu_layout);
		// Hidden at start; the scroll listener below decides when it shows.
		menuLayout.setVisibility(View.GONE);
		all2 = (TextView) menuLayout.findViewById(R.id.all2);
		good2 = (TextView) menuLayout.findViewById(R.id.good2);
		low2 = (TextView) menuLayout.findViewById(R.id.low2);
		middle2 = (TextView) menuLayout.findViewById(R.id.middle2);
		image2 = (TextView) menuLayout.findViewById(R.id.image2);

		all2.setOnClickListener(this);
		good2.setOnClickListener(this);
		middle2.setOnClickListener(this);
		low2.setOnClickListener(this);
		image2.setOnClickListener(this);
		mScrolletoTop.setVisibility(View.GONE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				// firstVisibleItem counts header views as items. The bar shows once the first
				// visible position passes 1 and hides again near the top.
				if (firstVisibleItem > 1) {
					menuLayout.setVisibility(View.VISIBLE);
				} else {
					menuLayout.setVisibility(View.GONE);
				}
			}
		});
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		// Both are wired in the listener below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ImpressionAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull gestures clear isClickLoad so that a refresh does not jump the scroll
				// position.
				isClickLoad = false;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isClickLoad = false;
				loadMore();
			}

		});
		// Attaches the header, which holds the statistics and the first set of filter tabs, after
		// setAdapter has been called.
		initHead();
	}

	/**
	 * Fills the header from the store statistics. Every numeric field arrives as a string and is
	 * parsed here, so a non-numeric value throws instead of being shown.
	 */
	public void setCount(StoreImpressionModel mStoreImpressionModel) {
		good_percent.setText(mStoreImpressionModel.praise_rate);
		impression_count.setText(mStoreImpressionModel.total + " 条评价");
		goods_quality.setRating(Float.parseFloat(mStoreImpressionModel.goods_quality));
		quality_count.setText(mStoreImpressionModel.goods_quality);
		service_attitude.setRating(Float.parseFloat(mStoreImpressionModel.service_attitude));
		attitude_count.setText(mStoreImpressionModel.service_attitude);
		send_speed.setRating(Float.parseFloat(mStoreImpressionModel.delivery_speed));
		speed_count.setText(mStoreImpressionModel.delivery_speed);
		//展示一年内评价统计
		int oneTotal = Integer.parseInt(mStoreImpressionModel.getOneYearTotal());
		int oneGood = Integer.parseInt(mStoreImpressionModel.getOneYearGood());
		int oneBad = Integer.parseInt(mStoreImpressionModel.getOneYearBad());
		// The middle count is derived rather than sent: a total of 120, 100 good and 5 bad gives
		// 120 - 100 - 5 = 15.
		int oneMiddle = oneTotal - oneGood-oneBad;
		int oneImage = Integer.parseInt(mStoreImpressionModel.getOneYearImage());
		all.setText("全部\n(" + oneTotal + ")");
		good.setText("好评\n(" + oneGood + ")");
		middle.setText("中评\n(" + oneMiddle + ")");
		low.setText("差评\n(" + oneBad + ")");
		image.setText("晒图\n(" + oneImage + ")");

		// The floating bar gets the same labels so that both tab sets read alike.
		all2.setText("全部\n(" + oneTotal + ")");
		good2.setText("好评\n(" + oneGood + ")");
		middle2.setText("中评\n(" + oneMiddle + ")");
		low2.setText("差评\n(" + oneBad + ")");
		image2.setText("晒图\n(" + oneImage + ")");
	}

	/**
	 * Builds the list header. Its tab views are the ones that onResume and onClick select together
	 * with the floating copies.
	 */
	private void initHead() {
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.head_impression, null);
		good_percent = (TextView) mHeadView.findViewById(R.id.good_percent);
		impression_count = (TextView) mHeadView.findViewById(R.id.impression_count);
		goods_quality = (RatingBar) mHeadView.findViewById(R.id.goods_quality);
		service_attitude = (RatingBar) mHeadView.findViewById(R.id.service_attitude);
		send_speed = (RatingBar) mHeadView.findViewById(R.id.send_speed);
		quality_count = (TextView) mHeadView.findViewById(R.id.quality_count);
		attitude_count = (TextView) mHeadView.findViewById(R.id.attitude_count);
		speed_count = (TextView) mHeadView.findViewById(R.id.speed_count);
		all = (TextView) mHeadView.findViewById(R.id.all);
		good = (TextView) mHeadView.findViewById(R.id.good);
		low = (TextView) mHeadView.findViewById(R.id.low);
		middle = (TextView) mHeadView.findViewById(R.id.middle);
		image = (TextView) mHeadView.findViewById(R.id.image);
		all.setOnClickListener(this);
		good.setOnClickListener(this);
		middle.setOnClickListener(this);
		low.setOnClickListener(this);
		image.setOnClickListener(this);
		mListView.getRefreshableView().addHeaderView(mHeadView);
	}

	@Override
	public void onClick(View v) {
		// Each header tab and its floating twin share one case. A click on either sets the filter,
		// marks the matching tab selected in both bars, deselects the other four in each, and
		// reloads from page 1.
		switch (v.getId()) {
		case R.id.all2:
		case R.id.all:
			mCurrentType = IMPRESSION_ALL;
			// isClickLoad makes the reload scroll back to the first row when more than one comment
			// returns.
			isClickLoad = true;
			all.setSelected(true);
			good.setSelected(false);
			middle.setSelected(false);
			low.setSelected(false);
			image.setSelected(false);
			all2.setSelected(true);
			good2.setSelected(false);
			middle2.setSelected(false);
			low2.setSelected(false);
			image2.setSelected(false);
			loadData();
			break;
		case R.id.good:
		case R.id.good2:
			mCurrentType = IMPRESSION_GOOD;
			isClickLoad = true;
			all.setSelected(false);
			good.setSelected(true);
			middle.setSelected(false);
			low.setSelected(false);
			image.setSelected(false);
			all2.setSelected(false);
			good2.setSelected(true);
			middle2.setSelected(false);
			low2.setSelected(false);
			image2.setSelected(false);
			loadData();
			break;
		case R.id.middle:
		case R.id.middle2:
			mCurrentType = IMPRESSION_MIDDLE;
			isClickLoad = true;
			all.setSelected(false);
			good.setSelected(false);
			middle.setSelected(true);
			low.setSelected(false);
			image.setSelected(false);
			all2.setSelected(false);
			good2.setSelected(false);
			middle2.setSelected(true);
			low2.setSelected(false);
			image2.setSelected(false);
			loadData();
			break;
		case R.id.low:
		case R.id.low2:
			mCurrentType = IMPRESSION_LOW;
			isClickLoad = true;
			all.setSelected(false);
			good.setSelected(false);
			middle.setSelected(false);
			low.setSelected(true);
			image.setSelected(false);
			all2.setSelected(false);
			good2.setSelected(false);
			middle2.setSelected(false);
			low2.setSelected(true);
			image2.setSelected(false);
			loadData();
			break;
		case R.id.image:
		case R.id.image2:
			mCurrentType = IMPRESSION_PIC;
			isClickLoad = true;
			all.setSelected(false);
			good.setSelected(false);
			middle.setSelected(false);
			low.setSelected(false);
			image.setSelected(true);
			all2.setSelected(false);
			good2.setSelected(false);
			middle2.setSelected(false);
			low2.setSelected(false);
			image2.setSelected(true);
			loadData();
			break;
		case R.id.trading_scroller_to_top:
			scrolleToTop();
			break;
		default:
			break;
		}
		// Runs for every click, including clicks that match no case, and reports the click to the
		// analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Jumps to the first list position with the smooth scrollbar enabled, then hides the button.
	 */
	public void scrolleToTop() {
		mListView.getRefreshableView().setSmoothScrollbarEnabled(true);
		mListView.getRefreshableView().setSelection(0);
		mScrolletoTop.setVisibility(View.GONE);
	}

	/**
	 * Renders one comment per row from datas. Rows are recycled, so every bind sets the visibility
	 * and content of each optional view explicitly to clear what the previous comment left behind.
	 */
	private class ImpressionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the ID, since rows carry no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row looks up all its child views once and stores them in a ViewHolder tag, and
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_impression, null);
				holder.comment = (TextView) convertView.findViewById(R.id.comment);
				holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer_name);
				holder.goods_quality = (RatingBar) convertView.findViewById(R.id.goods_quality);
				holder.goods_image_layout = (LinearLayout) convertView.findViewById(R.id.goods_image_layout);
				holder.reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
				holder.reply = (TextView) convertView.findViewById(R.id.reply);
				holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
				holder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
				holder.image_2 = (ImageView) convertView.findViewById(R.id.image_2);
				holder.image_3 = (ImageView) convertView.findViewById(R.id.image_3);
				holder.image_4 = (ImageView) convertView.findViewById(R.id.image_4);
				holder.image_5 = (ImageView) convertView.findViewById(R.id.image_5);

				holder.again_comment_layout = (LinearLayout) convertView.findViewById(R.id.again_comment_layout);
				holder.again_image_layout = (LinearLayout) convertView.findViewById(R.id.again_image_layout);
				holder.again_time = (TextView) convertView.findViewById(R.id.again_time);
				holder.again_comment = (TextView) convertView.findViewById(R.id.again_comment);
				holder.again_reply = (TextView) convertView.findViewById(R.id.again_reply);
				holder.again_image_1 = (ImageView) convertView.findViewById(R.id.again_image_1);
				holder.again_image_2 = (ImageView) convertView.findViewById(R.id.again_image_2);
				holder.again_image_3 = (ImageView) convertView.findViewById(R.id.again_image_3);
				holder.again_image_4 = (ImageView) convertView.findViewById(R.id.again_image_4);
				holder.again_image_5 = (ImageView) convertView.findViewById(R.id.again_image_5);
				holder.vipLevel = (ImageView) convertView.findViewById(R.id.goods_info_vip_level);
				holder.storeAgainReply = convertView.findViewById(R.id.again_reply_layout);
				 holder.split_view = convertView.findViewById(R.id.split_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GoodComment goodComment = datas.get(position);
			
			// The divider is hidden under the last row only, so it appears only between rows.
			if(position == datas.size()-1){
				holder.split_view.setVisibility(View.GONE);
			}else{
				holder.split_view.setVisibility(View.VISIBLE);
			}

			holder.buyer_name.setText(StringUtil.isEmpty(goodComment.getBuyerName()) ? "" : goodComment.getBuyerName());
			if(!StringUtil.isEmpty(goodComment.getPortrait())){
				Picasso.with(getActivity())
				.load(goodComment.getPortrait())
				.into(holder.portrait);
			} else {
				// An empty portrait cancels any pending Picasso load into this recycled ImageView
				// and clears it, so an earlier buyer's picture does not appear.
				Picasso.with(getActivity()).cancelRequest(holder.portrait);
				holder.portrait.setImageDrawable(null);
			}
			// The VIP badge shows only when the comment has a VIP with a non-empty high-level
			// icon.
			User.Vip vip = goodComment.getVip();
			if(vip == null){
				holder.vipLevel.setVisibility(View.GONE);
			}else{
				String icon = vip.getHighVipIcon();
				if(TextUtils.isEmpty(icon)){
					holder.vipLevel.setVisibility(View.GONE);
				}else{
					holder.vipLevel.setVisibility(View.VISIBLE);
					ImageUtils.loadImageWithGlide(getActivity().getApplication(),holder.vipLevel,icon,false);
				}
			}
			// An empty rating string shows as zero, and a non-empty one is parsed as a float.
			holder.goods_quality
					.setRating(StringUtil.isEmpty(goodComment.getGoodsQuality()) ? 0
							: Float.parseFloat(goodComment.getGoodsQuality()));
			holder.comment_time.setText(StringUtil.isEmpty(goodComment.getCommentTime()) ? "" : goodComment
					.getCommentTime());
			holder.comment
					.setText(StringUtil.isEmpty(goodComment.getComment()) ? "" : goodComment.getComment());

			// All ten photo slots are hidden first, so after recycling only the slots filled for
			// this comment are visible.
			holder.image_1.setVisibility(View.GONE);
			holder.image_2.setVisibility(View.GONE);
			holder.image_3.setVisibility(View.GONE);
			holder.image_4.setVisibility(View.GONE);
			holder.image_5.setVisibility(View.GONE);

			holder.again_image_1.setVisibility(View.GONE);
			holder.again_image_2.setVisibility(View.GONE);
			holder.again_image_3.setVisibility(View.GONE);
			holder.again_image_4.setVisibility(View.GONE);
			holder.again_image_5.setVisibility(View.GONE);
			if (goodComment.getImages() != null && goodComment.getImages().size() > 0) {
				// The full-size URLs of every photo are collected for the preview, while the
				// thumbnails use the minimal URL.
				ArrayList<String> originales = new ArrayList<String>();
				for (CommentImage image : goodComment.getImages()) {
					originales.add(image.getOriginal());
				}
				holder.goods_image_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < goodComment.getImages().size(); i++) {
					String url = goodComment.getImages().get(i).getMinimal();
					ImageClickListener imageClickListener = new ImageClickListener(originales, i);
					// Only five slots exist. Indices 0 to 4 each get a thumbnail and a listener
					// carrying that index, and further photos get no slot but remain in the
					// preview list. Example: a comment with 7 photos shows five thumbnails, and
					// tapping the fifth opens the preview at index 4 of 7.
					switch (i) {
					case 0:
						holder.image_1.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.image_1, url);
						holder.image_1.setOnClickListener(imageClickListener);
						break;
					case 1:
						holder.image_2.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.image_2, url);
						holder.image_2.setOnClickListener(imageClickListener);
						break;
					case 2:
						holder.image_3.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.image_3, url);
						holder.image_3.setOnClickListener(imageClickListener);
						break;
					case 3:
						holder.image_4.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.image_4, url);
						holder.image_4.setOnClickListener(imageClickListener);
						break;
					case 4:
						holder.image_5.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.image_5, url);
						holder.image_5.setOnClickListener(imageClickListener);
						break;
					}
				}
			} else {
				holder.goods_image_layout.setVisibility(View.GONE);
			}
			// The reply area is shown when the comment has a store reply, a follow-up comment or a
			// reply to the follow-up. The parts inside it are toggled one by one below.
			if(hasExtends(goodComment)){
				holder.reply_layout.setVisibility(View.VISIBLE);			
			}else{
				holder.reply_layout.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(goodComment.getReply())) {
				holder.reply.setVisibility(View.VISIBLE);
				holder.reply.setText(goodComment.getReply());
			} else {
				holder.reply.setVisibility(View.GONE);
				// The text is cleared too, so a recycled row holds no stale reply.
				holder.reply.setText("");
			}
			if (!StringUtil.isEmpty(goodComment.getExtendComment())) {
				holder.again_comment_layout.setVisibility(View.VISIBLE);
				holder.again_time.setText(goodComment.getExtendTime());
				holder.again_comment.setText(goodComment.getExtendComment());
			} else {
				holder.again_comment_layout.setVisibility(View.GONE);
			}

			// Follow-up photos use the same five-slot scheme, but their thumbnails come from the
			// small URL.
			if (goodComment.getExtendImages() != null && goodComment.getExtendImages().size() > 0) {
				ArrayList<String> originales = new ArrayList<String>();
				for (CommentImage image : goodComment.getExtendImages()) {
					originales.add(image.getOriginal());
				}
				holder.again_image_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < goodComment.getExtendImages().size(); i++) {
					String url = goodComment.getExtendImages().get(i).getSmall();
					ImageClickListener imageClickListener = new ImageClickListener(originales, i);
					switch (i) {
					case 0:
						holder.again_image_1.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_1, url);
						holder.again_image_1.setOnClickListener(imageClickListener);
						break;
					case 1:
						holder.again_image_2.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_2, url);
						holder.again_image_2.setOnClickListener(imageClickListener);
						break;
					case 2:
						holder.again_image_3.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_3, url);
						holder.again_image_3.setOnClickListener(imageClickListener);
						break;
					case 3:
						holder.again_image_4.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_4, url);
						holder.again_image_4.setOnClickListener(imageClickListener);
						break;
					case 4:
						holder.again_image_5.setVisibility(View.VISIBLE);
						ImageUtils.loadImageWithGlide(getActivity(), holder.again_image_5, url);
						holder.again_image_5.setOnClickListener(imageClickListener);
						break;
					}
				}
			} else {
				holder.again_image_layout.setVisibility(View.GONE);
			}
				// The store's reply to the follow-up toggles its own container.
				if (!StringUtil.isEmpty(goodComment.getExtendReply())) {
					holder.storeAgainReply.setVisibility(View.VISIBLE);
					holder.again_reply.setText(goodComment.getExtendReply());
				} else {
					holder.storeAgainReply.setVisibility(View.GONE);
				}
			return convertView;
		}
		
		/**
		 * Returns true as soon as any one of the three reply texts is non-empty.
		 */
		private boolean hasExtends(GoodComment goodComment){
			if(!StringUtil.isEmpty(goodComment.getReply())){
				return true;
			}
			if(!StringUtil.isEmpty(goodComment.getExtendComment())){
				return true;
			}
			if(!StringUtil.isEmpty(goodComment.getExtendReply())){
				return true;
			}
			return false;
		}

		/**
		 * Holds the child views of one row, cached through the row's tag.
		 */
		class ViewHolder {
			public TextView buyer_name, comment, comment_time, reply, again_time, again_comment, again_reply;
			public RatingBar goods_quality;
			public LinearLayout goods_image_layout;
			public LinearLayout reply_layout;
			public LinearLayout again_comment_layout;
			public LinearLayout again_image_layout;
			public ImageView portrait;
			public ImageView image_1, image_2, image_3, image_4, image_5;
			public ImageView again_image_1, again_image_2, again_image_3, again_image_4, again_image_5;
			public ImageView vipLevel;
			public View storeAgainReply;
			public View split_view;
		}
	}
	
	/**
	 * Opens the preview screen for one photo of a comment. Each thumbnail gets its own instance,
	 * holding the shared URL list and its own index.
	 */
	public class ImageClickListener implements View.OnClickListener {
		private ArrayList<String> images;
		private int position;

		public ImageClickListener(ArrayList<String> images, int position) {
			this.images = images;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A null or empty list opens nothing.
			if (images != null && images.size() > 0) {
				ArrayList<PhotoModel> models = new ArrayList<PhotoModel>();
				Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
				Bundle bundle = new Bundle();
				// Each original URL is wrapped in a PhotoModel so that the preview receives the
				// whole photo set.
				for (int i = 0; i < images.size(); i++) {
					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath(images.get(i));
					models.add(photoModel);
				}
				// The tapped index goes under "position" and the photo list under "photos".
				bundle.putInt("position", position);
				bundle.putSerializable("photos", models);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
			// The click is reported to analytics whether or not a preview opened.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}


}
