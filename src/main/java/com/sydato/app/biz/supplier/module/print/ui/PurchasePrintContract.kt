/*
 * Loads a purchase's print tags one page at a time and prints them on a Bluetooth label printer,
 * with the view notified through an MVP contract. The paging load puts every page into one shared
 * list and hands the whole list to the view once the server returns an empty page. Printing runs
 * on a pool thread. It builds one label command per item and sends them in order. Successfully
 * printed tag ids are flagged on the server in batches, and results are posted back to the main
 * thread. onDestroy sets a volatile flag that the print loop and the posted callbacks check, so no
 * view calls happen after teardown.
 */
package com.sydato.app.biz.supplier.module.print.ui

import android.os.Handler
import android.os.Looper
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.base.bluetooth.PPBltManagerNew
import com.sydato.app.biz.base.bluetooth.commond.LabelCommand
import com.sydato.app.biz.base.bluetooth.helper.ThreadPool
import com.sydato.app.biz.supplier.module.print.model.PrintTagItemModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class PurchasePrintContract {

    interface IView : IBaseView {

        // 标签打印成功的标签id
        fun onNotificationTagPrint(printTagIds: List<String>)

        // 打印完成
        fun onPrintComplete(hasPrintNoList: List<String>, allSuccess: Boolean)

        fun onShowTagListData(list: List<PrintTagItemModel>)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Zero-based page index for the next list request; it is reset by loadInitData and
         * advanced only after a non-empty page.
         */
        private var mPage: Int = 0
        private val mMainThreadHandler by lazy {
            Handler(Looper.getMainLooper())
        }
        private val mRequest = PPRequest()

        /**
         * Holds the tags from every page loaded so far; the view receives this same list instance.
         */
        private var mPrintTagList = ArrayList<PrintTagItemModel>(32)

        /**
         * Written on the main thread and read on the pool thread, so it is volatile and each
         * worker step sees the change.
         */
        @Volatile
        private var mDestroyed = false

        /**
         * Call this to start a fresh load; it clears the earlier pages so a reload does not
         * duplicate tags.
         */
        fun loadInitData(purchaseId: String){
            mPage = 0
            mPrintTagList.clear()
            loadPrintTagsListData(purchaseId)
        }

        // 逐页加载，直到返回空页后再统一展示
        private fun loadPrintTagsListData(purchaseId: String){
            val param = StoreSaasApi.createPrintTagsListParam(purchaseId, mPage)
            mRequest.excute(PPParamSet(param)){ response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    return@excute
                }
                val dataList = response.getData<List<PrintTagItemModel>>(param.tag) ?: emptyList()
                mPrintTagList.addAll(dataList)
                // An empty page ends the chain; for example, pages 0 and 1 with data and an empty
                // page 2 make three requests and one callback.
                if (dataList.isNullOrEmpty()){
                    mView.onShowTagListData(mPrintTagList)
                } else {
                    mPage++
                    loadPrintTagsListData(purchaseId)
                }
            }
        }

        fun sendPrintData(list: List<PrintTagItemModel>){
            mView.showLoadingDialog("标签打印中，请稍后...")
            // The sends block and sleep between labels, so the loop runs off the main thread.
            ThreadPool.getInstantiation().addTask {
                val printTagIds = ArrayList<String>(10)
                val hasNotPrintList = ArrayList<String>(list.size)
                for((index, itemModel) in list.withIndex()){
                    if (mDestroyed) return@addTask
                    val labelCmd = generateLabelCmd(itemModel)
                    val result = PPBltManagerNew.getInstance().sendDataImmediately(labelCmd.command)
                    if (!result){
                        // The failed item and all items after it are reported as not printed. For
                        // example, with 5 items and a failure at index 2, the tag ids of items 2,
                        // 3 and 4 are returned, items without a tagId are skipped, and items 0 and
                        // 1 are still flagged below.
                        list.subList(index, list.size).mapNotNullTo(hasNotPrintList) { it.tagId }
                        // View callbacks are posted to the main looper and re-check the flag,
                        // because the view may be destroyed before the post runs.
                        mMainThreadHandler.post {
                            if (!mDestroyed) mView.onPrintComplete(hasNotPrintList,false)
                        }
                        requestFlagTagPrint(printTagIds)
                        printTagIds.clear()
                        return@addTask
                    } else {
                        // The check runs before the add, so each batch holds 10 ids. For example,
                        // 25 successes flush 10 at index 10, 10 at index 20, and the last 5 after
                        // the loop.
                        if (printTagIds.size >= 10) {
                            requestFlagTagPrint(printTagIds)
                            printTagIds.clear()
                        }
                        itemModel.tagId?.let {
                            printTagIds += it
                        }
                        // Each successful send waits 500 ms before the next label.
                        Thread.sleep(500)
                    }
                }
                if (mDestroyed) return@addTask
                requestFlagTagPrint(printTagIds)
                printTagIds.clear()

                // On this path hasNotPrintList is still empty.
                mMainThreadHandler.post {
                    if (!mDestroyed) mView.onPrintComplete(hasNotPrintList,true)
                }
            }
        }

        private fun requestFlagTagPrint(tagIdList: List<String>){
            if (tagIdList.isNullOrEmpty()) return
            // Copies the ids because the caller clears its list right after this call, and the
            // async callback reports this copy.
            val requestIdList = ArrayList<String>()
            tagIdList.forEach {
                requestIdList.add(it)
            }
            val param = StoreSaasApi.createFlagPrintTagsParam(requestIdList)
            mRequest.excute(PPParamSet(param)){ response ->
                val resultData = response.getData<ResultData<Boolean>>(param.tag)
                // The view is told only when the server's result is true; a failed or missing
                // result is dropped without a message.
                if (resultData?.result == true) {
                    mView.onNotificationTagPrint(requestIdList)
                }
            }
        }

        private fun generateLabelCmd(item: PrintTagItemModel): LabelCommand {
            val command = LabelCommand()
            command.addSize(58, 30)                      					// 设置标签尺寸
            command.addGap(3);                            					// 设置标签间隙
            command.addDensity(LabelCommand.DENSITY.DNESITY8)		    // 设置打印浓度
            command.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL)// 设置打印方向
            command.addCls()                                            // 清除打印缓冲区
            // 绘制简体中文
            command.addText(10, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                item.storeName ?: "店铺名称"
            )

            item.tagsNo?.let {
                // 绘制一维条码
                command.add1DBarcode(10, 55, LabelCommand.BARCODETYPE.CODE128, 65,
                    LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0,
                    it
                )
            }
            val orderQty: Int? = item.orderQty
            // A quantity that is null or at most 1 draws a box at this spot. A larger one prints a
            // count instead; for example, an orderQty of 3 becomes the text "多 3".
            if (orderQty == null || orderQty <= 1) {
                // 绘制图形
                command.addBox(320, 55, 360, 75, 10)
            } else {
                val multiTagString = String.format("多 %d", orderQty)
                command.addText(320, 55, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, multiTagString
                )
            }
            command.addText(320, 90, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item.shelfName ?: ""
            )

            command.addText(10, 160, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item.goodsNo ?: "商品货号"
            )

            command.addText(10, 190, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item.specName ?: "规格名称"
            )

            command.addText(280, 190, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, item.printDate ?: "标签日期"
            )
            command.addPrint(1, 1)
            return command
        }

        override fun onDestroy() {
            super.onDestroy()
            // The flag is set before requests are cancelled, so a print loop that is still running
            // stops at its next item check.
            mDestroyed = true
            mRequest.cancel()
        }
    }
}
