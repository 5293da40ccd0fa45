/*
 * Shows a dialog with up to three linked wheels for province, city and area, filled from
 * RegionHelper when the dialog is built. Picking a province rebuilds the city wheel and then the
 * area wheel, and picking a city rebuilds the area wheel. In both cases a kept index is clamped to
 * the new list's size. Finish reads the three wheel positions, passes the matching regions to
 * onSelectChangedListener, and closes the dialog.
 */
package com.sydato.module.factory.inquiry.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.db.RegionHelper
import com.galvito.pilaipiwang.model.region.Region
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * type[0] turns on the city wheel and type[1] turns on the area wheel. unlimit puts a placeholder
 * Region with id -1 at the head of every list level.
 */
class SelectAddressNewDialog(mContext: Context,
							 val type: Array<Boolean> = arrayOf(true, true),
							 val unlimit: Boolean = false): BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {

	/**
	 * mCitys[p] holds the cities of mProvinces[p], and mAreas[p][c] holds the areas of city c in
	 * that province. Both lists stay empty when their type flag is off.
	 */
	private val mProvinces = arrayListOf<Region>()
	private val mCitys = arrayListOf<ArrayList<Region>>()
	private val mAreas = arrayListOf<ArrayList<ArrayList<Region>>>()
	/**
	 * Called only from the finish button, with the selected province, city and area.
	 */
	var onSelectChangedListener: ((Region?, Region?, Region?) -> Unit)? = null
	private lateinit var mWvOptions1: WheelView
	private lateinit var mWvOptions2: WheelView
	private lateinit var mWvOptions3: WheelView

	/**
	 * All region data is loaded during construction, before the dialog is shown.
	 */
	init {
		initView()
	}

	private fun initView() {
		mWvOptions1 = findViewById(R.id.wv_options1)
		mWvOptions2 = findViewById(R.id.wv_options2)
		mWvOptions3 = findViewById(R.id.wv_options3)
		findViewById<TextView>(R.id.cancel).setOnClickListener(this)
		findViewById<TextView>(R.id.finish).setOnClickListener(this)

		// Inserted before the loaded provinces so the placeholder always sits at index 0.
		if (unlimit) {
			mProvinces.add(0, Region(-1, "全部"))
		}
		RegionHelper.getInstance().provinces?.let {
			mProvinces.addAll(it)
		}
		mProvinces.forEach { province ->
			val cityList = arrayListOf<Region>()
			if(type[0]) {
				if (unlimit) {
					cityList.add(Region(-1, "全部"))
				}
				cityList.addAll(RegionHelper.getInstance().getCitys(province.regionID))
				mCitys.add(cityList)
			}

			if (type[1]) {
				val areaList = arrayListOf<ArrayList<Region>>()
				// Areas are built from the same cityList, so each area list shares its city's
				// index, including the placeholder city's slot.
				cityList.forEach { city ->
					val areaListByCity = arrayListOf<Region>()
					if (unlimit) {
						areaListByCity.add(Region(-1, "全部"))
					}
					areaListByCity.addAll(RegionHelper.getInstance().getDowns(city.regionID))
					areaList.add(areaListByCity)
				}
				mAreas.add(areaList)
			}
		}

		// Refreshes the area wheel when the city changes, keeping the area selection within range
		val listener = OnItemSelectedListener {
			if(mAreas.isNotEmpty() ) {
				// Worked example: if the province wheel reads 4 but mAreas holds only 3 entries,
				// the index is clamped to 2.
				var provinceIndex = mWvOptions1.currentItem
				if (provinceIndex > mAreas.size - 1) {
					provinceIndex = mAreas.size - 1
				}
				val cityIndex = if ( it > mCitys[provinceIndex].size - 1) {
					mCitys[provinceIndex].size - 1
				} else {
					it
				}
				val areaIndex = if (mWvOptions3.currentItem > mAreas[provinceIndex][cityIndex].size - 1) {
					mAreas[provinceIndex][cityIndex].size - 1
				} else {
					mWvOptions3.currentItem
				}
				val list = mAreas[mWvOptions1.currentItem][it]
				mWvOptions3.adapter = ArrayWheelAdapter(list)
				mWvOptions3.currentItem = areaIndex
			}
		}

		mWvOptions1.apply {
			setCyclic(false)
			setTextSize(16f)
			lineSpacingMultiplier = 2f
			adapter = ArrayWheelAdapter(mProvinces)
			// On a province change the city index is kept if it fits the new list, or else clamped
			// to the last item. For example, with the city wheel at 5 and a new province holding 3
			// cities, it becomes 2. The area wheel is then refreshed with that clamped index.
			setOnItemSelectedListener { position ->
				if(mCitys.isNotEmpty()) {
					val cityIndex = if (mWvOptions2.currentItem > mCitys[position].size - 1) {
						mCitys[position].size - 1
					} else {
						mWvOptions2.currentItem
					}
					mWvOptions2.adapter = ArrayWheelAdapter(mCitys[position])
					mWvOptions2.currentItem = cityIndex
					if(mAreas.isNotEmpty()) {
						listener.onItemSelected(cityIndex)
					}
				}
			}
			currentItem = 0
		}

		mWvOptions2.apply {
			if(type[0]) {
				setCyclic(false)
				setTextSize(16f)
				lineSpacingMultiplier = 2f
				adapter = ArrayWheelAdapter(mCitys.first())
				if(mCitys.isNotEmpty()){
					setOnItemSelectedListener(listener)
				}
				visibility = View.VISIBLE
			}else{
				visibility = View.GONE
			}
		}

		mWvOptions3.apply {
			if (type[1]) {
				setCyclic(false)
				setTextSize(16f)
				lineSpacingMultiplier = 2f
				adapter = ArrayWheelAdapter(mAreas.first().firstOrNull() ?: arrayListOf<Region>())
				currentItem = currentItem
				visibility = View.VISIBLE
			}else{
				visibility = View.GONE
			}
		}
	}

	/**
	 * Cancel closes the dialog without calling the listener.
	 */
	override fun onClick(v: View) {
		when (v.id) {
			R.id.cancel -> {
				dismiss()
			}
			R.id.finish -> {
				// Indices come straight from the current wheel positions at the moment of the
				// click.
				val province =  mProvinces[mWvOptions1.currentItem]

				// Without type[0] no city lists exist and the callback gets null for city; area
				// works the same way with type[1]. With type[1] alone the area lists are empty, so area
				// is null too.
				val city = if (mCitys.isEmpty()){
					null
				}else{
					mCitys[mWvOptions1.currentItem][mWvOptions2.currentItem]
				}

				val area = if (mAreas.isEmpty()){
					null
				}else{
					mAreas[mWvOptions1.currentItem].getOrNull(mWvOptions2.currentItem)?.get(mWvOptions3.currentItem)
				}
				onSelectChangedListener?.invoke(province, city, area)
				dismiss()
			}
		}
		// Runs for both buttons after handling, reporting the click to the Sensors Data tracking
		// helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v)
	}

	/**
	 * The layout must contain the wv_options1–3, cancel and finish views that initView looks up.
	 */
	override fun getContentView(viewType: Int): Int {
		return R.layout.dialog_select_address_new
	}
}
