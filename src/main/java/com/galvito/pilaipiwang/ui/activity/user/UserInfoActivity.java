/*
 * Shows and edits the signed-in user's profile: avatar, nickname, registration date, VIP badge and
 * buyer identity status. On creation it fills the views from the cached AccountManager user and
 * requests the identity status under tag "21025". Each onResume refetches user info, which
 * refreshes the nickname and whether it may be changed. Picking an avatar goes through a
 * permission request, the image selector and compression into mStoreImageFile. On submit a pending
 * file is uploaded first and its access URL becomes mPortrait, then modifyUserInfo saves the name
 * and portrait, updates the cached user, closes the screen and pushes the same values to the
 * Tencent IM profile.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus;
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.seller.BuyerFavorableActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.dialog.PPTopMessageDialog;
import com.sydato.app.biz.base.utils.LiveImageResource;
import com.sydato.app.biz.flutter.PPFlutterEngineManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.module.buyer.model.UserInfoModel;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most tappable views share the onClick switch below; only the buyer favourites row uses its own
 * anonymous listener.
 */
public class UserInfoActivity extends PPBaseActivity implements View.OnClickListener {

    /**
     * Marks the image-selector result that onActivityResult turns into mStoreImageFile.
     */
    private static final int REQUEST_CODE = 1;
    private static final int ADDRESS_REQUEST_CODE = 2; // 修改收货地址信息的requestCode
    private View mVipLayout;
    private ImageView mCreditImage;
    private CircleImageView mUserImage;
    private TextView mUserName;
    private TextView mRegisterTime;
    private TextView mTextIdentifyStatus;
    private ImageView mImageIdentifyStatus;
    /**
     * Trimmed nickname read from the name view on submit and sent by modifyUserInfo.
     */
    private String mName;
    /**
     * Starts as the cached portrait URL and is replaced by the uploaded access URL. It is always
     * sent on save, so an unchanged avatar resends the old URL.
     */
    private String mPortrait;
    /**
     * Compressed local copy of the picked image. Being non-null is what routes submit through the
     * upload before saving.
     */
    private File mStoreImageFile;
    /**
     * Last result of the "21025" request. It is null until that succeeds, and both bindIdentify
     * and the identity row click read it.
     */
    private BuyerIdentifyStatus mIdentifyStatus;
    private UserServerApi mServerApi;
    private String mUserLevel = "";
    /**
     * Shared by loadIdentity and loadUserInfo and cancelled in onDestroy, so late responses don't
     * reach a destroyed screen.
     */
    private PPRequest mRequest = new PPRequest();

