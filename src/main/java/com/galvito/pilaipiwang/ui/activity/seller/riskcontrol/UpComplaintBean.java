/*
 * Request body for submitting an appeal: the record id, the appeal text, and the proof items with
 * "-1" placeholder entries filtered out.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol;

import com.sydato.app.lib.request.core.PPJsonBody;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;

public class UpComplaintBean extends PPJsonBody {

    public String id;
    public String appealContent;
    public ArrayList<ProofListBean> proofList = new ArrayList<>();

    /**
     * Replaces proofList with the caller's items and removes "-1" entries from the passed list
     * itself, so the caller's list is changed too. A null or empty argument leaves proofList
     * empty.
     */
    public void addProofList(ArrayList<ProofListBean> imageUrl) {
        proofList.clear();
        if (ArrayUtil.isEmpty(imageUrl)) {
            return;
        }
        // Drop placeholder entries (url "-1"); walk backwards so removals don't skip items
        for (int i = imageUrl.size() - 1; i >= 0; i--) {
            ProofListBean proofListBean = imageUrl.get(i);
            if (proofListBean.proofUrl.equals("-1")) {
                imageUrl.remove(proofListBean);
            }
        }
        proofList.addAll(imageUrl);
    }

}
