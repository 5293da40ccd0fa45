/*
 * Lets the user pick a province, a city and optionally a district on three linked wheels, in a
 * bottom sheet of full screen width and 260 dp height, then reports the choice to up to three
 * listeners. initData loads the regions through RegionHelper and preselects the first entry at
 * each level, and setValue binds the name lists to wheel adapters. Turning the province wheel
 * reloads cities and then districts 100 ms later on mHandler; turning the city wheel reloads
 * districts the same way. The current province, city and district are shared state that onClick
 * reads when finish is tapped.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SelectAddressDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "SelectAddressDialog";
    /**
     * Region objects for each level; the wheel listeners map a wheel index back into these lists
     * to pick the current region.
     */
    private ArrayList<Region> mProvinces, mCitys, mTowns;
    private ProvinceRunable mProvinceRunable;
    private DistrictRunable mDistrictRunable;

    /**
     * Names shown on the wheels, built from the region lists; mDataCity and mDataTown are cleared
     * and refilled in place by ProvinceRunable and selectTown.
     */
    private ArrayList<String> mDataProvince, mDataCity, mDataTown;
    private SimpleWheelAdapter mCityAdapter, mTownAdapter;
    /**
     * Created on the thread that builds the dialog, so the delayed runnables run on that thread's
     * Looper.
     */
    private Handler mHandler = new Handler();
    private WheelVerticalView mWheelProvince, mWheelCity, mWheelDistrict;
    private OnAddressListener finishListener;
    private OnAddressListener2 finishListener2;

    private OnAddressListener3 finishListener3;
    private String mAddress;
    /**
     * When false, the district wheel is hidden, yet districts are still loaded and tracked; the
     * flag changes only how the finishListener address and region are built.
     */
    private boolean showDistrict;

    /**
     * Current selection read by onClick; city is null when the chosen province has no cities, and
     * district is null when there is no city or the city has no districts.
     */
    private Region mCurrentCity, mCurrentDistrict, mCurrentProvince;
    /**
     * True from a province change until ProvinceRunable runs, so onClick can run a queued reload
     * at once instead of reporting the city of the earlier province.
     */
    private boolean mProvincePending;

    public SelectAddressDialog(Context context) {
        this(context, true);
    }

    /**
     * Order matters: initData fills the name lists before initViews binds them through setValue;
     * the runnables are created last, which still comes before any wheel change can post them.
     */
    public SelectAddressDialog(Context context, boolean showDistrict) {
        super(context, R.style.SelectClassifyDialogTheme);
        setContentView(R.layout.dialog_select_address);
        this.showDistrict = showDistrict;
        initDialog();
        initData();
        initViews();
        mProvinceRunable = new ProvinceRunable();
        mDistrictRunable = new DistrictRunable();
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim); //添加动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = point.x;
        // Fixed height of 260 dp, converted to pixels for the current screen density.
        lp.height = DeviceUtil.dipToPx(getContext(), 260);
        window.setAttributes(lp);
    }

    private void initViews() {
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mWheelProvince = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
        mWheelCity = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_city_view);
        mWheelDistrict = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_district_view);
        mWheelDistrict.setVisibility(showDistrict ? View.VISIBLE : View.GONE);
        setValue();
    }

    // 选择了一个地址
    public interface OnAddressListener {
        public void onAddress(String address, Region resion);
    }

    public interface OnAddressListener2 {
        public void onAddress(String provinceName, String cityName, int cityNum);
    }

    // 选择了一个地址
    public interface OnAddressListener3 {
        public void onAddress(int provinceId, String provinceName, int cityId, String cityName, int districtId, String districtName);
    }

    public void setFinishListener(OnAddressListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setFinishListener2(OnAddressListener2 finishListener2) {
        this.finishListener2 = finishListener2;
    }

    public void setFinishListener3(OnAddressListener3 finishListener3) {
        this.finishListener3 = finishListener3;
    }

    /**
     * Joins the names with single spaces, and an empty city or town list contributes an empty
     * name: province A, city B, town C gives "A B C", while province A with no cities or towns
     * gives "A" followed by two spaces.
     */
    private String currentAddress(int provinceIndex, int cityIndex, int townIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append(mProvinces.get(provinceIndex).getName()).append(" ");
        sb.append(mCitys.size() != 0 ? mCitys.get(cityIndex).getName() : "").append(" ");
        sb.append(mTowns.size() != 0 ? mTowns.get(townIndex).getName() : "");
        return sb.toString();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Loads the first selection: all provinces, then the cities of the first province, then the
     * districts of the first city, taking index 0 each time. A null or empty province or city
     * list, or a null district list, shows a toast and stops, leaving the later levels unloaded. A
     * city with no districts gets one placeholder entry on the wheel, while mTowns stays empty and
     * mCurrentDistrict stays null.
     */
    private void initData() {

        mDataProvince = new ArrayList<>();
        mDataCity = new ArrayList<>();
        mDataTown = new ArrayList<>();
        mProvinces = RegionHelper.getInstance().getProvinces();
        if (mProvinces == null || mProvinces.isEmpty()) {
            PPToast.show("获取省份数据异常，退出重试");
            return;
        }
        mCurrentProvince = mProvinces.get(0);
        int provinceSize = mProvinces.size();
        for (int i = 0; i < provinceSize; i++) {
            Region region = mProvinces.get(i);
            mDataProvince.add(region.getName());
        }
        mCitys = RegionHelper.getInstance().getCitys(mCurrentProvince.getRegionID());
        if (mCitys == null || mCitys.isEmpty()) {
            PPToast.show("获取城市数据异常，退出重试");
            return;
        }
        int citySize = mCitys.size();
        mCurrentCity = mCitys.get(0);
        for (int i = 0; i < citySize; i++) {
            mDataCity.add(mCitys.get(i).getName());
        }
        mTowns = RegionHelper.getInstance().getDowns(mCurrentCity.getRegionID());
        if (mTowns == null) {
            PPToast.show("获取地区数据异常，退出重试");
            return;
        }
        int townsSize = mTowns.size();
        if (townsSize > 0) {
            mCurrentDistrict = mTowns.get(0);
            for (int i = 0; i < townsSize; i++) {
                mDataTown.add(mTowns.get(i).getName());
            }
        } else {
            mDataTown.add("全境");
        }
    }

    // 选择县级
    private void selectTown() {
        mDataTown.clear();
        mTowns.clear();
        if (mCurrentCity == null) {
            mDataTown.add("");
            mWheelDistrict.setViewAdapter(mTownAdapter);
            mCurrentDistrict = null;
            return;
        }
        ArrayList<Region> townList = RegionHelper.getInstance().getDowns(mCurrentCity.getRegionID());
        if (townList.size() > 0) {
            mTowns.addAll(townList);
            mDataTown.addAll(regionLocationToString(mTowns));
            mWheelDistrict.setViewAdapter(mTownAdapter);
            // Resets the wheel to the first row so that its position matches mCurrentDistrict.
            mWheelDistrict.setCurrentItem(0);
            mCurrentDistrict = townList.get(0);
        } else {
            mWheelDistrict.setViewAdapter(mTownAdapter);
            mCurrentDistrict = null;
        }
    }

    /**
     * Runs 100 ms after a province change. It clears the pending flag, reloads the cities for
     * mCurrentProvince and selects the first, then calls selectTown, which reads mCurrentCity and
     * so must run after it is set. A province without cities gets one empty entry and a null city.
     */
    private class ProvinceRunable implements Runnable {

        @Override
        public void run() {
            mProvincePending = false;
            mCitys.clear();
            mDataCity.clear();
            ArrayList<Region> cts = RegionHelper.getInstance().getCitys(mCurrentProvince.getRegionID());
            mCitys.addAll(cts);
            mDataCity.addAll(regionLocationToString(mCitys));
            mWheelCity.setViewAdapter(mCityAdapter);
            if (cts.size() > 0) {
                mCurrentCity = cts.get(0);
            } else {
                mDataCity.add("");
                mCurrentCity = null;
            }
            mWheelCity.setCurrentItem(0);
            selectTown();
            currentAddress(mWheelProvince.getCurrentItem(), mWheelCity.getCurrentItem(), mWheelDistrict.getCurrentItem());
        }
    }

    /**
     * Delayed refresh after a city change; the listener has already updated mCurrentCity, so
     * selectTown loads that city's districts.
     */
    private class DistrictRunable implements Runnable {

        @Override
        public void run() {
            selectTown();
        }
    }

    private void setValue() {
        SimpleWheelAdapter proviceAdapter = new SimpleWheelAdapter(getContext(), mDataProvince);
        proviceAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWheelProvince.setViewAdapter(proviceAdapter);

        mCityAdapter = new SimpleWheelAdapter(getContext(), mDataCity);
        mCityAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWheelCity.setViewAdapter(mCityAdapter);

        mTownAdapter = new SimpleWheelAdapter(getContext(), mDataTown);
        mTownAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWheelDistrict.setViewAdapter(mTownAdapter);

        // 监听省份
        mWheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Each change posts another run, and none are removed here. Every run reads
                // mCurrentProvince when it executes, so after a quick scroll through several
                // provinces all the queued runs load the last one.
                mCurrentProvince = mProvinces.get(newValue);
                mProvincePending = true;
                mHandler.postDelayed(mProvinceRunable, 100);
            }
        });

        // 监听城市
        mWheelCity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Guarded because a province without cities leaves mCitys empty while the wheel
                // shows one blank entry. No pending flag is set here, so onClick does not run a
                // queued district reload early.
                if (mCitys.size() > 0) {
                    mCurrentCity = mCitys.get(newValue);
                    mHandler.postDelayed(mDistrictRunable, 100);
                }
            }
        });

        // 监听县级
        mWheelDistrict.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // An empty mTowns means the wheel shows only a placeholder or nothing at all, so
                // there is no region to select.
                if (mTowns == null || mTowns.size() == 0) {
                    return;
                }
                mCurrentDistrict = mTowns.get(newValue);
            }
        });
    }

    private ArrayList<String> regionLocationToString(ArrayList<Region> list) {
        ArrayList<String> s = new ArrayList<>();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            s.add(list.get(i).getName());
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.finish:
                // Removes the queued province reloads and runs one now, so a finish tap within 100
                // ms of turning the province wheel reports the first city and district of that
                // province.
                if (mProvincePending) {
                    mHandler.removeCallbacks(mProvinceRunable);
                    mProvinceRunable.run();
                }
                dismiss();
                // Each listener that is set is called in turn after the dialog is dismissed, and
                // all of them read the same current selection.
                Region region = null;
                if (finishListener != null) {
                    // Example: province A, city B and district C give the address ABC with region
                    // C; with no district it is AB with region B; with showDistrict false it is
                    // A·B with region B; with no city it is A with region A.
                    if (mCurrentCity == null) {
                        region = mCurrentProvince;
                        mAddress = mCurrentProvince.getName();
                    } else {
                        if (showDistrict) {
                            String districtName = "";
                            if (mCurrentDistrict != null) {
                                districtName = mCurrentDistrict.getName();
                                region = mCurrentDistrict;
                            } else {
                                region = mCurrentCity;
                            }
                            mAddress = mCurrentProvince.getName() + mCurrentCity.getName() + districtName;
                        } else {
                            region = mCurrentCity;
                            mAddress = mCurrentProvince.getName() + "·" + mCurrentCity.getName();
                        }
                    }
                    finishListener.onAddress(mAddress, region);
                }
                if (finishListener2 != null) {
                    // Without a city, the province ID fills the city ID slot and the city name is
                    // empty.
                    if (mCurrentCity == null) {
                        finishListener2.onAddress(mCurrentProvince.getName(), "", mCurrentProvince.getRegionID());
                    } else {
                        finishListener2.onAddress(mCurrentProvince.getName(), mCurrentCity.getName(), mCurrentCity.getRegionID());
                    }
                }
                if (finishListener3 != null) {
                    // Reads the city directly, so it must be non-null when this listener is set.
                    // Without a district, the city's ID is passed in the district slot.
                    finishListener3.onAddress(mCurrentProvince.getRegionID(), mCurrentProvince.getName(),
                            mCurrentCity.getRegionID(), mCurrentCity.getName(),
                            mCurrentDistrict != null ? mCurrentDistrict.getRegionID() : mCurrentCity.getRegionID(),
                            mCurrentDistrict != null ? mCurrentDistrict.getName() : "");
                }
                break;
            default:
                break;
        }
        // Every click, cancel or finish, is reported to the click tracker after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

}
