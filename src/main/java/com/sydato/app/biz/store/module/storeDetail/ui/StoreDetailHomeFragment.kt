/*
 * Shows a store's detail pages in a ViewPager. initView reads the store model and source type from
 * the arguments that newInstance packs, then initPageLayout builds the page list and attaches it
 * through FragmentAdapter. A page listener stores the selected page in mCurrentFragment, reports
 * the new index to a hosting StoreDetailActivity, and tells that page it is visible.
 * onHiddenChanged passes this fragment's own hide or show state on to the same page. switchPage
 * moves the pager and needs initView to have run first.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.contract.StoreDetailHomeContract
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import kotlin.jvm.JvmStatic

class StoreDetailHomeFragment : PPBaseMvpFragment<StoreDetailHomeContract.Presenter>(), StoreDetailHomeContract.IView {

    private lateinit var mContentVp: ViewPager

    private var mStoreModel: StoreModel? = null
    private var mSourceType: Int = 0
    private lateinit var mFragmentAdapter: FragmentAdapter
    /**
     * Stays null until a page is selected. Before then, onHiddenChanged passes nothing on, because
     * every type check fails on null.
     */
    private var mCurrentFragment: Fragment? = null

    companion object {
        @JvmStatic
        fun newInstance(storeModel: StoreModel?, sourceType: Int): Fragment {
            val fragment = StoreDetailHomeFragment()
            val bundle = Bundle()
            bundle.putSerializable(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
            bundle.putInt(StoreDetailActivity.KEY_SOURCE_TYPE, sourceType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachPresenter(): StoreDetailHomeContract.Presenter {
        return StoreDetailHomeContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_fragment_detail_home
    }

    override fun initView(rootView: View) {
        if (arguments != null) {
            // A missing key gives null, which the nullable cast accepts.
            mStoreModel = requireArguments().getSerializable(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?
        }
        if (arguments != null) {
            // Defaults to 0 when no source type was packed.
            mSourceType = requireArguments().getInt(StoreDetailActivity.KEY_SOURCE_TYPE, 0)
        }
        mContentVp = rootView.findViewById(R.id.vp_content)
        initPageLayout()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (mCurrentFragment is StoreDetailWebFragment) {
            (mCurrentFragment as StoreDetailWebFragment).onHiddenChang(hidden)
        }
        if (mCurrentFragment is StoreDetailGoodsFragment) {
            (mCurrentFragment as StoreDetailGoodsFragment).onHiddenChang(hidden)
        }
        if (mCurrentFragment is StoreDetailGoodsNewFragment) {
            (mCurrentFragment as StoreDetailGoodsNewFragment).onHiddenChang(hidden)
        }
    }

    private fun initPageLayout() {
        val fragments = mutableListOf<Fragment>()
        // The decorated store page tab is only shown when the store has a decoration URL
        val hasStorePageDecoration = !mStoreModel?.decorationUrl.isNullOrEmpty()
        if (hasStorePageDecoration) {
            fragments.add(StoreDetailWebFragment.newInstance(mStoreModel, mSourceType))
        }
        fragments.add(StoreDetailGoodsFragment.newInstance(mStoreModel, hasStorePageDecoration))
        fragments.add(StoreDetailGoodsNewFragment.newInstance(mStoreModel))

        mFragmentAdapter = FragmentAdapter(childFragmentManager, fragments)
        mContentVp.adapter = mFragmentAdapter
        mContentVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // position indexes the same list the adapter serves, so fragments[position] is the
            // page now shown.
            override fun onPageSelected(position: Int) {
                (context as? StoreDetailActivity)?.switchTabPage(mContentVp.currentItem)
                mCurrentFragment = fragments[position]
                if (mCurrentFragment is StoreDetailWebFragment) {
                    (mCurrentFragment as StoreDetailWebFragment).onHiddenChang(false)
                }
                if (mCurrentFragment is StoreDetailGoodsFragment) {
                    (mCurrentFragment as StoreDetailGoodsFragment).onHiddenChang(false)
                }
                if (mCurrentFragment is StoreDetailGoodsNewFragment) {
                    (mCurrentFragment as StoreDetailGoodsNewFragment).onHiddenChang(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Sets the limit to the page count (2 or 3), so every page stays attached and keeps its
        // state while swiping.
        mContentVp.offscreenPageLimit = fragments.size

    }


    /**
     * A ViewPager2 adapter backed by the list it is given. addFragment appends to that same list,
     * so the caller's list grows too. createFragment returns the stored instance rather than
     * building a new one.
     */
    class FragmentViewPagerAdapter constructor(
        frgManager: FragmentManager,
        fragments: MutableList<Fragment>,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(frgManager, lifecycle) {

        private val fragmentList = fragments

        fun addFragment(fragment: Fragment) {
            fragmentList.add(fragment)
        }


        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }


    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the shown page reaches RESUMED and the
     * other pages are held at STARTED.
     */
    @Suppress("DEPRECATION")
    private inner class FragmentAdapter(
        fm: FragmentManager,
        fragments: MutableList<Fragment>
    ) :
        FragmentPagerAdapter(
            fm,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        private var fragmentList = fragments

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * FragmentPagerAdapter calls this only when the manager has no fragment for the position
         * yet, so the prebuilt instance is what gets added.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)

        }

    }

    /**
     * Does nothing when the index is already current. Otherwise it smooth-scrolls, and the page
     * listener then calls switchTabPage on the activity with the new index. ViewPager clamps an
     * out-of-range index to the valid page range.
     */
    fun switchPage(index: Int) {
        if (mContentVp.currentItem != index) {
            mContentVp.setCurrentItem(index, true)
        }
    }

}
