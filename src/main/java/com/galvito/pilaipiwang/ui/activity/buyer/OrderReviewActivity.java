/*
 * Lets a buyer rate an order on three star bars, write up to 500 characters of text and attach up
 * to five images, then submits the review and either finishes or shows a bonus popup first.
 * onCreate reads the launch extras, builds the views, loads any earlier review for the order and
 * prepares the popup, in that order. The grid adapter and the picker result keep mImageList up to
 * date. On submit the entries in that list that are not http addresses are copied to
 * mLoclImageList and handed to a background thread. The thread reports back through mHandler, and
 * commitReview sends the final image list.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.model.user.Bonus;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.mine.MyBonusActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ImageUtils2;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Keeps the review form, the grid's image list and the upload counters as instance state that the
 * handler, the adapter and the worker thread all read.
 */
public class OrderReviewActivity extends BaseActivity {
    private static final String ORDER_ID_KEY = "order_id";
    private static final String STORE_IMAGE_KEY = "store_image";
    private static final String STORE_NAME_KEY = "store_name";
    private static final String IS_MODIFY_KEY = "is_modify";
    private static final int MAX_DISC_SIZE = 500;//字数最大范围

    /**
     * Carries the submit request, and onDestroy cancels its pending calls.
     */
    private ReviewServer mServer;
    private String orderID;
    private String storeName;
    private TextView tx_money;
    private String storeImage;
    private RatingBar goods_quality, service_attitude, send_speed, mQuality;
    private EditText comment;
    private TextView goods_quality_scroe, service_attitude_score, send_speed_score, comment_count, lbl_warnnig;
    private MyGridView imageGridView;

    private TextView bonus_intro, bonus_money;
    private LinearLayout main;
    private PopupWindow mPopupWindow;
    private ImageAdapter adapter;
    private ImageView img1, img2, img3, img4, img5;
    private int is_modify;//是否是追加评论
    private LinearLayout mLastLayout, mReplyLayout, mImageLayout;
    private CircleImageView portrait;
    private TextView mBuyerName, mTime, mComment, mReply;

    /**
     * Every image shown in the grid, in display order, mixing remote http addresses kept from
     * earlier with local file paths from the picker.
     */
    protected ArrayList<String> mImageList = new ArrayList<>();
    /**
     * The local, non-http subset of mImageList, rebuilt both on submit and on picker result, and
     * its size is the target the success counter must reach.
     */
    private ArrayList<String> mLoclImageList = new ArrayList<>();
    /**
     * Collects the final address list for commitReview: remote addresses first, then the uploaded
     * entries from hashMapBucket.
     */
    private ArrayList<String> uploadSuccessImage = new ArrayList<>();

    private StoreServerApi mServerApi;
    private int uploadImage = 0; // 记录上传到服务器的图片个数


    private ExProgressDialog mDialog;
    private static final int UPLOAD_IMAGE_PREPARE = 0;
    private static final int UPLOAD_IMAGE_SUCCESS = 1;
    private static final int UPLOAD_IMAGE_ERROR = 2;
    private static final int UPLOAD_IMAGE_OSS_ERROR = 3;

    private static final String UPLOAD_IMAGE_IMAGE_PATH = "image_path";
    private static final String UPLOAD_IMAGE_IMAGE_BUCKET = "image_bucket";
    private static final String UPLOAD_IMAGE_OSS_INDEX = "oss_upload_index";

    private ScrollView mScrollView;
    /**
     * Maps an upload index to its uploaded address, and on completion it is read for indices 0 to
     * mLoclImageList.size() - 1.
     */
    private HashMap<Integer, String> hashMapBucket;
    protected static final int MAX_COUNT = 5;// 照片最大数量
    /**
     * Counts upload errors reported through the handler, and the third error ends the retries.
     */
    private int mTryUploadNum;
    /**
     * Set between onPause and onResume so showDialog and dismissDialog leave the progress dialog
     * alone while the activity is not in front.
     */
    private boolean isPause;

