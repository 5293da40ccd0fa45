/*
 * Shows one buyer's goods review to the seller and lets the seller post a reply along with a score
 * for the buyer. onCreate looks up the views, adds a submit button to the top bar, then fills the
 * views from the GoodComment carried by the launching Intent. The score bar's listener keeps
 * buyerScore current. The submit button checks the reply text before reply() sends the comment,
 * the trimmed text and the score through ReviewServer. A true response sets RESULT_OK and closes
 * the screen.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.ImageClickListener;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ReplyGoodsCommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
    /**
     * Extra key under which getIntent stores the comment and bindValue reads it back.
     */
    private static final String PARAM_COMMENT = "param_comment";
    private CircleImageView mImagePortrait;
    private RatingBar mBarGoodsQuality;
    private TextView mTextName;
    private TextView mTextGoodsComment;
    private TextView mTextCommentTime;
    private ImageView mImageGoods;
    private TextView mTextGoodsDesc;
    private TextView mTextGoodsCode;
    private TextView mTextGoodsPrice;
    private EditText mEditReplyComment;
    private TextView mStoreExplain;
    private TextView mAgainComment;
    private GoodComment mGoodComment;
    private ExProgressDialog mDialog;
    private RatingBar mRbBuyerScore;
    private ReviewServer mServerApi;

    /**
     * View ids of the five slots for the original review's images, filled in this order, so at
     * most five images are shown.
     */
    private int[] mImages = {R.id.goods_comment_image_1, R.id.goods_comment_image_2,
            R.id.goods_comment_image_3, R.id.goods_comment_image_4, R.id.goods_comment_image_5};

    /**
     * Ids of the five slots for the buyer's follow-up images; they are looked up inside the
     * follow-up image layout, not the whole screen.
     */
    private int[] mAgainImages = {R.id.goods_comment_buyer_append_image_1,
            R.id.goods_comment_buyer_append_image_2, R.id.goods_comment_buyer_append_image_3,
            R.id.goods_comment_buyer_append_image_4, R.id.goods_comment_buyer_append_image_5};
    private View mImageLayout;
    private RatingBar mScoreBar;
    /**
     * Score sent with the reply. It starts as "5" and is replaced by onRatingChanged with the
     * bar's float rating as text, so four stars becomes "4.0".
     */
    private String buyerScore = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_goods_comment);
        mServerApi = new ReviewServer(this);
        // initView must run before bindValue, which writes into the views it finds. It must also
        // run before the top-bar click handler can read the reply field.
        initView();
        initTopBar();
        bindValue();
        // The dialog is built before any tap can reach reply(), which shows it.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("提交中...");
    }

    private void initTopBar() {
        Topbar bar = Topbar.createTopbar(this, "回复评论");
        final TextView right = new TextView(this);
        right.setText("发表");
        right.setTextColor(getResources().getColor(R.color.title_menu));
        right.setGravity(Gravity.CENTER);
        right.setPadding(6, 6, 6, 6);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mEditReplyComment.getText().toString())) {
                    Toast.makeText(ReplyGoodsCommentActivity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    // Analytics tracking is called on every exit path of the handler, so each tap
                    // is recorded once whether or not it submits.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (StringUtil.isEmpty(mEditReplyComment.getText().toString())) {
                    PPToast.show("描述不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (mEditReplyComment.getText().toString().trim().length() > 500) {
                    PPToast.show("请输入不多于500字的描述内容");
                    mEditReplyComment.setSelection(mEditReplyComment.getText().toString().length());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                reply();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bar.setRightView(right);
    }

    /**
     * Builds the launch Intent with the comment as a serializable extra. The caller only sees
     * RESULT_OK if it starts this screen for a result.
     */
    public static Intent getIntent(Context context, GoodComment goodComment) {
        Intent intent = new Intent(context, ReplyGoodsCommentActivity.class);
        intent.putExtra(PARAM_COMMENT, goodComment);
        return intent;
    }

    private void reply() {
        // The dialog is shown before the request and dismissed first in the callback, whatever the
        // outcome.
        mDialog.show();
        mServerApi.reply(mGoodComment, mEditReplyComment.getText().toString().trim(), buyerScore, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                // On error it returns without a message, and the screen stays open with the typed
                // reply so the seller can tap again.
                if (response.hasError()) {
                    return;
                }
                Boolean r = response.get();
                // A null or false body also leaves the screen open; only true finishes with
                // RESULT_OK.
                if (r != null && r) {
                    PPToast.show("提交成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void initView() {
        mScoreBar = (RatingBar) findViewById(R.id.buyer_to_seller_score);
        mScoreBar.setOnRatingBarChangeListener(this);
        mRbBuyerScore = (RatingBar) findViewById(R.id.rb_store_comment_score);
        mImagePortrait = (CircleImageView) findViewById(R.id.goods_comment_portrait);
        mBarGoodsQuality = (RatingBar) findViewById(R.id.goods_comment_quality);
        mTextName = (TextView) findViewById(R.id.goods_comment_buyer_name);
        mTextCommentTime = (TextView) findViewById(R.id.goods_comment_time);
        mTextGoodsComment = (TextView) findViewById(R.id.text_goods_comment);

        mImageGoods = (ImageView) findViewById(R.id.item_evaluate_goods_image);
        mTextGoodsDesc = (TextView) findViewById(R.id.item_evaluate_goods_desc);
        mTextGoodsCode = (TextView) findViewById(R.id.item_evaluate_goods_code);
        mTextGoodsPrice = (TextView) findViewById(R.id.item_evaluate_goods_price);
        mEditReplyComment = (EditText) findViewById(R.id.goods_commend_reply_content);
        mStoreExplain = (TextView) findViewById(R.id.goods_comment_store_explain);
        mAgainComment = (TextView) findViewById(R.id.goods_comment_buyer_again_comment);
        // The reply, follow-up and follow-up image sections start hidden; bindValue shows each one
        // only when the comment has matching content.
        findViewById(R.id.goods_image_again_image_layout).setVisibility(View.GONE);
        findViewById(R.id.goods_comment_store_explain_layout).setVisibility(View.GONE);
        findViewById(R.id.goods_comment_buyer_again_comment_layout).setVisibility(View.GONE);
        // Attaches a pattern-based input filter. The pattern's ranges cover printable ASCII,
        // general punctuation, CJK symbols, the common CJK ideograph block and full-width forms.
        InputUtil.addFilter(mEditReplyComment, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));

        mImageLayout = findViewById(R.id.goods_image_layout);
        mImageLayout.setVisibility(View.GONE);
        // Hides every follow-up image slot, so slots beyond the number of follow-up images stay
        // hidden after bindValue.
        for (int i = 0; i < mAgainImages.length; i++) {
            findViewById(R.id.goods_image_again_image_layout).findViewById(mAgainImages[i]).setVisibility(View.GONE);
        }
    }

    private void bindValue() {
        // With no comment in the Intent it returns early, leaving the hidden sections as initView
        // set them.
        mGoodComment = (GoodComment) getIntent().getSerializableExtra(PARAM_COMMENT);
        if (mGoodComment == null) {
            return;
        }
        ImageUtils.loadImageWithPicasso(this, mImagePortrait, mGoodComment.getPortrait());
        mTextName.setText(mGoodComment.getBuyerName());
        mTextGoodsComment.setText(mGoodComment.getComment());
        // getGoodsQuality must hold a numeric string, because Float.parseFloat throws on null or
        // non-numeric text.
        mBarGoodsQuality.setRating(Float.parseFloat(mGoodComment.getGoodsQuality()));
        mTextCommentTime.setText(mGoodComment.getCommentTime());

        //卖家回复
        if (TextUtils.isEmpty(mGoodComment.getReply())) {
            findViewById(R.id.goods_comment_store_explain_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.goods_comment_store_explain_layout).setVisibility(View.VISIBLE);
            mStoreExplain.setText(mGoodComment.getReply());
        }
        //买家追评
        if (TextUtils.isEmpty(mGoodComment.getExtendComment())) {
            findViewById(R.id.goods_comment_buyer_again_comment_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.goods_comment_buyer_again_comment_layout).setVisibility(View.VISIBLE);
            mAgainComment.setText(mGoodComment.getExtendComment());
        }
        //买家追评图片
        ArrayList<CommentImage> againImages = mGoodComment.getExtendImages();
        if (againImages != null && againImages.size() != 0) {
            findViewById(R.id.goods_image_again_image_layout).setVisibility(View.VISIBLE);
            // Caps the count at the five slots. For example, seven follow-up images show the first
            // five, and two show only the first two slots.
            int length = Math.min(mAgainImages.length, againImages.size());
            ArrayList<String> goodAgainUrls = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // The URL is appended before the listener for index i is built, so position i in
                // the list matches slot i. Every listener receives this same list object.
                goodAgainUrls.add(againImages.get(i).getOriginal());

                ImageView img = (ImageView) findViewById(R.id.goods_image_again_image_layout).findViewById(mAgainImages[i]);
                img.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithGlide(this, img, againImages.get(i).getOriginal());
                img.setOnClickListener(new ImageClickListener(ReplyGoodsCommentActivity.this,
                        goodAgainUrls, i));
            }
        }

        ArrayList<CommentImage> images = mGoodComment.getImages();
        if (images != null && images.size() != 0) {
            mImageLayout.setVisibility(View.VISIBLE);

            // All five slots are hidden first, then the first `length` are shown, so slots left
            // over from fewer images stay hidden.
            for (int i = 0; i < mImages.length; i++) {
                ImageView imageView = (ImageView) mImageLayout.findViewById(mImages[i]);
                imageView.setVisibility(View.GONE);
            }

            // Same cap as the follow-up images: three review images fill slots one to three.
            int length = Math.min(mImages.length, images.size());
            ArrayList<String> goodUrls = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                ImageView imageView = (ImageView) mImageLayout.findViewById(mImages[i]);
                imageView.setVisibility(View.VISIBLE);
                goodUrls.add(images.get(i).getOriginal());
                ImageUtils.loadImageWithGlide(this, imageView, images.get(i).getOriginal());
                imageView.setOnClickListener(new ImageClickListener(ReplyGoodsCommentActivity.this,
                        goodUrls, i));
            }
        } else {
            mImageLayout.setVisibility(View.GONE);
        }

        // getDefaultImage() is dereferenced directly, so the comment must carry a default image
        // here.
        ImageUtils.loadImageWithGlide(this, mImageGoods, mGoodComment.getDefaultImage().getImageSpec180());
        mTextGoodsDesc.setText(mGoodComment.getDescription());
        if (TextUtils.isEmpty(mGoodComment.getCode())) {
            mTextGoodsCode.setVisibility(View.GONE);
        } else {
            mTextGoodsCode.setVisibility(View.VISIBLE);
            mTextGoodsCode.setText(String.format("货号：%s", mGoodComment.getCode()));
        }
        mTextGoodsPrice.setText(mGoodComment.getPrice());
        // The buyer's earlier score is shown only when it is positive. It is also copied onto the
        // editable score bar as its starting value.
        if (mGoodComment.getBuyerScore() > 0) {
            mRbBuyerScore.setRating(mGoodComment.getBuyerScore());
            mRbBuyerScore.setVisibility(View.VISIBLE);
            mScoreBar.setRating(mGoodComment.getBuyerScore());
        } else {
            mRbBuyerScore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Stores the rating as text, so 3.5 stars is sent as "3.5".
        this.buyerScore = String.valueOf(rating);
        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
    }
}
