/*
 * Lists one buyer's past receiving addresses, fetched with request 54000 for the logged-in store
 * account, and hands a tapped address back to the caller. onCreate reads the buyer id, builds the
 * list with the loading layout showing, then starts the request. The reply switches to the content
 * layout or, when no addresses come back, to the empty layout.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.shopcar.SelectHistoryAddressAdapter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.lang.reflect.Type;
import java.util.List;

public class SelectHistoryAddressActivity extends BaseActivity {

    private SelectHistoryAddressAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Extra key shared by getIntent and initIntent for the buyer id.
     */
    private static final String BUYER_ID = "BUYER_ID";
    private String mBuyerID;
    private PUIMultiStatesLayout mMultiStatesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_history_address);
        getImmersionBar();
        initIntent(getIntent());
        initView();
        loadData();
    }

    public static Intent getIntent(Context content,String mBuyerID){
        Intent intent = new Intent(content,SelectHistoryAddressActivity.class);
        intent.putExtra(BUYER_ID, mBuyerID);
        return intent;
    }

    //接收买家ID
    private void initIntent(Intent intent) {
        // When the extra is missing, mBuyerID stays null and that null is passed to addParam as
        // buyer_id.
        String buyerID = intent.getStringExtra(BUYER_ID);
        if (buyerID!=null){
            mBuyerID = buyerID;
        }
    }
    //检索历史地址
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user no request is sent and the loading layout set in initView stays.
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("54000");
        //此处设置数据类型
        Type listType = new TypeToken<List<PlaceReceiptAddress>>(){}.getType();
        serverValue.setDataType(listType);
        //添加参数
        serverValue.addParam("token",user.getToken());
        // store_id is the logged-in user's id, while buyer_id is the id passed in by the caller.
        serverValue.addParam("store_id",user.getUserId());
        serverValue.addParam("buyer_id",mBuyerID);
        mapServerValue.addValue(serverValue);
        new OkGoRequestUtil().postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi(){

            @Override
            public void onResponse(ResponseData data) {
                // On error only a toast is shown and the loading layout stays up.
                if (data.hasError()){
                    showToast(data.getErrorMsg());
                    return;
                }
                List<PlaceReceiptAddress> address = (List<PlaceReceiptAddress>) data.getData("54000");
                // An empty result shows the empty layout and leaves the adapter as it was.
                if (!ArrayUtil.isEmpty(address)){
                    mAdapter.setNewData(address);
                    mMultiStatesLayout.showContentLayout();
                }else {
                    mMultiStatesLayout.showEmptyLayout();
                }
            }
        });

    }

    //初始化Recyle配置
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.content_layout);
        mMultiStatesLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        mAdapter = new SelectHistoryAddressAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int i) {
                //点击的条目
                PlaceReceiptAddress placeReceiptAddress = (PlaceReceiptAddress) mAdapter.getData().get(i);
                Intent intent = new Intent();
                intent.putExtra("SelectHistoryReturn",placeReceiptAddress);
                // The caller reads the address under "SelectHistoryReturn".
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Shown here, before loadData runs, so the list stays in the loading state until the reply
        // arrives.
        mMultiStatesLayout.showLoadingLayout();
    }


}
