/*
 * Loads profile data for a set of chat user ids and hands it back through UserInfoCallBack,
 * keeping the last result in one shared instance. Callers first pass ids to setUserIdList, which
 * also drops the stored result, and then call loadUserInfo. loadUserInfo keeps only the non-empty
 * ids that pass the integer check and sends one batched PPRequest, whose parts depend on the
 * current account state. The response's simple user list is the base: store, store message, label
 * and level entries are merged into its items by matching ids, and the list is then stored and
 * delivered.
 */
package com.galvito.pilaipiwang.model.conversation;

import android.text.TextUtils;

import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.UserLevelInfo;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sydato.net.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HandlerPPUserInfo implements HandlerUserInfoInterface {

    /**
     * Lazily created on the first getInstance call, so every caller shares the same id list and
     * stored result.
     */
    private static HandlerPPUserInfo mHandlerPPUserInfo;

    /**
     * Ids from the last setUserIdList call, before filtering.
     */
    private ArrayList<String> requestIdList = new ArrayList<>();
    private Map<String, FriendProfile> userInfoMap = new HashMap<>();

    private PPRequest ppRequest = new PPRequest();
    /**
     * Result of the last successful load; while it is non-empty, loadUserInfo returns it without a
     * network request.
     */
    private ArrayList<BuyerInfo> buyerInfo = new ArrayList<>();

    public static HandlerPPUserInfo getInstance() {
        if (mHandlerPPUserInfo == null) {
            mHandlerPPUserInfo = new HandlerPPUserInfo();
        }
        return mHandlerPPUserInfo;
    }

    @Override
    public void setUserIdList(ArrayList<String> userIdList) {
        // Clearing the stored result here makes the next loadUserInfo fetch again for the new ids.
        buyerInfo.clear();
        requestIdList.clear();
        requestIdList.addAll(userIdList);
    }

    @Override
    public void loadUserInfo(UserInfoCallBack userInfoCallBack) {
        // With no ids the method returns without ever invoking the callback.
        if (ArrayUtil.isEmpty(requestIdList)) {
            return;
        }
        //过滤无效的id
        ArrayList<String> idList = new ArrayList<>();
        for (int i = 0; i < requestIdList.size(); i++) {
            String id = requestIdList.get(i);
            // For example "12" is kept, while "" or null is dropped and so is any id that
            // VerifyUtil.isInteger rejects.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id) && VerifyUtil.isInteger(id)) {
                idList.add(id);
            }
        }
        //如果保存了
        if(!ArrayUtil.isEmpty(buyerInfo)&& buyerInfo.size() >0 ){
            userInfoCallBack.loadUserInfo(buyerInfo);
            return;
        }

        PPParamSet.JavaParam javaParamLeavel = UserServerApi.requestParamSetUserLevelInfo(idList);
        PPParamSet.Param paramStoreInfo = UserApi.createFindStoreMultiuserInfo(idList);
        PPParamSet.Param paramUserInfo = UserApi.createGetSimpleUserList(idList);
        PPParamSet.Param paramStoreMsg = UserApi.createStoreMsg(idList);
        PPParamSet.Param paramUserLabelList = UserApi.createGetUserLabelAndRemark(idList);
        PPParamSet ppParamSet;
        // Only in account state 1 are the level and label requests added; otherwise the batch
        // holds just store info, simple user list and store message, and the merges below run only
        // on non-empty data.
        if (AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserState() == 1) {
            ppParamSet = new PPParamSet(javaParamLeavel,paramStoreInfo, paramUserInfo,paramStoreMsg,paramUserLabelList);
        }else{
             ppParamSet = new PPParamSet(paramStoreInfo, paramUserInfo,paramStoreMsg);
        }
        ppRequest.excute(ppParamSet, response -> {
                // This local list shadows the field; it is the base list, and the loops below
                // write into its items in place.
                ArrayList<BuyerInfo> buyerInfo = (ArrayList<BuyerInfo>) response.getData(paramUserInfo.getTag());
                ArrayList<BuyerInfo> storeInfo = (ArrayList<BuyerInfo>) response.getData(paramStoreInfo.getTag());
                // Level data is looked up by the JavaUrl constant rather than by a param tag.
                ArrayList<UserLevelInfo> levelInfos = (ArrayList<UserLevelInfo>) response.getData(JavaUrl.FINDMULUSERLEVELINFOLIST);
                ArrayList<BuyerInfo> storeMsgInfos = (ArrayList<BuyerInfo>) response.getData(paramStoreMsg.getTag());
                ArrayList<BuyerInfo> userLabels = (ArrayList<BuyerInfo>) response.getData(paramUserLabelList.getTag());
                //店铺信息
                if (storeInfo != null && !ArrayUtil.isEmpty(storeInfo) && !ArrayUtil.isEmpty(buyerInfo)) {
                    for (int i = 0; i < storeInfo.size(); i++) {
                        BuyerInfo storeInfoItem = storeInfo.get(i);
                        for (int j = 0; j < buyerInfo.size(); j++) {
                            BuyerInfo buyerInfoItem = buyerInfo.get(j);
                            // There is no break, so every buyer entry with this user id receives
                            // the store name, id, logo and part name.
                            if (storeInfoItem.getUserid().equals(buyerInfoItem.getUserid())) {
                                buyerInfoItem.setStoreName(storeInfoItem.getStoreName());
                                buyerInfoItem.setStoreId(storeInfoItem.getStoreId());
                                buyerInfoItem.setStoreLogo(storeInfoItem.getStoreLogo());
                                buyerInfoItem.setPartName(storeInfoItem.getPartName());
                            }
                        }
                    }
                }

                //商店的信息
                if (!ArrayUtil.isEmpty(storeMsgInfos) && !ArrayUtil.isEmpty(buyerInfo) && userInfoCallBack != null) {
                    for (int i = 0; i < storeMsgInfos.size(); i++) {
                        BuyerInfo buyInfo = storeMsgInfos.get(i);
                        for (int j = 0; j < buyerInfo.size(); j++) {
                            BuyerInfo sInfo = buyerInfo.get(j);
                            // Matches when the message entry's store id equals the buyer entry's
                            // user id; the name, id and logo are then copied over.
                            if (buyInfo.getStoreId().equals(sInfo.getUserid())) {
                                sInfo.setStoreName(buyInfo.getStoreName());
                                sInfo.setStoreId(buyInfo.getStoreId());
                                sInfo.setStoreLogo(buyInfo.getStoreLogo());
                            }
                        }
                    }
                }
                //用户的标签
                if (userLabels != null && !ArrayUtil.isEmpty(userLabels) && !ArrayUtil.isEmpty(buyerInfo)) {
                    for (int i = 0; i < userLabels.size(); i++) {
                        BuyerInfo buyInfo = userLabels.get(i);
                        for (int j = 0; j < buyerInfo.size(); j++) {
                            BuyerInfo sInfo = buyerInfo.get(j);
                            if (buyInfo.getUserid().equals(sInfo.getUserid())) {
                                sInfo.setUserLabel(buyInfo.getUserLabel());
                                sInfo.setRemark(buyInfo.getRemark());
                                // Stops at the first buyer with the same user id, so a duplicate
                                // id later in the list keeps its old label and remark.
                                break;
                            }
                        }
                    }
                }


                // The callback fires only when the user list came back non-empty; otherwise the
                // caller gets nothing and the stored result stays empty.
                if (!ArrayUtil.isEmpty(buyerInfo) && userInfoCallBack != null) {
                    if (AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserState() == 1
                    && !ArrayUtil.isEmpty(levelInfos)) {
                        for (int i = 0; i < levelInfos.size(); i++) {
                            for (int j = 0; j < buyerInfo.size(); j++) {
                                if (buyerInfo.get(j).getUserid().equals(levelInfos.get(i).getUserId())) {
                                    buyerInfo.get(j).setLevelIcon(levelInfos.get(i).getLevelIcon());
                                    buyerInfo.get(j).setLevelDescription(levelInfos.get(i).getLevelDescription());
                                    break;
                                }
                            }
                        }
                    }
                    // Stored in the field so later loads for the same ids are served without a
                    // request.
                    HandlerPPUserInfo.this.buyerInfo = buyerInfo;
                    userInfoCallBack.loadUserInfo(buyerInfo);
                    // The per-user id and name log runs only in debug builds.
                    if (PPBuildConfig.isDebug()) {
                        for (int i = 0; i < buyerInfo.size(); i++) {
                            BuyerInfo info = buyerInfo.get(i);
                            PPLog.d("ddddd", "HandlerPPUserInfo id:" + info.getUserid() + " name:" + info.getUserName());
                        }
                    }
                }
        });
    }

}
