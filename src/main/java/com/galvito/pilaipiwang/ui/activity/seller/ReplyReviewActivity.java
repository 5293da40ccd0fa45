/*
 * Lets the seller reply to a buyer's review of one order item and rate the buyer. The review
 * arrives as a serializable GoodComment in the launching Intent; without it the screen closes at
 * once. initView fills the read-only review section, and the rating listener keeps buyerScore
 * current. The top-bar submit button validates the text before replyReview sends the logged-in
 * user, order id, goods id, trimmed text and score through StoreServerApi. Pending requests are
 * cancelled in onDestroy, and a true response closes the screen with RESULT_OK.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

public class ReplyReviewActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

    private GoodComment model;
    private EditText reply_content;
    private ExProgressDialog mDialog;

    /**
     * Bundle key shared by getIntent and getExtras.
     */
    private static final String COMMENT_KEY = "comment";

    private StoreServerApi mServerApi;
    /**
     * Score sent with the reply. It stays "0" until the score bar reports a change.
     */
    private String buyerScore = "0";
    private RatingBar mScoreBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_review);
        getExtras();
        // The early exit must come before initTopBar and initView, since both read fields of
        // model.
        if (null == model) {
            finish();
            return;
        }
        initTopBar();
        initView();
        // Created after initView; it is only used from the submit click handler.
        mServerApi = new StoreServerApi(this);
    }

    private void getExtras() {
        model = (GoodComment) getIntent().getSerializableExtra(COMMENT_KEY);
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because onCreate can finish before mServerApi is created.
        if (null != mServerApi) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    public static Intent getIntent(Context context, GoodComment comment) {
        Intent intent = new Intent(context, ReplyReviewActivity.class);
        // The comment goes into a Bundle under COMMENT_KEY, which getExtras reads with
        // getSerializableExtra.
        Bundle bundle = new Bundle();
        bundle.putSerializable(COMMENT_KEY, comment);
        intent.putExtras(bundle);
        return intent;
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
                if (StringUtil.isEmpty(reply_content.getText().toString())) {
                    Toast.makeText(ReplyReviewActivity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (StringUtil.isEmpty(reply_content.getText().toString())) {
                    PPToast.show("描述不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (reply_content.getText().toString().trim().length() > 500) {
                    PPToast.show("请输入不多于500字的描述内容");
                    reply_content.setSelection(reply_content.getText().toString().length());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Order id and goods id come from the comment passed in, and the text is trimmed
                // before sending.
                replyReview(model.getOrderId(), model.getGoodsId(), reply_content.getText().toString().trim());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bar.setRightView(right);
    }

    private void replyReview(String orderId, String goodId, String content) {
        AccountManager manager = AccountManager.getInstance();
        // When no user is logged in, it returns without showing the dialog or any message.
        if (!manager.isLogin()) {
            return;
        }
        mDialog.setMessage("正在提交");
        mDialog.show();
        User user = manager.getUser();
        mServerApi.sellerReplyReview(user, orderId, goodId, content, buyerScore,
                new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        // The dialog is already dismissed, so after the failure toast the seller
                        // can edit and submit again.
                        if (response.hasError()) {
                            PPToast.show("回复失败");
                            return;
                        }
                        Boolean r = response.get();
                        // A null or false body leaves the screen open; only true sets RESULT_OK
                        // and finishes.
                        if (r != null && r) {
                            PPToast.show("回复成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    private void initView() {
        // The dialog is created here, before any tap can reach replyReview.
        mDialog = new ExProgressDialog(this);
        findViewById(R.id.reply_layout).setVisibility(View.GONE);
        reply_content = (EditText) findViewById(R.id.reply_content);
        mScoreBar = (RatingBar) findViewById(R.id.seller_to_buyer_score);
        mScoreBar.setOnRatingBarChangeListener(this);
        // The pattern-based input filter uses the same character ranges as the goods-comment reply
        // screen.
        InputUtil.addFilter(reply_content, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        TextView comment = (TextView) findViewById(R.id.comment);
        TextView buyer_name = (TextView) findViewById(R.id.buyer_name);
        RatingBar goods_quality = (RatingBar) findViewById(R.id.goods_quality);
        LinearLayout goods_image_layout = (LinearLayout) findViewById(R.id.goods_image_layout);
        TextView comment_time = (TextView) findViewById(R.id.comment_time);
        ImageView portrait = (ImageView) findViewById(R.id.portrait);
        ImageView image_1 = (ImageView) findViewById(R.id.image_1);
        ImageView image_2 = (ImageView) findViewById(R.id.image_2);
        ImageView image_3 = (ImageView) findViewById(R.id.image_3);
        ImageView image_4 = (ImageView) findViewById(R.id.image_4);
        ImageView image_5 = (ImageView) findViewById(R.id.image_5);
        //设置买家姓名
        buyer_name.setText(StringUtil.isEmpty(model.getBuyerName()) ? "" : model.getBuyerName());
        //加载头像
        if (!StringUtil.isEmpty(model.getPortrait())) {
            Picasso.with(this).load(model.getPortrait()).into(portrait);
        }
        //商品品质
        goods_quality.setRating(StringUtil.isEmpty(model.getGoodsQuality()) ? 0 : Float.parseFloat(model.getGoodsQuality()));
        //评论时间
        comment_time.setText(!StringUtil.isEmpty(model.getCommentTime()) ? model.getCommentTime() : "");
        //评论内容
        comment.setText(!StringUtil.isEmpty(model.getExtendComment()) ? model.getExtendComment() : model.getComment());
        // All five image slots start hidden, so only slots that get a URL below become visible.
        image_1.setVisibility(View.GONE);
        image_2.setVisibility(View.GONE);
        image_3.setVisibility(View.GONE);
        image_4.setVisibility(View.GONE);
        image_5.setVisibility(View.GONE);
        //显示评论图片
        if (null != model.getImages() && model.getImages().size() > 0) {
            goods_image_layout.setVisibility(View.VISIBLE);
            // It walks every image, but the switch handles indexes 0 to 4 only, so images past the
            // fifth are ignored. An empty small URL leaves its own slot hidden: images ["a", "",
            // "c"] show slots one and three.
            for (int i = 0; i < model.getImages().size(); i++) {
                String img = model.getImages().get(i).getSmall();
                if (!StringUtil.isEmpty(img)) {
                    switch (i) {
                        case 0:
                            image_1.setVisibility(View.VISIBLE);
                            Picasso.with(this).load(img).into(image_1);
                            break;
                        case 1:
                            image_2.setVisibility(View.VISIBLE);
                            Picasso.with(this).load(img).into(image_2);
                            break;
                        case 2:
                            image_3.setVisibility(View.VISIBLE);
                            Picasso.with(this).load(img).into(image_3);
                            break;
                        case 3:
                            image_4.setVisibility(View.VISIBLE);
                            Picasso.with(this).load(img).into(image_4);
                            break;
                        case 4:
                            image_5.setVisibility(View.VISIBLE);
                            Picasso.with(this).load(img).into(image_5);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Stores the rating as text, so 2 stars is sent as "2.0".
        this.buyerScore = String.valueOf(rating);
        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
    }
}