    /**
     * getExtras must run before initTopBar and initView because they read is_modify, storeImage
     * and storeName, and initView must run before loadReview because it creates mDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        mServer = new ReviewServer(this);
        mServerApi = new StoreServerApi(this);
        hashMapBucket = new HashMap<>();
        getExtras();
        initTopBar();
        initView();
        loadReview();
        initBonus();
    }

    /**
     * Built in a field initializer, so it is tied to the main thread's looper and the worker
     * thread can post here to touch views. Returning false also lets the Handler's own
     * handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE_PREPARE:
                    mDialog.setMessage("正在上传，请稍候...");
                    showDialog();
                    break;
                // 上传成功
                case UPLOAD_IMAGE_SUCCESS:
                    // Each success message adds one, so with two local images the dialog reads 1/2
                    // and then 2/2, and only the second message commits.
                    uploadImage++;
                    mDialog.setMessage("已经上传 " + uploadImage + "/" + mLoclImageList.size());
                    showDialog();
                    // 把已经是网络地址的图片装入集合
                    for (int i = 0; i < mImageList.size(); i++) {
                        String image = mImageList.get(i);
                        if (image.startsWith("http") && !uploadSuccessImage.contains(image) ) {
                            uploadSuccessImage.add(image);
                        }
                    }
                    // Runs once the count equals the local image count, and the uploaded addresses
                    // are appended in index order after the remote ones.
                    if (uploadImage == mLoclImageList.size()) {
                        for (int i = 0; i < mLoclImageList.size(); i++) {
                            uploadSuccessImage.add(hashMapBucket.get(i));
                        }
                        commitReview(uploadSuccessImage);
                    }
                    break;
                case UPLOAD_IMAGE_ERROR:
                    dismissDialog();
                    PPToast.show("上传失败，请重新上传");
                    break;
                // Without a bundle the message is ignored. Otherwise the first two errors each
                // start a single-image retry thread with the stored path and index, and the third
                // shows the failure toast.
                case UPLOAD_IMAGE_OSS_ERROR:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        mTryUploadNum++;
                        if (mTryUploadNum == 3) {
                            mDialog.dismiss();
                            PPToast.show("上传失败，请重新上传");
                        } else {
                            String imagePath = bundle.getString(UPLOAD_IMAGE_IMAGE_PATH);
                            int bucket = bundle.getInt(UPLOAD_IMAGE_OSS_INDEX);
                            UploadImageThread thread = new UploadImageThread(imagePath, bucket);
                            thread.start();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Both wrappers do nothing while paused, so a handler message arriving in the background does
     * not show or hide the dialog.
     */
    private void showDialog() {
        if (!isPause) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (!isPause) {
            mDialog.dismiss();
        }
    }