    /**
     * Latest server profile, set only by a successful loadUserInfo. While null, tapping the name
     * shows the no-more-changes toast.
     */
    private UserInfoModel userInfoModel;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView() {
        // Event bus registration comes early so finish events can arrive. The server API exists
        // before any click can save, and views are found before setValue writes to them.
        initImmersionBar();
        registerEventBus();
        mServerApi = new UserServerApi(this);
        initViews();
        setValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Warms the Flutter engine for the same route that the nickname tap opens.
        PPFlutterEngineManager.getInstance().cacheEngine("/flutter/mine/modify/userName");
        // Runs on every resume, so a nickname changed on the Flutter page shows once the user
        // comes back here.
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Null only if initView never ran.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticateEvent(final AuthenticateMessage messageEvent) {
        // Only a type 3 message whose Boolean data is true closes the screen. Other types, null
        // data and false are ignored.
        if (messageEvent.getType() == 3) {
            if (messageEvent.getData() != null) {
                if (messageEvent.getData()) {
                    finish();
                }
            }
        }
    }

    private void initViews() {
        mVipLayout = findViewById(R.id.vip_layout);
        mVipLayout.setOnClickListener(this);
        mCreditImage = findViewById(R.id.credit_image);
        mUserImage = findViewById(R.id.info_user_image);

        mUserName = findViewById(R.id.info_user_name);
        mUserName.setOnClickListener(this);
        mRegisterTime = findViewById(R.id.info_user_register_time);
        mTextIdentifyStatus = findViewById(R.id.text_buyer_identify_status);
        mImageIdentifyStatus = findViewById(R.id.img_buyer_identify_status);
        // Both identity views stay hidden until bindIdentify decides which one to show.
        mTextIdentifyStatus.setVisibility(View.GONE);
        mImageIdentifyStatus.setVisibility(View.GONE);

        View addressLayout = findViewById(R.id.address_layout);
        addressLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.user_image).setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Opens the favourites list for the current user id and does nothing when no user is
        // cached.
        findViewById(R.id.buyer_fav_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    startActivity(BuyerFavorableActivity.getIntent(UserInfoActivity.this, user.getUserId()));

                }
            }
        });
        findViewById(R.id.buyer_identify_layout).setOnClickListener(this);
    }

    private void setValue() {
        AccountManager accountManager = AccountManager.getInstance();
        // With no cached user the views keep their layout defaults and no identity request is
        // made.
        if (accountManager.getUser() != null) {
            User user = accountManager.getUser();
            Mario.with(this).url(user.getPortrait()).into(mUserImage);
            // A null vip hides the badge row. A vip whose grade maps to resource 0 leaves the row
            // as the layout set it.
            if (user.vip != null) {
                int vipRes = LiveImageResource.getPlatformLevelDrawableRes(user.vip.grade);
                if (vipRes != 0) {
                    mVipLayout.setVisibility(View.VISIBLE);
                    mCreditImage.setImageResource(vipRes);
                }
            } else {
                mVipLayout.setVisibility(View.GONE);
            }
            mPortrait = user.getPortrait();
            mUserName.setText(user.getNickname());
            // The stored registration time is in seconds, so it is scaled to milliseconds, e.g.
            // "1600000000" becomes 1600000000000.
            long timestamp = Long.parseLong(user.getRegisterTime());
            mRegisterTime.setText(DateUtils.stampToString(timestamp * 1000, "yyyy-MM-dd"));

            loadIdentity();
        }
    }

    private void loadIdentity() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        showLoadingDialog();
        // The request is tagged "21025" and parsed into BuyerIdentifyStatus, and the response data
        // is read back by that same tag.
        PPParamSet.PhpParam userLevelParam = new PPParamSet.PhpParam("21025", BuyerIdentifyStatus.class);
        userLevelParam.put("user_id", user.getUserId());
        userLevelParam.put("token", user.getToken());

        // On an exception the status stays as it was, so the identity views stay hidden.
        mRequest.excute(new PPParamSet(userLevelParam), (PPResponse response) -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                return;
            } else {
                mIdentifyStatus = (BuyerIdentifyStatus) response.getData("21025");
                if (mIdentifyStatus == null) return;
                bindIdentify();
            }
        });
    }

    private void loadUserInfo() {
        PPParamSet.Param param = UserApi.createUserInfoParam();
        mRequest.excute(new PPParamSet(param), response -> {
            // Shares the loading dialog with loadIdentity, so whichever request finishes first
            // dismisses it.
            dismissLoadingDialog();
            if (!response.hasException()) {
                UserInfoModel data = response.getData(param.getTag());
                if (data != null) {
                    userInfoModel = data;
                    // The server name replaces the cached nickname written by setValue.
                    mUserName.setText(userInfoModel.getUserName());
                }

            }
        });
    }

    private void bindIdentify() {
        if (mIdentifyStatus == null) {
            mTextIdentifyStatus.setVisibility(View.GONE);
            mImageIdentifyStatus.setVisibility(View.GONE);
            return;
        }
        // Statuses 1 and 3 show "type(msg)" text, 2 shows a badge image, and 4 shows text without
        // the type when the type is empty. Any other value changes nothing. Status 1 also makes
        // the identity row open the pending dialog.
        switch (mIdentifyStatus.getStatus()) {
            case 1:
            case 3:
                mTextIdentifyStatus.setVisibility(View.VISIBLE);
                // For example, a type "X" with msg "Y" is shown as "X(Y)".
                mTextIdentifyStatus.setText(String.format("%s(%s)", mIdentifyStatus.getIdentityType(), mIdentifyStatus.getMsg()));
                break;
            case 2:
                mTextIdentifyStatus.setVisibility(View.GONE);
                mImageIdentifyStatus.setVisibility(View.VISIBLE);
                if (mIdentifyStatus != null) {
                    try {
                        int height = DeviceUtil.dipToPx(PPContext.context, 20);
                        // Keeps the badge's aspect ratio at a 20dp height using integer math. For
                        // example, at 60px height a 90x30 image gets width 90*60/30 = 180. A zero
                        // image height throws and lands in the empty catch, so the layout is left
                        // unsized.
                        int width = mIdentifyStatus.getImageWidth() * height / mIdentifyStatus.getImageHeight();
                        // The cast needs the badge's parent to be a LinearLayout; any other parent
                        // throws into the same catch.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageIdentifyStatus.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        mImageIdentifyStatus.setLayoutParams(params);
                        // Looked up in the image cache by kind 1 and the status id. A cache miss
                        // leaves the badge visible but empty.
                        Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(1, mIdentifyStatus.getId());
                        if (bitmap != null) {
                            mImageIdentifyStatus.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case 4:
                mTextIdentifyStatus.setVisibility(View.VISIBLE);
                mImageIdentifyStatus.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mIdentifyStatus.getIdentityType())) {
                    mTextIdentifyStatus.setText(mIdentifyStatus.getMsg());
                } else {
                    mTextIdentifyStatus.setText(String.format("%s(%s)", mIdentifyStatus.getIdentityType(), mIdentifyStatus.getMsg()));
                }
                break;
            default:
                break;
        }
    }

    private void checkPermissions() {
        // 1.检查权限
        PPTopMessageDialog dialog = null;
        // The explanation banner is shown only when the permission is not yet granted, so dialog
        // may still be null below.
        if (!PPPermission.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            dialog = new PPTopMessageDialog(this);
            dialog.setMessage("用于选择相片，帮助您更好的自定义头像。");
            showDialogSafely(dialog);
        }
        // Copied into an effectively final local so the anonymous callback can reference it.
        PPTopMessageDialog finalDialog = dialog;
        PPPermission.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                dismissDialogSafely(finalDialog);
                // The picker opens only after the grant callback.
                addPictrue();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                dismissDialogSafely(finalDialog);
                if (permissions.contains("android.permission.CAMERA")) {
                    showToast("您没有授权相机权限");
                } else if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    showToast("您没有授权读取权限");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_user_name:
                // The flag is a Boolean that may be null, and null counts as not allowed.
                if (userInfoModel != null && userInfoModel.getCanModifyUserName() != null && userInfoModel.getCanModifyUserName()) {
                    PRouter.build("/flutter/mine/modify/userName").navigation();
                } else {
                    PPToast.show("您当前没有修改昵称的次数了");
                }
                break;
            case R.id.tv_submit:
                mName = mUserName.getText().toString().trim();
                if (TextUtils.isEmpty(mName)) {
                    showToast("昵称不能为空");
                    return;
                }
                // With a pending avatar, saving happens from the upload callback; otherwise it
                // saves at once with the current mPortrait.
                if (mStoreImageFile != null) {
                    getOssPath();
                } else {
                    modifyUserInfo();
                }
                break;
            case R.id.user_image:
                checkPermissions();
                break;
            case R.id.address_layout:
                startActivityForResult(PlaceReceiptActivity.getIntent(this, null, true), ADDRESS_REQUEST_CODE);
                break;
            case R.id.vip_layout:
                Postcard postcard = ARouter.getInstance().build("/web/detail");
                // Opens the web page at the wap host plus "/levelIntroduce".
                postcard.withString("url", String.format("%s/levelIntroduce", ApiURLConfig.getWapMHost())).navigation();
                break;
            case R.id.buyer_identify_layout:
                // Only status 1 shows the waiting dialog; a null status or any other value goes to
                // the authentication flow.
                if (mIdentifyStatus != null && mIdentifyStatus.getStatus() == 1) {
                    DefaultDialog configDialog = new DefaultDialog(this);
                    configDialog.setTitle("认证待审核");
                    configDialog.setMessage("您的身份资料已提交，等待平台审核，预计2~3个工作日完成");
                    configDialog.setOkButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configDialog.dismiss();
                        }
                    });
                    showDialogSafely(configDialog);
                } else {
                    AuthenticationStateManager.getInstance().toAuthenticationAc(this, "我的-个人信息");
                }
                break;
            default:
                break;
        }
    }

    private void addPictrue() {
        // The camera is offered in the picker only if camera permission is already granted; it is
        // not requested here.
        boolean showCamera = PPPermission.isGranted(this, "android.permission.CAMERA");
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera); // 是否显示相机
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1); // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE); // 选择模式
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and keep any earlier selection.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE:// 相册返回
                    // A RESULT_OK reply is expected to carry data; only the first path is used
                    // because single mode is requested.
                    List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    if (path != null && path.size() > 0) {
                        String finalPath = path.get(0);
                        if (TextUtils.isEmpty(finalPath)) {
                            return;
                        }
                        // If compression returns an empty path the pick is dropped and any earlier
                        // mStoreImageFile stays.
                        String localPath = ImageUtils.compressImage(this, finalPath, null, 60);
                        if (TextUtils.isEmpty(localPath)) {
                            return;
                        }
                        mStoreImageFile = new File(localPath);
                        // This only previews the image; nothing is uploaded until submit.
                        Picasso.with(this).load(new File(localPath)).into(mUserImage);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadImage(User user, String path) {
        List<String> listPic = new ArrayList<>();
        listPic.add(path);
        // Uploads the single file under the user scenario with the portrait path prefix. Only the
        // completion callback acts.
        PPObs.getInstance().excute(listPic, PPObsEnum.ObsScenario.USER, PPObsEnum.PathPrefix.USER_PORTRAIT, new IPPObsListener() {
            @Override
            public void onUploadProgress(int progress) {
            }

            @Override
            public void onUploadSuccess(PPObsResult result) {
            }

            @Override
            public void onUploadFail(PPObsResult result) {
            }

            @Override
            public void onUploadComplete(boolean success, ArrayList<PPObsResult> results) {
                // The dialog closes on every outcome. On failure or empty results mPortrait is
                // unchanged, nothing is saved and no message is shown.
                dismissLoadingDialog();
                if (success) {
                    if (results.size() > 0) {
                        mPortrait = results.get(0).getAccessUrl();
                        modifyUserInfo();
                    }
                }
            }
        });
    }

    /**
     * 上传选中的头像图片
     */
    private void getOssPath() {
        // A file removed since the pick returns silently, with no dialog and no save.
        if (mStoreImageFile == null || !mStoreImageFile.exists()) {
            return;
        }
        showLoadingDialog();
        User user = AccountManager.getInstance().getUser();
        uploadImage(user, mStoreImageFile.getAbsolutePath());
    }

    //保存个人资料
    private void modifyUserInfo() {
        showLoadingDialog("保存中...", false, false);
        User user = AccountManager.getInstance().getUser();
        mServerApi.modifyUserInfo2(user, mName, mPortrait, new ApiListener<User>() {
            @Override
            public void onResponse(ApiResponse<User> response) {
                dismissLoadingDialog();
                // On an error the screen stays open with the dialog dismissed and no message.
                if (!response.hasError()) {
                    User saveUser = response.get();
                    if (saveUser != null) {
                        // Only the portrait and nickname are copied onto the cached user, so its
                        // other fields are kept before it is stored back.
                        User user = AccountManager.getInstance().getUser();
                        user.setPortrait(saveUser.getPortrait());
                        user.setNickname(saveUser.getNickname());
                        AccountManager.getInstance().setUser(user);
                        // finish only schedules closing, so the IM update and toast below still
                        // run.
                        finish();
                        setTencentUserInfo(user.getNickname(), user.getPortrait());
                        showToast("保存成功");
                    }
                }
            }
        });
    }

    public void setTencentUserInfo(String nickName, String faceUrl) {
        // Logs the face URL before sending it to the IM SDK.
        PPLog.d("UserInfo", faceUrl);
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setNickname(nickName);
        v2TIMUserFullInfo.setFaceUrl(faceUrl);
        // Both callbacks are empty, so the IM update's outcome never affects the saved profile or
        // the UI.
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }



}
