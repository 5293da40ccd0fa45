/*
 * Runs the screen where a factory submits an offer for one enquiry: it gathers a price, a sampling
 * charge type with an optional sample fee, a delivery cycle, images and an introduction, then
 * posts them. Tapping submit shows a loading dialog and calls upData. That validates the fields
 * and copies them into mData, uploads any chosen images through PPObs, and then posts mData with
 * StoreApi. The chosen images are kept in mSelectList, which AddImageGridView deletions and
 * MediaPicker results both replace. The sampling type options are fetched from the server each
 * time the type view is tapped. A successful post sends an EventBus message and closes the screen.
 */
package com.sydato.module.factory.inquiry.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectBaseDialogBean
import com.galvito.pilaipiwang.goodselect.ui.dialog.UselectBaseTextDialog
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.AddImageGridView
import com.galvito.pilaipiwang.util.compareTo
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.UpImmediatelyBean
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PermissionsUtils
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity
import org.greenrobot.eventbus.EventBus

class OfferImmediatelyActivity : PPBaseActivity() {
	@BindView(R.id.et_price)
	lateinit var mEtPrice: EditText

	@BindView(R.id.tv_price_type)
	lateinit var mTvPriceType: TextView
	/**
	 * Sampling charge type from the dialog, defaulting to "1" so the sample fee row starts hidden;
	 * "2" is the only value that shows the fee field and makes isCheckData require it.
	 */
	var mTypeId = "1"

	@BindView(R.id.et_templatePrice)
	lateinit var mEtTemplatePrice: EditText

	@BindView(R.id.ll_templatePrice)
	lateinit var mLlTemplatePrice: LinearLayout

	@BindView(R.id.et_deliveryCycle)
	lateinit var mEtDeliveryCycle: EditText

	@BindView(R.id.add_iamge_view)
	lateinit var mAddImageView: AddImageGridView

	/**
	 * Images picked so far, passed to MediaPicker as the preselection and used to limit further
	 * picks to 9 minus its size.
	 */
	private val mSelectList = ArrayList<MediaEntity>()

	@BindView(R.id.et_introduce)
	lateinit var mEtIntroduce: EditText

	@BindView(R.id.tv_text_num)
	lateinit var mTvNum: TextView

	@BindView(R.id.tv_clear)
	lateinit var mEtClear: TextView

	private var mRequest = PPRequest()
	/**
	 * Stays empty until an intent carries ENQUIRY_ID, and is copied into mData on every
	 * validation.
	 */
	var mEnquiryId = ""

	lateinit var mData: UpImmediatelyBean
	/**
	 * A new dialog is made on each tap of the type view, and setDialog fills whichever one is
	 * current when the options arrive.
	 */
	lateinit var mDialog: UselectBaseTextDialog

	override fun initView() {
		initImmersionBar()
		initIntent(intent)
		mLlTemplatePrice.visibility = View.GONE
		mEtPrice.filters = arrayOf<InputFilter>(InputUtil.DecimalDigitsInputFilter(2))
		mEtTemplatePrice.filters = arrayOf<InputFilter>(InputUtil.DecimalDigitsInputFilter(2))
		// Allows printable ASCII, general punctuation, CJK symbols, CJK ideographs from 4e00 to
		// 9fa5, full-width forms and newlines.
		InputUtil.addFilter(
			mEtIntroduce,
			InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef\\n]*")
		)
		mData = UpImmediatelyBean()
		mAddImageView.setImageNumVisible(8)
		mAddImageView.setOnAddImageClicklister(object : AddImageGridView.OnAddImageClicklister {
			override fun addImageList() {
				checkPermissions()
			}

			override fun deteleImage(delImg: String, deteleUrlList: List<MediaEntity>) {
				// The selection always follows the remaining list, so removing the last image
				// clears mSelectList.
				mSelectList.clear()
				if (!ArrayUtil.isEmpty(deteleUrlList)) {
					mSelectList.addAll(deteleUrlList)
				}
			}
		})

		mEtClear.setOnClickListener {
			mEtIntroduce.setText("")
			mTvNum.text = "0"
		}
		findViewById<PUIRoundTextView>(R.id.pui_submit).setOnClickListener {
			// The dialog is shown before validation, so upData, the upload failure callback and
			// the post response each have to dismiss it.
			showLoadingDialog("正在上传...请稍等")
			upData()
		}
		mTvPriceType.setOnClickListener {
			mDialog = UselectBaseTextDialog(this)
			mDialog.setTitleText("打样收费").show()
			// Options are requested after the empty dialog is shown, and setDialog adds them when
			// the response arrives.
			getShowPostOffer()
		}

