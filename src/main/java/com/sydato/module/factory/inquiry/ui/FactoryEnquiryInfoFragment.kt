/*
 * Shows a read-only summary of one inquiry that is passed in through the fragment arguments.
 * newInstance packs an InquiryDetailModel and an enter type into the arguments. initView reads
 * them back and calls initInfo, which fills the bound InfoItemLayout rows, shows or hides the
 * offer-settings block by enter type, and sets up a horizontal strip of process images. Tapping an
 * image opens PhotoPreviewActivity at that image with the full list. The fields are lateinit bound
 * views, so initInfo may only run after binding has filled them.
 */
package com.sydato.module.factory.inquiry.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.factory.home.widget.InfoItemLayout
import com.sydato.module.factory.inquiry.model.FactoryInquiryManager
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sydato.module.factory.inquiry.ui.adapter.InquiryPhotoAdapter
import com.sydato.ppbase.utils.divideritem.Dp2Px
import java.io.Serializable
import java.util.Date

class FactoryEnquiryInfoFragment : PPBaseFragment() {

    @BindView(R.id.item_factory_person)
    lateinit var mItemFactoryPerson: InfoItemLayout

    @BindView(R.id.item_factory_local)
    lateinit var mItemFactoryLocal: InfoItemLayout

    @BindView(R.id.item_quality)
    lateinit var mItemQuality: InfoItemLayout

    @BindView(R.id.item_quotation_end_time)
    lateinit var mItemFactoryQuotationEndTime: InfoItemLayout

    @BindView(R.id.item_quotation_person_num)
    lateinit var mItemQuotationPersonNum: InfoItemLayout

    @BindView(R.id.item_quotation_allow_check_phone)
    lateinit var mItemQuotationAllowCheckPhone: InfoItemLayout

    @BindView(R.id.item_cate)
    lateinit var mItemCate: InfoItemLayout

    @BindView(R.id.item_process_method)
    lateinit var mItemProcessMethod: InfoItemLayout

    @BindView(R.id.rv_process_img)
    lateinit var mRvProcessImg: RecyclerView

    @BindView(R.id.ll_offer_setting)
    lateinit var mLlOfferSetting: PUILinearLayout

    /**
     * Created once per fragment instance and attached to the RecyclerView each time initInfo runs.
     */
    private val mImgAdapter = InquiryPhotoAdapter()

    private var mInquiryData: InquiryDetailModel? = null

    private var mEnterType : Int = 0

    companion object {
        const val KEY_INQUIRY_DATA = "KEY_INQUIRY_DATA"
        private const val KEY_ENTER_TYPE = "KEY_ENTER_TYPE"

        @JvmStatic
        fun newInstance(inquiryData: InquiryDetailModel?, type: Int): Fragment {
            return FactoryEnquiryInfoFragment().apply {
                arguments = Bundle().apply {
                    // A null model is accepted here; every later read uses safe calls, so the rows
                    // then show empty or fallback text.
                    putSerializable(KEY_INQUIRY_DATA, inquiryData)
                    putInt(KEY_ENTER_TYPE, type)
                }
            }
        }
    }


    override fun initView(rootView: View) {
        mInquiryData = arguments?.getSerializable(KEY_INQUIRY_DATA) as InquiryDetailModel?
        mEnterType = arguments?.getInt(KEY_ENTER_TYPE, 0)!!
        initInfo()
    }


    private fun initInfo() {
        // Enter type 0 shows the offer settings, 1 hides them
        when (mEnterType) {
            FactoryInquiryManager.ENTER_TYPE_ENQUIRY -> {
                mLlOfferSetting.visibility = View.VISIBLE
                mItemQuotationPersonNum.setValue(mInquiryData?.maxOfferNumber?.toString() ?: "")
                // offerDeadline is passed to Date(Long) as epoch milliseconds; a null deadline
                // hands a null date to DateUtils.
                val date =
                    mInquiryData?.offerDeadline?.let { Date(it) }
                mItemFactoryQuotationEndTime.setValue(
                    DateUtils.dateToString(date, "yyyy年MM月dd日"))
                // Only an explicit 0 picks the first label; 1, any other number or a null value
                // picks the second.
                mItemQuotationAllowCheckPhone.setValue(
                    if (mInquiryData?.allowContact == 0) "否" else "是")
            }
            FactoryInquiryManager.ENTER_TYPE_OFFER -> mLlOfferSetting.visibility = View.GONE
        }
        // Joins the two category names with a dash, e.g. primary "A" and secondary "B" give "A-B".
        val s = String.format(
            "%s-%s",
            mInquiryData?.categoryPrimaryName,
            mInquiryData?.categorySecondaryName
        )
        mItemCate.setValue(s)

        mItemQuality.setValue(mInquiryData?.qualityName)
        mItemProcessMethod.setValue(mInquiryData?.processMethod)
        // "-1" is a sentinel for no province limit and shows a fixed label. Otherwise province and
        // city are concatenated with missing parts treated as empty, e.g. province "X" with a null
        // city shows "X".
        if (mInquiryData?.provinceId == "-1") {
            mItemFactoryLocal.setValue("不限")
        } else {
            mItemFactoryLocal.setValue((mInquiryData?.provinceName ?: "") + (mInquiryData?.cityName ?: ""))
        }
        // Uses the same "-1" sentinel for the employee count.
        if (mInquiryData?.totalEmployees == "-1") {
            mItemFactoryPerson.setValue("不限")
        } else {
            mItemFactoryPerson.setValue(mInquiryData?.totalEmployees)
        }

        mRvProcessImg.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The guard stops a second decoration from being added if initInfo runs again on the same
        // RecyclerView, which would otherwise stack the offset.
        if (mRvProcessImg.itemDecorationCount == 0) {
            mRvProcessImg.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val itemPosition = parent.getChildAdapterPosition(view)
                    val left = Dp2Px.convert(context, 10f)
                    // Every item except the first gets a 10dp left inset, so gaps appear only
                    // between images; position 0 keeps zero offsets.
                    if (itemPosition != 0) {
                        outRect[left, 0, 0] = 0
                    }
                }
            })
        }
        mRvProcessImg.adapter = mImgAdapter
        val processUrlList = mInquiryData?.processImageList
        // With no images, the adapter keeps its current data and no click listener is installed.
        if (!processUrlList.isNullOrEmpty()) {
            mImgAdapter.setNewData(processUrlList)
            mImgAdapter.setOnItemChildClickListener { _, _, position ->
                val imagePathList: MutableList<PhotoModel> = ArrayList()
                val openCameraIntent = Intent(context, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                // The preview list is rebuilt from processImageList on each tap, one PhotoModel
                // per URL in the same order. This keeps the "position" passed below pointing at
                // the tapped image.
                for (index in mInquiryData?.processImageList!!.indices) {
                    val photo = PhotoModel().apply {
                        originalPath = mInquiryData?.processImageList!![index]
                    }
                    imagePathList.add(photo)
                }
                bundle.putInt("position", position)
                bundle.putSerializable("photos", imagePathList as Serializable)
                openCameraIntent.putExtras(bundle)
                context!!.startActivity(openCameraIntent)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_factory_enquiry_info
    }

}
