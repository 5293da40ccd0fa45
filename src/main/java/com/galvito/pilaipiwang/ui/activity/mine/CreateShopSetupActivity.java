/*
 * Collects shop setup details in a form, uploads the shop logo and banner, then submits a
 * store-opening request. onCreate builds the views, and in edit mode loadStoreInfo fetches the
 * existing store so setValue can fill the form and the server image addresses. The open button
 * runs openStore(). It checks the images, lets validStoreSetupModel build mSetupModel, then either
 * submits at once or first uploads the images that have no server address through UploadImage.
 * Picking a new image in onActivityResult clears the matching address so that image is uploaded
 * again. createStore reads the result, updates AccountManager and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.store.StoreSetupModel;
import com.galvito.pilaipiwang.model.upload.UploadTag;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.store.FreeOpenStoreHintDialog;
import com.galvito.pilaipiwang.ui.dialog.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.UploadImage;
import com.galvito.util.InputUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.galvito.util.VerifyUtil;
import com.sydato.app.lib.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateShopSetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the image picker; onActivityResult compares against them to tell a logo
     * pick from a banner pick.
     */
    private static final int REQUEST_CODE = 0x001;
    private static final int REQUEST_CODE_STORE_IMAGE = 0x002;
    /**
     * Intent extra key: getIntent writes it and onCreate reads it, where true selects edit mode.
     */
    private static final String TYPE_CREATE_MODIFY = "is_modify_or_create";
    /**
     * Shared account singleton; supplies the upload user and the phone prefill, and receives the
     * created store.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    private StoreServerApi mServerApi;
    private CircleImageView mStoreLogo;
    private EditText mStoreNameEditText;
    private EditText mStoreContactPersonEditText;
    private EditText mStoreContactPhoneEditText;
    private TextView mLoactionTextview;
    private EditText mMarketEditText;
    private EditText mStoreNumEditText;
    private EditText mMinGetGoodsEditText;
    private EditText mMinPackageEditText;
    private CheckBox mHunpiCheckbox;
    private EditText mHunpiSizeEditText;
    private TextView mBusinessClassify;
    private LinearLayout mCheckLayout;
    private ImageView mStoreImage;
    private RelativeLayout free_open_store_bg;
    private EditText createPassword;
    private ExProgressDialog mDialog;
    /**
     * Holds the validated form. It is assigned only when every check in validStoreSetupModel
     * passes, and openStore and its upload callback read it afterwards.
     */
    private StoreSetupModel mSetupModel;
    /**
     * 本地图片路径
     */
    private String mStoreImagePath;
    /**
     * Local path of the picked banner, set in onActivityResult; null means no banner was picked on
     * this screen.
     */
    private String mFreeOpenStorePath;
    /**
     * 上传到服务器上返回的图片地址
     */
    private String mBucketHeader, mBucketStore;
    /**
     *编辑or新建店铺
     */
    private boolean isModify;
    /**
     * Existing store fetched in edit mode; stays null until that response arrives.
     */
    private Store mStore;
    /**
     * Region chosen in SelectAddressDialog; null until the user picks one, which changes which
     * region id is submitted.
     */
    private Region mRegion;
    /**
     * 混批布局
     */
    private View layoutHunpi;
    private boolean isEidtMin;

    /**
     * initViews must run before loadStoreInfo, because the fetch callback writes into the views
     * through setValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shop_setup);
        mServerApi = new StoreServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        initTopbar();
        initViews();
        isModify = getIntent().getBooleanExtra(TYPE_CREATE_MODIFY, false);
        if (isModify) {
            loadStoreInfo();
        }
    }

    /**
     * Builds the launch intent; passing true opens the screen in edit mode, prefilled from the
     * server.
     */
    public static Intent getIntent(Context context, boolean isNewOrModify) {
        Intent intent = new Intent(context, CreateShopSetupActivity.class);
        intent.putExtra(TYPE_CREATE_MODIFY, isNewOrModify);
        return intent;
    }

    /**
     * Copies the two server image addresses into mSetupModel and submits; needs
     * validStoreSetupModel to have set mSetupModel first.
     */
    private void openStore(String mBucketHeader, String mBucketStore) {
        mSetupModel.setShopImage(mBucketHeader);
        mSetupModel.setStoreBanner(mBucketStore);
        createStore(mSetupModel);
    }

    /**
     * 初始化topbarview
     */
    private void initTopbar() {
        // Resets the shared top bar before setting this screen's title and showing it.
        TopBar topBar = getTopBar();
        topBar.reset();
        topBar.setCenterContent("免费开店", false);
        topBar.toggle(true);
    }

    /**
     * 载入开店信息
     */
    private void loadStoreInfo() {
        final AccountManager accountManager = AccountManager.getInstance();
        // Uses the account bundle's user; when it is null no request is made and the form stays as
        // initViews left it.
        User user = com.sydato.app.bundle.account.AccountManager.getInstance().getUser();
        if (user != null) {
            mServerApi.getStoreInfo(user, new ApiListener<Store>() {
                @Override
                public void onResponse(ApiResponse<Store> response) {
                    // A response with an error or a null store is ignored, so the form keeps its
                    // defaults.
                    if (!response.hasError()) {
                        Store store = response.get();
                        if (store != null) {
                            mStore = store;
                            setValue(store);
                        }
                    }
                }
            });
        }
    }

    /**
     * 载入开店信息
     *
     * @param store
     */
    private void setValue(Store store) {
        ImageUtils.loadImageWithPicasso(this, mStoreLogo, store.getStoreLogo());
        //提交店铺上传到服务器上的图片地址
        mBucketHeader = store.getStoreLogo();

        ImageUtils.loadImageWithPicasso(this, mStoreImage, store.getStoreBanner());
        // With both addresses set, openStore can submit without uploading; picking a new image
        // clears one address and forces only that upload.
        mBucketStore = store.getStoreBanner();

        //设置editext值
        mStoreNameEditText.setText(store.getStoreName());
        mStoreContactPersonEditText.setText(store.getOwnerName());
        mStoreContactPhoneEditText.setText(store.getTel());
        //设置地址
        mLoactionTextview.setText(store.getRegionName());

        mMarketEditText.setText(store.getMarketName());
        mStoreNumEditText.setText(store.getDoorplate());
        mMinGetGoodsEditText.setText(store.getRetailNum());
        mMinPackageEditText.setText(store.getPackNum());
        //店铺是否要混批
        int mixBuy = store.getMixBuy();
        // A mixBuy of 0 turns mixing off; any other value, e.g. 3, checks the box, shows the
        // layout and also puts 3 in the count field.
        if (mixBuy == 0) {
            mHunpiCheckbox.setChecked(false);
            mCheckLayout.setVisibility(View.GONE);
        } else {
            mHunpiCheckbox.setChecked(true);
            mCheckLayout.setVisibility(View.VISIBLE);
        }
        //混批件数
        mHunpiSizeEditText.setText(String.valueOf(mixBuy));
    }

    /**
     * 校验输入内容，通过后生成 mSetupModel
     */
    private boolean validStoreSetupModel() {
        // Checks run in a fixed order, and the first failure shows its toast and returns false.
        // Later checks rely on earlier ones: parseInt(packNum) runs only after packNum was found
        // non-empty. Example: pack "8" with retail "10" passes the at-least-5 check but fails 8 <
        // 10; equal values such as 10 and 10 pass.
        StoreSetupModel mStoreSetupModel = new StoreSetupModel();
        // linkman holds the contact phone text, which is sent through setPhone.
        String linkman = mStoreContactPhoneEditText.getText().toString();
        String minRtailNum = mMinGetGoodsEditText.getText().toString();
        String packNum = mMinPackageEditText.getText().toString();
        String commixtureNum = mHunpiSizeEditText.getText().toString();

        String mStoreName = mStoreNameEditText.getText().toString();
        String mStoreConPsn = mStoreContactPersonEditText.getText().toString();
        String mStoreLoaction = mLoactionTextview.getText().toString();
        String mStoreMarket = mMarketEditText.getText().toString();
        String mStoreNum = mStoreNumEditText.getText().toString();
        String mStoreOpenPwd = createPassword.getText().toString().toString();
        if (TextUtils.isEmpty(mStoreName)) {
            showToast("店铺名称不能为空");
        } else if (TextUtils.isEmpty(mStoreConPsn)) {
            showToast("联系人不能为空");
        } else if (TextUtils.isEmpty(linkman)) {
            showToast("联系电话不能为空");
        } else if (TextUtils.isEmpty(mStoreMarket)) {
            showToast("请输入批发市场名称");
        } else if (TextUtils.isEmpty(mStoreNum)) {
            showToast("请输入档口编号");
        } else if (TextUtils.isEmpty(mStoreLoaction)) {
            showToast("请选择省份城市");
        } else if (TextUtils.isEmpty(minRtailNum)) {
            showToast("拿货起批量不能为空");
        } else if (TextUtils.isEmpty(packNum)) {
            showToast("打包起批量不能为空");
        } else if (!VerifyUtil.isChineseByREG(mStoreConPsn)) {
            showToast("联系人名称只限定中文");
        } else if (!TextUtils.isEmpty(mStoreMarket) && !VerifyUtil.isChineseByREG(mStoreMarket)) {
            showToast("批发市场名称只限定中文");
        } else if (mStoreName.length() < 2) {
            showToast("店铺名称为2~20个中英文字符");
        } else if (Integer.parseInt(packNum) < 5) {
            showToast("打包起批量不能小于5件");
        } else if (Integer.parseInt(packNum) < Integer.parseInt(minRtailNum)) {
            showToast("打包起批量必须高于拿货起批量");
        } else if (mHunpiCheckbox.isChecked() && TextUtils.isEmpty(commixtureNum)) {
            showToast("混批件数不能为空");
        } else if (mHunpiCheckbox.isChecked() && Integer.parseInt(commixtureNum) < 2) {
            showToast("混批件数不能小于2件");
        } else {
            mStoreSetupModel.setShopName(mStoreName);
            mStoreSetupModel.setLinkman(mStoreConPsn);
            mStoreSetupModel.setPhone(linkman);
            // Edit mode submits the region picked in the dialog, or the region id stored with the
            // existing store when none was picked. Create mode uses the picked region, or 0 when
            // none was picked.
            if (isModify && mStore != null && mRegion == null) {//店铺编辑
                mStoreSetupModel.setRegionId(Integer.valueOf(mStore.getRegionId()));
            } else {
                mStoreSetupModel.setRegionId(mRegion != null ? mRegion.getRegionID() : 0);
            }
            mStoreSetupModel.setMarket(mStoreMarket);
            // The stall number is read from the field again; it is the same text as mStoreNum.
            mStoreSetupModel.setMarketNum(mStoreNumEditText.getText().toString());
            mStoreSetupModel.setBusinessClassify(mBusinessClassify.getText().toString());
            mStoreSetupModel.setRetailNumber(minRtailNum);
            mStoreSetupModel.setPackNumber(packNum);
            mStoreSetupModel.setIscommixture(mHunpiCheckbox.isChecked());
            mStoreSetupModel.setCommixtureNum(commixtureNum);
            //设置店铺开店密码
            mStoreSetupModel.setOpenPwd(mStoreOpenPwd);
            // Assigned only on success, so a failed validation leaves any earlier model in place.
            mSetupModel = mStoreSetupModel;
            return true;
        }
        return false;
    }

    /**
     * 开店
     */
    private void openStore() {
        // Edit mode accepts either a server address loaded by setValue or a newly picked local
        // path. Create mode demands local paths for both images.
        if (isModify) {
            if (mBucketHeader == null && mStoreImagePath == null) {
                showToast("请上传您的店铺头像");
                return;
            }
            if (mBucketStore == null && mFreeOpenStorePath == null) {
                showToast("请上传您的店铺实拍图");
                return;
            }
        } else {
            if (mStoreImagePath == null) {
                showToast("请上传您的店铺头像");
                return;
            }
            if (mFreeOpenStorePath == null) {
                showToast("请上传您的店铺实拍图");
                return;
            }
        }

        // validStoreSetupModel must run first since it assigns mSetupModel; check then applies the
        // model's own rules.
        if (validStoreSetupModel() && mSetupModel.check(this)) {
            mDialog.setMessage("上传中...");
            mDialog.show();

            // Both images already have server addresses, so nothing is uploaded.
            if (mBucketHeader != null && mBucketStore != null) {
                openStore(mBucketHeader, mBucketStore);
            } else {

                // Only images lacking a server address are queued; e.g. editing with just a new
                // logo queues one "HeaderImage" tag and progress reads "1/1".
                final ArrayList<UploadTag> uploadPaths = new ArrayList<UploadTag>();

                if (mBucketHeader == null) {
                    uploadPaths.add(new UploadTag("HeaderImage", mStoreImagePath));

                }
                if (mBucketStore == null) {
                    uploadPaths.add(new UploadTag("StoreImage", mFreeOpenStorePath));

                }

                UploadImage uploadImage = new UploadImage(this, uploadPaths);
                uploadImage.setUser(mAccountManager.getUser());
                uploadImage.setUploadImageType("store");
                uploadImage.setListener(new UploadImage.OnUploadImageListener() {
                    @Override
                    public void onUploading(int i) {
                    }

                    @Override
                    public void onSuccess(int i, UploadTag data) {
                        // i is zero-based, hence the +1 in the progress text.
                        mDialog.setMessage("已经上传 " + (i + 1) + "/" + uploadPaths.size());
                        mDialog.show();
                        // Tags must match those queued above so each returned address lands in the
                        // right field.
                        if (data.tag.equals("HeaderImage")) {
                            mBucketHeader = data.bucket;
                        } else if (data.tag.equals("StoreImage")) {
                            mBucketStore = data.bucket;
                        }
                    }

                    @Override
                    public void onError(int i, String s, Exception e) {
                        // On failure the dialog closes and nothing is submitted; addresses saved
                        // by earlier successes remain, so a retry uploads only the rest.
                        ToastUtil.show(CreateShopSetupActivity.this, "您的网络有点慢，请稍后再试");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onAllSuccess() {
                        // After every upload succeeds both addresses are set, so the request can
                        // be submitted.
                        openStore(mBucketHeader, mBucketStore);
                    }
                });
                uploadImage.startUpload();
            }
        }
    }

    private void deleteImageFile() {
    }

    /**
     * @param setupModel 店铺基本信息
     */
    private void createStore(StoreSetupModel setupModel) {
        // The result is read under a fixed key. If it parses as a Store the request was accepted;
        // otherwise the error message under the same key is shown.
        mServerApi.openStore(com.sydato.app.bundle.account.AccountManager.getInstance().getUser(), setupModel, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(final ApiResponse<ParseJson> response) {
                // The dialog is closed before the result is inspected; when the response has an
                // error, no message is shown.
                mDialog.dismiss();
                if (!response.hasError()) {
                    ParseJson data = response.get();
                    if (data != null) {
                        com.galvito.pilaipiwang.model.store.Store store = data.get("6101", com.galvito.pilaipiwang.model.store.Store.class);
                        if (store != null) {
                            showToast("开店申请提交成功");
                            // finish() does not stop this method, so the state flags below are
                            // still written after it.
                            mAccountManager.setStore(store);
                            mAccountManager.setOpenStoreNow(true);
                            finish();
                            mAccountManager.setCurrentUserState(1);
                            mAccountManager.setOpenStore(true);
                        } else {
                            // If reading the error message fails, a generic failure toast is shown
                            // instead.
                            JSONObject json = data.getJSONObject("6101");
                            try {
                                String errorMsg = json.getString("errorMsg");
                                ToastUtil.show(CreateShopSetupActivity.this, errorMsg);
                            } catch (JSONException e) {
                                showToast("开店失败");
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast("开店失败");
                    }
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mStoreLogo = (CircleImageView) findViewById(R.id.store_logo);
        mStoreNameEditText = (EditText) findViewById(R.id.store_name_edittext);
        mStoreContactPersonEditText = (EditText) findViewById(R.id.store_contact_person_edittext);
        mStoreContactPhoneEditText = (EditText) findViewById(R.id.store_contact_phone_edittext);
        mLoactionTextview = (TextView) findViewById(R.id.loaction_textview);
        mMarketEditText = (EditText) findViewById(R.id.market_edittext);
        mStoreNumEditText = (EditText) findViewById(R.id.store_num_edittext);
        mMinGetGoodsEditText = (EditText) findViewById(R.id.min_get_goods_editview);
        mMinPackageEditText = (EditText) findViewById(R.id.min_package_editview);
        mHunpiCheckbox = (CheckBox) findViewById(R.id.hunpi_checkbox);
        mHunpiSizeEditText = (EditText) findViewById(R.id.hunpi_size_eidttext);
        mBusinessClassify = (TextView) findViewById(R.id.store_business_classify);
        mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
        createPassword = (EditText) findViewById(R.id.create_password);


        mStoreImage = (ImageView) findViewById(R.id.free_open_store_image);


        // header_layout and store_logo both open the logo picker; the banner area opens the banner
        // picker.
        findViewById(R.id.open_button).setOnClickListener(this);
        findViewById(R.id.store_logo).setOnClickListener(this);
        findViewById(R.id.free_open_store_look_demo).setOnClickListener(this);
        findViewById(R.id.free_open_store_bg).setOnClickListener(this);


        findViewById(R.id.header_layout).setOnClickListener(this);
        mLoactionTextview.setOnClickListener(this);
        mStoreLogo.setOnClickListener(this);

        // Input filters limit the name and contact fields to the listed character ranges;
        // validStoreSetupModel separately requires a Chinese-only contact name.
        InputUtil.addFilter(mStoreNameEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        InputUtil.addFilter(mStoreContactPersonEditText, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));

        mHunpiCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckLayout.setVisibility(View.VISIBLE);
                } else {
                    mCheckLayout.setVisibility(View.GONE);
                }
            }
        });

        // Prefills the phone from the logged-in user; in edit mode setValue later overwrites it
        // with the store's number.
        if (mAccountManager.isLogin()) {
            mStoreContactPhoneEditText.setText(mAccountManager.getUser().getPhone());
        }

        // Colors the retail-minimum hint through StringUtil before it is set on the field.
        Spanned spanned = StringUtil.formatColor("输入“1”视为开通[一件拿样]服务", new int[]{getResources().getColor(R.color.buyer_text_color3)});
        mMinGetGoodsEditText.setHint(spanned);
        layoutHunpi = findViewById(R.id.check_layout);
        // Typing exactly "1" disables mixing: the box is unchecked and disabled, and the overlay
        // view is shown to catch taps. Any other text, e.g. "10" or empty, re-enables the box and
        // hides the overlay.
        mMinGetGoodsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                if (mMinGetGoodsEditText.getText().toString().equals("1")) {
                    isEidtMin = false;
                    // If the box was checked, this fires the checkbox listener, which hides the
                    // layout and sets isEidtMin back to true after the line above cleared it.
                    mHunpiCheckbox.setChecked(false);
                    mHunpiCheckbox.setEnabled(false);
                    findViewById(R.id.hunpi_checkbox_view).setVisibility(View.VISIBLE);
                } else {
                    mHunpiCheckbox.setEnabled(true);
                    findViewById(R.id.hunpi_checkbox_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The overlay only explains via toast while the field holds "1"; otherwise it is hidden.
        findViewById(R.id.hunpi_checkbox_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMinGetGoodsEditText.getText().toString().equals("1")) {
                    ToastUtil.show(CreateShopSetupActivity.this, "你的拿货起批量为“1”，不支持混批");

                }
            }
        });
        // A CompoundButton holds one change listener, so this replaces the one set above.
        // layoutHunpi is the same check_layout view, and this listener also sets isEidtMin.
        mHunpiCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    layoutHunpi.setVisibility(View.VISIBLE);
                } else {
                    layoutHunpi.setVisibility(View.GONE);
                }
                isEidtMin = true;
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout:
            case R.id.store_logo:
                showPictur(REQUEST_CODE);
                break;
            case R.id.free_open_store_look_demo:
                FreeOpenStoreHintDialog hintDialog = new FreeOpenStoreHintDialog(this);
                hintDialog.show();
                break;
            case R.id.free_open_store_bg:
                showPictur(REQUEST_CODE_STORE_IMAGE);
                break;
            // The dialog sets both the shown address and mRegion; the text is what the empty check
            // tests, while the region id is what is submitted.
            case R.id.loaction_textview:
                SelectAddressDialog selectDialog = new SelectAddressDialog(this);
                selectDialog.show();
                selectDialog.setFinishListener(new SelectAddressDialog.OnAddressListener() {
                    @Override
                    public void onAddress(String address, Region region) {
                        mLoactionTextview.setText(address);
                        mRegion = region;
                    }
                });
                break;
            case R.id.open_button:
                openStore();
                break;
        }
    }

    /**
     * Asks the picker for at most one image, with the camera offered.
     */
    private void showPictur(int requestCode) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the first selected path, or null when the list is missing or empty.
     */
    private String getImageFile(Intent data) {
        List<String> strings = data.getStringArrayListExtra("select_result");
        if (strings != null && strings.size() > 0) {
            return strings.get(0);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, keeping the previous path and server address.
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE == requestCode) {
                mStoreImagePath = getImageFile(data);
                if (mStoreImagePath != null) {
                    // Clearing the address makes openStore upload the new logo instead of reusing
                    // the old server copy.
                    mBucketHeader = null;
                    // Compression only produces the preview; mStoreImagePath still names the
                    // picked file, and that file is what gets uploaded.
                    new CompressImage().execute();
                }
            } else if (REQUEST_CODE_STORE_IMAGE == requestCode) {
                mFreeOpenStorePath = getImageFile(data);
                if (mFreeOpenStorePath != null) {
                    mBucketStore = null;
                    // The banner is previewed straight from the picked file, without compression.
                    ImageUtils.loadImageWithGlide(this, mStoreImage, new File(mFreeOpenStorePath));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the app cache directory when this screen is destroyed.
        FileUtils.deleteDirectory(getCacheDir().getAbsolutePath());
    }

    /**
     * Reads mStoreImagePath when it runs in the background; the returned path is used only for the
     * logo preview, and a null result leaves the old preview.
     */
    private class CompressImage extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return com.galvito.util.ImageUtils.compressImage(CreateShopSetupActivity.this, mStoreImagePath, null, 80);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                ImageUtils.loadImageWithPicasso(CreateShopSetupActivity.this, mStoreLogo, new File(s));
            }
        }
    }
}
