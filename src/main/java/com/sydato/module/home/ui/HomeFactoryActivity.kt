/*
 * Hosts the home "find factory" screen: a search bar above a single HomeFactoryFragment placed in
 * fl_content. On start it wires the back button and search bar, shows the fragment and requests
 * hot-search keywords. Once the keyword list arrives it is stored and one entry is picked at
 * random as the current hot word, which becomes the search hint. The pick is repeated on each
 * resume and after each load. Both search-bar clicks read the current hot word to decide where to
 * navigate, and a picked image returned to onActivityResult is routed to image search.
 */
package com.sydato.module.home.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import butterknife.BindView

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.ui.activity.search.SearchActivity
import com.galvito.pilaipiwang.util.intent.PPIntentUtils
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.base.dialog.PPTopMessageDialog
import com.sydato.app.biz.home.model.home.SearchKeyWordModel
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.net.GoodsApi
import com.zenvenor.mediapick.R

import java.util.Random

class HomeFactoryActivity : PPBaseActivity() {

    /**
     * Passed to ImmersionBar as the status bar placeholder view in setImmersionBar.
     */
    @BindView(com.galvito.pilaipiwang.R.id.v_status_bar)
    lateinit var mStatusBarV: View

    @BindView(com.galvito.pilaipiwang.R.id.ll_search_bar)
    lateinit var mLlSearchBar: LinearLayout

    @BindView(com.galvito.pilaipiwang.R.id.tv_search_bar_btn)
    lateinit var mTvSearchBarBtn: TextView

    @BindView(com.galvito.pilaipiwang.R.id.tv_searchbar_hint)
    lateinit var mTvSearchBarHint: TextView

    @BindView(R.id.iv_back)
    lateinit var mIvBack: ImageView

