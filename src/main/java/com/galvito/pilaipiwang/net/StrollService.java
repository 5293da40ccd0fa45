/*
 * Builds ServerValue command descriptors for stroll-related calls without sending them. Each
 * factory sets a command code, the type the response data should be parsed into, and the request
 * parameters. The caller then hands the result to whatever executes ServerValue requests. All
 * methods are static and keep no state.
 */
package com.galvito.pilaipiwang.net;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.param.ServerValue;

import java.util.ArrayList;

public class StrollService {

    /**
     * The user must not be null, because its id and token are read directly. The response data is
     * parsed as a Boolean. The parameters match createParam21068, and the two differ only in the
     * command code.
     */
    public static ServerValue createParam21069(User mUser, String mId) {
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21069");
        mValue.setDataClass(Boolean.class);
        mValue.addParam("user_id", mUser.getUserId());
        mValue.addParam("token", mUser.getToken());
        mValue.addParam("stroll_id", mId);
        return mValue;
    }

    public static ServerValue createParam21068(User mUser, String mId) {
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21068");
        mValue.setDataClass(Boolean.class);
        mValue.addParam("user_id", mUser.getUserId());
        mValue.addParam("token", mUser.getToken());
        mValue.addParam("stroll_id", mId);
        return mValue;
    }

    /**
     * Only the command code and the CustomerService result class are set; no parameters are sent.
     */
    public static ServerValue createParam1028() {
        ServerValue mValue = new ServerValue();
        mValue.setCmd("1028");
        mValue.setDataClass(CustomerService.class);
        return mValue;
    }

    public static ServerValue createParam21191(String mId) {
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21191");
        mValue.setDataClass(Boolean.class);
        // Sends only the stroll id with no user credentials.
        mValue.addParam("stroll_id", mId);
        return mValue;
    }

    public static ServerValue createParam21193(User mUser, String word, int mPage) {
        // Page size is fixed at 4 here, unlike the list factories below, which take it from the
        // caller. User credentials are added only when a user is present.
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21193");
        // An anonymous TypeToken subclass captures the generic ArrayList<TalentStroll> type, which
        // a plain Class object cannot express, so Gson can parse each list item as a TalentStroll.
        mValue.setDataType(new TypeToken<ArrayList<TalentStroll>>() {
        }.getType());
        mValue.addParam("word", word);
        if (mUser != null) {
            mValue.addParam("user_id", mUser.getUserId());
            mValue.addParam("token", mUser.getToken());
        }
        mValue.addParam("page", mPage);
        mValue.addParam("pagesize", 4);
        return mValue;
    }

    /**
     * 品味记录
     */
    public static ServerValue createParam21065(User mUser, int mPage, int mPageSize) {
        // Page and page size are passed through unchecked, and without a user the request carries
        // no id or token.
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21065");
        mValue.setDataType(new TypeToken<ArrayList<TalentStroll>>() {
        }.getType());
        if (mUser != null) {
            mValue.addParam("user_id", mUser.getUserId());
            mValue.addParam("token", mUser.getToken());
        }

        mValue.addParam("page", mPage);
        mValue.addParam("pagesize", mPageSize);
        return mValue;
    }

    /**
     * 根据标签搜索品味
     */
    public static ServerValue createParam21061(User mUser, String mKeyWord, int mPage, int mPageSize) {
        // Same shape as createParam21065, with an added keyword parameter.
        ServerValue mValue = new ServerValue();
        mValue.setCmd("21061");
        mValue.setDataType(new TypeToken<ArrayList<TalentStroll>>() {
        }.getType());
        if (mUser != null) {
            mValue.addParam("user_id", mUser.getUserId());
            mValue.addParam("token", mUser.getToken());
        }
        mValue.addParam("keyword", mKeyWord);
        mValue.addParam("page", mPage);
        mValue.addParam("pagesize", mPageSize);
        return mValue;
    }

}
