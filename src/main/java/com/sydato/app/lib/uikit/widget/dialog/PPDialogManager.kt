/*
 * Queues MessageDialogBuilder entries in one shared instance and shows them one at a time in
 * priority order. addDialogBuilder ignores an entry whose title and message both equal those of a
 * queued one. show() opens the entry with the lowest priority value. Its dismiss listener removes
 * that entry and calls show() again, so the queue empties one dialog at a time.
 */
package com.sydato.app.lib.uikit.widget.dialog

import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

/**
 * dialog 管理类
 *
 */
class PPDialogManager {

    /**
     * A builder stays in this list while its dialog is open and is removed only when that dialog
     * is dismissed.
     */
    private var mDialogList: ArrayList<MessageDialogBuilder> = ArrayList()

    private var isShowing: Boolean = false

    companion object {

        /**
         * 单例模式 .
         */
        @Volatile
        private var mManager: PPDialogManager? = null

        @JvmStatic
        val instance: PPDialogManager
            get() {
                // Double-checked locking: the outer check skips the lock once the instance exists,
                // and the inner check keeps two racing threads from each creating one.
                if (mManager == null) {
                    synchronized(PPDialogManager::class.java) {
                        if (mManager == null) {
                            mManager = PPDialogManager()
                        }
                    }
                }
                return mManager!!
            }
    }

    /**
     * add builder
     */
    fun addDialogBuilder(builder: MessageDialogBuilder): PPDialogManager {
        if (mDialogList.isEmpty()) {
            mDialogList.add(builder)
        } else {
            // A builder with title "A" and message "B" is ignored if a queued one has the same
            // pair, even when its priority differs.
            val isFound = mDialogList.any { it.getTitle() == builder.getTitle() && it.getMessage() == builder.getMessage() }
            if (!isFound) {
                mDialogList.add(builder)
            }
        }
        return this
    }

    /**
     * 显示queue中的dialog
     */
    fun show() {
        // While a dialog is open this returns at once; the dismiss listener calls show() again
        // later.
        if (mDialogList.isEmpty() || isShowing) return

        repeat(mDialogList.size) {
            // Sorts in ascending order, so an entry with priority 1 is shown before one with
            // priority 5.
            mDialogList.sortWith { o1, o2 -> o1.getPriority().compareTo(o2.getPriority()) }
        }

        val builder = mDialogList[0]
        builder.show().setOnDismissListener {
            isShowing = false
            mDialogList.remove(builder)
            show()
        }
        // Set after show(); it becomes false again only when the listener fires on dismissal.
        isShowing = true
    }
}