    /**
     * Marks the activity as paused so that the dialog wrappers skip their calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Clears the paused flag so the dialog wrappers act again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Does nothing when no user is logged in. Otherwise it fetches the order's existing review,
     * fills the rating bars and the earlier-comment block, and keeps the bonus tip text for
     * submitReview.
     */
    private void loadReview() {
        final AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) {
            return;
        }
        final User user = manager.getUser();
        mDialog.setMessage("加载中...");
        mDialog.show();
        mServerApi.loadOrderReview(user, orderID, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mDialog.dismiss();
                // The loading dialog is closed before the error check, so a failed load leaves an
                // empty form with nothing else shown.
                if (response.hasError()) return;
                HashMap<String, Object> map = response.get();
                // The response map is read under fixed keys as given: the earlier comment, a
                // warning text and the bonus tip.
                GoodComment goodComment = (GoodComment) map.get("5413");
                String max_cont = (String) map.get("5416");
                bonusTips = (String) map.get("10");
                if (goodComment != null) {
                    // Empty stored ratings start the editable bars at 5, while the read-only bar
                    // in the earlier-comment block falls back to 0. Each value must parse as a
                    // float.
                    goods_quality.setRating(Float.parseFloat(StringUtil.isEmpty(goodComment.getGoodsQuality()) ? "5" : goodComment.getGoodsQuality()));
                    service_attitude.setRating(Float.parseFloat(StringUtil.isEmpty(goodComment.getServiceAttitude()) ? "5" : goodComment.getServiceAttitude()));
                    send_speed.setRating(Float.parseFloat(StringUtil.isEmpty(goodComment.getDeliverySpeed()) ? "5" : goodComment.getDeliverySpeed()));
                    String commentStr = StringUtil.isEmpty(goodComment.getComment()) ? "" : goodComment.getComment();
                    lbl_warnnig.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(goodComment.getComment())) {
                        mLastLayout.setVisibility(View.VISIBLE);
                        AccountManager accountManager = AccountManager.getInstance();
                        User users = accountManager.getUser();
                        Glide.with(OrderReviewActivity.this).load(users.getPortrait()).diskCacheStrategy(DiskCacheStrategy.ALL).into(portrait);
                        mBuyerName.setText(users.getNickname());
                        mTime.setText(goodComment.getCommentTime());
                        // The earlier-comment block is shown only when the stored comment text is
                        // non-empty, and it uses the logged-in user's portrait and nickname.
                        mQuality.setRating(Float.parseFloat(StringUtil.isEmpty(goodComment.getGoodsQuality()) ? "0" : goodComment.getGoodsQuality()));
                        mComment.setText(commentStr);
                        if (goodComment.getImages() != null && goodComment.getImages().size() > 0) {
                            ArrayList<String> list = new ArrayList<>();
                            for (CommentImage commentImage : goodComment.getImages()) {
                                list.add(commentImage.getOriginal());
                            }
                            mImageLayout.setVisibility(View.VISIBLE);
                            // Only indices 0 to 4 have an image view, so a sixth image or more is
                            // left out. Each click listener gets the full list of original
                            // addresses plus its own index.
                            for (int i = 0; i < goodComment.getImages().size(); i++) {
                                String url = goodComment.getImages().get(i).getSmall();
                                ImageClickListener listener = new ImageClickListener(list, i);
                                switch (i) {
                                    case 0:
                                        img1.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImageWithGlide(OrderReviewActivity.this, img1, url);
                                        img1.setOnClickListener(listener);
                                        break;
                                    case 1:
                                        img2.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImageWithGlide(OrderReviewActivity.this, img2, url);
                                        img2.setOnClickListener(listener);
                                        break;
                                    case 2:
                                        img3.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImageWithGlide(OrderReviewActivity.this, img3, url);
                                        img3.setOnClickListener(listener);
                                        break;
                                    case 3:
                                        img4.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImageWithGlide(OrderReviewActivity.this, img4, url);
                                        img4.setOnClickListener(listener);
                                        break;
                                    case 4:
                                        img5.setVisibility(View.VISIBLE);
                                        ImageUtils.loadImageWithGlide(OrderReviewActivity.this, img5, url);
                                        img5.setOnClickListener(listener);
                                        break;
                                }
                            }
                        }
                        if (!StringUtil.isEmpty(goodComment.getReply())) {
                            mReplyLayout.setVisibility(View.VISIBLE);
                            // Square brackets inside the reply become angle brackets, so the only
                            // brackets left are the pair wrapping the reply text that is passed to
                            // formatColor with the reply color.
                            String reply = "店家解释：" + "[\n" + goodComment.getReply().replace("[", "<").replace("]", ">") + "]";
                            Spanned spanned = StringUtil.formatColor(reply, new int[]{R.color.replay_color});
                            mReply.setText(spanned);
                        } else {
                            mReplyLayout.setVisibility(View.GONE);
                        }
                        mScrollView.scrollTo(0, 0);
                    } else {
                        mLastLayout.setVisibility(View.GONE);
                    }
                }

