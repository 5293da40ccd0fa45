/*
 * Shows a store-scoped goods search screen. It reads a store id from the launching intent, takes a
 * keyword from the keyboard's search action, opens the result screen for that store and keyword,
 * and records the keyword in the search history. The history is kept per store in one cached model
 * under STORE_SEARCH_HISTORY, which maps a store id to a list of words with the newest first.
 * initView loads it into mHistoryWordsList, and each later change writes that list back to the
 * cache and rebuilds the tag views. Tapping a tag repeats its search, and the clean icon empties
 * this store's history after a confirmation dialog.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.SearchHistoryWordsModel
import com.sydato.app.biz.store.module.storeDetail.ui.StoreDetailActivity.Companion.KEY_STORE_ID
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.KeyboardUtil

import kotlin.jvm.JvmStatic

class StoreGoodsSearchActivity : PPBaseActivity(){

    companion object {
        const val STORE_SEARCH_HISTORY = "store_search_history"

        /**
         * storeId may be null; the save and clear paths key the history by mStoreId.toString(),
         * which gives "null" for a null id.
         */
        @JvmStatic fun getIntent(context: Context, storeId: String?):Intent{
            val intent = Intent(context, StoreGoodsSearchActivity::class.java)
            intent.putExtra(KEY_STORE_ID, storeId)
            return  intent
        }
    }

    private lateinit var mHistoryContainer:View
    private lateinit var mHistoryTagContainer:FlowLayout
    private lateinit var mIvHistoryClean:ImageView
    private lateinit var mIvInputClean:ImageView
    private lateinit var mEtSearch:EditText
    private var mStoreId: String?= null
    /**
     * When true, the next onResume skips the delayed keyboard popup; onResume resets it to false
     * each time.
     */
    private var isOpenGallery = false

    /**
     * Holds the current store's history, newest first. saveSearchHistoryWord puts this same list
     * instance into the cached map.
     */
    private val mHistoryWordsList: ArrayList<String> = ArrayList()

    override fun attachLayoutRes(): Int = R.layout.biz_store_activity_goods_search


    override fun initView() {
        initImmersionBar(R.color.color_F7F7F7)
        mHistoryContainer = findViewById(R.id.cl_history_container)
        mHistoryTagContainer = findViewById(R.id.fl_history_tag_container)
        mEtSearch = findViewById(R.id.et_search)
        mIvInputClean = findViewById(R.id.iv_input_text_clean)
        mIvHistoryClean = findViewById(R.id.iv_history_clean)

        mIvHistoryClean.setOnClickListener {
            onHistoryClean()
        }

        mIvInputClean.setOnClickListener {
            mEtSearch.setText("")
        }

        if(intent.hasExtra(KEY_STORE_ID)){
            mStoreId = intent.getStringExtra(KEY_STORE_ID)
        }
        // The listener returns true for every editor action, not only search. The input is
        // trimmed, so "  shoes " searches "shoes", and input that is empty after trimming shows a
        // toast instead.
        mEtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                val localView = currentFocus
                // The keyboard is hidden only when some view has focus and a window token.
                localView?.windowToken?.let { token ->
                    val imm: InputMethodManager = v!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                if(v!!.text.toString().trim().isEmpty()){
                    PPToast.show("请输入商品名称/商品货号")
                }else{
                    toSearch(v.text.toString().trim())
                }

            }
            true
        }

        mEtSearch.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only while the field holds text.
                if(s!!.isNotEmpty()){
                    mIvInputClean.visibility =View.VISIBLE
                }else{
                    mIvInputClean.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =Unit

        })


        // With no cached model the history section is hidden. With a model but no entry for this
        // store, updateHistoryTagViews(null) hides it. With a model whose map is null, nothing
        // runs and the layout's own visibility stays.
        val searchModel = PPCache.getModel(STORE_SEARCH_HISTORY, SearchHistoryWordsModel::class.java)
        searchModel?.also { model ->
            model.historyWordsMap?.let { map ->
                val historyWordList = map[mStoreId]
                historyWordList?.let {
                    mHistoryWordsList.addAll(it)
                }
                updateHistoryTagViews(historyWordList)
            }
        } ?: mHistoryContainer.setVisibility(View.GONE)

    }

    override fun onResume() {
        super.onResume()
        if(!isOpenGallery){
            // Shows the keyboard 300 ms after resuming rather than at once.
            Handler().postDelayed(
                    {
                        KeyboardUtil.showInput(this.mEtSearch, this)
                    },
                    300
            )
        }
        isOpenGallery =false
    }

    private fun toSearch(keyword: String) {
        // The result screen is started before the keyword is saved, so the history and tags update
        // after the launch.
        val intent = StoreGoodsSearchResultActivity.getIntent(this, mStoreId, keyword)
        startActivity(intent)
        saveSearchHistoryWord(keyword)
    }

    private fun onHistoryClean() {
        // Without any history there is nothing to clear, so no dialog is shown.
        if(mHistoryWordsList.isEmpty()) return

        PPDialog.MessageBuilder(this)
                .setTitle("清空搜索历史")
                .setMessage("确定清空所有搜索历史吗？")
                .setLeftBtn("取消")
                .setRightBtn("确定",  object: MessageDialogBuilder.OnClickListener{
                    override fun onClick(dialog: PPDialog, text: String) {
                        mHistoryWordsList.clear()
                        // This re-reads the cached model and replaces this store's entry with an
                        // empty list instead of removing the key; other stores' histories stay.
                        val model = PPCache.getModel(STORE_SEARCH_HISTORY, SearchHistoryWordsModel::class.java)
                        model?.let {
                            it.historyWordsMap?.let { map ->
                                map[mStoreId.toString()] = ArrayList()
                            }
                        }
                        PPCache.setModel(STORE_SEARCH_HISTORY, model)
                        updateHistoryTagViews(null)
                    }
                })
                .show()
    }



    private fun saveSearchHistoryWord(keyword: String) {
        // Moves a repeated keyword to the front. With ["a","b"], searching "b" gives ["b","a"],
        // and a new "c" then gives ["c","b","a"]. No length limit is applied.
        if(mHistoryWordsList.contains(keyword)){
            mHistoryWordsList.remove(keyword)
        }
        mHistoryWordsList.add(0, keyword)
        val model = PPCache.getModel(STORE_SEARCH_HISTORY, SearchHistoryWordsModel::class.java)

        // If a model exists but its map is null, the set does nothing and the model is saved
        // unchanged. If no model exists, a new one is stored holding only this store's list.
        model?.apply {
            historyWordsMap?.set(mStoreId.toString(), mHistoryWordsList)
            PPCache.setModel(STORE_SEARCH_HISTORY, this)
        }?:let{
            val historyWordsModel = SearchHistoryWordsModel().also {
                it.historyWordsMap = HashMap<String, ArrayList<String>>().also { map ->
                    map[mStoreId.toString()] = mHistoryWordsList
                }
            }
            PPCache.setModel(STORE_SEARCH_HISTORY, historyWordsModel)
        }
        updateHistoryTagViews(mHistoryWordsList)
    }

    /**
     * A null or empty list hides the whole history section. Otherwise every tag is rebuilt from
     * scratch, each 32dp high with its width wrapping the text, and tapping a tag runs toSearch
     * with its word, which also moves that word to the front.
     */
    private fun updateHistoryTagViews(historyWordList: List<String>?) {
        mHistoryTagContainer.removeAllViews()
        historyWordList?:let{
            mHistoryContainer.visibility = View.GONE
            return
        }

        if(historyWordList.isEmpty()){
            mHistoryContainer.visibility = View.GONE
            return
        }

        mHistoryContainer.visibility = View.VISIBLE
        historyWordList.forEachIndexed { index, word ->
            val textView = generateTagTextView(word).also {
                it.setOnClickListener {
                    toSearch(word)
                }
            }
            val layoutParam = LinearLayout.LayoutParams(WRAP_CONTENT, DeviceUtil.dipToPx(this, 32f))
            mHistoryTagContainer.addView(textView, layoutParam)
        }
    }

    /**
     * The vertical padding is zero, so the tag's height comes from the 32dp layout params set by
     * updateHistoryTagViews.
     */
    private fun generateTagTextView(tagText: CharSequence):TextView{
        val tagTextView =  PUIRoundTextView(this)
        tagTextView.setPrimaryColor(ContextCompat.getColor(this, R.color.color_F7F7F7))
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tagTextView.gravity = Gravity.CENTER
        val paddingHor = DeviceUtil.dipToPx(this,12f)
        tagTextView.setPadding(paddingHor, 0, paddingHor, 0)
        tagTextView.setTextColor(
                ContextCompat.getColor(
                        this,
                        R.color.text_color_666666
                )
        )
        tagTextView.text = tagText
        return tagTextView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard as the screen is destroyed.
        KeyboardUtil.hideKeyboard(this)
    }


}
