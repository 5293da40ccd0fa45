/*
 * Binds each bank card to one row of the card list. The logo and background images are loaded, and
 * the bank name, card type and a masked card number are shown. A single edit flag, changed through
 * setEditState, decides for every row whether the edit icon with its click listener or the
 * selection mark is visible. Changing that flag rebinds the whole list so all visible rows switch
 * together.
 */
package com.galvito.pilaipiwang.ui.adapter.income;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.sydato.ppbase.utils.imageload.ImageUtils;

/**
 * 银行卡列表
 */
public class BankCardAdapter extends BaseQuickAdapter<BankCardModel, BaseViewHolder> {
    
    /**
     * Shared by all rows and read on every bind, so a change only shows after the list is rebound,
     * which setEditState triggers.
     */
    private boolean isInEdit = false;
    
    public BankCardAdapter() {
        // Starts with no data; items are supplied later through the base adapter.
        super(R.layout.item_select_bank_card_new, null);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, BankCardModel item) {
        // 银行logo
        ImageView ivLogo = helper.getView(R.id.iv_bank_logo);
        // A null or empty logo URL is passed on as "" rather than null.
        String imgLogoUrl = TextUtils.isEmpty(item.getBank_logo_url()) ? "" : item.getBank_logo_url();
        ImageUtils.loadImageWithGlide(mContext, ivLogo, imgLogoUrl, false);
    
        // 背景图片
        ImageView ivBg = helper.getView(R.id.iv_bank_bg);
        String imgBgUrl = TextUtils.isEmpty(item.getBank_pic_url()) ? "" : item.getBank_pic_url();
        ImageUtils.loadImageWithGlide(mContext, ivBg, imgBgUrl, R.drawable.ic_bank_bg);
        
        // 银行名称
        helper.setText(R.id.tv_bank_name, item.getBank_name());
        
        // 银行卡类型
        helper.setText(R.id.tv_bank_type, item.getType_name());
    
        // 银行卡号(格式化)
        String bankCardNum = handleCardNo(item.getCard_no());
        TextView tvCardNum = helper.getView(R.id.tv_bank_num);
        tvCardNum.setText(bankCardNum);
        if (bankCardNum.length() > 20) {
            tvCardNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18); // 文字长度过多时，缩小字体大小
        } else {
            tvCardNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        }
        
        // In edit mode the selection mark is hidden whatever isSelect says, and taps on iv_edit go
        // to the base adapter's child-click listener.
        if (isInEdit) { // 编辑模式，显示"编辑"icon
            helper.setGone(R.id.iv_edit, true);
            helper.setGone(R.id.iv_selected, false);
            helper.addOnClickListener(R.id.iv_edit);
        } else { // 否则显示"选中状态"icon
            helper.setGone(R.id.iv_edit, false);
            // Outside edit mode the mark follows the item's isSelect, and no click listener is
            // added.
            helper.setGone(R.id.iv_selected, item.isSelect());
        }
        
    }
    
    /**
     * Keeps only the last four characters after a fixed mask, e.g. "6222021234565486" becomes
     * "**** **** **** 5486". Input of four characters or fewer is appended whole, so "12" becomes
     * "**** **** **** 12".
     */
    private String handleCardNo(String cardNum) {
        String prefIcon = "**** **** **** ";
        
        String suffix;
        if (cardNum.length() > 4) {
            suffix = cardNum.substring(cardNum.length() - 4);
        } else {
            suffix = cardNum;
        }
        
        return prefIcon + suffix;
    }
    
    public void setEditState(boolean isEdit) {
        // Refreshes only when the state actually changes, so repeated calls with the same value do
        // not rebind the list.
        if (isInEdit != isEdit) {
            isInEdit = isEdit;
            notifyDataSetChanged();
        }
    }
    
}
