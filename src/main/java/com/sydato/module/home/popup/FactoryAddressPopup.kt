/*
 * Drives a two-column province and city picker whose choices come from RegionHelper. Each column's
 * first row is a "所有地区" entry, so an adapter position is the region's list index plus one, and
 * position 0 means no region. Choosing a province reloads the city column. Choosing a city reports
 * ids and names to the listener and dismisses the popup. initView must run before
 * updateAddressData, because it creates the adapters, and only updateAddressData fills the
 * province column.
 */
package com.sydato.module.home.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.db.RegionHelper
import com.galvito.pilaipiwang.model.region.Region

/**
 * 工厂地址筛选
 */
class FactoryAddressPopup : FactoryBasePopup<FactoryAddressPopup> {

    private var mOnFactoryAddressPopupListener: OnFactoryAddressPopupListener? = null

    lateinit var mProvinceRv: RecyclerView  // 省份列表
    lateinit var mCityRv: RecyclerView      // 城市列表

    private lateinit var mProvinceAdapter: ProvinceAdapter      // 省份适配器
    private lateinit var mCityAdapter: CityAdapter              // 城市适配器

    /**
     * Loaded in initView, or lazily in updateAddressData. Province adapter position p maps to
     * index p - 1 here.
     */
    private var mProvinceList: ArrayList<Region>? = null        // 省份列表
    /**
     * Replaced on every province selection. The city click handler reads it with the same offset
     * of one.
     */
    private var mCurrentCityList: ArrayList<Region>? = null     // 当前城市 列表

    constructor(context: Context) : super(context)

    public fun setOnFactoryAddressPopupListener(l: OnFactoryAddressPopupListener?) {
        mOnFactoryAddressPopupListener = l
    }

    override fun attachLayoutRes(): Int = R.layout.popup_home_factory_filter_cate_layout

    override fun initView(rootView: View) {
        mProvinceRv = rootView.findViewById(R.id.rv_first_cate)
        mProvinceRv.layoutManager = LinearLayoutManager(mContext)
        mProvinceAdapter = ProvinceAdapter()
        mProvinceRv.adapter = mProvinceAdapter

        mCityRv = rootView.findViewById(R.id.rv_second_cate)
        mCityRv.layoutManager = LinearLayoutManager(mContext)
        mCityAdapter = CityAdapter()
        mCityRv.adapter = mCityAdapter

        // Position 0 leaves only the leading entry in the city column. Position 3, for example,
        // loads the cities of mProvinceList[2].
        mProvinceAdapter.setOnItemClickListener { adapter, view, position ->
            mProvinceAdapter.selectedPosition = position
            mProvinceAdapter.notifyDataSetChanged()
            var cityList = arrayListOf("所有地区")
            if (position > 0) {
                val index = position - 1
                mProvinceList?.let {
                    val region = it.get(index)
                    mCurrentCityList = RegionHelper.getInstance().getCitys(region.regionID)
                    mCurrentCityList?.let {
                        for (region in it) {
                            cityList.add(region.name)
                        }
                    }
                }
            }
            // Resets the city highlight to the leading entry, since the old city position belongs
            // to the previous province.
            mCityAdapter.selectedPosition = 0
            mCityAdapter.setNewData(cityList)
        }

        // With province position 2 and city position 1, this reports mProvinceList[1] and
        // mCurrentCityList[0]. At position 0 in either column, that column's id and name stay
        // empty strings.
        mCityAdapter.setOnItemClickListener { adapter, view, position ->
            mCityAdapter.selectedPosition = position
            mCityAdapter.notifyDataSetChanged()
            val provincePosition = mProvinceAdapter.selectedPosition
            var provinceId = ""
            var cityId = ""
            var provinceName = ""
            var cityName = ""
            if (provincePosition > 0) {
                val province = mProvinceList!![provincePosition - 1]
                provinceId = province.regionID.toString()
                provinceName = if (province.name == null) "" else province.name
                val cityPosition = mCityAdapter.selectedPosition - 1
                // The bounds check also covers a city list that is null or shorter than expected.
                if (cityPosition >= 0 && cityPosition < mCurrentCityList?.size ?: 0) {
                    // 加了 选择所有地区
                    val city = mCurrentCityList!![cityPosition]
                    cityId = city.regionID.toString()
                    cityName = if (city.name == null) "" else city.name
                }
            }
            // The listener runs before dismiss, so it receives the selection while the popup is
            // still showing.
            mOnFactoryAddressPopupListener?.onSelected(provinceId, cityId, provinceName, cityName)
            dismiss()
        }

        // 默认加载一次省份地址数据
        mProvinceList = RegionHelper.getInstance().getProvinces()
    }

    /**
     * Rebuilds both columns and restores the highlights by comparing each regionID, as a string,
     * with the given ids. An id that matches nothing leaves that column on its leading entry.
     */
    fun updateAddressData(provinceId: String, cityId: String) {
        if (null == mProvinceList) {
            mProvinceList = RegionHelper.getInstance().getProvinces()
        }
        // A match stores the list index plus one. If the third province matches, pos becomes 3.
        var pos = 0
        var provinceList = arrayListOf("所有地区")
        mProvinceList?.let {
            for (province in it) {
                provinceList.add(province.name)
                if (province.regionID.toString() == provinceId) {
                    pos = it.indexOf(province) + 1
                }
            }
        }
        // The selection is set before setNewData, so the rebind highlights the correct row.
        mProvinceAdapter.selectedPosition = pos
        mProvinceAdapter.setNewData(provinceList)
        var cityPos = 0
        var cityList = arrayListOf("所有地区")
        // The city column is only filled when a province matched. Otherwise it holds just the
        // leading entry and the city selection is 0.
        if (pos > 0) {
            val province = mProvinceList!![pos - 1]
            mCurrentCityList = RegionHelper.getInstance().getCitys(province.regionID)
            mCurrentCityList?.let {
                for (region in it) {
                    cityList.add(region.name)
                    if (region.regionID.toString() == cityId) {
                        cityPos = it.indexOf(region) + 1
                    }
                }
            }
        }
        mCityAdapter.selectedPosition = cityPos
        mCityAdapter.setNewData(cityList)
    }

    interface OnFactoryAddressPopupListener {

        fun onSelected(provinceId: String, cityId: String, provinceName: String, cityName: String)

    }

    /**
     * Shows city names, coloring the selected row and switching its icon with setGone.
     */
    class CityAdapter : BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * This is an adapter position that counts the leading entry. Changing it has no visible
         * effect until notifyDataSetChanged or setNewData rebinds the rows.
         */
        var selectedPosition = 0

        constructor() : super(R.layout.item_home_factory_second_cate_layout, null)

        override fun convert(helper: BaseViewHolder, item: String) {
            val textView = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            textView.text = item
            if (helper.adapterPosition == selectedPosition) {
                textView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
                helper.setGone(R.id.iv_selected_icon, true)
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_666666))
                helper.setGone(R.id.iv_selected_icon, false)
            }
        }
    }

    /**
     * Shows province names and marks the selected row only by its background color. Its
     * selectedPosition follows the same rule as the city adapter's.
     */
    class ProvinceAdapter : BaseQuickAdapter<String, BaseViewHolder> {

        var selectedPosition = 0

        constructor() : super(R.layout.item_home_factory_first_cate_layout, null)

        override fun convert(helper: BaseViewHolder, item: String?) {
            val textView = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            textView.text = item
            if (helper.adapterPosition == selectedPosition) {
                textView.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_F1F1F1))
            } else {
                textView.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_E8E8E8))
            }
        }
    }

}
