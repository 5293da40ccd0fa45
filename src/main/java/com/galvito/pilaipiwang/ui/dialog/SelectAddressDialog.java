/*
 * Shows a bottom-anchored, full-width dialog with two wheels for choosing a province and then a
 * city, both read from RegionHelper. The constructor loads the first province's cities and towns,
 * builds adapters over those lists and attaches wheel listeners. Turning the province wheel
 * records the province and schedules ProvinceRunable 100 ms later, which refills the city and town
 * lists in place and resets the city wheel to its first row. Tapping finish first runs any reload
 * still waiting, so the reported city belongs to the shown province, then dismisses and passes the
 * choice to whichever of the two listeners are set.
 */
package com.galvito.pilaipiwang.ui.dialog;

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
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;

public class SelectAddressDialog extends Dialog implements View.OnClickListener {
    private ArrayList<Region> mProvinces;
    private ArrayList<String> mDataProvince;
    /**
     * City rows for mCurrentProvince, cleared and refilled in place by ProvinceRunable; row i here
     * matches row i of mDataCity while this list is non-empty.
     */
    private ArrayList<Region> mCitys;
    private ArrayList<String> mDataCity;
    /**
     * Towns of mCurrentCity, with their names in mDataTown; selectTown rebuilds both whenever the
     * city list is reloaded.
     */
    private ArrayList<Region> mTowns;
    private ArrayList<String> mDataTown;
    private SimpleWheelAdapter mCityAdapter;
    private SimpleWheelAdapter mTownAdapter;
    private WheelVerticalView mWheelProvince;
    private WheelVerticalView mWheelCity;

    private OnAddressListener finishListener;
    private OnAddressListener2 finishListener2;
    private String mAddress;
    /**
     * Province and city reported on finish; mCurrentCity is null when the chosen province has no
     * cities.
     */
    private Region mCurrentProvince;
    private Region mCurrentCity;
    private ProvinceRunable mProvinceRunable;
    /**
     * True from a province wheel change until ProvinceRunable runs; onClick checks it so a confirm
     * inside the 100 ms delay still sees the reloaded cities.
     */
    private boolean mProvinceReloadPending;

    /**
     * initData must run before initViews, because setValue builds the wheel adapters from the
     * lists initData fills.
     */
    public SelectAddressDialog(Context context) {
        super(context, R.style.SelectClassifyDialogTheme);
        setContentView(R.layout.dialog_select_address);
        initDialog();
        initData();
        initViews();
        mProvinceRunable = new ProvinceRunable();
    }

    /**
     * Created by a field initializer, so it exists before the constructor body runs; it posts
     * ProvinceRunable to the looper of the thread that builds the dialog.
     */
    private Handler mHandler = new Handler();

