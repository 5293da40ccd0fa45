/*
 * Lets the user report a store, product, user or stroll post whose id and kind come from the
 * launching intent. The user picks one reason from a list chosen by that kind, types a description
 * and may attach up to MAX_COUNT images. On send, sendReason validates the input. If images are
 * attached, uploadImage sends them through PPObs and its completion callback passes their access
 * URLs to commitReport; otherwise commitReport gets null. mImageList is shared by the picker
 * result, the image grid and the upload, while mDatas is shared by the reason grid, the validation
 * and the final request, and one progress dialog covers both the upload and the commit.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.widget.ShowAllGridView;
import com.sydato.app.biz.base.dialog.PPTopMessageDialog;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 举报店铺
     */
    public static final String TYPE_STORE = "store";
    /**
     * 举报商品
     */
    public static final String TYPE_GOOD = "goods";
    /**
     * 举报用户
     */
    public static final String TYPE_USER = "user";
    /**
     * 举报漫步
     */
    public static final String TYPE_STROLL = "stroll";

    private static final int UPLOAD_IMAGE_PREPARE = 0;
    private static final int UPLOAD_IMAGE_SUCCESS = 1;
    private static final int UPLOAD_IMAGE_ERROR = 2;
    private static final int UPLOAD_IMAGE_OSS_ERROR = 3;
    private static final String UPLOAD_IMAGE_OSS_INDEX = "oss_upload_index";
    private static final String UPLOAD_IMAGE_IMAGE_BUCKET = "image_bucket";
    private static final String UPLOAD_IMAGE_IMAGE_PATH = "image_path";

    /**
     * Request code passed to startActivityForResult when opening the image picker.
     */
    private static final int REQUEST_CODE = 1;

    //举报的类型
    private String reportType = "";
    private EditText reportContent;
    private MyGridView mImageGridView;
    private ArrayList<String> mImageList = new ArrayList<>();
    /**
     * Caps how many images the picker allows and decides whether the image grid still shows a
     * trailing add tile.
     */
    private int MAX_COUNT = 3;
    private ImageAdapter adapter;
    private int mTryUploadNum;

    private static final String TYPE_CODE = "type";
    private static final String ID_CODE = "id";

    /**
     * Replaced in onCreate by the id extra and sent unchanged as the report target.
     */
    private String mID = "0";

    private ExProgressDialog mDialog;
    private HashMap<Integer, String> hashMapBucket;
    private int uploadImage = 0;
    /**
     * Refilled with the access URLs of each successful upload and then handed to commitReport.
     */
    private ArrayList<String> uploadSuccessImage = new ArrayList<>();
    private StoreServerApi mServerApi;
    private ShowAllGridView mReasonGridView;
    private ArrayList<ReasonModel> mDatas;
    private ReasonAdapter reasonAdapter;
    private UserServerApi mUserServerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // If the type extra is absent this stays null, so fillReasons adds no reasons and
        // sendReason then rejects every attempt to send.
        reportType = getIntent().getStringExtra(TYPE_CODE);
        mServerApi = new StoreServerApi(this);
        mUserServerApi = new UserServerApi(this);
        hashMapBucket = new HashMap();
        mID = getIntent().getStringExtra(ID_CODE);
        // initViews must run before fillReasons, because fillReasons attaches its adapter to the
        // grid that initViews looks up.
        initViews();
        fillReasons();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests on both APIs before teardown, since their listeners dismiss
        // mDialog and may call finish on this activity.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (mUserServerApi != null) {
            mUserServerApi.cancelAll();
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void fillReasons() {

        if (this.reportType == null) {
            return;
        }
        mDatas = new ArrayList<>();

        // A type matching no case adds nothing here, which leaves only the closing "其它" entry.
        switch (reportType) {
            case TYPE_STORE:
                mDatas.add(new ReasonModel("大量盗图"));
                mDatas.add(new ReasonModel("价格虚高"));
                mDatas.add(new ReasonModel("无实体店铺"));
                mDatas.add(new ReasonModel("私下交易"));
                break;
            case TYPE_GOOD:
                mDatas.add(new ReasonModel("盗图"));
                mDatas.add(new ReasonModel("价格虚高"));
                mDatas.add(new ReasonModel("非实拍"));
                mDatas.add(new ReasonModel("非女装"));
                break;
            case TYPE_USER:
                mDatas.add(new ReasonModel("广告骚扰"));
                mDatas.add(new ReasonModel("欺诈骗钱"));
                mDatas.add(new ReasonModel("低俗语言"));
                mDatas.add(new ReasonModel("恶意差评"));
                break;
            case TYPE_STROLL:
                mDatas.add(new ReasonModel("涉及品牌违规"));
                mDatas.add(new ReasonModel("涉及违规相关法律违禁词"));
                mDatas.add(new ReasonModel("重复发布同款"));
                mDatas.add(new ReasonModel("涉及录屏拍摄"));
                mDatas.add(new ReasonModel("视频不美观"));
                break;
        }
        // Appended for every type, so a store report shows 5 reasons and a stroll report shows 6.
        mDatas.add(new ReasonModel("其它"));

        reasonAdapter = new ReasonAdapter();
        mReasonGridView.setAdapter(reasonAdapter);
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        reportContent = (EditText) findViewById(R.id.report_content);
        mReasonGridView = (ShowAllGridView) findViewById(R.id.reasonGridView);
        mReasonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps the choice single, and
                // commitReport depends on that when it takes the first selected reason.
                for (ReasonModel model : mDatas) {
                    model.isSelected = false;
                }
                mDatas.get(position).isSelected = true;
                reasonAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });


        mImageGridView = (MyGridView) findViewById(R.id.imageGridView);
        adapter = new ImageAdapter();
        adapter.setListener(new OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                // Image tiles come first and the add tile comes last, so a tile's grid position is
                // also its index in mImageList.
                mImageList.remove(pos);
                adapter.notifyDataSetChanged();
            }
        });

        mImageGridView.setAdapter(adapter);

        findViewById(R.id.send_report).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //获取返回的图片列表
            ArrayList<String> resultList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (resultList != null && resultList.size() > 0) {
                PPLog.d("图片：", resultList.get(0));
                mImageList.clear();
                mImageList.addAll(resultList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the launch intent with the id and type extras that onCreate reads. type should be one
     * of the TYPE_ constants, because only those get their own reason list.
     */
    public static Intent getIntent(Context context, String id, String type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(ID_CODE, id);
        intent.putExtra(TYPE_CODE, type);
        return intent;
    }

    private void checkPermissions() {

        PPTopMessageDialog dialog = null;
        // The explanation dialog is shown only while the permission is missing, and the request
        // below runs either way. When the permission is already granted, finalDialog is null.
        if (!PPPermission.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            dialog = new PPTopMessageDialog(this);
            dialog.setMessage("我们需要访问您的设备存储空间，以便保存应用生成的文件（如图片，语音等），同时确保您在使用应用时能够正常读取相关文件。");
            PPSafeDialogUtils.showDialogSafely(dialog);
        }

        final PPTopMessageDialog finalDialog = dialog;
        PPPermission.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Once the permission is granted, the explanation is closed and the picker
                        // opens.
                        PPSafeDialogUtils.dismissDialogSafely(finalDialog);
                        addPictrue();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        PPSafeDialogUtils.dismissDialogSafely(finalDialog);
                        if (permissions.contains("android.permission.CAMERA")) {
                            showToast("您没有授权相机权限");
                        } else if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            showToast("您没有授权读取权限");
                        }
                    }
                });
    }


    private void addPictrue() {
        // 启动多图片选择器
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否展示摄像头
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 选择张数
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, this.MAX_COUNT);
        // 选择模式（单选 / 多选）
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Passing the current images as defaults lets the picker show them already ticked, and its
        // result still stays within MAX_COUNT.
        if (mImageList != null && mImageList.size() != 0) {
            // 原有图片列表
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mImageList);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_report) {
            sendReason();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void sendReason() {

        // The checks run in order: a reason must be selected, then the typed text must not be
        // blank, and the presence of images then decides whether to upload first or commit
        // directly.
        boolean hasSelect = false;
        if (mDatas != null) {
            for (ReasonModel model : mDatas) {
                if (model.isSelected) {
                    hasSelect = true;
                }
            }
        }

        if (!hasSelect) {
            PPToast.show("请选择一个举报原因");
            return;
        }

        String reason = reportContent.getText().toString();
        // Trimming first means text made only of whitespace counts as empty.
        if (StringUtil.isEmpty(reason.trim())) {
            PPToast.show("请输入举报理由");
            return;
        }

        if (mImageList != null && mImageList.size() > 0) {
            uploadImage();
        } else {
            commitReport(null);
        }
    }

    private void uploadImage() {
        // The list is copied so that a delete made while the upload runs cannot change what is
        // being uploaded.
        ArrayList<String> selectImages = new ArrayList<>(mImageList);
        mDialog.setMessage("正在上传，请稍候...");
        mDialog.show();
        PPObs.getInstance().excute(selectImages, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.STORE_REPORT, new IPPObsListener() {
            @Override
            public void onUploadSuccess(PPObsResult result) {

            }

            @Override
            public void onUploadFail(PPObsResult result) {
                //错误
            }

            @Override
            public void onUploadProgress(int result) {
                //进度

            }

            @Override
            public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                //上传结束，成功时提交举报
                mDialog.dismiss();
                // On failure the dialog is closed and nothing is submitted, so the user can press
                // send again to retry the whole upload.
                if (success) {
                    // Cleared before filling so that a retry after an earlier success does not
                    // carry old URLs into the new report.
                    uploadSuccessImage.clear();
                    for (int i = 0; i < results.size(); i++) {
                        String uploadUrl = results.get(i).getAccessUrl();
                        uploadSuccessImage.add(uploadUrl);
                    }

                    commitReport(uploadSuccessImage);
                }
            }
        });
    }

    /**
     * values is null when no images were attached, or else the URLs from the upload in result
     * order.
     */
    private void commitReport(ArrayList<String> values) {
        mDialog.setMessage("正在提交");
        // Shown only if it is not already up, so it is never shown twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        // The description is sent untrimmed; the trim in sendReason was only used to check that it
        // is not blank.
        String content = reportContent.getText().toString();

        String reason = "";
        // sendReason has already made sure one reason is selected, so the empty default is only a
        // fallback.
        for (ReasonModel model : mDatas) {
            if (model.isSelected) {
                reason = model.reason;
                break;
            }
        }


        mUserServerApi.commitReport(reportType, mID, reason, content, values, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                // On an error or a false result the dialog closes and the screen stays open
                // without a message. Only a true result shows the thank-you toast and closes the
                // activity.
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result != null && result) {
                        PPToast.show("举报成功，批批网将对举报对象进行核查，感谢您对批批网的支持");
                        finish();
                    }
                }
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {

        private OnDeleteListener listener;

        public void setListener(OnDeleteListener listener) {
            this.listener = listener;
        }

        /**
         * Examples: with 0 images the count is 1, just the add tile. With 2 images it is 3, the
         * two images plus the add tile. With 3 images it is 3 and there is no add tile.
         */
        @Override
        public int getCount() {
            if (mImageList.size() == 0) {
                return 1;
            } else if (mImageList.size() == MAX_COUNT) {
                return MAX_COUNT;
            } else {
                return mImageList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new tile is inflated on every call, so no listener or visibility setting carries
            // over from another position.
            View view = getLayoutInflater().inflate(R.layout.item_review_image, null);
            ImageView delete = (ImageView) view.findViewById(R.id.delete_image);
            ImageView image = (ImageView) view.findViewById(R.id.review_image);

            delete.setVisibility(View.GONE);
            // By default, tapping a tile checks the storage permission and then opens the picker.
            // Image tiles of a full grid override this below.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissions();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (mImageList.size() != 0) {
                // A tile shows an image when the grid is full or when its position is not the
                // trailing add slot. For example, with 2 images, positions 0 and 1 show images and
                // position 2 is the add tile.
                if (mImageList.size() == MAX_COUNT || mImageList.size() != position) {
                    delete.setVisibility(View.VISIBLE);
                    if (mImageList.size() == MAX_COUNT) {
                        // When the grid is full, tapping an image does nothing, so the user must
                        // delete one before adding another.
                        image.setOnClickListener(null);
                    }
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    String iconImage = mImageList.get(position);
                    Glide.with(ReportActivity.this).load(iconImage).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                } else {
                    delete.setVisibility(View.GONE);
                    image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
                }
            } else {
                delete.setVisibility(View.GONE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_images));
            }
            return view;
        }
    }


    private class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mDatas stays null when no type was given, and then the grid shows no rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {

            // Views are reused here, so the text, the selection icon and the divider are all set
            // again on every call.
            if (converView == null) {
                converView = getLayoutInflater().inflate(R.layout.item_reason, null);
            }

            TextView textView = (TextView) converView.findViewById(R.id.reason);
            ImageView selectImage = (ImageView) converView.findViewById(R.id.select);
            ReasonModel model = mDatas.get(position);
            textView.setText(model.reason);

            // The icon reflects the isSelected flag, which the item click listener changes before
            // it calls notifyDataSetChanged.
            if (model.isSelected) {
                selectImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_select_sample_dress_cate2));
            } else {
                selectImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_select_sample_dress_cate3));
            }
            View split = converView.findViewById(R.id.split);
            // The divider is hidden under the last row only.
            if (position == mDatas.size() - 1) {
                split.setVisibility(View.GONE);
            } else {
                split.setVisibility(View.VISIBLE);
            }

            return converView;
        }
    }

    /**
     * Holds one reason label and its selection flag; every reason starts unselected.
     */
    private class ReasonModel {
        public String reason;

        public boolean isSelected;

        public ReasonModel(String reason) {
            this.reason = reason;
            isSelected = false;
        }
    }

    /**
     * Called from an image tile's delete button with that tile's grid position; the activity
     * removes the image at that index.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
