/*
 * Lets a seller edit a store's shipping fees: a default first-unit and next-unit price, a billing
 * mode (by weight "1" or by piece "2") and extra rows that price chosen regions apart. loadData
 * sends one GET that batches the region list (cmd "4"), the saved settings ("6400") and the
 * first-order free-shipping flag ("36701"), and bindData then fills the fields and builds a
 * FreightageItemView row for each saved regional price. Each row carries an integer tag that goes
 * to SelectAreaActivity and comes back in onActivityResult, so the chosen areas land on the right
 * row. addIDList and thingAddIDList hold every region id already claimed by some row in the
 * current mode, and are handed to the picker as "add_ids". saveShipping checks the prices and
 * posts everything as cmd "6401".
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.dialog.DialogListBean;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.region.Region2;
import com.galvito.pilaipiwang.model.seller.CodRegions;
import com.galvito.pilaipiwang.model.shopcar.ShippingModel;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog;
import com.galvito.pilaipiwang.ui.fragment.SellerFragment;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.web.OneClickReturnWebActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

public class FreightageSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the area picker's extras: the row tag goes out under POSITION_KEY and is read back
     * under it, with the picked ids under RECEIVER_ARRAY_KEY and their display names under
     * RECEIVER_AREA_KEY.
     */
    public static final String POSITION_KEY = "postion";
    public static final String RECEIVER_ARRAY_KEY = "array";
    public static final String RECEIVER_AREA_KEY = "area";

    /**
     * Request code for SelectAreaActivity; onActivityResult acts only on this code with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;
    private static final String ID_KEY = "id";

    private ExProgressDialog mDialog;
    private ShopCarServerApi mApi;
    private OkGoRequestUtil mOkGoRequestUtil;
    /**
     * Starts as an empty model; the load response replaces it, and it may become null if the
     * response has no "6400" entry.
     */
    private ShippingModel data = new ShippingModel();
    private CheckBox cbFirstFreight;
    private TextView mTvFirst; //首重
    private TextView mTvContinue;//续重
    private EditText default_first_weight, default_other_weight;
    private RelativeLayout add_Layout;
    /**
     * Highest tag given to a row so far; starting at -1 makes the first addChild tag 0, and
     * bindData raises it past the loaded rows.
     */
    private int max_index = -1;
    private LinearLayout area_panel;
    private PUIRoundTextView tvCommit;
    private String shippingName = "";
    /**
     * Fourth-level regions from cmd "4"; sent to the picker as "list" and used to build each
     * loaded row's area names.
     */
    private ArrayList<Region2> regions = new ArrayList<>();
    private int store_id;
    private UserServerApi userApi;
    /**
     * Region ids claimed by rows in weight mode; thingAddIDList below does the same for piece
     * mode, and only the list matching mShippingType is read or changed.
     */
    private ArrayList<String> addIDList;
    private ArrayList<String> thingAddIDList;
    private ArrayList<Region2> thingRegions = new ArrayList<>();//按件数的区域数据
    private ExProgressDialog mDialog2;
    /**
     * Set when the area picker is launched and cleared in onResume, so a second tap before the
     * picker opens does nothing.
     */
    private boolean flag = false; // 防止重复点击
    private String activityType;//从卖家中心跳转类型

    /**
     * Also the value sent as shipping_type on save; bindData takes it from the loaded settings,
     * and the mode dialog changes it.
     */
    private String mShippingType = "1"; //运费设置的方式：1:按重量  2:按件数
    private PUILinearLayout mPuiFreightType;
    private TextView mTvFreightType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freightage_setting);
        getImmersionBar();
        mOkGoRequestUtil = new OkGoRequestUtil();

        // Loading dialog shared by the initial load and the save request; cancelling it closes the
        // screen.
        mDialog2 = new ExProgressDialog(this);
        mDialog2.setMessage("加载中...");
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Result code 4 with tab type "setting" is set only when the screen was opened
                // with a tab type extra.
                if (!TextUtils.isEmpty(activityType)) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra(SellerFragment.ACTIVITY_TAB_TYPE, "setting");
                    setResult(4, mIntent);
                }
                finish();
            }
        });
        mApi = new ShopCarServerApi(this);
        userApi = new UserServerApi(this);
        // Store id from the getIntent factory; 0 when the extra is missing.
        store_id = getIntent().getIntExtra(ID_KEY, 0);
        addIDList = new ArrayList<String>();
        thingAddIDList = new ArrayList<String>();

        initTopBar();
        initView();
        // activityType is read after the load starts; the cancel callback reads the field only
        // when it fires, so it sees the value.
        loadData();

        activityType = getIntent().getStringExtra(SellerFragment.ACTIVITY_TAB_TYPE);
    }

    /**
     * Builds the launch intent carrying the store id under ID_KEY.
     */
    public static Intent getIntent(Context context, int storeID) {
        Intent intent = new Intent(context, FreightageSetting.class);
        intent.putExtra(ID_KEY, storeID);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending calls on both server API objects before the activity goes away.
        if (mApi != null)
            mApi.cancelAll();
        if (userApi != null)
            userApi.cancelAll();
        super.onDestroy();
    }

    private void loadData() {

        // The three commands go out in one request, and the response is read per command with
        // getData keyed by the same cmd strings.
        MapServerValue map = new MapServerValue();
        ServerValue regions = new ServerValue();
        regions.setCmd("4"); //查询第四级地址
        Type type = new TypeToken<ArrayList<Region2>>() {
        }.getType();
        regions.setDataType(type);
        map.addValue(regions);

        // 运费的所有设置
        User user = AccountManager.getInstance().getUser();
        // Saved shipping settings for this store, parsed into a ShippingModel.
        ServerValue shippingServer = new ServerValue();
        shippingServer.setCmd("6400");
        shippingServer.addParam("token", user.getToken());
        shippingServer.addParam("store_id", store_id);
        shippingServer.setDataType(ShippingModel.class);
        map.addValue(shippingServer);

        ServerValue firstFreightServer = new ServerValue();
        firstFreightServer.setCmd("36701"); //查询首单免邮费信息数据
        firstFreightServer.addParam("store_id", store_id);
        firstFreightServer.addParam("token", user.getToken());
        firstFreightServer.setDataType(Boolean.class);
        map.addValue(firstFreightServer);

        mDialog2.show();
        // Every callback step below runs only after the load dialog is dismissed; on error the
        // fields keep their defaults.
        mOkGoRequestUtil.getRequest(ApiURLConfig.goodsUrl(), map, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                mDialog2.dismiss();

                if (responseData.hasError()) {
                    if (responseData.getErrorMsg() != null)
                        showToast(responseData.getErrorMsg());
                    return;
                }

                // A missing region list becomes an empty list so the picker and name lookups
                // always get a list.
                FreightageSetting.this.regions = (ArrayList<Region2>) responseData.getData("4");
                if (FreightageSetting.this.regions == null) {
                    FreightageSetting.this.regions = new ArrayList<Region2>();
                }

                data = (ShippingModel) responseData.getData("6400");

                // The commit button is enabled here only when settings came back, and bindData
                // runs only in that case.
                if (data != null) {
                    tvCommit.setEnabled(true);
                    bindData();
                }

                Boolean allShippingFree = (Boolean) responseData.getData("36701");
                // The listener is attached after setChecked, so restoring the saved flag does not
                // open the web page.
                cbFirstFreight.setChecked(allShippingFree);
                cbFirstFreight.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    //  首单免邮费设置
                    startActivity(OneClickReturnWebActivity.getIntent(FreightageSetting.this, String.format("%s/addService?id=2", ApiURLConfig.getServiceSystemUrl())));
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
            }
        });
    }

    /**
     * Fills the form from data and appends one row per saved regional price; callers clear
     * area_panel and the claim lists first when rebuilding.
     */
    private void bindData() {

        if (data != null) {
            // An empty type from the server falls back to weight mode.
            mShippingType = data.shipping_type;
            if(TextUtils.isEmpty(mShippingType)){
                mShippingType = "1";
            }

            setShippingLayout();

            shippingName = data.getShipping_name();

            // Locale.US keeps a dot as decimal mark, so saveShipping can parse the text again; for
            // example "5" shows as "5.00".
            default_first_weight.setText(String.format(Locale.US, "%.2f", Double.parseDouble(data.getFirst_price())));
            default_other_weight.setText(String.format(Locale.US, "%.2f", Double.parseDouble(data.getStep_price())));

            // Province list used with regions to turn each row's region ids into names.
            ArrayList<Region> re = RegionHelper.getInstance().getProvinces();
            if (data.getCod_regions() != null) {
                // With 3 saved rows tagged 0, 1 and 2, max_index becomes 2 and the next added row
                // gets tag 3.
                max_index = data.getCod_regions().size() - 1;
                for (int i = 0; i < data.getCod_regions().size(); i++) {
                    ShippingModel.SpecialShipping specialShipping = data.getCod_regions().get(i);
                    final ArrayList<String> list = specialShipping.getRegion_id();
                    if (list != null && list.size() > 0) {
                        // Each saved row's ids are claimed in the list for the current mode,
                        // without duplicates, so the picker can tell they are taken.
                        if (mShippingType.equals("1")) {
                            for (String str : list) {
                                if (!addIDList.contains(str)) {
                                    addIDList.add(str);
                                }
                            }
                        } else {
                            for (String str : list) {
                                if (!thingAddIDList.contains(str)) {
                                    thingAddIDList.add(str);
                                }
                            }
                        }
                    }
                    final int tag = i;
                    FreightageItemView view = new FreightageItemView(this, mShippingType);
                    // The tag equals the row's index in the saved list and is what
                    // onActivityResult matches on.
                    view.setTag(i);
                    view.setValue(specialShipping.getCode_regions_name(regions, re), specialShipping.getFirst_price(), specialShipping.getStep_price(), specialShipping.getRegion_id());
                    view.addOperatorListener(new FreightageItemView.OperatorListener() {
                        @Override
                        public void toSelectArea(FreightageItemView itemview) {
                            // mShippingType is read when the row is tapped, not when it was built.
                            if (!flag) {
                                flag = true;
                                Intent intent = new Intent(FreightageSetting.this, SelectAreaActivity.class);
                                intent.putExtra(POSITION_KEY, tag);
                                Bundle mBundle = new Bundle();
                                // "ids" holds this row's own areas, "list" all regions and
                                // "add_ids" every id claimed in the current mode.
                                mBundle.putSerializable("ids", itemview.getAreaIDS());
                                mBundle.putSerializable("list", regions);
                                if (mShippingType.equals("1")) {
                                    mBundle.putSerializable("add_ids", addIDList);
                                } else {
                                    mBundle.putSerializable("add_ids", thingAddIDList);
                                }
                                intent.putExtras(mBundle);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        }

                        @Override
                        public void remove(FreightageItemView v) {
                            ArrayList<String> ids = v.getAreaIDS();
                            if (ids != null) {
                                if (mShippingType.equals("1")) {
                                    // Releases only the ids the row holds now. A new pick has
                                    // already released the row's earlier ids, which other rows
                                    // may hold by now.
                                    for (String str : ids) {
                                        if (addIDList.contains(str)) {
                                            addIDList.remove(str);
                                        }
                                    }
                                } else {
                                    for (String str : ids) {
                                        if (thingAddIDList.contains(str)) {
                                            thingAddIDList.remove(str);
                                        }
                                    }
                                }

                                if (mShippingType.equals("1")) {
                                    for (String str : ids) {
                                        if (addIDList.contains(str)) {
                                            addIDList.remove(str);
                                        }
                                    }
                                } else {
                                    for (String str : ids) {
                                        if (thingAddIDList.contains(str)) {
                                            thingAddIDList.remove(str);
                                        }
                                    }
                                }
                            }
                            // max_index is not lowered, so a row added later never reuses a
                            // removed row's tag.
                            area_panel.removeView(v);
                        }
                    });
                    area_panel.addView(view);
                }
            }
        }
    }

    private void setShippingLayout() {
        // Only labels and hints change; values already typed into the default fields stay as they
        // are.
        if (mShippingType.equals("1")) {
            mTvFreightType.setText("按重量");
            mTvFirst.setText("首重（元）");
            mTvContinue.setText("续重（元）");
            default_first_weight.setHint("1公斤以内");
            default_other_weight.setHint("超过1公斤");
        } else {
            mTvFreightType.setText("按件数");
            mTvFirst.setText("首件（元）");
            mTvContinue.setText("续件（元）");
            default_first_weight.setHint("1件以内");
            default_other_weight.setHint("超过1件");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> idArray = data.getStringArrayListExtra(RECEIVER_ARRAY_KEY);
            ArrayList<String> strArray = data.getStringArrayListExtra(RECEIVER_AREA_KEY);
            // Defaults to -2, which no row tag can equal because tags start at 0, so a missing
            // position updates no row.
            int position = data.getIntExtra(POSITION_KEY, -2);
            StringBuilder buffer = new StringBuilder();
            // Names are joined with "、" and the trailing mark dropped, so ["A", "B"] gives "A、B".
            for (String str : strArray) buffer.append(str + "、");
            String address = buffer.toString();
            if (address.length() > 0)
                address = address.substring(0, address.length() - 1);

            // 取最后一个标记匹配的条目
            FreightageItemView itemView = null;
            // The loop has no break, so if two rows share the tag the last one wins.
            for (int i = 0; i < area_panel.getChildCount(); i++) {
                FreightageItemView v = (FreightageItemView) area_panel.getChildAt(i);
                if (Integer.parseInt(v.getTag().toString()) == position) {
                    itemView = v;
                }
            }
            if (itemView != null) {
                ArrayList<String> ids = itemView.getAreaIDS();
                // The row's earlier ids are released before the new pick is claimed, so ids kept
                // from the old pick are claimed again right after.
                if (ids != null && ids.size() > 0) {
                    if (mShippingType.equals("1")) {
                        for (String str : ids) {
                            if (addIDList.contains(str)) {
                                addIDList.remove(str);
                            }
                        }
                    } else {
                        for (String str : ids) {
                            if (thingAddIDList.contains(str)) {
                                thingAddIDList.remove(str);
                            }
                        }
                    }
                }
            }

            // 拼接所选区域ID
            StringBuilder buffer1 = new StringBuilder();

            // New ids are claimed in the list for the current mode, skipping ones already present.
            for (String str : idArray) {
                buffer1.append(str + ",");
                if (mShippingType.equals("1")) {
                    if (!addIDList.contains(str)) {
                        addIDList.add(str);
                    }
                } else {
                    if (!thingAddIDList.contains(str)) {
                        thingAddIDList.add(str);
                    }
                }

            }

            String buffer2 = buffer1.toString();
            if (buffer2.length() > 0)
                buffer2 = buffer2.substring(0, buffer2.length() - 1);
            Log.d("FreightageSetting", "所选区域：" + address);
            // Sets the names and ids on the first row with the matching tag.
            for (int i = 0; i < area_panel.getChildCount(); i++) {
                FreightageItemView v = (FreightageItemView) area_panel.getChildAt(i);
                if (Integer.parseInt(v.getTag().toString()) == position) {
                    v.setArea(address, idArray);
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initView() {

        // Dialog with back-cancel turned off.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在保存，请稍候...");
        mDialog.setCancelable(false);

        cbFirstFreight = (CheckBox) findViewById(R.id.first_freight_checkbox);

        default_first_weight = (EditText) findViewById(R.id.default_first_weight);
        default_other_weight = (EditText) findViewById(R.id.default_other_weight);
        // Both default price fields get the same decimal input filter with argument 2.
        default_first_weight.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
        default_other_weight.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
        add_Layout = (RelativeLayout) findViewById(R.id.add_layout);
        add_Layout.setOnClickListener(this);

        area_panel = (LinearLayout) findViewById(R.id.area_panel);

        tvCommit = (PUIRoundTextView) findViewById(R.id.pui_tv_commit);
        tvCommit.setOnClickListener(this);

        //添加计费方式
        mPuiFreightType = (PUILinearLayout) findViewById(R.id.pui_freight_type);
        mTvFreightType = (TextView) findViewById(R.id.tv_freight_type);
        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);


        mPuiFreightType.setOnClickListener(this);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "快速运费设置")
                .setBackgroundColor(getResources().getColor(R.color.color_F1F1F1));
    }


    /**
     * 保存设置
     */
    protected void saveShipping() {

        // Checks run in order and stop at the first failure, showing the error on the field
        // concerned.
        if (TextUtils.isEmpty(default_first_weight.getText().toString())) {
            // 首重
            if (mShippingType.equals("1")) {
                default_first_weight.setError("首重价格不能为空");
            } else {
                // 首件
                default_first_weight.setError("首件价格不能为空");
            }
            return;
        }

        double first = Double.parseDouble(default_first_weight.getText().toString());
        // The first price must be above 0 and at most 50, so 0 is rejected, 50 passes and 50.01
        // fails.
        if (first <= 0 || first > 50) {
            // 首重
            if (mShippingType.equals("1")) {
                default_first_weight.setError("首重不能大于50元，不能小于0.1元");
            } else {
                default_first_weight.setError("首件不能大于50元，不能小于0.1元");
            }
            return;
        }

        if (TextUtils.isEmpty(default_other_weight.getText().toString())) {

            // 续重
            if (mShippingType.equals("1")) {
                default_other_weight.setError("续重价格不能为空");
            } else {
                // 续件
                default_other_weight.setError("续件价格不能为空");
            }
            return;
        }

        double other = Double.parseDouble(default_other_weight.getText().toString());
        // The next-unit price may be 0, so the accepted range here is 0 to 50 inclusive.
        if (other < 0 || other > 50) {
            if (mShippingType.equals("1")) {
                default_other_weight.setError("续重不能大于50元，不能小于0元");
            } else {
                default_other_weight.setError("续件不能大于50元，不能小于0元");
            }

            return;
        }

        ArrayList<CodRegions> codRegions = new ArrayList<CodRegions>();
        // Each row's prices are checked in screen order, and the first bad row stops the save.
        for (int i = 0; i < area_panel.getChildCount(); i++) {
            FreightageItemView child = (FreightageItemView) area_panel.getChildAt(i);
            ArrayList<String> ids = child.getAreaIDS();
            String firstPrice = child.getFirstWeight();// 首重
            String stepPrice = child.getOtherWeight();// 续重

            // The exact text "0" counts as a bad first price before the range check below.
            if (firstPrice.equals("0")) {
                child.getErrorrFirstWeight();
                return;
            }

            if (Double.parseDouble(firstPrice) <= 0 || Double.parseDouble(firstPrice) > 50) {
                // 首重
                child.getErrorrFirstWeight();
                return;
            }

            // A next-unit price of "0" is allowed and skips the upper-bound check.
            if (!stepPrice.equals("0")) {
                if (Double.parseDouble(stepPrice) > 50) {
                    // 续重
                    child.getErrorrOtherWeight();
                    return;
                }
            }

            // Rows with no areas or an empty price are left out of the request rather than
            // rejected.
            if (ids != null && ids.size() > 0 && !StringUtil.isEmpty(firstPrice)
                    && !StringUtil.isEmpty(stepPrice)) {

                CodRegions codRegion = new CodRegions();
                codRegion.first_price = firstPrice;
                codRegion.step_price = stepPrice;
                codRegion.region_id = ids;
                codRegions.add(codRegion);
            }
        }

        // Disabled while the request is in flight and enabled again in the response callback, so
        // the form is not posted twice.
        tvCommit.setEnabled(false);
        MapServerValue map = new MapServerValue();
        ArrayList<Object> obj = new ArrayList<Object>();
        for (CodRegions cod : codRegions) {
            obj.add(cod);
        }

        User user = AccountManager.getInstance().getUser();
        ServerValue shippingValue = new ServerValue();
        shippingValue.setCmd("6401");
        shippingValue.addParam("store_id", store_id);
        shippingValue.addParam("token", user.getToken());
        shippingValue.addParam("shipping_name", shippingName);
        // String.valueOf on the parsed double sends, for example, typed "5" as "5.0".
        shippingValue.addParam("first_price", String.valueOf(first));
        shippingValue.addParam("step_price", String.valueOf(other));

        shippingValue.addParam("shipping_type", mShippingType);
        // The cod_regions parameter is omitted entirely when no row qualified.
        if (obj.size() > 0)
            shippingValue.addParam("cod_regions", obj, true);
        shippingValue.setDataType(Boolean.class);
        map.addValue(shippingValue);

        mDialog2.show();
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), map, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                mDialog2.dismiss();
                tvCommit.setEnabled(true);

                if (responseData.hasError()) {
                    if (responseData.getErrorMsg() != null)
                        showToast(responseData.getErrorMsg());
                    return;
                }
                // Only a true result closes the screen with RESULT_OK; a false result leaves it
                // open with the button enabled and no message.
                if ((Boolean) responseData.getData("6401")) {
                    PPToast.show("保存成功");
                    FreightageSetting.this.setResult(RESULT_OK);
                    FreightageSetting.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_layout:
                addChild();
                break;

            case R.id.pui_tv_commit:
                saveShipping();
                break;
            case R.id.pui_freight_type:
                // Offers the two billing modes with ids "1" and "2" matching mShippingType.
                ArrayList<DialogListBean> typeList = new ArrayList<>();
                DialogListBean weight = new DialogListBean("按重量", "1");
                DialogListBean numer = new DialogListBean("按件数", "2");
                typeList.add(weight);
                typeList.add(numer);

                final BaseListDialog dialog = new BaseListDialog(this);
                dialog.setTitle("选择计费方式");
                dialog.onLoadBean(typeList);
                dialog.setOnItemClickListener((index, bean) -> {
                    // An empty id from the chosen item falls back to weight mode.
                    String shipping_type = TextUtils.isEmpty(bean.getId()) ? "1" : bean.getId();
                    // Picking the current mode again changes nothing; a new mode drops both claim
                    // lists and every row.
                    if (!mShippingType.equals(shipping_type)) {
                        thingAddIDList.clear();
                        addIDList.clear();
                        mShippingType = shipping_type;
                        mTvFreightType.setText(bean.getText());
                        setShippingLayout();
                        //清空已有数据
                        area_panel.removeAllViews();

                        // 加载已有的数据
                        if (data != null && data.shipping_type != null && mShippingType != null) {
                            // Saved rows are rebuilt only when the new mode is the one the server
                            // returned, so switching back restores them and unsaved row edits are
                            // lost.
                            if (data.shipping_type.equals(mShippingType)) {
                                bindData();
                            }
                        }
                    }
                });
                dialog.show();
                break;
        }

        // Every click is reported to the analytics helper, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        // Returning from the area picker, or from anywhere else, allows the next pick.
        flag = false;
        super.onResume();
    }

    /**
     * Appends an empty row in the current mode with the next free tag; its picker and remove
     * behavior match the rows built in bindData.
     */
    private void addChild() {
        FreightageItemView v = new FreightageItemView(this, mShippingType);
        // Pre-increment, so with max_index at -1 the first new row gets tag 0.
        final int tag = ++max_index;
        v.setTag(tag);
        v.addOperatorListener(new FreightageItemView.OperatorListener() {
            @Override
            public void toSelectArea(FreightageItemView itemview) {
                if (!flag) {
                    flag = true;
                    ArrayList<String> list = itemview.getAreaIDS();
                    Intent intent = new Intent(FreightageSetting.this, SelectAreaActivity.class);
                    intent.putExtra(POSITION_KEY, tag);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("list", regions);
                    mBundle.putSerializable("ids", list); //本条目已选的地区
                    if (mShippingType.equals("1")) {
                        mBundle.putSerializable("add_ids", addIDList);
                    } else {
                        mBundle.putSerializable("add_ids", thingAddIDList);
                    }
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

            @Override
            public void remove(FreightageItemView v) {
                // Releases this row's ids from the current mode's claim list so other rows can
                // pick them, then drops the row.
                ArrayList<String> ids = v.getAreaIDS();
                if (ids != null) {
                    if (mShippingType.equals("1")) {
                        for (String str : ids) {
                            if (addIDList.contains(str)) {
                                addIDList.remove(str);
                            }
                        }
                    } else {
                        for (String str : ids) {
                            if (thingAddIDList.contains(str)) {
                                thingAddIDList.remove(str);
                            }
                        }
                    }
                }
                area_panel.removeView(v);
            }
        });
        area_panel.addView(v);
    }
}
