/*
 * Runs a screen where the user fills in and publishes an inquiry order. loadData builds four
 * sections of FactoryInfoMultiItem rows, shows them through the adapter and indexes each row by
 * name in mData. Tapping a row opens a picker chosen by the row's numeric type. The picker writes
 * display text into the row and ids into the shared PostEnquiry mEntity. On submit, checkData
 * copies the typed-in values from mData into mEntity and validates them in a fixed order. postData
 * then uploads the images through PPObs, posts the enquiry, and resets the form when the success
 * screen returns.
 */
package com.sydato.module.factory.inquiry.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.util.compareTo
import com.galvito.pilaipiwang.util.dateToTimeStamp
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.module.factory.enter.ui.dialog.SelectDateDialog
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.PostEnquiry
import com.sydato.module.factory.inquiry.ui.adapter.PublishInquiryOrderAdapter
import com.sydato.module.factory.inquiry.ui.dialog.SelectAddressNewDialog
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.module.factory.management.model.FactorySelectItem
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.factory.management.model.FactorySubCateBean
import com.sydato.module.factory.management.model.Limit
import com.sydato.module.factory.management.ui.adapter.FactoryItemAdapter
import com.sydato.module.factory.management.ui.dialog.FactorySelectDialog
import com.sydato.module.factory.management.ui.dialog.FactorySelectType
import com.sydato.module.factory.management.ui.dialog.SelectFactoryMajorDialog
import com.sydato.mvp.StoreContract
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PermissionsUtils
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity
import io.github.anotherjack.avoidonresult.AvoidOnResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class PublishInquiryOrderActivity : PPBaseMvpActivity<StoreContract.Presenter>(), StoreContract.IView {

	/**
	 * Presenter for the StoreContract view; this screen itself does its work with mRequest and
	 * dialogs.
	 */
	override fun attachPresenter(): StoreContract.Presenter = StoreContract.Presenter(this)

	companion object {
		const val KEY_ENTRANCE = "key_entrance"

		// The entrance string is read back under the same key in checkData and sent as
		// mEntity.entrance.
		fun getIntent(context: Context?, entrance: String): Intent {
			return Intent(context, PublishInquiryOrderActivity::class.java).putExtra(KEY_ENTRANCE, entrance)
		}
	}

	@BindView(com.sydato.app.biz.store.R.id.topbar)
	lateinit var mTopbar: Topbar

	@BindView(com.galvito.pilaipiwang.R.id.recycler_view)
	lateinit var mRecyclerView: RecyclerView

	/**
	 * Each entry is a FactoryList section, and the nested rows are clicked through a
	 * FactoryItemAdapter passed to onItemClick.
	 */
	private val mAdapter: PublishInquiryOrderAdapter by lazy { PublishInquiryOrderAdapter(ArrayList()) }
	/**
	 * Maps a row name to its row so checkData can read user-typed values without walking the
	 * sections; rebuilt on every loadData.
	 */
	private val mData = ArrayMap<String, FactoryInfoMultiItem>()

	private val mRequest: PPRequest by lazy { PPRequest() }

	/**
	 * Collects ids and values picked in the dialogs; replaced with a fresh PostEnquiry after a
	 * successful publish.
	 */
	private var mEntity = PostEnquiry()
	override fun initView() {
		initImmersionBar()
		mTopbar.setCenterContent("发布询价单")
		mTopbar.setOnLeftClickListener { finish() }
		// position1 is the section index in mAdapter and position2 the row index inside that
		// section.
		mAdapter.onItemClickListener = { adapter, position1, position2 ->
			onItemClick(adapter, position1, position2)
		}
		mRecyclerView.layoutManager = LinearLayoutManager(this)
		mRecyclerView.adapter = mAdapter
		mRecyclerView.itemAnimator = null
		findViewById<TextView>(com.galvito.pilaipiwang.R.id.tv_submit).setOnClickListener {
			checkData()
		}
		// Builds the initial rows; also called again after a publish to reset the form.
		loadData()
	}

	/**
	 * Text fields are copied from mData at submit time, while dialog choices are already in
	 * mEntity. The first failing check shows its message and stops, so the order of the branches
	 * sets which message the user sees.
	 */
	private fun checkData() {
		val multiImage = mData["介绍图片"]?.arrayValue ?: ArrayList()
		// A missing or empty price becomes "0". For example, "12.5" becomes 1250 and an empty
		// field becomes "0", which then fails the price check below.
		val price = mData["采购单价"]?.value?.ifEmpty { "0" } ?: "0"
		// the unit price is submitted in hundredths
		mEntity.price = Math.round(price.toDouble() * 100).toString()
		mEntity.quantity = mData["预计数量"]?.value ?: ""
		mEntity.description = mData["补充描述"]?.value?:""
		mEntity.maxOfferNumber = mData["报价人数"]?.value?:""
		// With no entrance extra, entrance is sent as an empty string.
		intent.getStringExtra("key_entrance")?.let {
			mEntity.entrance = it
		}?:run {
			mEntity.entrance = ""
		}
		when {
			(mEntity.categoryPrimaryId.isEmpty() or mEntity.categorySecondaryId.isEmpty()) -> {
				"请选择产品类目".toast()
				return
			}
			mEntity.qualityType.isEmpty() -> {
				"请选择品质要求".toast()
				return
			}
			mEntity.processMethod.isEmpty() -> {
				"请选择加工方式".toast()
				return
			}
			multiImage.isEmpty() -> {
				"请选择介绍图片".toast()
				return
			}
			(mEntity.price.isEmpty() || compareTo(mEntity.price, "0") == 0) -> {
				"请填写采购单价".toast()
				return
			}
			(mEntity.quantity.isEmpty() || mEntity.quantity.toInt() < 50) -> {
				"预计数量至少为50".toast()
				return
			}
			mEntity.deliveryDate.isEmpty() -> {
				"请选择交货日期".toast()
				return
			}
			mEntity.description.isEmpty()->{
				"请填写补充描述".toast()
				return
			}
			(mEntity.provinceId.isEmpty() || mEntity.cityId.isEmpty()) -> {
				"请选择工厂地址".toast()
				return
			}
			mEntity.totalEmployees.isEmpty() -> {
				"请选择员工人数".toast()
				return
			}
			(mEntity.maxOfferNumber.isEmpty() ||mEntity.maxOfferNumber == "0") -> {
				"报价人数至少为1".toast()
				return
			}
			// Reached only when the count is non-empty and not "0", so "20" passes and "21" is
			// rejected here.
			mEntity.maxOfferNumber.toInt() > 20 -> {
				"报价人数最多20".toast()
				return
			}
			mEntity.offerDeadline.isEmpty() -> {
				"请选择截止时间".toast()
				return
			}

		}
		// Reached only when every check above passed.
		postData(multiImage)
	}

	/**
	 * Uploads the images first and posts the enquiry only when every upload succeeded. The loading
	 * dialog stays up across both steps and is dismissed on each exit path.
	 */
	private fun postData(images: List<String>) {
		showLoadingDialog()
		PPObs.getInstance().excute(
			images,
			1024,
			PPObsEnum.ObsScenario.STORE_FACTORY,
			PPObsEnum.PathPrefix.STORE_FACTORY_CONSULT,
			object : IPPObsListener {
				override fun onUploadFail(result: PPObsResult) {
					dismissLoadingDialog()
				}

				override fun onUploadComplete(
					allSuccess: Boolean,
					urls: java.util.ArrayList<PPObsResult>
				) {
					// A partial upload or an empty URL list aborts without posting and without a
					// message.
					if (!allSuccess || urls.isEmpty()) {
						dismissLoadingDialog()
						return
					}
					// A null accessUrl is kept as an empty entry, so the list keeps one entry per
					// returned result.
					mEntity.processImageList = ArrayList(urls.map { it.accessUrl ?: "" })
					mRequest.excute(PPParamSet(StoreApi.createPostEnquiry(mEntity))) {
						dismissLoadingDialog()
						if (it.hasException()) {
							it.headExceptionMsg.toast()
						} else {
							// The subscription fires when the success screen returns. At that
							// point the entity and index are replaced and loadData rebuilds all
							// rows.
							AvoidOnResult(this@PublishInquiryOrderActivity).startForResult(
								PublishInquirySuccessActivity::class.java
							).subscribe {
								mEntity = PostEnquiry()
								mData.clear()
								loadData()
							}
							// Posted right after the success screen is launched, without waiting
							// for it to return.
							EventBus.getDefault().post(FactoryInquiryMessage(FactoryInquiryMessage.INQUIRY_PUBLISH_SUCCESS,true))
						}
					}
				}
			})
	}

	/**
	 * Only type "32" opens the picker. The remaining pick count is the limit minus cached images,
	 * for example 9 - 3 = 6. Request code 12 is matched in onActivityResult.
	 */
	private fun selectMedia(type: String, item: FactoryInfoMultiItem) {
		if (type == "32") {
			val selected = ArrayList<MediaEntity>()
			if (item.arrayValue.isNotEmpty()) {
				selected.addAll(item.arrayValue.map { MediaEntity().apply { path = it } })
			}
			MediaPicker.create(this)
				.setMaxPickNum(item.limit.max - item.cacheArrayValue.size)
				.setMediaType(1).setSelectUrl(selected)
				.setImageMaxSize(10).forResult(12)

		}
	}


	/**
	 * Each section opens with a type "0" header row, which matches no branch in onItemClick. A
	 * row's type string picks the dialog it opens, and its name is both the mData key and the
	 * label checked in the dialog callbacks.
	 */
	private fun loadData() {
		val entity1 = arrayListOf(
			FactoryInfoMultiItem("0", "产品信息"),
			FactoryInfoMultiItem("102", "产品类目", parentHint = "请选择"),
			FactoryInfoMultiItem("21", "品质要求", parentHint = "请选择"),
			FactoryInfoMultiItem(
				"22",
				"加工方式",
				parentHint = "请选择(可多选)"
			),
			FactoryInfoMultiItem(
				"32",
				"介绍图片",
				parentHint = "最多可上传9张",
				limit = Limit(max = 9)
			)
		)
		val entity2 = arrayListOf(
			FactoryInfoMultiItem("0", "订单信息"),
			FactoryInfoMultiItem(
				"501",
				"采购单价",
				parentHint = "请输入单价",
				info = "元",
				rule = "3",
				ruleInfo = "不超过"
			),
			FactoryInfoMultiItem(
				"12",
				"预计数量",
				parentHint = "请输入大于50件的订单数量",
				info = "件",
				rule = "2"
			),
			FactoryInfoMultiItem(
				"103",
				"交货日期",
				parentHint = "请选择"
			),
			FactoryInfoMultiItem(
				"13",
				"补充描述",
				parentHint = "请输入加工订单的详细信息，如面料材质、工艺配料、品质要求等便于精准报价的信息......",
				limit = Limit(max = 400),
				childHint = "必填，400字以内"
			)
		)
		val entity3 = arrayListOf(
			FactoryInfoMultiItem("0", "工厂限制"),
			FactoryInfoMultiItem(
				"101",
				"工厂地址",
				parentHint = "请选择"
			),
			FactoryInfoMultiItem(
				"22",
				"员工人数",
				parentHint = "请选择(可多选)"
			)
		)
		// The quote count row starts at "10" and the contact-permission row starts with "1"/"是"
		// preselected.
		val entity4 = arrayListOf(
			FactoryInfoMultiItem("0", "报价设置"),
			FactoryInfoMultiItem(
				"11",
				"报价人数",
				info = "个",
				value = "10",
				showValue = "10",
				rule = "2"
			),
			FactoryInfoMultiItem(
				"103",
				"截止时间",
				parentHint = "请选择"
			),
			FactoryInfoMultiItem(
				"21",
				"允许报价工厂查看联系方式",
				value = "1",
				showValue = "是",
				list = arrayListOf(
					FactorySelectItem("0", "否"),
					FactorySelectItem("1", "是", isSelected = true)
				)
			)
		)

		val result = arrayListOf(
			FactoryList(entity1),
			FactoryList(entity2),
			FactoryList(entity3),
			FactoryList(entity4)

		)
		// Row names are distinct across the sections, so no row overwrites another in mData.
		result.flatMap { it.list }.forEach {
			mData[it.name] = it
		}
		mAdapter.setNewData(result)
	}

	override fun onShowNoData() {
	}

	override fun onShowErrorLayout() {
	}

	override fun onShowMoreErrorLayout() {
	}

	override fun onShowNoMore() {
	}

	/**
	 * Cancelled or failed results are ignored, and only request code 12, from selectMedia, is
	 * handled.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode != Activity.RESULT_OK) {
			return
		}
		val result = MediaPicker.obtainMediaResults(data)
		when (requestCode) {
			12 -> {
				setMultiImage(result)
			}
		}
	}

	/**
	 * Section and row of the last media row tapped; setMultiImage writes the picked images back to
	 * that row.
	 */
	private var mPos1 = 0
	private var mPos2 = 0

	/**
	 * An empty pick leaves the row unchanged. The whole section at mPos1 is refreshed, because the
	 * row lives in the nested list.
	 */
	fun setMultiImage(imageList: List<MediaEntity>) {
		if (!ArrayUtil.isEmpty(imageList)) {
			val item =
				(mAdapter.data[mPos1] as FactoryList).list[mPos2] as FactoryInfoMultiItem
			item.arrayValue = item.getArrayContains(imageList.map { it.path })
			item.isUpDataType = true
			mAdapter.notifyItemChanged(mPos1)
		}
	}

	/**
	 * An empty type counts as 0, and types with no branch (headers, typed-in rows such as 501, 12,
	 * 13, 11) do nothing on click.
	 */
	private fun onItemClick(adapter: FactoryItemAdapter, position1: Int, position2: Int) {
		val item = adapter.data[position2] as FactoryInfoMultiItem
		val type = if (item.type.isEmpty()) {
			0
		} else {
			item.type.toInt()
		}
		when (type) {
			21, 22 -> {
				showFactorySelectDialog(adapter, position2, item, type)
			}
			// The target position is stored inside the permission callback, so it is recorded only
			// when the callback runs.
			31, 32, 41 -> {
				PermissionsUtils.requestCameraPermissions(
					this
				) {
					selectMedia(item.type, item)
					mPos1 = position1
					mPos2 = position2
				}
			}
			102 -> {
				showMainCategoryDialog(adapter, position2, item)
			}
			101 -> {
				showAddressDialog(adapter, position2, item)
			}
			103 -> {
				showDateDialog(adapter, position2, item)
			}
		}
	}

	/**
	 * Preselects the current primary and secondary ids when a primary is already set; otherwise
	 * the dialog opens with nothing selected.
	 */
	private fun showMainCategoryDialog(
		adapter: FactoryItemAdapter,
		position: Int,
		item: FactoryInfoMultiItem
	) {
		val list = if (mEntity.categoryPrimaryId.isEmpty()) ArrayList() 	else arrayListOf(mEntity.categoryPrimaryId ,
			mEntity.categorySecondaryId,)

		val dialog = SelectFactoryMajorDialog(this,list )
		dialog.isSingleMode = true
		dialog.OnClickListerSelectData(object : SelectFactoryMajorDialog.OnClickListerSelectData {
			override fun getSelectData(parent: ArrayList<FactoryParentBean>, sub: ArrayList<FactorySubCateBean>) {
				// An empty side clears both ids so checkData reports the category as missing.
				// Otherwise only the first parent and sub are used, and their names are joined
				// with no separator.
				if (parent.isEmpty() || sub.isEmpty()){
					item.showValue = ""
					mEntity.categoryPrimaryId = ""
					mEntity.categorySecondaryId = ""
				}else{
					item.showValue = parent.first().name + sub.first().name
					mEntity.categoryPrimaryId = parent.first().id
					mEntity.categorySecondaryId = sub.first().id
				}
				adapter.notifyItemChanged(position)
				dialog.dismiss()
			}
		})
		dialog.show()
	}

	/**
	 * A regionID of -1 stands for the whole level. For example, -1 at level one sends "-1" for
	 * both province and city, while a real province with a -1 city sends only the province id.
	 * level3Add is ignored, and a null level one or level two leaves everything unchanged.
	 */
	private fun showAddressDialog(
		adapter: FactoryItemAdapter,
		position: Int,
		item: FactoryInfoMultiItem
	) {
		PermissionsUtils.requestStoragePermissions(this) {
			val addressDialog = SelectAddressNewDialog(
				this,
				arrayOf(true, false),
				true
			)
			addressDialog.onSelectChangedListener = { level1Add, level2Add, level3Add ->
				if (level1Add != null && level2Add != null) {
					if (level1Add.regionID == -1) {
						item.showValue = "全部"
						mEntity.provinceId = "-1"
						mEntity.cityId = "-1"
					} else {
						if (level2Add.regionID == -1) {
							item.showValue = level1Add.name
							mEntity.provinceId = level1Add.regionID.toString()
							mEntity.cityId = "-1"
						} else {
							item.showValue = level1Add.name + " " + level2Add.name
							mEntity.provinceId = level1Add.regionID.toString()
							mEntity.cityId = level2Add.regionID.toString()
						}
					}
					adapter.notifyItemChanged(position)
				}
			}
			addressDialog.show()
		}
	}


	/**
	 * Delivery date can be chosen from tomorrow to the same day ten years ahead. The deadline can
	 * be chosen from tomorrow to 90 days from today. Any other name leaves both bounds at the
	 * current moment.
	 */
	private fun showDateDialog(adapter: FactoryItemAdapter, position: Int, item: FactoryInfoMultiItem) {


		val startDate = Calendar.getInstance()
		val endDate = Calendar.getInstance()
		when (item.name) {
			"交货日期" -> {
				startDate.add(Calendar.DAY_OF_MONTH, 1)
				endDate.set(
					endDate.get(Calendar.YEAR) + 10,
					endDate.get(Calendar.MONTH),
					endDate.get(Calendar.DAY_OF_MONTH)
				)
			}
			"截止时间" -> {
				startDate.add(Calendar.DAY_OF_MONTH, 1)
				endDate.add(Calendar.DAY_OF_MONTH, 90)
			}
		}

		val mSelectDateDialog = SelectDateDialog(this, startDate, endDate)
		mSelectDateDialog.setOnMonthSelectedListener(object : SelectDateDialog.OnMonthSelectedListener {
			override fun onSelected(year: String, month: String, day: String) {
				// Pads single-digit parts, for example month "3" becomes "03", so showValue is
				// always yyyy-MM-dd.
				fun addFirstWhileSingle(s: String): String {
					return (s.length == 1).let { if (it) "0$s" else s }
				}

				item.showValue = "$year-${addFirstWhileSingle(month)}-${addFirstWhileSingle(day)}"
				if (item.name == "截止时间") {
					// The deadline is stamped at 23:59:59 of the chosen day, so offers stay open
					// through that whole day.
					mEntity.offerDeadline = "${item.showValue} 23:59:59".dateToTimeStamp("yyyy-MM-dd HH:mm:ss")
				} else {
					mEntity.deliveryDate = item.showValue.dateToTimeStamp()
				}
				adapter.notifyItemChanged(position)
			}

		})
		// With nothing chosen, the dialog opens at startDate; otherwise it opens at the stored
		// showValue split into year, month and day.
		val date = if (item.showValue.isEmpty())
			SimpleDateFormat(
				"yyyy-MM-dd", Locale.CHINA
			).format(Date(startDate.timeInMillis)).split("-")
		else item.showValue.split("-")
		// Removes one leading zero from two-character parts, for example "03" becomes "3" and "10"
		// stays "10", before the parts are passed to updateDate.
		fun dropFirstWhileStartWith0(s: String): String {
			return (s.startsWith("0") && s.length == 2).let { if (it) s.drop(1) else s }
		}

		mSelectDateDialog.updateDate(
			date[0],
			dropFirstWhileStartWith0(date[1]),
			dropFirstWhileStartWith0(date[2])
		)
		mSelectDateDialog.show()
	}


	/**
	 * Type 21 opens single choice and type 22 opens multiple choice.
	 */
	private fun showFactorySelectDialog(adapter: FactoryItemAdapter, position: Int, item: FactoryInfoMultiItem, type: Int) {
		val selectType = if (type == 21) FactorySelectType.Single else FactorySelectType.Multi
		val dialog = FactorySelectDialog(this, item.name,
			item.list
			, selectType)
		// Only selected items are kept as the row's list, and that list is what the dialog
		// receives the next time it opens.
		dialog.onSelectChangedListener = {
			val list = it.filter { it.isSelected }
			item.list = ArrayList(list)
			if (list.isNotEmpty()) {
				// Single mode shows the first value; multi mode shows all values joined with
				// commas.
				if (type == 21) item.showValue = list.first().value else item.showValue = list.getValueBySelectedList()
				// The row name decides which entity field gets the ids; single-choice rows take
				// the first selected id.
				when (item.name) {
					"品质要求" -> mEntity.qualityType = list.first().id
					"加工方式" -> mEntity.processMethod = list.getIdBySelectedList()
					"员工人数" -> mEntity.totalEmployees = list.getIdBySelectedList()
					"允许报价工厂查看联系方式" -> mEntity.allowContact = list.first().id
				}
				adapter.notifyItemChanged(position)
			}

		}
		dialog.show()
	}

	/**
	 * Joins ids with commas and drops the trailing comma, for example ids 1 and 3 give "1,3"; an
	 * empty list gives "".
	 */
	private fun List<FactorySelectItem>.getIdBySelectedList(): String {
		val selectedValue = this.map { it.id }
		val stringBuilder = StringBuilder()
		selectedValue.forEach {
			stringBuilder.append(it).append(',')
		}
		if (stringBuilder.isNotEmpty()) {
			stringBuilder.setLength(stringBuilder.length - 1)
		}
		return stringBuilder.toString()
	}

	/**
	 * Same joining as getIdBySelectedList, applied to the display values.
	 */
	private fun List<FactorySelectItem>.getValueBySelectedList(): String {
		val selectedValue = this.map { it.value }
		val stringBuilder = StringBuilder()
		selectedValue.forEach {
			stringBuilder.append(it).append(',')
		}
		if (stringBuilder.isNotEmpty()) {
			stringBuilder.setLength(stringBuilder.length - 1)
		}
		return stringBuilder.toString()
	}


	override fun attachLayoutRes(): Int = com.galvito.pilaipiwang.R.layout.activity_publish_inquiry_order

	override fun onDestroy() {
		super.onDestroy()
		// Cancels mRequest when the screen is destroyed.
		mRequest.cancel()
	}
}