		// Limits the introduction to 400 characters and shows the current count
		mEtIntroduce.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
			}

			override fun beforeTextChanged(
				s: CharSequence?, start: Int, count: Int,
				after: Int
			) {
			}

			override fun onTextChanged(
				s: CharSequence?, start: Int, before: Int,
				count: Int
			) {
				val s = s.toString()
				// Truncating calls setText, which fires onTextChanged again with 400 characters,
				// and the cursor is moved to the end. For example, pasting up to 405 characters
				// keeps the first 400 and shows 400.
				if (s.length > 400) {
					mEtIntroduce.setText(s.substring(0, 400))
					mEtIntroduce.requestFocus()
					mEtIntroduce.setSelection(mEtIntroduce.text.length)
				}
				if (s.length >= 400) {
					mTvNum.text = "400"
				} else {
					mTvNum.text = "${s.length}"
				}
			}
		})
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		initIntent(intent)
	}

	private fun initIntent(intent: Intent?) {
		// Only a present extra overwrites the id, so a relaunch through onNewIntent without
		// ENQUIRY_ID keeps the previous enquiry.
		intent?.getStringExtra(ENQUIRY_ID)?.let {
			mEnquiryId = it
		}
	}

	override fun attachLayoutRes(): Int {
		return R.layout.activity_offer_immediately
	}

	private fun isCheckData(): Boolean {
		// Rejects an empty price and any text that compareTo finds equal to "0".
		if (TextUtils.isEmpty(mEtPrice.text) || compareTo(mEtPrice.text.toString(), "0") == 0) {
			PPToast.show("请输入价格")
			return false
		}
		if (TextUtils.isEmpty(mTypeId)) {
			PPToast.show("打样收费")
			return false
		}
		if (mTypeId == "2" && (TextUtils.isEmpty(mEtTemplatePrice.text) || compareTo(mEtTemplatePrice.text.toString(), "0") == 0)) {
			PPToast.show("请输入打样费")
			return false
		}

		// Compared as plain text, so only an exact "0" is rejected here.
		if (TextUtils.isEmpty(mEtDeliveryCycle.text) || "0".equals(mEtDeliveryCycle.text.toString())) {
			PPToast.show("请输入出货周期")
			return false
		}
		if (TextUtils.isEmpty(mEtIntroduce.text)) {
			PPToast.show("请输入工厂介绍")
			return false
		}
		mData.setEnquiryId(mEnquiryId)
		mData.setTemplateType(mTypeId)
		// Stored in hundredths as a whole number: 12.34 becomes 1234.0, Math.round gives 1234, and
		// "%s" formats it as "1234".
		mData.setPrice(String.format("%s", Math.round(mEtPrice.text.toString().toDouble() * 100)))
		if (!TextUtils.isEmpty(mEtTemplatePrice.text)) {
			mData.setTemplatePrice(String.format("%s", Math.round(mEtTemplatePrice.text.toString().toDouble() * 100)))
		}
		mData.setDeliveryCycle(mEtDeliveryCycle.text.toString())
		mData.setDescription(mEtIntroduce.text.toString())
		return true
	}

	private fun upData() {
		if (isCheckData()) {
			// Validation runs first because it fills mData, and both the upload and the post read
			// mData.
			disposeCompressionSelectImage()
		} else {
			dismissLoadingDialog()
		}
	}

	@SuppressLint("CheckResult")
	private fun checkPermissions() {
		PermissionsUtils.requestCameraPermissions(this) {
			// The current selection is passed in, so the picker result holds the whole selection,
			// and onActivityResult replaces mSelectList with it.
			MediaPicker.create(this)
				.setMaxPickNum(9 - mSelectList.size)
				.setMediaType(1)
				.setSelectUrl(mSelectList)
				.setVideoMaxSize(100)
				.forResult(REQUEST_IMAGE_CODE)
		}
	}

	fun disposeCompressionSelectImage() {
		val addImageList = mAddImageView.getAddImageList()
		val mListData: MutableList<String> = java.util.ArrayList()
		for (media in addImageList) {
			// Entries whose path is "-1" are not uploaded.
			if ("-1" != media.getPath()) {
				mListData.add(media.getPath())
			}
		}
		// With no images, the template image list is emptied and the offer is posted at once.
		if (ArrayUtil.isEmpty(mListData)) {
			mData.getTemplateImageList().clear()
			upFactoryPostOffer()
		} else {
			PPObs.getInstance()
				.excute(mListData,
					1024,
					PPObsEnum.ObsScenario.STORE_FACTORY,
					PPObsEnum.PathPrefix.STORE_FACTORY_CONSULT,
					object : IPPObsListener {

						override fun onUploadSuccess(result: PPObsResult) {
							Log.e("adsfa", "成功了")
						}

						override fun onUploadProgress(percent: Int) {
							super.onUploadProgress(percent)
						}

						override fun onUploadFail(result: PPObsResult) {
							PPToast.show("上传图片失败...请重试")
							dismissLoadingDialog()
						}

						override fun onUploadComplete(
							isAllSuccess: Boolean, urlList: java.util.ArrayList<PPObsResult>
						) {
							// The offer is posted only when every upload succeeded and at least
							// one result came back; the access URLs then replace the image list in
							// result order.
							if (isAllSuccess && !urlList.isEmpty()) {
								mData.getTemplateImageList().clear()
								mData.getTemplateImageList().addAll(urlList.map { t -> t.accessUrl })
								upFactoryPostOffer()
							}
						}
					})
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK results are handled, and a null media result leaves the selection
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				REQUEST_IMAGE_CODE -> {
					val paths = MediaPicker.obtainMediaResults(data)
					if (paths != null) {
						mSelectList.clear()
						mSelectList.addAll(paths)
						mAddImageView.addImageList(mSelectList)
					}
				}
				else -> {
				}
			}
		}
	}

	private fun getShowPostOffer() {
		val param: PPParamSet.Param = StoreApi.createInquiryShowPostOffer()
		mRequest.excute(PPParamSet(param)) {
			val mDataList = it.getData(param.tag) as ArrayList<UselectBaseDialogBean>?
			mDataList?.let { data -> setDialog(data) }
		}
	}

	private fun setDialog(mDataList: ArrayList<UselectBaseDialogBean>) {
		for (data in mDataList) {
			mDialog.addBaseBeanData(data)
		}
		mDialog.setOnTitleClickListener(object : UselectBaseTextDialog.OnTitleClickListener {
			override fun onClick(id: String, title: String, type: String) {
				mTvPriceType.text = title
				mTypeId = type
				// Types "1" and "3" hide the fee row, "2" shows it, and any other value leaves its
				// visibility as it was.
				when (mTypeId) {
					"1" -> mLlTemplatePrice.visibility = View.GONE
					"2" -> mLlTemplatePrice.visibility = View.VISIBLE
					"3" -> mLlTemplatePrice.visibility = View.GONE
					else -> {
					}
				}
				mDialog.dismiss()
			}
		})
	}

	private fun upFactoryPostOffer() {
		val param: PPParamSet.Param = StoreApi.createInquiryFactoryPostOffer(mData)
		mRequest.excute(PPParamSet(param)) {
			// The loading dialog is dismissed before the outcome is checked, so it closes on both
			// error and success.
			dismissLoadingDialog()
			if (it.hasException()) {
				PPToast.show(it.headExceptionMsg)
			} else {
				val mResult = it.getData(param.tag) as ResultData<Boolean>?
				mResult?.let { data ->
					if (data.result) {
						EventBus.getDefault()
							.post(FactoryInquiryMessage(FactoryInquiryMessage.OFFER_POST_OFFER_SUCCESS, true))
						PPToast.show("提交数据成功")
						finish()
					}
				}
			}
		}
	}

	companion object {
		/**
		 * Request code passed to MediaPicker.forResult and matched in onActivityResult.
		 */
		var REQUEST_IMAGE_CODE = 0x0001
		var ENQUIRY_ID = "enquiry_id"
		/**
		 * Builds the launch intent with the enquiry id stored under ENQUIRY_ID, which initIntent
		 * reads back.
		 */
		fun getEnquiryId(context: Context, enquiryId: String): Intent {
			val intent = Intent(context, OfferImmediatelyActivity::class.java)
			intent.putExtra(ENQUIRY_ID, enquiryId)
			return intent
		}
	}
}