    /**
     * Holds the last non-empty keyword list from the server; never set to an empty list, so
     * randomHotWord can always index it.
     */
    private var mShadingSearch: ArrayList<SearchKeyWordModel.ShadingSearch>? = null
    /**
     * Entry picked by randomHotWord; stays null until a non-empty list has loaded, which sends
     * both search-bar clicks to their plain-search branches.
     */
    private var mHotWord: SearchKeyWordModel.ShadingSearch? = null

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_home_factory
    }

    override fun initView() {
        mIvBack.setOnClickListener {
            finish()
        }
        initSearchBarView()
        switchFragment(HomeFactoryFragment::class.java)
        loadHotWordData()
    }

    private fun getFragments(fm: FragmentManager): List<Fragment?> {
        return fm.fragments
    }

    /**
     * Only an OK result with the pick request code is handled; just the first returned path is
     * forwarded, and a null or empty path list does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PICTURE) {
                val selectedPicturePathList: List<String?>? =
                    PPMediaPicker.obtainPathResult(
                        data
                    )
                if (selectedPicturePathList != null && selectedPicturePathList.size > 0) {
                    val postcard =
                        ARouter.getInstance().build("/bizGoods/imageSearch")
                    postcard.withString("searchImagePath", selectedPicturePathList[0])
                    postcard.withString("param_search_local", "首页找工厂")
                    postcard.navigation()
                }
            }
        }
    }

    /**
     * The hot word is picked again on each resume, so the hint can change when returning to this
     * screen; before the list loads this is a no-op.
     */
    override fun onResume() {
        super.onResume()
        setImmersionBar()
        randomHotWord()
    }

    private fun setImmersionBar() {
        // Guards against running before the views are bound, when touching the lateinit field
        // would throw.
        if (!this::mStatusBarV.isInitialized)
            return
        // The bar is built once with a transparent, dark-font status bar and stored under TAG;
        // later resumes reuse that stored setup and apply it again.
        if (mImmersionBar == null) {
            mImmersionBar =
                ImmersionBar.with(this).transparentStatusBar().statusBarView(mStatusBarV)
                    .statusBarColor(android.R.color.transparent).statusBarDarkFont(
                        true, 0.2f
                    ).addTag(TAG)
        }
        val immersionBar = mImmersionBar?.getTag(TAG)
        immersionBar?.init()
    }

    private fun initSearchBarView() {
        mLlSearchBar.setOnClickListener {
            SensorsDataUtil.trackModuleClick("找工厂-搜索")
            startSearchAc()
        }
        mTvSearchBarBtn.setOnClickListener {
            // Without a hot word the button opens the plain search page.
            if (mHotWord == null) {
                val postcard = ARouter.getInstance().build("/goods/search")
                postcard.withString("param_search_local", "分类顶部")
                postcard.navigation()
                return@setOnClickListener
            }
            val keyWord = mHotWord!!.keyword
            val jumpType = mHotWord!!.jumpType
            val jumpConfig = mHotWord!!.jumpConfig

            // A hot word with no jump type or a blank jump config is treated as a keyword search,
            // or as a plain search when its keyword is also blank; only a complete jump target
            // goes to PPIntentUtils.
            if (jumpType == null || jumpConfig.isNullOrBlank()) {
                if (keyWord.isNullOrBlank()) {
                    val postcard = ARouter.getInstance().build("/goods/search")
                    postcard.withString("param_search_local", "首页找工厂")
                    postcard.navigation()
                } else {
                    PPSensorSource.getInstance().push("搜索热词")
                    ARouter.getInstance().build("/search/result")
                        .withString("param_key_word", keyWord)
                        .withBoolean("is_hotsearch", false)
                        .withBoolean("param_is_shading", true)
                        .navigation()
                }
            } else {
                SensorsDataUtil.trackSearch(keyWord,false,false,false,true,0,"跳转")
                // The jump type is passed as its string form, with jumpConfig given for both of
                // the last two arguments.
                PPIntentUtils.toPage(
                    this,
                    jumpType.toString(),
                    jumpConfig,
                    jumpConfig
                )
            }

        }
    }

    fun switchFragment(fragment: Class<*>) {
        // 先确定要选用的Fragment是什么
        val fragmentName = fragment.name

        // 开始使用FragmentTransaction事务管理器，事务管理器允许你添加、移除、替换Fragment
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        // 隐藏已经显示的Fragment
        val fragments = getFragments(fm)
        // Every fragment already present is hidden first; the requested one is then shown again if
        // it already exists, or added to fl_content otherwise.
        for (f in fragments) {
            if (f != null) ft.hide(f)
        }

        // The class name is also the tag, so there is at most one instance per class, found again
        // on later calls. For example, a second switchFragment(HomeFactoryFragment::class.java)
        // finds the instance added by the first and only shows it.
        val existingFragment = fm.findFragmentByTag(fragmentName)

        // 添加要显示的Fragment
        if (existingFragment != null) {
            ft.show(existingFragment)
        } else {
            // Built by class name through the Fragment's no-argument constructor, so the class
            // must have one.
            val nextFragment = Fragment.instantiate(this, fragmentName)
            ft.add(com.sydato.app.biz.home.R.id.fl_content, nextFragment, fragmentName)
        }
        // Allowing state loss lets the commit go through after state is saved instead of throwing,
        // at the cost of the change possibly not being restored.
        ft.commitAllowingStateLoss()
    }

    private fun startSearchAc() {
        // The default intent carries an empty keyword and no hot word; it is rebuilt with the
        // current hot word when one is set.
        var intent = SearchActivity.getIntent(
            this,
            "", null
        )
        if(mHotWord!=null){
            intent = SearchActivity.getIntent(
                this,
                mHotWord?.keyword, mHotWord
            )
        }
        intent.putExtra("TYPE", "首页找工厂")
        startActivity(
            intent
        )
    }

    /**
     * 打开相册
     */
    private fun openGrallery() {
        var dialog: PPTopMessageDialog? = null
        if (!PPPermission.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            dialog = PPTopMessageDialog(this)
            dialog.setMessage("用于向您推荐与图片相类似的商品，帮助您更好的查找。")
            showDialogSafely(dialog)
        }
        var isHasCameraPer = false
        if (PPPermission.isGranted(this, Manifest.permission.CAMERA)) {
            isHasCameraPer = true
        }
        PPPermission.with(this).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    dismissDialogSafely(dialog)
                    PPMediaPicker.from(this@HomeFactoryActivity)
                        .choose(PPMediaPicker.PPImageSelectorType.IMAGE_ONLY)
                        .capture(isHasCameraPer).maxSelectable(1).showSingleMediaType(true)
                        .forResult(REQUEST_CODE_PICK_PICTURE).show()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    dismissDialogSafely(dialog)
                    for (permission in permissions) {
                        if (permission == Manifest.permission.CAMERA) {
                            PPToast.show("您没有授权相机权限")
                        }
                        if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }

            })
    }

    fun loadHotWordData() {
        val param = GoodsApi.createSearchKeywordListParam()
        // The response is looked up by the request param's tag; a missing or wrong-typed result
        // yields null, which keeps the previous list.
        PPRequest().excute(PPParamSet(param)) {
            val resp = it.getData(param.tag) as SearchKeyWordModel?
            onShowSearchHotWordData(resp?.shadingSearch)
        }
    }

    private fun onShowSearchHotWordData(hotWordList: ArrayList<SearchKeyWordModel.ShadingSearch>?) {
        // A null or empty response leaves the stored list unchanged, so the old words stay in use
        // and a new one is still picked from them.
        if (hotWordList != null && hotWordList.isNotEmpty()) {
            mShadingSearch = hotWordList
        }
        randomHotWord()
    }

    private fun randomHotWord() {
        mShadingSearch?.apply {
            // Index range is 0 until size; for a list of 3, nextInt(3) returns 0, 1 or 2. The list
            // is never empty here because only non-empty lists are stored.
            val randomInt = Random().nextInt(this.size)
            val sh = this[randomInt]
            mHotWord = sh
            // An entry with an empty keyword still becomes the hot word but leaves the previous
            // hint showing.
            if (!TextUtils.isEmpty(sh.keyword)) {
                mTvSearchBarHint.setHint(sh.keyword)
            }
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the image picker's result.
         */
        private const val REQUEST_CODE_PICK_PICTURE = 10
    }
}
