/*
 * Binds a list of Goods to two kinds of ListView rows: an ordinary goods card with store info, up
 * to three photos and action buttons, and a recommendation row showing up to three recommended
 * goods side by side. getItemViewType picks the row kind from isRecommend, and getView inflates or
 * reuses the matching layout with a ViewHolder, then fills it through the sizing, value and image
 * helpers. Tags on each row's child views carry the bound Goods or RecommendGoods, so the shared
 * click handlers can find the tapped item. Clicks open goods or store screens, chat or share, or
 * send favourite requests. The callbacks of those requests update the Goods objects in the list
 * and call notifyDataSetChanged to redraw. Several paths cast the Context to Activity, so the
 * adapter must be created with an Activity.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.dialog.ShareActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Acts as both the list adapter and the click listener for ordinary rows; onClick tells the tapped
 * buttons apart by view id.
 */
public class NewStyleAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Row kinds returned by getItemViewType; with VIEW_TYPE_COUNT of two, ListView keeps a
     * separate recycling pool per kind, so a recycled convertView always has the layout of the
     * requested kind.
     */
    private static final int VIEW_TYPE_COMMON_GOODS = 0;
    private static final int VIEW_TYPE_RECOMMENT_GOODS = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Request code used when goods detail is opened for a result; the host can pair the result
     * with getLastClickGoods.
     */
    public static final int TYPE_VALUE_PARAME_GOODS = 201;
    /**
     * Request code for a store page opened for a result, which happens only when mFromViewPage
     * equals FROM_VIEW_PAGE_VIP.
     */
    public static final int TYPE_VALUE_PARAME_STORE = 3;
    public static final int FROM_VIEW_PAGE_VIP = 1;
    private Context mContext;
    /**
     * Backing list held by reference; updateStoreConcern edits its items in place, and caller
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<Goods> goodsDescs;
    private LayoutInflater mInflater;
    /**
     * Goods behind the latest ordinary-row click or detail open; onClick sets it from the view tag
     * before its switch, so every branch reads it.
     */
    private Goods mLastClickGoods;
    /**
     * Display size in pixels, read once in the constructor; its x value drives every photo width
     * calculation.
     */
    private Point point;
    private GoodsServerApi mServerApi;
    private StoreServerApi storeServerApi;
    private ListView mListView;
    private ScrollToLastCallBack mScrollToLastCallBack = null;
    private int mFromViewPage;
    /**
     * When true, the store favourite button is hidden on every ordinary row.
     */
    private boolean isAttention;
    private AccountManager mAccountManager = AccountManager.getInstance();
    private boolean isShowVip = false;
    /**
     * When true, the private/hot badge strip is hidden whatever the goods flags say.
     */
    private boolean isVipDivision = false;
    /**
     * One listener shared by all recommendation slots; it finds the item from the tapped slot's
     * tag.
     */
    private RecommendClick mClickListener;

    public NewStyleAdapter(Context mContext,
            ArrayList<Goods> goodsDescripts) {
        this.goodsDescs = goodsDescripts;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // The display size is captured only here, so later size changes are not reflected in photo
        // sizes unless a new adapter is built.
        point = DeviceUtil.getDisplaySize(mContext);
        mServerApi = new GoodsServerApi(mContext);
        storeServerApi = new StoreServerApi(mContext);
        mClickListener = new RecommendClick();
    }

    /**
     * True when the signed-in user owns the store, or when the user's VIP grade parses above 1;
     * for example grade "2" passes and "1" does not. With no user it returns false. setValues uses
     * it to choose between the region and the market region.
     */
    private boolean hasRole(String storeID) {
        AccountManager mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        return (user != null && user.getUserId().equals(storeID)) || (user != null && user.vip != null && !StringUtil.isEmpty(user.vip.grade) && Integer.parseInt(user.vip.grade) > 1);
    }

    /**
     * Any value other than FROM_VIEW_PAGE_VIP makes store taps a plain startActivity with no
     * result.
     */
    public void setFromViewPageVip(int fromViewPage) {
        mFromViewPage = fromViewPage;
    }

    public void setAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * getView runs its near-end check only when both the list and the callback are set; if either
     * is null, no load-more callback fires.
     */
    public void setListener(ListView listView,
            ScrollToLastCallBack scrollToLastCallBack) {
        mScrollToLastCallBack = scrollToLastCallBack;
        mListView = listView;
    }

    /**
     * Lets the host find which goods a returning detail or store result belongs to.
     */
    public Goods getLastClickGoods() {
        return mLastClickGoods;
    }

    public void setShowVip(boolean isShowVip) {
        this.isShowVip = isShowVip;
    }

    public void setVipDivision(boolean isVipDivision) {
        this.isVipDivision = isVipDivision;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return goodsDescs == null ? 0 : goodsDescs.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsDescs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the layout from the goods itself; getView relies on this same value, so recycled
        // holders always match their layout.
        Goods goods = goodsDescs.get(position);
        return goods.isRecommend() ? VIEW_TYPE_RECOMMENT_GOODS
                : VIEW_TYPE_COMMON_GOODS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder;
        Goods goodsDesc = goodsDescs.get(position);
        // A new view gets a fresh holder filled by the initializer for its layout. A recycled view
        // reuses the holder stored in its tag, which matches because recycling is done per view
        // type.
        if (convertView == null) {
            holder = new ViewHolder();
            if(viewType == VIEW_TYPE_RECOMMENT_GOODS){
                convertView = mInflater.inflate(
                        R.layout.item_new_stype_recommend_goods, null, false);
                initRecommentHolder(holder, convertView);
            } else {
                convertView = mInflater.inflate(
                        R.layout.item_buyer_new_style_three, null, false);
                initViewHolder(holder, convertView);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider only above the first ordinary row; recommendation rows leave their
        // divider as the layout defines it.
        if(viewType != VIEW_TYPE_RECOMMENT_GOODS) {
            if (position == 0) {
                holder.split.setVisibility(View.GONE);
            } else {
                holder.split.setVisibility(View.VISIBLE);
            }
        }
        // Recommendation rows are sized and filled from the nested recommendGoods list. Ordinary
        // rows tag every clickable child with this Goods so onClick can read it back.
        if(viewType == VIEW_TYPE_RECOMMENT_GOODS){
            ArrayList<RecommendGoods> recommendGoods = goodsDesc.recommendGoods;
            initGoodsImage(holder, recommendGoods);
            setRecommendValue(holder, recommendGoods);
        } else {
            if (goodsDesc != null) {
                initGoodsImage(holder, goodsDesc);
            }
            // Tags are refreshed on every bind because a recycled row still carries the previous
            // item's tags.
            holder.storeName.setTag(goodsDesc);
            holder.love.setTag(goodsDesc);
            holder.selectAll.setTag(goodsDesc);
            holder.desc.setTag(goodsDesc);
            holder.chat.setTag(goodsDesc);
            holder.enjoy.setTag(goodsDesc);
            holder.background.setTag(goodsDesc);
            holder.concern.setTag(goodsDesc);
            setValues(holder, goodsDesc);
            setGoodsImageValue(holder, goodsDesc);
        }
        // Notify the callback when the list is scrolled close to its end
        if ((mListView != null) && (mScrollToLastCallBack != null)) {
            // Fires only when the last visible position is strictly between count-3 and count-1;
            // with 20 rows that is position 18 alone. The callback gets the row being built, not
            // the last visible position. It can fire once for each row bound while that condition
            // holds.
            int end = mListView.getLastVisiblePosition();
            if (end > getCount() - 3 && end < getCount() - 1
                    && end <= getCount()) {
                mScrollToLastCallBack.onScrollToLast(position);
            }
        }
        return convertView;
    }

    /**
     * Sizes the three recommendation columns only when exactly three recommended goods are
     * present; any other count leaves earlier sizes in place. Each text block gets the same width
     * as its image, so each column lines up.
     */
    private void initGoodsImage(ViewHolder holder, ArrayList<RecommendGoods> list){
        if(list != null && list.size() == 3){
            int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 40)) / 3;
            calImageSize(holder.goodsImage1, imageWidth);
            calImageSize(holder.goodsImage2, imageWidth);
            calImageSize(holder.goodsImage3, imageWidth);

            setViewWidth(holder.recommendInfo1, imageWidth);
            setViewWidth(holder.recommendInfo2, imageWidth);
            setViewWidth(holder.recommendInfo3, imageWidth);
        }
    }

    /**
     * Changes only the width and keeps the layout's height rule.
     */
    private void setViewWidth(View view, int imageWidth){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = imageWidth;
        view.setLayoutParams(params);
    }

    /**
     * Height is width divided by 0.74, so photos are taller than wide. On a 1080px screen at 3x
     * density, three columns give (1080 - 120) / 3 = 320px wide and (int)(320 / 0.74) = 432px
     * high.
     */
    private void calImageSize(View view, int imageWidth){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = imageWidth;
        params.height = (int)(imageWidth / 0.74);
        view.setLayoutParams(params);
    }

    /**
     * With 3 or more images, three columns use (screen - 40dp) / 3. Two images use (screen - 35dp)
     * / 2 each, and one image takes half of (screen - 28dp). A null or empty list hides all three
     * images and changes no size here.
     */
    private void initGoodsImage(ViewHolder holder, Goods goodsDesc){
        ArrayList<GoodsImage> images = goodsDesc.getImages();
        if (images == null || images.isEmpty()) {
            holder.goodsImage1.setVisibility(View.GONE);
            holder.goodsImage2.setVisibility(View.GONE);
            holder.goodsImage3.setVisibility(View.GONE);
        }
        // Visibility is set for each count because a recycled row may still have slots hidden by
        // an earlier item.
        if (images != null) {
            if (images.size() >= 3) {
                holder.goodsImage1.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.VISIBLE);
                holder.goodsImage3.setVisibility(View.VISIBLE);

                int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 40)) / 3;
                calImageSize(holder.goodsImage1, imageWidth);
                calImageSize(holder.goodsImage2, imageWidth);
                calImageSize(holder.goodsImage3, imageWidth);
            }
            if (2 == images.size()) {
                holder.goodsImage1.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.VISIBLE);
                holder.goodsImage3.setVisibility(View.GONE);

                // On the same 1080px, 3x screen: (1080 - 105) / 2 = 487px wide and 658px high.
                int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 35)) / 2;
                calImageSize(holder.goodsImage1, imageWidth);
                calImageSize(holder.goodsImage2, imageWidth);
            }
            if (1 == images.size()) {
                holder.goodsImage1.setVisibility(View.VISIBLE);
                holder.goodsImage2.setVisibility(View.GONE);
                holder.goodsImage3.setVisibility(View.GONE);

                // One photo: (1080 - 84) / 2 = 498px wide, so a lone image fills about half the
                // row rather than all of it.
                int imageWidth = (point.x - DeviceUtil.dipToPx(mContext, 28)) / 2;
                calImageSize(holder.goodsImage1, imageWidth);
            }
        }
    }

    /**
     * Loads the 450 spec of the first three images at most into the slots that initGoodsImage made
     * visible, with the default goods logo shown while loading; extra images are not shown. With
     * no images, nothing is loaded and the photo tags are left as they were.
     */
    private void setGoodsImageValue(ViewHolder holder,Goods goodsDesc) {
        ArrayList<GoodsImage> images = goodsDesc.getImages();

        if (images != null && images.size()!=0) {
            holder.goodsImage1.setTag(goodsDesc);
            holder.goodsImage2.setTag(goodsDesc);
            holder.goodsImage3.setTag(goodsDesc);

            if(images != null){
                if(images.size() >= 3){
                    Picasso.with(mContext).load(goodsDesc.getImages().get(0).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage1);
                    Picasso.with(mContext).load(goodsDesc.getImages().get(1).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage2);
                    Picasso.with(mContext).load(goodsDesc.getImages().get(2).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage3);
                } else if(2 == images.size()) {
                    Picasso.with(mContext).load(goodsDesc.getImages().get(0).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage1);
                    Picasso.with(mContext).load(goodsDesc.getImages().get(1).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage2);
                } else {
                    Picasso.with(mContext).load(goodsDesc.getImages().get(0).getImageSpec450())
                            .placeholder(R.drawable.default_goods_logo).into(holder.goodsImage1);
                }
            }
        }
    }

    /**
     * Binds the recommendation layout into the shared ViewHolder, using desc, price and
     * goodsImage1 for the first slot and the numbered fields for the others. Fields that belong
     * only to the ordinary layout stay null in this holder. Each slot's info block is the click
     * target, not its image.
     */
    private void initRecommentHolder(ViewHolder holder, View convertView){
        holder.goodsImage1 = (ImageView)convertView.findViewById(R.id.new_style_recommend_image_1);
        holder.goodsImage2 = (ImageView)convertView.findViewById(R.id.new_style_recommend_image_2);
        holder.goodsImage3 = (ImageView)convertView.findViewById(R.id.new_style_recommend_image_3);
        holder.desc = (TextView)convertView.findViewById(R.id.new_style_recommend_desc_1);
        holder.desc2 = (TextView)convertView.findViewById(R.id.new_style_recommend_desc_2);
        holder.desc3 = (TextView)convertView.findViewById(R.id.new_style_recommend_desc_3);
        holder.price = (TextView)convertView.findViewById(R.id.new_style_recommend_price_1);
        holder.price2 = (TextView)convertView.findViewById(R.id.new_style_recommend_price_2);
        holder.price3 = (TextView)convertView.findViewById(R.id.new_style_recommend_price_3);

        holder.recommendInfo1 = (LinearLayout)convertView.findViewById(R.id.recommend_info_layout_1);
        holder.recommendInfo2 = (LinearLayout)convertView.findViewById(R.id.recommend_info_layout_2);
        holder.recommendInfo3 = (LinearLayout)convertView.findViewById(R.id.recommend_info_layout_3);

        holder.recommendInfo1.setOnClickListener(mClickListener);
        holder.recommendInfo2.setOnClickListener(mClickListener);
        holder.recommendInfo3.setOnClickListener(mClickListener);
        holder.split = convertView.findViewById(R.id.split);
    }

    /**
     * Binds the ordinary layout and registers the adapter as click listener on each tappable
     * child; onClick later tells them apart by id.
     */
    private void initViewHolder(ViewHolder holder, View convertView) {
        holder.image = (CircleImageView) convertView
                .findViewById(R.id.new_style_buyer_userimage);
        holder.username = (TextView) convertView
                .findViewById(R.id.new_style_buyer_username);
        holder.date = (TextView) convertView
                .findViewById(R.id.new_style_buyer_date);
        holder.desc = (TextView) convertView
                .findViewById(R.id.new_style_buyer_desc);
        holder.price = (TextView) convertView
                .findViewById(R.id.new_style_buyer_price);
        holder.address = (TextView) convertView
                .findViewById(R.id.new_style_buyer_address);
        holder.love = (TextView) convertView
                .findViewById(R.id.new_style_buyer_love);
        holder.chat = (TextView) convertView
                .findViewById(R.id.new_style_buyer_chat);
        holder.enjoy = (TextView) convertView
                .findViewById(R.id.new_style_buyer_enjoy);
        holder.goods_layout = (LinearLayout) convertView
                .findViewById(R.id.goods_layout);
        holder.new_style_buyer_goods_image = (LinearLayout) convertView
                .findViewById(R.id.new_style_buyer_goods_image);
        holder.concern = (ImageView)convertView.findViewById(R.id.new_style_add_concern);


        holder.goodsImage1 = (ImageView) convertView
                .findViewById(R.id.new_style_buyer_image_1);
        holder.goodsImage2 = (ImageView) convertView
                .findViewById(R.id.new_style_buyer_image_2);

        holder.goodsImage3 = (ImageView) convertView
                .findViewById(R.id.new_style_buyer_image_3);
        holder.selectAll = (TextView) convertView
                .findViewById(R.id.new_style_to_all);
        holder.vipImage = (ImageView) convertView
                .findViewById(R.id.new_style_vip);
        holder.storeName = (View) convertView
                .findViewById(R.id.new_style_userinfo);
        holder.background = (LinearLayout) convertView
                .findViewById(R.id.new_style_view);

        holder.isShowVipView = convertView.findViewById(R.id.vip_logo);
        holder.split = convertView.findViewById(R.id.split);

        // setValues later replaces this listener with one that calls toGoodsDetail with the bound
        // Goods directly.
        holder.goods_layout.setOnClickListener(this);
        holder.new_style_buyer_goods_image.setOnClickListener(this);
        holder.selectAll.setOnClickListener(this);
        holder.enjoy.setOnClickListener(this);
        holder.chat.setOnClickListener(this);
        holder.love.setOnClickListener(this);
        holder.storeName.setOnClickListener(this);
        holder.background.setOnClickListener(this);
        holder.desc.setOnClickListener(this);
        holder.concern.setOnClickListener(this);

        holder.mGoodsAttr = (TextView) convertView.findViewById(R.id.goods_attr);
    }

    private void toGoodsDetail(Goods goodsDesc) {
        // Records the goods so the host can read it through getLastClickGoods when the result
        // returns. It then logs the click and opens detail for a result; the cast requires
        // mContext to be an Activity.
        mLastClickGoods = goodsDesc;
        PPUtil.totalClick(mContext, "productdetailsClicked");
        Intent intent = GoodsActivity.getIntent(mContext,
                mLastClickGoods.getGoodsdId(), mLastClickGoods.getStoreId());
        ((Activity) mContext).startActivityForResult(intent,
                TYPE_VALUE_PARAME_GOODS);
    }

    /**
     * Fills the ordinary row's store logo, texts, badges and button states. Each branch sets every
     * state of its view, so a recycled row does not keep the previous item's look.
     */
    private void setValues(ViewHolder holder, final Goods goodsDesc) {
        ImageUtils.loadImageWithPicasso(mContext, holder.image,
                goodsDesc.getStoreLogo());
        holder.date.setText(goodsDesc.getLastUpdate());
        holder.desc.setText(goodsDesc.getDescription());
        holder.price.setText(goodsDesc.getPrice());
        // Store owners and higher VIP grades see the region; everyone else sees the market region.
        if (hasRole(goodsDesc.getStoreId())) {
            holder.address.setText(goodsDesc.getRegion());
        } else {
            holder.address.setText(goodsDesc.getRegionMarket());
        }

        holder.username.setText(goodsDesc.getStoreName());

        holder.goods_layout.setTag(goodsDesc);

        holder.new_style_buyer_goods_image.setTag(goodsDesc);

        // A new listener on each bind captures this row's Goods, so the tap opens the right item
        // even after recycling.
        holder.goods_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoodsDetail(goodsDesc);
            }
        });
        // The level badge shows only when a level image URL is present.
        if (goodsDesc.getLevel() != null && !StringUtil.isEmpty(goodsDesc.getLevel().levelImage)) {
            holder.vipImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPicasso(mContext, holder.vipImage,
                    goodsDesc.getLevel().levelImage);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        // The icon follows the store favourite flag, which updateStoreConcern sets for all goods
        // of that store; isAttention then decides whether the button shows at all.
        if (goodsDesc.isStoreFav()) {
            holder.concern.setImageResource(R.drawable.btn_favourite_on);
        } else {
            holder.concern.setImageResource(R.drawable.btn_favourite_off);
        }

        if (isAttention) {
            holder.concern.setVisibility(View.GONE);
        } else {
            holder.concern.setVisibility(View.VISIBLE);
        }

        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds it is given. Favourited goods always show the count; otherwise a count of "0"
        // is replaced by a fixed label.
        if (goodsDesc.isFav()) {
            Drawable favariteLeft = mContext.getResources().getDrawable(
                    R.drawable.buyer_icon_favorite_on);
            favariteLeft.setBounds(0, 0, favariteLeft.getMinimumWidth(),
                    favariteLeft.getMinimumHeight());
            holder.love.setCompoundDrawables(favariteLeft, null, null, null);
            holder.love.setText(goodsDesc.getCollect());
        } else {
            Drawable favariteLeft = mContext.getResources().getDrawable(
                    R.drawable.buyer_icon_favarite_off);
            favariteLeft.setBounds(0, 0, favariteLeft.getMinimumWidth(),
                    favariteLeft.getMinimumHeight());
            holder.love.setCompoundDrawables(favariteLeft, null, null, null);
            holder.love.setText(goodsDesc.getCollect().equals("0") ? "收藏"
                    : goodsDesc.getCollect());
        }
        // Private goods take priority over hot goods when both flags are set. The last branch
        // clears the text and icon so a recycled row loses any old badge.
        if (isVipDivision) {
            holder.isShowVipView.setVisibility(View.GONE);
        } else {
            if (goodsDesc.isVipShow()) {
                holder.isShowVipView.setVisibility(View.VISIBLE);
                holder.mGoodsAttr.setText("这是该店铺私密新款哦！");
                holder.mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_auto_vip_grade, 0, 0, 0);
            } else if (goodsDesc.isGoodGen()) {
                holder.isShowVipView.setVisibility(View.VISIBLE);
                holder.mGoodsAttr.setText("这是该店铺热销款式哦！");
                holder.mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_hot_goods, 0, 0, 0);
            } else {
                holder.isShowVipView.setVisibility(View.GONE);
                holder.mGoodsAttr.setText("");
                holder.mGoodsAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Clears all three slots, then fills slot i from item i for the first three items, ignoring
     * any further items; each price gets a currency-sign prefix. With fewer than three items, the
     * unfilled slots stay blank and keep a null tag, so RecommendClick does not act on them.
     */
    private void setRecommendValue(ViewHolder holder,ArrayList<RecommendGoods> listGoods) {
        clearRecommendSlot(holder.desc, holder.price, holder.recommendInfo1, holder.goodsImage1);
        clearRecommendSlot(holder.desc2, holder.price2, holder.recommendInfo2, holder.goodsImage2);
        clearRecommendSlot(holder.desc3, holder.price3, holder.recommendInfo3, holder.goodsImage3);
        if (listGoods != null && listGoods.size()!=0) {

            for (int i = 0; i < listGoods.size(); i++) {
                RecommendGoods goods = listGoods.get(i);
                if (i == 0) {
                    holder.desc.setText(goods.getDescription());
                    holder.price.setText("¥"+goods.getPackPrice());
                    ImageUtils.loadImageWithPicasso(mContext, holder.goodsImage1,
                            goods.defaultImage.getImageSpec450(),
                            R.drawable.default_goods_logo);

                    holder.recommendInfo1.setTag(goods);
                } else if (i == 1) {
                    holder.desc2.setText(goods.getDescription());
                    holder.price2.setText("¥"+goods.getPackPrice());

                    holder.recommendInfo2.setTag(goods);

                    ImageUtils.loadImageWithPicasso(mContext,
                            holder.goodsImage2,
                            goods.defaultImage.getImageSpec450(),
                            R.drawable.default_goods_logo);
                } else if (i == 2) {
                    holder.desc3.setText(goods.getDescription());
                    holder.price3.setText("¥"+goods.getPackPrice());

                    holder.recommendInfo3.setTag(goods);

                    ImageUtils.loadImageWithPicasso(mContext,
                            holder.goodsImage3,
                            goods.defaultImage.getImageSpec450(),
                            R.drawable.default_goods_logo);
                }
            }
        }
    }

    /**
     * Cancelling the pending Picasso request keeps an image still loading for the row's previous
     * item from landing in a recycled slot.
     */
    private void clearRecommendSlot(TextView desc, TextView price, LinearLayout info, ImageView image) {
        desc.setText("");
        price.setText("");
        info.setTag(null);
        Picasso.with(mContext).cancelRequest(image);
        image.setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Every tappable child of an ordinary row carries its Goods as its tag, so this cast and
        // read happen before any branch runs.
        mLastClickGoods = (Goods) v.getTag();
        switch (v.getId()) {
            case R.id.new_style_userinfo:
                PPUtil.totalClick(mContext, "homeshopdetailsClicked");
                Intent intent = new Intent(mContext, StoreActivity.class);
                intent.putExtra("store_id",
                        mLastClickGoods.getStoreId());
                intent.putExtra("store_logo",
                        mLastClickGoods.getStoreLogo());

                // From the VIP page the store opens for a result with store_result set; from
                // anywhere else it is a plain launch.
                if (mFromViewPage == FROM_VIEW_PAGE_VIP) {
                    intent.putExtra("store_result", true);
                    ((Activity) mContext).startActivityForResult(intent,
                            TYPE_VALUE_PARAME_STORE);
                } else {
                    mContext.startActivity(intent);
                }
                break;
            case R.id.goods_layout:
            case R.id.new_style_view:
            case R.id.new_style_buyer_desc:
            case R.id.new_style_buyer_goods_image:
                toGoodsDetail(mLastClickGoods);
                break;
            case R.id.new_style_add_concern:
                PPUtil.totalClick(mContext, "");
                storeConcern(mLastClickGoods);
                break;
            case R.id.new_style_buyer_love:
                // Same Goods as mLastClickGoods; the view is passed on so the favourite callback
                // can change its icon directly.
                Goods collectGoods = (Goods) v.getTag();
                goodsConcern(collectGoods, v);
                PPUtil.totalClick(mContext, "homecollectproductClicked");
                break;
            case R.id.new_style_buyer_chat:
                PPUtil.totalClick(mContext, "homecontactbusinessClicked");
                // Opens chat with the store owner, passing the goods along.
                PPUtil.toChatActivity(mContext,
                        mLastClickGoods.getStoreId(), mLastClickGoods);
                break;
            case R.id.new_style_buyer_enjoy:
                String description = mLastClickGoods
                        .getDescription();
                // Share text is capped at 30 characters; a 45-character description keeps its
                // first 30.
                if (description.length() > 30)
                    description = description.substring(0, 30);
                PPUtil.totalClick(mContext, "homeshareproduct");
                // The share message appends the goods web link to a fixed prefix, and the 180 spec
                // of the default image is used as the thumbnail.
                ShareActivity.share(
                        (Activity) mContext,
                        description,
                        "新款到货，疯抢中！"
                                + mLastClickGoods.getWapLink(),
                        mLastClickGoods.getWapLink(), mLastClickGoods
                                .getDefaultImage().getImageSpec180());
                break;
        }
    }

    /**
     * Applies the new favourite status to every goods in the list from the same store as
     * currentGoods, so all rows of that store redraw alike. Null goods and empty store ids are
     * skipped, not matched.
     */
    private void updateStoreConcern(String status,Goods currentGoods){
        for(int i = 0; i < goodsDescs.size(); i++){
            Goods goods = goodsDescs.get(i);
            if(goods == null || currentGoods == null){
                continue;
            }
            String storeId = goods.getStoreId();
            String currendStoreId = currentGoods.getStoreId();
            if(TextUtils.isEmpty(storeId) || TextUtils.isEmpty(currendStoreId)){
                continue;
            }
            if(storeId.equals(currendStoreId)){
                goods.setStoreFav(status);
            }
        }
    }

    private void storeConcern(final Goods goods) {
        // A signed-out user is sent to login. A user cannot favourite their own store. Otherwise
        // the current status is sent and the server's code decides what changed.
        if (mAccountManager.isLogin()) {
            if (goods.getStoreId().equals(
                    mAccountManager.getUser().getUserId())) {
                ToastUtil.show(mContext, "亲，自己的商品不能收藏哦");
            } else {
                storeServerApi.collect(mAccountManager.getUser(),
                        goods.getStoreId(), goods.getStoreFav(),
                        new ApiListener<Integer>() {

                            @Override
                            public void onResponse(ApiResponse<Integer> response) {
                                if (!response.hasError()) {
                                    Integer result = response.get();
                                    if (result != null) {
                                        // Code 0 marks the store favourited with "1", and code 2
                                        // clears it with "0"; codes 1 and 3 show a failure toast.
                                        // An error response or null result changes nothing.
                                        switch (result) {
                                            case 0:
                                                updateStoreConcern("1", goods);
                                                notifyDataSetChanged();
                                                break;
                                            case 1:
                                                ToastUtil.show(mContext, "操作失败");
                                                break;
                                            case 2:
                                                updateStoreConcern("0", goods);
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

    private void goodsConcern(final Goods goods, final View v) {
        // Rejects the user's own goods with a toast before any request is made.
        if (mAccountManager.isLogin()) {
            User user = mAccountManager.getUser();
            if (user.getUserId().equals(goods.getStoreId())) {
                ToastUtil.show(mContext, "亲，自己的商品不能收藏哦");
                return;
            }
        }
        // When signed in, the Goods model sends the collect request and reports whether the item
        // was added or cancelled; a signed-out user is sent to login instead.
        if (mAccountManager.isLogin()) {
            goods.collect(mServerApi, mAccountManager.getUser(),
                    new GoodsModel.OnCollectListener() {

                        @Override
                        public void onCollectSuccess() {
                            // Sets the tapped view's icon at once, then updates the model's count
                            // and flag; notifyDataSetChanged redraws the row through setValues
                            // from that data.
                            TextView cellect = (TextView) v;
                            Drawable favariteLeft = mContext.getResources()
                                    .getDrawable(
                                            R.drawable.buyer_icon_favorite_on);
                            favariteLeft.setBounds(0, 0,
                                    favariteLeft.getMinimumWidth(),
                                    favariteLeft.getMinimumHeight());
                            cellect.setCompoundDrawables(favariteLeft, null,
                                    null, null);
                            goods.addCollectNumber();
                            goods.setFav(true);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelCollect() {
                            TextView cellect = (TextView) v;
                            Drawable favariteLeft = mContext.getResources()
                                    .getDrawable(
                                            R.drawable.buyer_icon_favarite_off);
                            favariteLeft.setBounds(0, 0,
                                    favariteLeft.getMinimumWidth(),
                                    favariteLeft.getMinimumHeight());
                            cellect.setCompoundDrawables(favariteLeft, null,
                                    null, null);
                            goods.cutCollectNumber();
                            goods.setFav(false);
                            notifyDataSetChanged();
                        }
                    });
        } else {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Opens goods detail for the tapped slot's RecommendGoods without a request code. The click is
     * logged before the tag is checked, so an empty slot is still counted but opens nothing.
     */
    private class RecommendClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            PPUtil.totalClick(mContext, "intelligencerecommendClicked");
            RecommendGoods recommendGoods = (RecommendGoods) v.getTag();
            if(recommendGoods != null){
                Intent intent = GoodsActivity.getIntent(mContext, recommendGoods.getGoodsdId(),recommendGoods.getStoreId());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * One holder class serves both layouts, and only the fields of the row's own layout are set.
     * It is stored as the row's tag and recovered when the row is reused.
     */
    public class ViewHolder {
        public CircleImageView image;
        public TextView username;
        public TextView date;

        public TextView desc;
        public TextView price;
        public TextView address;
        private ImageView vipImage;
        public TextView love;
        public TextView chat;
        public TextView enjoy;
        public TextView selectAll;
        private LinearLayout goods_layout;
        public ImageView goodsImage1;
        public ImageView goodsImage2;
        public ImageView goodsImage3;
        public LinearLayout recommendInfo1;
        public LinearLayout recommendInfo2;
        public LinearLayout recommendInfo3;
        private LinearLayout new_style_buyer_goods_image;
        private View storeName;
        private LinearLayout background;
        private ImageView concern;
        public TextView mGoodsAttr;
        public View isShowVipView;
        public TextView desc2;
        public TextView desc3;
        public TextView price2;
        public TextView price3;
        public android.view.View split;
    }
}