    /**
     * Pins the window to the bottom edge at full display width and a fixed height of 260 dp,
     * converted to pixels for the current density.
     */
    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = point.x;
        params.height = DeviceUtil.dipToPx(getContext(), 260);
        window.setAttributes(params);
    }

    private void initViews() {
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mWheelProvince = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
        mWheelCity = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_city_view);
        setValue();
    }


    public void setFinishListener(OnAddressListener listener) {
        this.finishListener = listener;
    }

    public void setFinishListener2(OnAddressListener2 listener) {
        this.finishListener2 = listener;
    }

    /**
     * Joins the province name and city name with one space; for example, indices 2 and 0 give the
     * third province's name, a space and its first city's name. When mCitys is empty the city part
     * is empty, leaving a trailing space.
     */
    private String currentAddress(int providceSelect, int citySelect){
        String providce = mProvinces.get(providceSelect).getName();
        String city = "";
        if (mCitys.size() != 0) {
            city = mCitys.get(citySelect).getName();
        }
        return providce + " " + city;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Requires at least one province and at least one city for the first province, since both are
     * read at index 0. Towns of that first city fill mDataTown, or a single placeholder entry is
     * added when it has none.
     */
    private void initData() {
        mDataProvince = new ArrayList<>();
        mDataCity = new ArrayList<>();
        mDataTown = new ArrayList<>();
        mProvinces = RegionHelper.getInstance().getProvinces();
        mCurrentProvince = mProvinces.get(0);
        int proCount = mProvinces.size();

        for (int i = 0; i < proCount; i++) {
            Region region = mProvinces.get(i);
            mDataProvince.add(region.getName());
        }
        mCitys = RegionHelper.getInstance().getCitys(mCurrentProvince.getRegionID());
        int cityCount = mCitys.size();
        mCurrentCity = mCitys.get(0);
        for (int i = 0; i < cityCount; i++) {
            mDataCity.add(mCitys.get(i).getName());
        }
        mTowns = RegionHelper.getInstance().getDowns(mCurrentCity.getRegionID());
        int townCount = mTowns.size();
        if (townCount > 0) {
            for (int i = 0; i < townCount; i++) {
                mDataTown.add(mTowns.get(i).getName());
            }
        } else {
            mDataTown.add("全境");
        }
    }

    /**
     * Rebuilds the town lists for mCurrentCity: a single empty string when there is no city,
     * otherwise that city's towns; a city with no towns leaves both lists empty.
     */
    private void selectTown() {
        mDataTown.clear();
        mTowns.clear();
        if (mCurrentCity == null) {
            mDataTown.add("");
        } else {
            ArrayList<Region> areas = RegionHelper.getInstance().getDowns(mCurrentCity.getRegionID());
            if (areas.size() > 0) {
                mTowns.addAll(areas);
                mDataTown.addAll(regionLocationToString(mTowns));
            }
        }
    }

    /**
     * Builds one adapter per name list, all with the same text size, then wires both wheels to
     * change listeners.
     */
    private void setValue() {
        SimpleWheelAdapter provincAdapter = new SimpleWheelAdapter(getContext(), mDataProvince);
        provincAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWheelProvince.setViewAdapter(provincAdapter);
        mCityAdapter = new SimpleWheelAdapter(getContext(), mDataCity);
        mCityAdapter.setTextSizeByResId(R.dimen.text_size_3);
        mWheelCity.setViewAdapter(mCityAdapter);
        mTownAdapter = new SimpleWheelAdapter(getContext(), mDataTown);
        mTownAdapter.setTextSizeByResId(R.dimen.text_size_3);


        mWheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Only the province is read here; mCurrentCity still belongs to the old province
                // until ProvinceRunable reloads the city list.
                mCurrentProvince = mProvinces.get(newValue);
                mProvinceReloadPending = true;
                // Each change posts another run 100 ms later, so the city lists are rebuilt after
                // this callback returns rather than inside it.
                mHandler.postDelayed(mProvinceRunable, 100);
            }
        });
        mWheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // While the province has no cities the wheel shows only an empty placeholder row,
                // and this guard keeps that row from indexing the empty mCitys.
                if (mCitys.size() > 0) {
                    mCurrentCity = mCitys.get(newValue);
                }
            }
        });
    }

    /**
     * Reloads cities for mCurrentProvince into the same list objects the city adapter was created
     * with, then sets that adapter on the wheel again so it draws the new rows.
     */
    private class ProvinceRunable implements Runnable {
        @Override
        public void run() {
            mProvinceReloadPending = false;
            mCitys.clear();
            mDataCity.clear();
            ArrayList<Region> cities = RegionHelper.getInstance().getCitys(mCurrentProvince.getRegionID());
            mCitys.addAll(cities);
            mDataCity.addAll(regionLocationToString(mCitys));
            mWheelCity.setViewAdapter(mCityAdapter);
            if (cities.size() > 0) {
                mCurrentCity = cities.get(0);
            } else {
                mDataCity.add("");
                mCurrentCity = null;
            }
            // Returns to the first row, which matches the mCurrentCity chosen just above.
            mWheelCity.setCurrentItem(0);
            selectTown();
            currentAddress(mWheelProvince.getCurrentItem(), mWheelCity.getCurrentItem());
        }
    }

    private ArrayList<String> regionLocationToString(ArrayList<Region> regionLocations) {
        ArrayList<String> result = new ArrayList<>();
        int size = regionLocations.size();
        for (int i = 0; i < size; i++) {
            result.add(regionLocations.get(i).getName());
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // A confirm within 100 ms of a province change would otherwise report the previous
                // province's city; cancelling the posted run and calling it directly applies the
                // reload now and keeps it from running again later.
                if (mProvinceReloadPending) {
                    mHandler.removeCallbacks(mProvinceRunable);
                    mProvinceRunable.run();
                }
                dismiss();
                if (finishListener != null) {
                    // With no city, listener one receives only the province name and the province
                    // Region; otherwise both names are joined with no separator and the city
                    // Region is passed.
                    if (mCurrentCity == null) {
                        mAddress = mCurrentProvince.getName();
                        finishListener.onAddress(mAddress, mCurrentProvince);
                    } else {
                        mAddress = mCurrentProvince.getName() + mCurrentCity.getName();
                        finishListener.onAddress(mAddress, mCurrentCity);
                    }
                }

                if (finishListener2 != null) {
                    // Listener two gets the names separately, with an empty city name and the
                    // province's region ID when there is no city.
                    if (mCurrentCity == null) {
                        finishListener2.onAddress(mCurrentProvince.getName(), "", mCurrentProvince.getRegionID());
                    } else {
                        finishListener2.onAddress(mCurrentProvince.getName(), mCurrentCity.getName(), mCurrentCity.getRegionID());
                    }
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface OnAddressListener {
        void onAddress(String address, Region region);
    }

    /**
     * Receives province and city names separately plus the region ID of the deepest level chosen.
     */
    public interface OnAddressListener2 {
        void onAddress(String province, String city, int regionID);
    }
}
