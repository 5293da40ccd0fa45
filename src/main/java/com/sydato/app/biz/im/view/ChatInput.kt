/*
 * Builds the chat input bar as a LinearLayout. Each constructor inflates the input layout into
 * this view, creates a VoiceDialog and then looks up the child views. Clicks on the send, option,
 * emoticon, voice-switch and edit views all go to this view's onClick, and taps on quick-message
 * rows go to onItemClick. Both handlers only pass the event to SensorsDataAutoTrackHelper. The
 * quick-message ListView shows mQuestions through QuestionAdapter, and a 4-column RecyclerView
 * shows ImInputBean options through ImInputAdapter. That grid and the emoticon pager start hidden.
 */
package com.sydato.app.biz.im.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.sydato.app.biz.im.R
import com.sydato.app.biz.im.model.ImInputBean
import com.sydato.app.biz.im.model.Question
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.StringUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ChatInput : LinearLayout, View.OnClickListener, AdapterView.OnItemClickListener {
    private var inputLayout: View? = null
    private var btnMore: ImageView? = null
    private var btnMoreVoice: ImageView? = null
    private var voiceLayout: View? = null
    private var btnSend: Button? = null
    /**
     * The lateinit fields are assigned in initViews, which every constructor reaches through init,
     * so reading them before construction ends throws.
     */
    private lateinit var editText: EditText
    private var imgEmoticons: ImageView? = null
    private var mVoiceDialog: VoiceDialog? = null
    private var viewPagerLayout: LinearLayout? = null
    private var expressionViewpager: ViewPager? = null
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mListView: ListView
    private var editLayout: ConstraintLayout? = null
    private lateinit var mAdapter: ImInputAdapter
    private lateinit var ivSwitchVoiceText: ImageView
    /**
     * This list backs QuestionAdapter, whose getCount and getView read it directly, so a change to
     * it needs notifyDataSetChanged before it shows.
     */
    private val mQuestions = ArrayList<Question>()
    private lateinit var mQuestionAdapter: QuestionAdapter
    /**
     * This is the context given at construction, used later for the grid's layout manager.
     */
    private var mContext: Context? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Inflating with this as the root attaches the layout's children to this LinearLayout. That
     * step must come before initViews, or findViewById finds nothing.
     */
    private fun init(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.biz_im_chat_input, this)
        mVoiceDialog = VoiceDialog(context)
        initViews()
    }


    /**
     * The explicit casts throw ClassCastException if an id refers to a different widget type, and
     * the !! calls throw if an id is missing from biz_im_chat_input.
     */
    private fun initViews() {
        btnSend = findViewById<View>(R.id.btn_send) as Button
        editText = findViewById<View>(R.id.im_input_edit) as EditText
        btnMore = findViewById<View>(R.id.show_option_layout) as ImageView
        btnMoreVoice = findViewById<View>(R.id.show_option_voice_layout) as ImageView
        imgEmoticons = findViewById<View>(R.id.im_emoticons_normal) as ImageView
        ivSwitchVoiceText = findViewById(R.id.chat_switch_text_voice_img)
        ivSwitchVoiceText.setOnClickListener(this)
        inputLayout = findViewById(R.id.chat_input_text_layout)
        voiceLayout = findViewById(R.id.chat_input_voice_layout)
        editLayout = findViewById<View>(R.id.im_input_edit_layout) as ConstraintLayout
        mListView = findViewById(R.id.quick_message_list)
        mListView.onItemClickListener = this
        mQuestionAdapter = QuestionAdapter()
        mListView.adapter = mQuestionAdapter
        btnMore!!.setOnClickListener(this)
        btnMoreVoice!!.setOnClickListener(this)
        imgEmoticons!!.setOnClickListener(this)
        btnSend!!.setOnClickListener(this)
        viewPagerLayout = findViewById<View>(R.id.chat_viewpager_layout) as LinearLayout
        expressionViewpager = findViewById(R.id.tencent_chat_expression_viewpager)
        mRecyclerView = findViewById(R.id.recycler_view)
        mAdapter = ImInputAdapter()
        mRecyclerView.visibility = View.GONE
        // With four columns, five items such as one per ImInputBean type fill one row of 4 and put
        // 1 item on a second row.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mRecyclerView.adapter = mAdapter
        editText.setOnClickListener(this)
        viewPagerLayout!!.visibility = View.GONE
    }

    /**
     * Every click listener registered in initViews lands here. The method does not branch on v.id
     * and only reports the click for analytics.
     */
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A row tap only reports the parent, view and position to analytics.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, l: Long) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

    /**
     * This adapter lists mQuestions for the ListView. getItemId returns 0 for every row, so item
     * ids cannot tell rows apart.
     */
    private inner class QuestionAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mQuestions.size
        }

        override fun getItem(position: Int): Any {
            return mQuestions[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * The method requires a recycled row whose tag is already a ViewHolder. It reuses
         * convertView as is and never inflates a row.
         */
        override fun getView(position: Int, convertView: View, parent: ViewGroup): View {
            val question = mQuestions[position]
            val holder = convertView.tag as ViewHolder
            val text = question.getShowQuestion()
            // Empty text clears the row so that a reused view shows no leftover question. Other
            // text is colored #ff682f through StringUtil.formatColor.
            if (TextUtils.isEmpty(text)) {
                holder.tvQuestion!!.text = ""
            } else {
                holder.tvQuestion!!.text = StringUtil.formatColor(text, "#ff682f")
            }
            return convertView
        }

        /**
         * This holder caches a row's question TextView, which getView reads with !!.
         */
        private inner class ViewHolder {
            var tvQuestion: TextView? = null
        }
    }

    /**
     * Each ImInputBean is bound to a grid cell, with res as the image and name as the label. A
     * null helper or item leaves the cell unchanged.
     */
    private inner class ImInputAdapter : PPBaseAdapter<ImInputBean?>(R.layout.biz_im_item_im_input_layout) {
        override fun convert(helper: PPBaseViewHolder?, item: ImInputBean?) {
            if (helper == null || item == null) {
                return
            }
            val ivPic = helper.getView<ImageView>(R.id.btn_picture)
            val tvName = helper.getView<TextView>(R.id.tv_take)
            ivPic.setImageResource(item.res)
            tvName.text = item.name
        }
    }

    /**
     * A host implements this callback to receive setClickSession.
     */
    interface OnOverSessionClickListener {
        fun setClickSession()
    }

    companion object {
        /**
         * 删除表情点击事件
         */
        private const val DELETE_FACE = 11013
    }
}
