/*
 * Screen where a buyer rates one purchased item and writes a review for it, with up to five
 * photos; when the item was already reviewed it first shows the earlier review and any seller
 * reply. onCreate reads the EvaluateGoods extra, fills the item header, and for status 1 loads the
 * earlier review through ReviewServer. Photos come from MultiImageSelectorActivity via
 * onActivityResult into mImageList, which ImageAdapter shows as a grid with an add tile. On
 * submit, uploadImage validates the input, sends local photos to object storage, and then commit
 * posts the ratings, text and photo URLs.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.EvaluateGoods;
import com.galvito.pilaipiwang.model.goods.CommentImage;
import com.galvito.pilaipiwang.model.goods.GoodComment;
import com.galvito.pilaipiwang.net.ReviewServer;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.request.PPObsPutObj;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 评论订单
 */
public class EvaluateOrderActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private ReviewServer mServerApi;

    private static final String TAG = "EvaluateOrderActivity";
    /**
     * Request code for the photo picker started in addPictrue.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Extra key shared by getIntent, which writes the goods, and onCreate, which reads it.
     */
    private static final String PARAM_GOODS = "evaluate_goods";
    /**
     * Caps the photo count both in the picker request and in the grid's cell count.
     */
    private static final int MAX_COUNT = 5;

    private TextView goodsCode;
    private TextView goodsPrice;
    private TextView goodsDesc;
    private ImageView defaultImage;
    private RatingBar mGoodsQuality;
    private RatingBar mServiceAttitude;
    private RatingBar mSendSpeed;
    private RatingBar tbStoreScore;
    private EditText mEditCommit;
    private MyGridView mGridView;

    private ImageAdapter mAdapter;
    private int anonymous;
    /**
     * Selected photo paths, in picker order; entries beginning with "http" count as already
     * uploaded, and all others are uploaded on submit.
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    private ArrayList<String> mLoclImageList = new ArrayList<>();

    private TextView mLastComment;

    /**
     * 评论布局
     */
    private View mLastLayout;
    //个人信息
    private CircleImageView mPortrait;
    private TextView mBuyerName;
    private TextView mCommentTime;
    private RatingBar commentQuality;

    private LinearLayout mImagelayout;


    private TextView service_attitude_score; //服务
    private TextView goods_quality_scroe; // 商品分数
    private TextView send_speed_score; // 发货

    /**
     * 回复的布局
     */
    private View mReplyLayout;
    private TextView mReply;

    private ExProgressDialog mDialog;
    private EvaluateGoods mEvaluateGoods;

    /**
     * 五张图片的ID
     */
    private int[] imageIds = {R.id.image_1,R.id.image_2,R.id.image_3,R.id.image_4,R.id.image_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_order);
        // Views must be looked up before bindValue writes into them.
        initView();
        mServerApi = new ReviewServer(this);
        // The extra must be present: it is dereferenced right below and in bindValue without a
        // null check.
        mEvaluateGoods = (EvaluateGoods) getIntent().getSerializableExtra(PARAM_GOODS);
        bindValue();
        // Created before loadCommitDetail, which shows it at once.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("提交中...");

        // Status 1 marks an item that already has a review, so the earlier one is fetched and the
        // title reads as a follow-up review.
        if(mEvaluateGoods.getStatus() == 1){
            //如果显示已经评论过，首先加载评论详情;
            loadCommitDetail();
            Topbar.createTopbar(this, "再次回评");
        }else{
            Topbar.createTopbar(this, "提交评价");
        }

    }

    private void initView() {

        tbStoreScore = (RatingBar) findViewById(R.id.rb_store_comment_score);
        goodsCode = (TextView) findViewById(R.id.item_evaluate_goods_code);
        goodsPrice = (TextView) findViewById(R.id.item_evaluate_goods_price);
        goodsDesc = (TextView) findViewById(R.id.item_evaluate_goods_desc);
        defaultImage = (ImageView) findViewById(R.id.item_evaluate_goods_image);
        mGoodsQuality = (RatingBar) findViewById (R.id.goods_quality);
        mServiceAttitude = (RatingBar) findViewById (R.id.service_attitude);
        mSendSpeed = (RatingBar) findViewById (R.id.send_speed);
        mEditCommit = (EditText) findViewById (R.id.comment);
        // The pattern accepts any run of printable ASCII, general punctuation, CJK punctuation,
        // CJK ideographs and fullwidth forms, so characters from other ranges are kept out of the
        // review text.
        InputUtil.addFilter(mEditCommit, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        mGridView = (MyGridView) findViewById (R.id.image_grid);
        findViewById(R.id.send_review).setOnClickListener(this);

        mGoodsQuality.setOnRatingBarChangeListener(this);
        mServiceAttitude.setOnRatingBarChangeListener(this);
        mSendSpeed.setOnRatingBarChangeListener(this);

        mAdapter = new ImageAdapter();
        // Deleting removes the photo at the grid position, which equals its index in mImageList
        // because photos occupy the first cells.
        mAdapter.setListener(new OrderReviewActivity.OnDeleteListener() {
            @Override
            public void onDelete(int i) {
                mImageList.remove(i);
                mAdapter.notifyDataSetChanged();
            }
        });
        mGridView.setAdapter(mAdapter);

        mLastLayout = findViewById(R.id.last_layout);
        mPortrait = (CircleImageView) findViewById(R.id.portrait);
        mBuyerName  = (TextView) findViewById(R.id.buyer_name);

        commentQuality = (RatingBar) findViewById(R.id.comment_quality);
        mCommentTime = (TextView) findViewById(R.id.comment_time);
        mLastComment = (TextView) findViewById(R.id.last_comment);

        mImagelayout = (LinearLayout) findViewById(R.id.goods_image_layout); // 图片容器

        /**
         * 卖家评价容器
         */
        mReplyLayout = findViewById(R.id.reply_layout);
        mReply = (TextView) findViewById(R.id.reply);

        goods_quality_scroe = (TextView) findViewById(R.id.goods_quality_score);
        service_attitude_score = (TextView) findViewById(R.id.service_attitude_score);
        send_speed_score = (TextView) findViewById(R.id.send_speed_score);

        // The earlier-review block stays hidden until bindCommitValue finds a non-empty earlier
        // comment.
        mLastLayout.setVisibility(View.GONE);

    }

    /**
     * 对评论的控件进行赋值
     */
    private void bindCommitValue(GoodComment goodComment){

        // The rating fields are strings and must parse as floats, or parseFloat throws; the
        // earlier goods-quality score fills both the read-only bar and the editable bar.
        commentQuality.setRating(Float.parseFloat(goodComment.getGoodsQuality()));
        mServiceAttitude.setRating(Float.parseFloat(goodComment.getServiceAttitude()));
        mSendSpeed.setRating(Float.parseFloat(goodComment.getDeliverySpeed()));
        mGoodsQuality.setRating(Float.parseFloat(goodComment.getGoodsQuality()));

        // The earlier-review block is shown only when the earlier review has text.
        if(TextUtils.isEmpty(goodComment.getComment())){
            mLastLayout.setVisibility(View.GONE);
        }else{
            mLastLayout.setVisibility(View.VISIBLE);
        }
        // Name and portrait come from the signed-in account rather than from the review, so
        // nothing is filled when no user is signed in.
        User user = AccountManager.getInstance().getUser();
        if(user != null){
            mBuyerName.setText(user.getNickname());
            ImageUtils.loadImageWithPicasso(getApplication(),mPortrait,user.getPortrait());
        }

        mCommentTime.setText(goodComment.getCommentTime());

        mLastComment.setText(goodComment.getComment());

        ArrayList<CommentImage> arrayList = goodComment.getImages();

        if(arrayList == null || arrayList.size() == 0){
            mImagelayout.setVisibility(View.GONE);
        }else{
            mImagelayout.setVisibility(View.VISIBLE);

            // All five slots are hidden first, so that only slots for existing photos reappear.
            for(int i = 0;i < imageIds.length;i++){
                View view = mImagelayout.findViewById(imageIds[i]);
                view.setVisibility(View.GONE);
            }

            // Every slot's click listener gets the full list of original URLs, so the preview can
            // page through all the photos from the tapped one.
            ArrayList<String> strings = new ArrayList<>();
            for(int i = 0;i<arrayList.size();i++){
                CommentImage commentImage = arrayList.get(i);
                strings.add(commentImage.getOriginal());
            }

            //加载好照片，然后显示出来
            for(int i =0;i < arrayList.size();i++){
                ImageView view = (ImageView) mImagelayout.findViewById(imageIds[i]);
                view.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithGlide(getApplication(),view,arrayList.get(i).getOriginal());
                view.setOnClickListener(new ImageClickListener(this,strings,i));
            }

        }

        /**
         * 卖家回评
         */

        if(!StringUtil.isEmpty(goodComment.getReply())){
            mReplyLayout.setVisibility(View.VISIBLE);
            float buyerScore = goodComment.getBuyerScore();

            if(buyerScore > 0){
                tbStoreScore.setRating(buyerScore);
                tbStoreScore.setVisibility(View.VISIBLE);
            }else{
                tbStoreScore.setVisibility(View.GONE);
            }

            mReply.setText(goodComment.getReply());
        }else{
            mReplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the launch intent under PARAM_GOODS; onCreate requires this extra.
     */
    public static Intent getIntent(Context context, EvaluateGoods evaluateGoods) {
        Intent intent = new Intent(context, EvaluateOrderActivity.class);
        intent.putExtra(PARAM_GOODS, evaluateGoods);
        return intent;
    }


    /**
     * 加载评论的详细，如果是有商家回复的加载商家的回复
     */

    private void loadCommitDetail(){
        // With no signed-in user the earlier review is simply not loaded, and no dialog is shown.
        User user = AccountManager.getInstance().getUser();

        if(user == null){
            return;
        }

        mDialog.show();

        mServerApi.loadCommitDetail(user, mEvaluateGoods.getOrderId(), mEvaluateGoods.getGoodsId(), new ApiListener<GoodComment>() {
            @Override
            public void onResponse(ApiResponse<GoodComment> apiResponse) {

                mDialog.dismiss();

                // A failed request shows the network toast; a successful but empty body leaves the
                // screen unchanged.
                if(apiResponse.hasError()){
                    PPToast.show(getString(R.string.the_current_network));
                }else{
                    GoodComment goodComment = apiResponse.get();
                    if(goodComment != null){
                        bindCommitValue(goodComment);
                    }
                }
            }
        });
    }

    private void bindValue() {

        // The item code line is hidden when there is no code; otherwise it is prefixed, and the
        // price gets a ¥ prefix.
        if (TextUtils.isEmpty(mEvaluateGoods.getCode())) {
            goodsCode.setVisibility(View.GONE);
        } else {
            goodsCode.setVisibility(View.VISIBLE);
            goodsCode.setText(String.format("货号：%s", mEvaluateGoods.getCode()));
        }
        goodsPrice.setText(String.format("¥%s", mEvaluateGoods.getPrice()));
        goodsDesc.setText(mEvaluateGoods.getDescription());
        ImageUtils.loadImageWithGlide(getApplication(),defaultImage,mEvaluateGoods.getGoodsImage().getImageSpec180());

    }

    /**
     * 上传图片
     */

    private void uploadImage(){

        // Submitting requires sign-in; without it the login screen opens and nothing is validated
        // or sent.
        User user = AccountManager.getInstance().getUser();
        if(user == null){
            startActivity(NewLoginActivity.getIntent(EvaluateOrderActivity.this));
            return;
        }

        //评分规则
        if (mGoodsQuality.getRating() == 0) {
            PPToast.show("请给商品质量评分");
            return;
        }

        if (mServiceAttitude.getRating() == 0) {
            PPToast.show("请给服务态度评分");
            return;
        }

        if (mSendSpeed.getRating() == 0) {
            PPToast.show("请给发货速度评分");
            return;
        }

        //评论不能为空
        if (StringUtil.isEmpty(mEditCommit.getText().toString()) ){
            PPToast.show("描述不能为空");
            return;
        }

        // Length is measured after trimming, so "  a  " counts as 1 and is rejected, while the
        // cursor moves to the end of the untrimmed text.
        if(mEditCommit.getText().toString().trim().length() < 2 || mEditCommit.getText().toString().trim().length() > 500){
            PPToast.show("请输入2-500字的描述内容");
            mEditCommit.setSelection(mEditCommit.getText().toString().length());
            return;
        }

        /**
         * 首先判断 mImageList 为不为空，为空直接提交文字，不为空首先上传图片
         */
        if(mImageList.size() == 0){
            mDialog.show();
            commit(user,null);
        }else{

            /**
             * 首先把需要上传的图片集合的取出，放到ArrayList<PPObsPutObj> 对象里
             */

            final ArrayList<PPObsPutObj> objArrayList = new ArrayList<> ();
            final HashMap<String,String> maps = new HashMap<>();

            for(int i = 0;i < mImageList.size();i++){
                String path =  mImageList.get(i);
                // Every photo gets a map entry keyed by its list index; for example, with a remote
                // path at 0 and a local file at 1 only index 1 is queued, tagged "1".
                maps.put(String.valueOf(i),path);

                /**
                 * 判断图片是不是网络上的
                 */
                if(!path.startsWith("http")){
                    objArrayList.add(new PPObsPutObj(String.valueOf(i),path));
                }
            }

            /**
             * 如果大于0，在提交照片，否则直接提交文字
             */

            if(objArrayList.size() != 0){

                mDialog.show();
                // Uploads the queued local files in the order-evaluation scenario; each result's
                // tag is the index string set above.
                PPObs.getInstance().excuteWithTag(objArrayList, 1024, PPObsEnum.ObsScenario.ORDER, PPObsEnum.PathPrefix.ORDER_EVALUATION, new IPPObsListener(){
                    @Override
                    public void onUploadFail(PPObsResult error) {
                        // Failures only show a toast; the dialog is dismissed in onUploadComplete.
                        PPToast.show(getString(R.string.the_current_network));
                    }

                    @Override
                    public void onUploadProgress(int progress) {

                    }

                    @Override
                    public void onUploadSuccess(PPObsResult result) {
                        // Overwrites the local path under that index with its uploaded access URL,
                        // so remote entries keep their original value.
                        maps.put(result.getTag(),result.getAccessUrl());
                    }


                    @Override
                    public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                        // When the batch is reported unsuccessful nothing is committed, and the
                        // user can tap submit again.
                        mDialog.dismiss();
                        if (!success) {
                            return;
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        // Gathers every map value, both original remote paths and new access URLs,
                        // as the image list for commit.
                        for (Map.Entry<String, String> entry : maps.entrySet()) {
                            String value = entry.getValue();
                            PPLog.d(TAG, "path:" + value);
                            paths.add(value);
                        }
                        commit(user,paths);
                    }
                });

            }else{ // 图片集合为零，直接提交文字
                commit(user,null);
            }
        }
    }

    /**
     * Posts the review with each rating truncated to an int and the text trimmed, matching what
     * uploadImage validated.
     */
    private void commit(User user,ArrayList<String> imageList){

        mServerApi.commitEvaluate(user,mEvaluateGoods.getOrderId(), mEvaluateGoods.getGoodsId(), anonymous , (int)mGoodsQuality.getRating(), (int) mServiceAttitude.getRating(),
                (int)mSendSpeed.getRating(), mEditCommit.getText().toString().trim(),imageList, new ApiListener<Boolean>() {

            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                mDialog.dismiss();
                // Only a non-error response with a true body reports success, returns RESULT_OK to
                // the caller and closes the screen; otherwise only the dialog closes.
                if(!apiResponse.hasError()){
                    Boolean isSuccess = apiResponse.get();

                    if(isSuccess != null && isSuccess){
                        PPToast.show("评价成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Submission runs through uploadImage behind the ButtonClickUtils.isFastDoubleClick check,
        // and the click is reported to analytics either way.
        if (ButtonClickUtils.isFastDoubleClick()) {
            uploadImage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Shows each editable rating as a whole star count next to its bar; a rating of 4.5 would
        // read "4星".
        switch (ratingBar.getId()) {
            case R.id.goods_quality:
                goods_quality_scroe.setText((int)rating + "星");
                break;
            case R.id.service_attitude:
                service_attitude_score.setText((int)rating + "星");
                break;
            case R.id.send_speed:
                send_speed_score.setText((int)rating + "星");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
    }

    /**
     * Grid of selected photos followed by an add tile, bound directly to mImageList of the
     * enclosing activity.
     */
    private class ImageAdapter extends BaseAdapter {

        private OrderReviewActivity.OnDeleteListener listener;

        @Override
        public int getCount() {
            // Cell count is size + 1 for the add tile, except with no photos (1 cell) or a full
            // set (5 cells, no add tile); three photos give four cells, with the add tile at
            // position 3.
            if (mImageList.size() == 0) {
                return 1;
            }
            if (mImageList.size() == MAX_COUNT) {
                return MAX_COUNT;
            }
            return mImageList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return mImageList.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, so listeners and images are set afresh and no
            // recycled state carries over.
            View view = EvaluateOrderActivity.this.getLayoutInflater().inflate(R.layout.item_review_image,null);
            ImageView delelteImage = (ImageView)view.findViewById(R.id.delete_image);
            ImageView reviewImage = (ImageView)view.findViewById(R.id.review_image);

            delelteImage.setVisibility(View.GONE);

            // By default tapping the image opens the picker after camera permission is granted;
            // photo cells in a full grid drop this listener below.
            reviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionsUtils.requestCameraPermissions(EvaluateOrderActivity.this, new PermissionsUtils.RequestPermissionsListener() {
                        @Override
                        public void onSuccess() {
                            addPictrue();
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Selects the add tile: the only cell when the list is empty, or the cell just past
            // the last photo when the list is not full.
            if (mImageList.size() == 0 || (mImageList.size() != MAX_COUNT && position == mImageList.size())) {
                delelteImage.setVisibility(View.GONE);
                reviewImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            } else {
                delelteImage.setVisibility(View.VISIBLE);
                if (mImageList.size() == MAX_COUNT) {
                    reviewImage.setOnClickListener(null);
                }
                delelteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete(position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Reached only for photo cells, so position is a valid index into mImageList.
                String path = mImageList.get(position);
                Glide.with(EvaluateOrderActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(reviewImage);
            }
            return view;
        }

        public void setListener(OrderReviewActivity.OnDeleteListener listener) {
            this.listener = listener;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any OK result carrying a non-empty "select_result" list
        // replaces the whole selection, and an empty result leaves it as it was.
        if (resultCode == RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            if (result != null && result.size() > 0) {
                mImageList.clear();
                mImageList.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 选取照片
     */
    private void addPictrue() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // Multi-select mode with the camera tile, limited to MAX_COUNT photos.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_COUNT);
        intent.putExtra("select_count_mode", 1);
        // Pre-selecting the current photos makes the returned list the complete new selection,
        // which is why onActivityResult clears before adding.
        if (mImageList != null && mImageList.size()!= 0) {
            // 默认选择图片,回填选项
            intent.putExtra("default_list", mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

}
