/*
 * Routes Bluetooth and printer checks through a UI-less PPBltOnResultFragment, attached to the
 * given Activity under a fixed tag. Each check first finds or adds that fragment. It then calls
 * the fragment on the UI thread with the caller's listener, so repeated calls reuse one fragment
 * per Activity. Closing the port bypasses the fragment and goes straight to the PPBltManagerNew
 * singleton.
 */
package com.sydato.app.biz.base.bluetooth.printer

import android.app.Activity

import com.sydato.app.biz.base.bluetooth.PPBltManagerNew
import com.sydato.app.biz.base.bluetooth.model.PPBltItemModel

class PPBltExecutor(private var targetActivity: Activity) {
    fun checkPrinterState(device: PPBltItemModel, listener: OnPrinterStateListener?) {
        // The fragment is found or added on the calling thread; only the check itself is posted to
        // the UI thread.
        val  fragment = getBltOnResultFragment(targetActivity)
        targetActivity.runOnUiThread( Runnable {
            fragment.checkPrinterState(device, listener) } )
    }

    /**
     * 检查蓝牙状态
     */
    fun checkBltState(listener: OnBltStateListener?) {
        val fragment = getBltOnResultFragment(targetActivity)
        targetActivity.runOnUiThread( Runnable {
            fragment.checkBltState(listener) } )
    }

    /**
     * 关闭打印机端口
     */
    fun closeCurrentPort() {
        val printerManager = PPBltManagerNew.getInstance()
        printerManager.closeCurrentPort()
    }

    /**
     * 获取结果Fragment，不存在时按标签添加到Activity
     */
    private fun getBltOnResultFragment(enableActivity: Activity): PPBltOnResultFragment {
        var fragment = findBltOnResultFragment(enableActivity)
        if (fragment == null) {
            fragment = PPBltOnResultFragment()
            val manager = enableActivity.fragmentManager
            val transaction = manager.beginTransaction()
            transaction.add(fragment, FRAGMENT_TAG)
            // commitAllowingStateLoss lets the add go through after the Activity has saved its
            // state. executePendingTransactions makes the fragment findable by tag at once, so a
            // second call does not add a duplicate.
            transaction.commitAllowingStateLoss()
            manager.executePendingTransactions()
        }
        return fragment
    }

    /**
     * 查询指定标签的Fragment，
     */
    private fun findBltOnResultFragment(requestActive: Activity): PPBltOnResultFragment? {
        // Returns null when no fragment has the tag; the cast assumes anything under this tag is a
        // PPBltOnResultFragment.
        return requestActive.fragmentManager.findFragmentByTag(FRAGMENT_TAG) as PPBltOnResultFragment?
    }

    companion object {
        /**
         * fragment 标签
         */
        private const val FRAGMENT_TAG = "PPBltOnResultFragment"
    }
}