                // The warning is shown only for a first review (is_modify 0) whose text is neither
                // empty nor the literal string "null".
                if (!StringUtil.isEmpty(max_cont) && !"null".equals(max_cont) && is_modify == 0) {
                    lbl_warnnig.setText(max_cont);
                    lbl_warnnig.setVisibility(View.VISIBLE);
                } else {
                    lbl_warnnig.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens a full-size preview of a stored review's images, starting at the tapped one.
     */
    public class ImageClickListener implements View.OnClickListener {
        private ArrayList<String> images;
        private int position;

        public ImageClickListener(ArrayList<String> images, int position) {
            this.images = images;
            this.position = position;
        }

        /**
         * Wraps each original address in a PhotoModel and passes the whole list plus the start
         * position, and an empty or null list starts nothing.
         */
        @Override
        public void onClick(View v) {
            if (null != images && images.size() > 0) {
                ArrayList<PhotoModel> contentList = new ArrayList<>();
                Intent intent = new Intent(OrderReviewActivity.this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                for (int i = 0; i < images.size(); i++) {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(images.get(i));
                    contentList.add(model);
                }
                bundle.putInt("position", position);
                bundle.putSerializable("photos", contentList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Cancels the review server's pending requests before teardown so no late callback reaches
     * this activity.
     */
    @Override
    protected void onDestroy() {
        if (mServer != null) {
            mServer.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Looks up every view, wires the text, rating and delete listeners, and creates mDialog, which
     * loadReview and the handler use afterwards.
     */
    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        main = (LinearLayout) findViewById(R.id.main);
        mDialog = new ExProgressDialog(this);
        mLastLayout = (LinearLayout) findViewById(R.id.last_layout);
        portrait = (CircleImageView) findViewById(R.id.portrait);
        mBuyerName = (TextView) findViewById(R.id.buyer_name);
        mQuality = (RatingBar) findViewById(R.id.comment_quality);
        mTime = (TextView) findViewById(R.id.comment_time);
        mComment = (TextView) findViewById(R.id.last_comment);
        mImageLayout = (LinearLayout) findViewById(R.id.goods_image_layout);
        img1 = (ImageView) findViewById(R.id.image_1);
        img2 = (ImageView) findViewById(R.id.image_2);
        img3 = (ImageView) findViewById(R.id.image_3);
        img4 = (ImageView) findViewById(R.id.image_4);
        img5 = (ImageView) findViewById(R.id.image_5);
        mReply = (TextView) findViewById(R.id.reply);
        mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment = (EditText) findViewById(R.id.comment);
        // The filter accepts only printable ASCII, general punctuation, CJK symbols and
        // punctuation, CJK ideographs and full-width forms, so input outside these ranges is
        // rejected.
        InputUtil.addFilter(comment, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        comment.clearFocus();
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text over 500 characters is cut back to 500 and the cursor is moved to the end.
                // The setText call fires this method again with length 500, which sets the counter
                // to 500/500.
                if (s.length() > MAX_DISC_SIZE) {
                    comment.setText(s.toString().substring(0, MAX_DISC_SIZE));
                    comment.setSelection(comment.getText().length());
                    comment_count.setText(MAX_DISC_SIZE + "/" + MAX_DISC_SIZE);
                } else {
                    comment_count.setText(s.length() + "/" + MAX_DISC_SIZE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        CircleImageView storeImgView = (CircleImageView) findViewById(R.id.store_image);
        Glide.with(this).load(storeImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(storeImgView);
        TextView storeNameView = (TextView) findViewById(R.id.store_name);
        storeNameView.setText(storeName);

        goods_quality = (RatingBar) findViewById(R.id.goods_quality);
        goods_quality_scroe = (TextView) findViewById(R.id.goods_quality_score);
        goods_quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a rating of 3.5 shows as 3星.
                goods_quality_scroe.setText((int) rating + "星");
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });

        service_attitude = (RatingBar) findViewById(R.id.service_attitude);
        service_attitude_score = (TextView) findViewById(R.id.service_attitude_score);
        service_attitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                service_attitude_score.setText((int) rating + "星");
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        send_speed = (RatingBar) findViewById(R.id.send_speed);
        send_speed_score = (TextView) findViewById(R.id.send_speed_score);
        send_speed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                send_speed_score.setText((int) rating + "星");
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        imageGridView = (MyGridView) findViewById(R.id.imageGridView);
        adapter = new ImageAdapter();
        // Deleting removes the entry at that grid position from mImageList and redraws the grid,
        // which also brings back the add cell.
        adapter.setListener(new OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                mImageList.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        imageGridView.setAdapter(adapter);

        findViewById(R.id.send_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is reset before each submit, so a second attempt does not start from
                // the previous count.
                uploadImage = 0;// 重置已上传图片计数
                submitReview();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lbl_warnnig = (TextView) findViewById(R.id.lbl_warnning);
    }

    /**
     * Return Message of error when upload images to oss
     *
     * @return Message
     */
    private Message errorMessage(int index, String path) {
        // Packs the upload index and file path so that the error case in the handler can rebuild a
        // single-image retry thread.
        Message msg = new Message();
        msg.what = UPLOAD_IMAGE_OSS_ERROR;
        Bundle bundle = new Bundle();
        bundle.putInt(UPLOAD_IMAGE_OSS_INDEX, index);
        bundle.putString(UPLOAD_IMAGE_IMAGE_PATH, path);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Checks login, then the three ratings, then the text, stopping at the first failure with a
     * toast. It then picks one of three paths: upload local images, send remote images directly,
     * or send with no images.
     */
    private void submitReview() {
        if (!AccountManager.getInstance().isLogin()) {
            PPToast.show("请先登录");
            return;
        }
        if (goods_quality.getRating() == 0) {
            PPToast.show("请给商品质量评分");
            return;
        }

        if (service_attitude.getRating() == 0) {
            PPToast.show("请给服务态度评分");
            return;
        }
        if (send_speed.getRating() == 0) {
            PPToast.show("请给发货速度评分");
            return;
        }

        if (StringUtil.isEmpty(comment.getText().toString())) {
            PPToast.show("描述不能为空");
            return;
        }

        // The length is counted after trimming, so "  a  " counts as 1 and is rejected, while 2 to
        // 500 characters pass.
        if (comment.getText().toString().trim().length() < 2 || comment.getText().toString().trim().length() > MAX_DISC_SIZE) {
            PPToast.show("请输入2-" + MAX_DISC_SIZE + "字的描述内容");
            comment.setSelection(comment.getText().toString().length());
            return;
        }

        if (mLoclImageList == null) {
            mLoclImageList = new ArrayList<>();
        }
        // Rebuilt from mImageList on every submit, so images deleted since the last picker result
        // are not uploaded.
        mLoclImageList.clear();
        for (int i = 0; i < mImageList.size(); i++) {
            String url = mImageList.get(i);
            if (!url.startsWith("http")) {
                mLoclImageList.add(url);
            }
        }

        // When local images exist, the prepare message shows the dialog, and the thread then
        // compresses each image and fetches upload credentials off the main thread.
        if (mLoclImageList != null && mLoclImageList.size() > 0) {
            mHandler.sendEmptyMessage(UPLOAD_IMAGE_PREPARE);
            UploadImageThread thread = new UploadImageThread(mLoclImageList);
            thread.start();
        } else if (mImageList.size() != 0) {
            // On this path uploadImage is 0 and the local list is empty, so the dialog reads 已经上传
            // 0/0 until commitReview replaces the message.
            mDialog.setMessage("已经上传 " + uploadImage + "/" + mLoclImageList.size());
            mDialog.show();
            commitReview( mImageList);
        } else if(!StringUtil.isEmpty(bonusTips)){
            // isShowConfirm is set before the dialog opens, so a second tap on send skips the
            // prompt and commits directly.
            if(is_modify == 0 && !isShowConfirm){
                isShowConfirm = true;
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage(bonusTips);
                dialog.setOkButton("我不需要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitReview(null);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.setCancelButton("马上上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPictrue();
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
            }else{
                commitReview(null);
            }
        } else {
            commitReview(null);
        }
    }

    /**
     * Sends the order id, the truncated ratings, the text and the image list, which may be null
     * when no images are sent.
     */
    private void commitReview(ArrayList<String> images) {// 集合中是网络图片集合和本地图片集合的和
        User user = AccountManager.getInstance().getUser();
        String str = "正在提交";
        mDialog.setMessage(str);
        showDialog();
        // The fourth argument is passed as the fixed value 0.
        mServer.sendReview(user, orderID, 0, (int) goods_quality.getRating(), (int) service_attitude.getRating(), (int) send_speed.getRating(), comment.getText().toString(), images, new ApiListener<Bonus>() {
            @Override
            public void onResponse(ApiResponse<Bonus> response) {
                mDialog.dismiss();
                // On error the dialog closes and the activity stays open, so the user can press
                // send again.
                if (response.hasError()) return;
                Bonus bonus = response.get();
                // A reply with no bonus, or with an empty intro or amount, ends the flow at once
                // with RESULT_OK. Otherwise finishing waits until the popup is dismissed.
                if (bonus == null
                        || StringUtil.isEmpty(bonus.getIntro())
                        || StringUtil.isEmpty(bonus.getHb_money())) {
                    PPToast.show("评价成功！");
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                showBonus(bonus.getIntro(), bonus.getHb_money());
            }
        });
    }

    /**
     * Guards the one-time picture prompt in submitReview.
     */
    private boolean isShowConfirm = false;
    /**
     * Starts empty, and loadReview fills it from the response. An empty value skips the picture
     * prompt.
     */
    private String bonusTips = "";

    /**
     * Builds the full-screen bonus popup once at startup so showBonus only has to fill in its
     * text.
     */
    private void initBonus() {
        View view = getLayoutInflater().inflate(R.layout.get_bonus, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The background drawable, together with the outside-touchable and focusable settings,
        // lets a touch outside the content or the back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        bonus_intro = (TextView) view.findViewById(R.id.bonus_intro);
        bonus_money = (TextView) view.findViewById(R.id.bonus_money);
        tx_money = (TextView) view.findViewById(R.id.money);
        // Dismissing first runs the listener set in showBonus, which finishes this activity, and
        // then the bonus list is opened.
        view.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startActivity(new Intent(OrderReviewActivity.this, MyBonusActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Fills in the amount and intro, then shows the popup anchored to the top of the main layout.
     */
    private void showBonus(String conent, String bornusMoney) {
        tx_money.setText(bornusMoney);
        bonus_intro.setText(conent);
        bonus_money.setText("恭喜您获得" + bornusMoney + "元红包一个!");
        // The close button, the get button and an outside touch all dismiss the popup, and each of
        // them then reports RESULT_OK and finishes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PPToast.show("评价成功！");
                setResult(RESULT_OK);
                finish();

            }
        });
        mPopupWindow.showAtLocation(main, Gravity.TOP, 0, 0);
    }

    /**
     * A missing is_modify extra defaults to 0, which means a first review.
     */
    private void getExtras() {
        storeName = getIntent().getStringExtra(STORE_NAME_KEY);
        orderID = getIntent().getStringExtra(ORDER_ID_KEY);
        storeImage = getIntent().getStringExtra(STORE_IMAGE_KEY);
        is_modify = getIntent().getIntExtra(IS_MODIFY_KEY, 0);
    }

    private void initTopBar() {
        Topbar mTopbar = Topbar.createTopbar(this);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        // Only the value 1 selects the 追加评价 title, and any other value gets the default title.
        if (is_modify == 1) {
            mTopbar.setCenterContent("追加评价");
        } else {
            mTopbar.setCenterContent("评价晒单");
        }
    }

    /**
     * Writes the same extra keys that getExtras reads back.
     */
    public static Intent getIntent(Context context, String storeName, String storeImage, String orderId, int is_modify) {
        Intent intent = new Intent(context, OrderReviewActivity.class);
        intent.putExtra(ORDER_ID_KEY, orderId);
        intent.putExtra(STORE_IMAGE_KEY, storeImage);
        intent.putExtra(STORE_NAME_KEY, storeName);
        intent.putExtra(IS_MODIFY_KEY, is_modify);
        return intent;
    }

    /**
     * Shows the current images with delete buttons, plus a trailing add cell while fewer than five
     * are present.
     */
    private class ImageAdapter extends BaseAdapter {
        private OnDeleteListener listener;

        public void setListener(OnDeleteListener listener) {
            this.listener = listener;
        }

        /**
         * One extra cell holds the add button until five images exist. For example, 0 images give
         * 1 cell, 3 images give 4 cells and 5 images give 5 cells with no add cell. MAX_COUNT
         * must match the picker's maxNum.
         */
        @Override
        public int getCount() {
            if (mImageList.size() == 0) {
                return 1;
            }
            if (mImageList.size() == MAX_COUNT) {
                return MAX_COUNT;
            }
            return mImageList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh cell is inflated for each call. Every image tap opens the picker by default, and
         * a full grid removes that listener.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            view = getLayoutInflater().inflate(R.layout.item_review_image, null);
            ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_image);
            ImageView reviewImage = (ImageView) view.findViewById(R.id.review_image);
            deleteImage.setVisibility(View.GONE);
            reviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPictrue();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // With three images, positions 0 to 2 show an image with a delete button and position
            // 3 is the add cell.
            if (mImageList.size() == 0) {
                deleteImage.setVisibility(View.GONE);
                reviewImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            } else if (mImageList.size() == MAX_COUNT || mImageList.size() != position) {
                deleteImage.setVisibility(View.VISIBLE);
                if (mImageList.size() == MAX_COUNT) {
                    reviewImage.setOnClickListener(null);
                }
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onDelete(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                String path = mImageList.get(position);
                Glide.with(OrderReviewActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(reviewImage);
            } else {
                deleteImage.setVisibility(View.GONE);
                reviewImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            }

            return view;
        }
    }

    /**
     * Lets the adapter's delete button hand the tapped position back to the activity, which owns
     * mImageList.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Does the upload work off the main thread. The list constructor handles a whole submit, and
     * the path-and-index constructor handles one retry from the handler.
     */
    private class UploadImageThread extends Thread {
        private String path;
        private int index;
        private ArrayList<String> paths;

        public UploadImageThread(String path, int index) {
            this.path = path;
            this.index = index;
        }

        public UploadImageThread(ArrayList<String> paths) {
            this.paths = paths;
        }

        /**
         * Returns without any message when no user is logged in, so the prepare dialog stays up.
         */
        @Override
        public void run() {
            User user = AccountManager.getInstance().getUser();
            if (user == null) return;
            if (paths != null && paths.size() > 0) {
                // A failed credential lookup does not stop the loop, so each failing image posts
                // its own error message.
                for (int i = 0; i < paths.size(); i++) {
                    // 压缩图片
                    String localPath = paths.get(i);
                    ImageUtils2.compressImage(OrderReviewActivity.this, localPath, 100);
                    // 获取认证信息
                    if (mServerApi.getOssStsInfoSync(user, "order") == null) {
                        mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
                    }
                }
            } else {
                // 压缩图片
                ImageUtils2.compressImage(OrderReviewActivity.this, path, 100);
                // 获取认证信息
                if (mServerApi.getOssStsInfoSync(user, "order") == null) {
                    mHandler.sendEmptyMessage(UPLOAD_IMAGE_ERROR);
                }
            }
        }
    }

    /**
     * Passed to the picker, but onActivityResult does not check it.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the grid unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                // Remote addresses in the result are skipped, so only local paths count as the new
                // selection.
                mLoclImageList.clear();
                for (int i = 0; i < images.size(); i++) {
                    String url = images.get(i);
                    if (!url.startsWith("http")) {
                        mLoclImageList.add(url);
                    }
                }
                // The loop runs backwards so removing an entry does not shift the indices still to
                // be visited. Remote entries are always kept.
                for (int i = mImageList.size() - 1; i >= 0; i--) {
                    String url = mImageList.get(i);
                    if (!url.startsWith("http") && !mLoclImageList.contains(url)) {
                        mImageList.remove(i);
                    }
                }
                // Only paths not already present are appended, so kept images keep their position
                // and new ones go to the end.
                for (int i = 0; i < mLoclImageList.size(); i++) {
                    String url = mLoclImageList.get(i);
                    if (!mImageList.contains(url)) {
                        mImageList.add(url);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the multi-image picker with the current list preselected, and its result comes back
     * through onActivityResult.
     */
    private void addPictrue() {
        int mode = 1; /* 选择模式:1多选、0为单选 */
        int maxNum = 5; /* 图片最大选择量 */
        Intent intent = new Intent(this,
                MultiImageSelectorActivity.class);
        // 是否显示相机
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", mode);
        // 默认选择
        if (mImageList != null && mImageList.size() != 0)
            intent.putExtra("default_list", mImageList);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
