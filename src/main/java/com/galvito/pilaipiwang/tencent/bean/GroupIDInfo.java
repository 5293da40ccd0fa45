/*
 * Splits a group id of the form p_buyerId_sellerId into buyer and seller ids. From those ids and a
 * User, it works out who the other party in the chat is. Getters return "" instead of null when
 * parsing did not yield ids.
 */
package com.galvito.pilaipiwang.tencent.bean;

import android.text.TextUtils;

import com.sydato.app.bundle.account.model.User;

import java.io.Serializable;

public class GroupIDInfo implements Serializable {


    private String groudId;
    private String groupBuyerId;
    private String groupSellerId;
    public GroupIDInfo(String groupId){
        this.groudId = groupId;

        if(!TextUtils.isEmpty(groupId)){
            //获取买家和卖家用户信息
            String[] info = groupId.split("_");
            if(info != null){
                // Only an id that splits into exactly three parts is parsed: "p_12_34" gives buyer
                // "12" and seller "34". Ids such as "p_12" or "p_1_2_3" leave both ids null.
                if(info.length == 3){

                    groupBuyerId = info[1];
                    groupSellerId = info[2];
                }
            }
        }
    }

    public String getGroupSellerId(){
        if(TextUtils.isEmpty(groupSellerId)){
            return "";
        }else{
            return groupSellerId;
        }
    }

    public String getGroupBuyerId(){
        if(TextUtils.isEmpty(groupBuyerId)){
            return "";
        }else{
            return groupBuyerId;
        }
    }

    public String getCurrentIdentify(User user){

        // A sub-account counts as its store whenever the store id appears anywhere in the group id
        // (a substring match). Otherwise the account's own user id is used.
        if(user.isSubAccount()){
           String storeId = user.getStoreId();
            if(groudId.contains(storeId)){
               return  distinguishAccount(storeId);
            }else{
               return distinguishAccount(user.getUserId());
            }
        }else{
            return distinguishAccount(user.getUserId());
        }

    }

    public boolean  isBuyer(User user){
        // 对方的身份是买家时为 true
        if(getCurrentIdentify(user).equals(getGroupBuyerId())){
            return true;
        }else{
            return false;
        }
    }

    private String distinguishAccount(String currentUserAccount){

        if(TextUtils.isEmpty(groupBuyerId) || TextUtils.isEmpty(groupSellerId)){
            return "";
        }else{
            // If the current account is not the buyer, the buyer is returned. This also applies
            // when the account matches neither id.
            if(groupBuyerId.equals(currentUserAccount)){
                return groupSellerId;
            }else {
                return groupBuyerId;
            }
        }


    }
}
