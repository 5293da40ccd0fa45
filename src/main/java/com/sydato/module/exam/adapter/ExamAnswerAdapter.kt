/*
 * Styles one answer option of an exam question from three flags on the item: whether answers are
 * revealed, whether this option was picked, and whether it is correct. With answers revealed, a
 * correct option always gets the tick icon and green text, a picked wrong option gets the error
 * icon and red text, and an unpicked wrong one stays neutral. With answers hidden, only the pick
 * is shown, as a gradient tag with orange text.
 */
package com.sydato.module.exam.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.util.getColour
import com.sydato.module.exam.model.QuestionAnswerListModel

class ExamAnswerAdapter : BaseSingleAdapter<QuestionAnswerListModel>(R.layout.item_exam_answer) {

    override fun convert(helper: BaseViewHolder?, item: QuestionAnswerListModel?) {
        val tvAnswerItem = helper!!.getView<TextView>(R.id.tv_answer_item)
        val tvAnswerContent = helper.getView<TextView>(R.id.tv_answer)
        // Tag and content are written first; the icon branches below blank the tag so that only
        // the icon shows.
        tvAnswerItem.text = item?.selectTag
        tvAnswerContent.text = item?.content
        // A null item leaves both texts null and gets no styling.
        item?.let {
            if (it.isShowAnswer) {
                //显示答案
                if (it.isSelect) {
                    // 判断是否应该选者，0：选中错误，1：选中正确
                    if (it.correctType == 1) {
                        tvAnswerItem.text = ""
                        tvAnswerItem.setBackgroundResource(R.drawable.ic_correct)
                        tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_19B360))
                    } else {
                        tvAnswerItem.text = ""
                        tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_FF2727))
                        tvAnswerItem.setBackgroundResource(R.drawable.ic_error)
                    }
                } else {
                    // An option that was not picked but is correct is still marked, so the right
                    // answer stays visible after a wrong pick.
                    if (it.correctType == 1) {
                        tvAnswerItem.text = ""
                        tvAnswerItem.setBackgroundResource(R.drawable.ic_correct)
                        tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_19B360))
                    } else {
                        // This branch keeps the tag text, drawn dark on the plain background, as
                        // do both hidden-answer branches.
                        tvAnswerItem.setTextColor(mContext.resources.getColor(com.sydato.app.lib.R.color.color_333333))
                        tvAnswerItem.setBackgroundResource(R.drawable.bg_round_fffff)
                        tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_333333))
                    }
                }
            } else {
                //隐藏答案
                if (it.isSelect) {
                    tvAnswerItem.setTextColor(getColour(com.sydato.app.lib.R.color.color_FFFFFF))
                    tvAnswerItem.setBackgroundResource(R.drawable.bg_round_ff8c13_to_ff4c17)
                    tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_FF682F))
                } else {
                    tvAnswerItem.setTextColor(getColour(com.sydato.app.lib.R.color.color_333333))
                    tvAnswerItem.setBackgroundResource(R.drawable.bg_round_fffff)
                    tvAnswerContent.setTextColor(getColour(com.sydato.app.lib.R.color.color_333333))
                }
            }

        }
    }
}
