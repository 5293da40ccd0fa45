/*
 * Sends two requests to the goods URL. Each request packs a ServerValue command into a single
 * "json" parameter and is built with the inherited newRequest. Each supplies a ResponseParser that
 * runs when the response arrives and wraps the JSON in ParseJson. The attribute-list call hands
 * the listener the whole ParseJson wrapper. The command call extracts a CommandModel from it.
 * Results reach callers only through the ApiListener passed in, never as return values.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.galvito.pilaipiwang.model.seller.CommandModel;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.ppbase.base.net.param.ServerValue;

public class AttributeServerApi extends PiPiServer {

    private static final String CATE_LIST = "cate_list";
    private static final String ATTR_LIST = "attr_list";
    private static final String TIMESTAMP = "attr_timestamp";
    public static final String REQUEST_CODE_7= "7";
    public static final String REQUEST_CODE_21= "21";
    private AccountManager accountManager = AccountManager.getInstance();

    private Context mContext;
    public AttributeServerApi(Context context) {
        super(context);
        mContext = context;
    }

    public void getAttrList(ApiListener<ParseJson> apiListener) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("3001");
        serverValue.setCmd(REQUEST_CODE_7);
        ApiRequest request =  newRequest(1, getGoodsUrl(), apiListener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<ParseJson>() {
            @Override
            public ParseJson parse(JsonElement jsonElement) {
                // No key is extracted here, so the listener receives the full parsed response and
                // must pull out the parts it needs itself.
                return new ParseJson(getContext(), jsonElement);
            }
        });
    }

    public void getCommand(String code, ApiListener<CommandModel> apiListener) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd(REQUEST_CODE_21);
        // The caller's code travels inside the serialized command JSON rather than as a separate
        // request parameter.
        serverValue.addParam("code", code);
        ApiRequest request =  newRequest(0, getGoodsUrl(), apiListener);
        request.addParam("json", serverValue.getParamToString());
        request.request(new ResponseParser<CommandModel>() {
            @Override
            public CommandModel parse(JsonElement jsonElement) {
                // Reads the response entry under "21", the same value used as the command, and
                // maps it to CommandModel.
                return new ParseJson(getContext(), jsonElement).get(REQUEST_CODE_21, CommandModel.class);
            }
        });
    }
}
