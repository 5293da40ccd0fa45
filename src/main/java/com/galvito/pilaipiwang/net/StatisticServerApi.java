/*
 * Sends a click or display statistic for a page to the statistics endpoint without a listener,
 * attaching the user's id and token only when a user is given.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;

public class StatisticServerApi extends PiPiServer {

    public StatisticServerApi(Context context) {
        super(context);
    }

    public final static String MAIN_PAGE = "1";
    public final static String BANNER_PAGE = "2";
    /**
     * Unlike the two page codes this field is not final, so a reassignment is seen by every later
     * reader.
     */
    public static String BANNER_CLICK = "0";

    public void commitStatistics(User mUser, String mBannerClick, String mShowPage, String index, String mRelatedId) {
        // No listener is passed, so the outcome of the report is not surfaced to the caller.
        ApiRequest mRequest = newRequest(1, getStatistics(), null);
        if (mUser != null) {
            mRequest.addParam("user_id", mUser.getUserId());
            mRequest.addParam("token", mUser.getToken());
        }
        mRequest.addParam("click", mBannerClick);
        mRequest.addParam("page", mShowPage);
        mRequest.addParam("related_id", mRelatedId);
        // The index field is sent only when non-empty, so a report can be made without a position.
        if (!StringUtil.isEmpty(index)) {
            mRequest.addParam("index", index);
        }
        mRequest.request(new ResponseParser<Void>() {

            @Override
            public Void parse(JsonElement response) {
                return null;
            }
        });
    }
}
