/*
 * Runs the shopping-cart screen: it loads the user's cart goods from ShopCarServerApi, shows them
 * in a pull-to-refresh list grouped by store, and lets the user select goods, see the selected
 * total, and either check out or delete. All parts share mData, which every server response
 * replaces and which the adapter, calcPrice, checkMix, commitOrder and deleteOrder read directly.
 * selectIDArray holds the goods ids collected just before an asynchronous request, and the
 * callback reads them back later. onCreate must build the progress dialog, the API object, the top
 * bar and the views before onResume runs, because onResume uses views that initViews creates.
 * Checkout first checks the selection locally, then fetches the cart again and checks each
 * selected item against the fresh data before it opens OrderNewActivity.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.ShopCarGoods;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.util.ArithUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    
    /**
     * Intent extra key read in onCreate. When it is true, back simply finishes this screen;
     * otherwise back goes to MainActivity. The static getIntent factory does not set it, so
     * callers must add it themselves.
     */
    public static final String RETURN_FLAG="is_return";
    
    /**
     * Edit mode: btn_op deletes the selected goods and the top bar shows a cancel view.
     */
    private static final int EDIT_STATE=1;
    
    /**
     * Normal mode: btn_op checks out. current_state picks the action in onClick and is switched by
     * the right top-bar view.
     */
    private static final int NORMAL_STATE=0;
    
    /**
     * Request code for LoginActivity, matched in onActivityResult so that a successful login
     * reloads the cart.
     */
    private static final int LOGIN_CODE=1;
    
    private TopBar mTopBar;
    
    /**
     * Edit/Done toggle built in initNormalRightView; it is attached to the top bar again after
     * each successful load and after each resetTopBar.
     */
    private TextView rightView;
    
    /**
     * Cancel view shown on the left only while in edit mode; clicking it returns to normal mode.
     */
    private TextView leftView;
    
    private PullToRefreshListView mListView;
    
    /**
     * Checkout button in normal mode and delete button in edit mode. commitOrder disables it while
     * its checks and request are pending.
     */
    private Button btn_op;
    
    /**
     * Header select-all checkbox. loadData clears it and checkIsSelectAll keeps it in step with
     * the item checkboxes.
     */
    private CheckBox select_all_goods;
    
    /**
     * Shows the HTML-formatted total that calcPrice or commitOrder writes.
     */
    private TextView total_price;
    
    private ShopCarAdapter mAdapter;
    
    private RelativeLayout op_panel;
    
    private ShopCarServerApi mApi;
    
    private ExProgressDialog dialog;
    
    private Button login_button;
    
    private Button btn_emptyButton;
    
    private LinearLayout free_layoutLayout;
    
    /**
     * The cart list bound to the adapter. It is replaced wholesale on each response, so
     * notifyDataSetChanged has to follow each replacement. The cast there requires the returned
     * List to be an ArrayList.
     */
    private ArrayList<ShopCarGoods> mData=new ArrayList<ShopCarGoods>();
    
    /**
     * Ids of the selected goods. commitOrder and deleteOrder clear and refill it, and their
     * asynchronous callbacks and refreshData read it afterwards.
     */
    private ArrayList<String> selectIDArray=new ArrayList<String>();
    
    private int current_state=NORMAL_STATE;
    
    /**
     * Copy of the RETURN_FLAG extra, used by onBackPressed.
     */
    private boolean isReturn=false;
    
    /**
     * Read only once, in initViews; the coupon header is added only if this is true at that
     * moment.
     */
    private boolean hasCounpon=false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        
        // Missing extra defaults to false, which sends back presses to MainActivity.
        isReturn=getIntent().getBooleanExtra(RETURN_FLAG, false);
        dialog=new ExProgressDialog(this);
        // Non-cancelable so the user cannot dismiss the dialog while a load is running; each
        // loadData response dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage("加载中...");
        // The API object is tied to this activity. onDestroy cancels its pending requests so that
        // late callbacks do not update views that have been destroyed.
        mApi=new ShopCarServerApi(this);
        initTopbar();
        initViews();
    }
    
    
    @Override
    protected void onDestroy() {
        // Pending cart, delete and validation requests are cancelled before the activity is torn
        // down.
        mApi.cancelAll();
        super.onDestroy();
    }
    
    
    /**
     * Builds a plain intent without RETURN_FLAG, so a screen opened this way treats back as going
     * to MainActivity.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, ShopCarActivity.class);
    }
    
    
    @Override
    public void onBackPressed() {
        if(!isReturn){
            goToMain();
        }else{
            finish();
        }
    }
    
    
    @Override
    protected void onResume() {
        // Login state is checked on every resume. A logged-in user gets a fresh cart load with the
        // blocking dialog each time, for example after returning from the spec editor. A
        // logged-out user sees only the login prompt in the empty view and no operation panel.
        if(AccountManager.getInstance().isLogin()){
            loadData(false,true);
            empty_text.setText("您的进货车空空如也");
            login_button.setVisibility(View.GONE);
            op_panel.setVisibility(View.VISIBLE);
            btn_emptyButton.setVisibility(View.VISIBLE);
        }else{
            empty_text.setText("您还没有登录");
            op_panel.setVisibility(View.GONE);
            login_button.setVisibility(View.VISIBLE);
            btn_emptyButton.setVisibility(View.GONE);
        }
        super.onResume();
    }
    
    
    /**
     * isDelete asks for a total recompute once the new list arrives, which is needed after a
     * deletion removed selected goods. isFirst shows the blocking dialog; pull-to-refresh passes
     * false so that only the list's own refresh indicator shows. Select-all is unchecked up front
     * because the new list comes with its own selection flags.
     */
    private void loadData(Boolean isDelete,boolean isFirst){
        if(isFirst)
            dialog.show();
        select_all_goods.setChecked(false);
        mApi.getShopCarList(new ApiListener<List<ShopCarGoods>>() {
            
            @Override
            public void onResponse(ApiResponse<List<ShopCarGoods>> response) {
                // Both indicators are stopped before the error check, so a failed response still
                // ends the spinner and the refresh. The list and the title stay as they were.
                dialog.dismiss();
                mListView.onRefreshComplete();
                if(!response.hasError()){
                    mData=(ArrayList<ShopCarGoods>) response.get();
                    // Title shows the item count, for example three goods give 购物车(3); a null list
                    // counts as 0.
                    mTopBar.setCenterContent(
                            "购物车(" + (mData == null ? 0 : mData.size()) + ")",true);
                    mAdapter.notifyDataSetChanged();
                    // Scrolls back to the first row, since the whole list was replaced.
                    mListView.getRefreshableView().setSelection(0);
                    mTopBar.setRightView(rightView);
                    if(isDelete){
                        calcPrice();
                    }
                }
            }
        });
    }
    
    
    /**
     * finish runs first so this screen leaves the stack. FLAG_ACTIVITY_CLEAR_TOP brings back an
     * existing MainActivity and removes the activities above it.
     */
    private void goToMain(){
        finish();
        Intent intent=new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the login request reloads; a cancelled login leaves the screen as
        // it is.
        if(requestCode==LOGIN_CODE&&resultCode==Activity.RESULT_OK){
            loadData(false,true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Assigned in initViews and changed in onResume to switch between the empty-cart text and the
     * not-logged-in text.
     */
    private TextView empty_text;
    private void initViews(){
        op_panel=(RelativeLayout) findViewById(R.id.op_panel);
        btn_op=(Button) findViewById(R.id.btn_op);
        btn_op.setOnClickListener(this);
        LinearLayout select_layout=(LinearLayout) findViewById(R.id.select_layout);
        select_layout.setOnClickListener(this);
        select_all_goods=(CheckBox) findViewById(R.id.select_all_goods);
        select_all_goods.setOnClickListener(this);
        total_price=(TextView) findViewById(R.id.total_price);
        // Starts the total at zero, using the same HTML template that calcPrice fills later.
        String htmlString="合计：<font color=#FF6D2D>¥0.00</font>";
        total_price.setText(Html.fromHtml(htmlString));
        mListView=(PullToRefreshListView) findViewById(R.id.shop_car_list);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads without the blocking dialog and without recomputing the
                // total.
                loadData(false,false);
            }

        });
        if(hasCounpon){
            View headView=getLayoutInflater().inflate(R.layout.shop_car_coupon, null);
            mListView.getRefreshableView().addHeaderView(headView);
        }
        // The empty view is inflated, added to the list's parent, and then registered with
        // setEmptyView. The list shows it whenever the adapter count is 0. Adding it to a parent
        // is what makes it part of the layout.
        View emptyView=getLayoutInflater().inflate(R.layout.empty_template, null);
        empty_text=(TextView) emptyView.findViewById(R.id.empty_text);
        empty_text.setText("你的购物车空空如也");
        empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods, 0, 0);
        login_button=(Button) emptyView.findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent loginActivity=new Intent(ShopCarActivity.this,LoginActivity.class);
                // Uses LOGIN_CODE so that onActivityResult can tell this result apart and reload
                // the cart.
                startActivityForResult(loginActivity, LOGIN_CODE);
            }
        });
        btn_emptyButton=(Button) emptyView.findViewById(R.id.empty_button);
        // Visible by default; onResume hides it again for logged-out users.
        btn_emptyButton.setVisibility(View.VISIBLE);
        btn_emptyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        mAdapter=new ShopCarAdapter();
        mListView.setAdapter(mAdapter);
        
        // Panel hidden in edit mode and shown again by resetTopBar.
        free_layoutLayout=(LinearLayout) findViewById(R.id.free_layout);
        
        initNormalRightView();
        
        // Created once here and attached to the top bar only when edit mode is entered.
        leftView=new TextView(this);
        leftView.setText("取消");
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(6, 6, 6, 6);
        leftView.setTextColor(getResources().getColor(R.color.title_menu));
        leftView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetTopBar();
            }
        });
    }
    
    
    /**
     * Returns to normal mode. After mTopBar.reset it sets the title and the right view again, so
     * only those are restored; the count comes from the current mData.
     */
    private void resetTopBar(){
        current_state=NORMAL_STATE;
        free_layoutLayout.setVisibility(View.VISIBLE);
        mTopBar.reset();
        rightView.setText("编辑");
        btn_op.setText("结算");
        mTopBar.setCenterContent(
                "购物车(" + (mData != null ? mData.size() : 0) + ")", true);
        mTopBar.setRightView(rightView);
    }
    
    
    
    /**
     * Clicks on the right view toggle the two modes. Item selection flags are left as they are
     * across the switch, so the same selection can then be checked out or deleted.
     */
    private void initNormalRightView(){
        rightView=new TextView(this);
        rightView.setText("编辑");
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(6, 6, 6, 6);
        rightView.setTextColor(getResources().getColor(R.color.title_menu));
        rightView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(current_state==NORMAL_STATE){
                    current_state=EDIT_STATE;
                    free_layoutLayout.setVisibility(View.GONE);
                    rightView.setText("完成");
                    btn_op.setText("删除");
                    mTopBar.setLeftView(leftView);
                }else{
                    resetTopBar();
                }
            }
        });
    }
    
    
    private void initTopbar() {
        mTopBar = getTopBar();
        // Placeholder title with zero items until the first load replaces it with the real count.
        mTopBar.setCenterContent("购物车(0)",true);
        mTopBar.toggle(true);
    }
    
    
    
    
    @Override
    public void onClick(View v) {
        // Clicks on select_layout and select_all_goods are routed here, as is btn_op.
        switch (v.getId()) {
        case R.id.select_layout:
            // A click on the surrounding layout does not toggle the checkbox, so it is toggled by
            // hand. A direct click on the checkbox has already toggled it before this listener
            // runs, so that case only applies the new state.
            select_all_goods.setChecked(!select_all_goods.isChecked());
            selectAllItem();
            break;
        case R.id.select_all_goods:
            selectAllItem();
            break;
        case R.id.btn_op:
            // The same button checks out in normal mode and deletes in edit mode.
            if(current_state==NORMAL_STATE){
                commitOrder();
            }else{
                deleteOrder();
            }
            break;
        default:
            break;
        }
    }
    
    
    
    
    
    /**
     * Copies the header checkbox state to every goods item and runs checkMix on each, then redraws
     * and recomputes the total. With an empty or null list nothing changes, although the checkbox
     * itself stays toggled.
     */
    private void selectAllItem(){
        if (mData != null && mData.size() > 0) {
            for(ShopCarGoods goods:mData){
                goods.setSelect(select_all_goods.isChecked());
                checkMix(goods);
            }
            mAdapter.notifyDataSetChanged();
            calcPrice();
        }
    }
    
    
    /**
     * Collects the ids of the selected goods and asks for confirmation. On success it returns to
     * normal mode and reloads with isDelete true so the total matches the remaining goods. The
     * local dialog hides the progress-dialog field inside this method.
     */
    private void deleteOrder(){
        selectIDArray.clear();
        if (mData != null && mData.size() > 0) {
            for (ShopCarGoods goods : mData) {
                if (goods.isSelect()) {
                    selectIDArray.add(goods.getGoodsdId());
                }
            }
        }
        // Nothing is sent when no item is selected; a toast asks for at least one.
        if (selectIDArray.size() == 0) {
            ToastUtil.show(ShopCarActivity.this, "请至少选择一件商品再进行删除");
        } else {
            final DefaultDialog dialog = new DefaultDialog(this);
            dialog.setTitle("删除商品");
            dialog.setMessage("确定从进货车中删除所有选中的商品?");
            dialog.setOkButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mApi.deleteShopCarGoods(selectIDArray, new ApiListener<Boolean>() {

                        @Override
                        public void onResponse(ApiResponse<Boolean> response) {
                            // A null result is treated the same as false and shows the retry
                            // toast.
                            Boolean result = response.get();
                            if (result != null && result) {
                                ToastUtil.show(ShopCarActivity.this, "删除成功");
                                resetTopBar();
                                loadData(true,false);
                            } else {
                                ToastUtil.show(ShopCarActivity.this, "删除失败，请重试");
                            }
                        }
                    });
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        
    }
    
    
    /**
     * Written only by calcPrice. commitOrder passes both values as strings to OrderNewActivity, so
     * they hold whatever the last calcPrice run produced.
     */
    private double totalPrice=0;
    
    private int totalCount=0;
    
    /**
     * For each selected goods item, each specGroup entry maps a spec id to a quantity string. The
     * quantity is multiplied through ArithUtil.mul by orinPrice and added to the total, and the
     * quantities are summed into the count. For example, quantities "2" and "3" add 5 to the
     * count. Values that are not numbers throw NumberFormatException.
     */
    private void calcPrice(){
        totalPrice=0;
        totalCount=0;
        if(mData!=null){
            for(ShopCarGoods goods:mData){
                if(goods.isSelect()){
                    for(String key:goods.getSpecGroup().keySet()){
                        int number=Integer.parseInt(goods.getSpecGroup().get(key));
                        totalPrice+=ArithUtil.mul(number, Double.parseDouble(goods.getOrinPrice()));
                        totalCount+=number;
                    }
                }
            }
        }
        // Two decimals, so a total of 52.5 is shown as ¥52.50.
        String priceString=String.format("%.2f", totalPrice);
        String htmlString="合计：<font color=#FF6D2D>¥"+priceString+"</font>";
        total_price.setText(Html.fromHtml(htmlString));
    }
    
    
    private void commitOrder(){
        selectIDArray.clear();
        // Disabled to block a double submit. It is enabled again by the local error exits, by
        // refreshData, by the server-error branch, and just before the order screen opens.
        btn_op.setEnabled(false);
        if(mData!=null){
            for(ShopCarGoods goods:mData){
                if(goods.isSelect()){
                    selectIDArray.add(goods.getGoodsdId());
                    // The first selected item that is already flagged with an error stops checkout
                    // before any request is made.
                    if(goods.isHasError()){
                        String errorMsg=goods.getGoodError();
                        // An empty goodError falls back to the item's mix-buy errorMsg. Otherwise
                        // goodError is wrapped in the "goods …, please choose again" template.
                        if(StringUtil.isEmpty(errorMsg)){
                            errorMsg=goods.getErrorMsg();
                        }else{
                            errorMsg="商品"+errorMsg+",请重新选择";
                        }
                        ToastUtil.show(ShopCarActivity.this, errorMsg);
                        btn_op.setEnabled(true);
                        return;
                    }
                }
            }
        }
        // No request is made when nothing is selected.
        if(selectIDArray.size()==0){
            ToastUtil.show(ShopCarActivity.this, "请至少选择一件商品再进行结算");
            btn_op.setEnabled(true);
        }else{
            // Re-fetch the cart to validate the selected goods against the latest server state
            mApi.getShopCarList(new ApiListener<List<ShopCarGoods>>() {
                
                @Override
                public void onResponse(
                        ApiResponse<List<ShopCarGoods>> response) {
                    if(!response.hasError()){
                        List<ShopCarGoods> datas=response.get();
                        // The fresh server objects carry their own selection flags. The selection
                        // is therefore restored from selectIDArray later, either by refreshData or
                        // by the success loop below.
                        mData=(ArrayList<ShopCarGoods>) datas;
                        mAdapter.notifyDataSetChanged();
                        boolean isSuccess=true;
                        // For each fresh goods item whose id is among the selected ids, the checks
                        // run in this order: shelf status (ifShow "0" or "2"), deleted "1",
                        // closed, then for each spec entry the stock, the spec's existence, and
                        // the price tier. The first failure calls refreshData with its message and
                        // stops.
                        for(ShopCarGoods goods:datas){
                            for(String specID:selectIDArray){
                                if(goods.getGoodsdId().equals(specID)){
                                    if("0".equals(goods.getIfShow())||"2".equals(goods.getIfShow())) {
                                        refreshData(datas, "商品已下架，无法结算");
                                        return;
                                    }
                                    if("1".equals(goods.getDeleted())){
                                        refreshData(datas, "商品已被删除，无法结算");
                                        return;
                                    }
                                    if(goods.isClosed()){
                                        refreshData(datas, "商品已被禁售，无法结算");
                                        return;
                                    }
                                    // Stock is compared only for spec ids that still exist in
                                    // getGoodsSpec. For example, 5 in the cart against stock "3"
                                    // fails.
                                    for(String key:goods.getSpecGroup().keySet()){
                                        for(GoodsSpec spec:goods.getGoodsSpec()){
                                            if(key.equals(spec.getSpecId())){
                                                int stock=Integer.parseInt(spec.getStock());
                                                int specNum=Integer.parseInt(goods.getSpecGroup().get(key));
                                                if(specNum>stock){
                                                    refreshData(datas, "商品库存不足，无法结算");
                                                    return;
                                                }
                                            }
                                        }
                                        // A spec id in the cart that no longer appears among the
                                        // goods' spec ids means the specs changed.
                                        ArrayList<String> idsList=new ArrayList<String>();
                                        for(GoodsSpec spec:goods.getGoodsSpec()){
                                            idsList.add(spec.getSpecId());
                                        }
                                        if(!idsList.contains(key)){
                                            refreshData(datas, "商品规格变动，请重新选择");
                                            return;
                                        }
                                        // At or above packNum the cart price must equal packPrice,
                                        // and below it, retailPrice. For example, with packNum
                                        // "10", a count of 12 is checked against packPrice and a
                                        // count of 4 against retailPrice. The comparison is exact
                                        // string equality.
                                        int total = goods.getSpecCount();
                                        if (total >= Integer.parseInt(goods.getPackNum())) {
                                            if(!goods.getOrinPrice().equals(goods.getPackPrice())){
                                                refreshData(datas, "价格变动，请重新选择");
                                                return;
                                            }
                                        } else {
                                            if(!goods.getOrinPrice().equals(goods.getRetailPrice())){
                                                refreshData(datas, "价格变动，请重新选择");
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        if(isSuccess){
                            // Builds the checkout list from the fresh mData, marks those items
                            // selected again, and runs checkMix on each.
                            ArrayList<ShopCarGoods> selectShopCarList=new ArrayList<ShopCarGoods>();
                            for(ShopCarGoods shopCarGoods:mData){
                                for(String s:selectIDArray){
                                    if(s.equals(shopCarGoods.getGoodsdId())){
                                        shopCarGoods.setSelect(true);
                                        selectShopCarList.add(shopCarGoods);
                                        checkMix(shopCarGoods);
                                    }
                                }
                            }
                            
                            // Any selected item still carrying a mix-buy errorMsg after checkMix
                            // stops checkout.
                            for(ShopCarGoods goods:selectShopCarList){
                                if(!StringUtil.isEmpty(goods.getErrorMsg())){
                                    refreshData(datas, "进货数量不足，无法结算");
                                    return;
                                }
                            }
                            btn_op.setEnabled(true);
                            // The displayed total is reset to zero before leaving. totalPrice and
                            // totalCount keep the values from the last calcPrice run, which was
                            // not repeated on the fresh list.
                            String htmlString="合计：<font color=#FF6D2D>¥0.00</font>";
                            total_price.setText(Html.fromHtml(htmlString));
                            Intent intent=OrderNewActivity.getIntent(ShopCarActivity.this, selectShopCarList, String.valueOf(totalPrice), String.valueOf(totalCount));
                            startActivity(intent);
                        }else{
                            ToastUtil.show(ShopCarActivity.this, "结算的商品有错误，请检查");
                        }
                    }else{
                        ToastUtil.show(ShopCarActivity.this, "操作失败，请重试");
                        btn_op.setEnabled(true);
                    }
                }
            });
        }
        
    }
    
    /**
     * After a failed check, marks the selected ids again in the fresh list, stopping at the first
     * match per id. It then shows the message, enables the button, redraws, and recomputes the
     * total from the fresh data.
     */
    private void refreshData(List<ShopCarGoods> datas,String errMsg){
        for(String sID:selectIDArray){
            for(ShopCarGoods sgoods:datas){
                if(sgoods.getGoodsdId().equals(sID)){
                    sgoods.setSelect(true);
                    break;
                }
            }
        }
        ToastUtil.show(ShopCarActivity.this, errMsg);
        btn_op.setEnabled(true);
        mAdapter.notifyDataSetChanged();
        calcPrice();
    }
    
    /**
     * The header checkbox ends up checked only if every goods item is selected; an empty list
     * leaves isSelectAll true. It also recomputes the total, so each item toggle updates the
     * price.
     */
    private void checkIsSelectAll(){
        boolean isSelectAll=true;
        for(ShopCarGoods goods:mData){
            if(!goods.isSelect()){
                isSelectAll=false;
                break;
            }
        }
        if(isSelectAll){
            select_all_goods.setChecked(true);
        }else{
            select_all_goods.setChecked(false);
        }
        calcPrice();
    }
    
    
    /**
     * Reads mData directly, so the row count and content always follow whatever list is currently
     * assigned.
     */
    private class ShopCarAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored in the view's tag, so every field and
            // listener below is set again on each bind.
            final ShopCarGoods shopCarGoods=mData.get(position);
            ViewHolder holder;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(ShopCarActivity.this).inflate(R.layout.item_shop_car, null);
                holder.storeNameLayout=(RelativeLayout) convertView.findViewById(R.id.item_store_name_layout);
                holder.view1=(View) convertView.findViewById(R.id.view_split);
                holder.selectGoods=(CheckBox) convertView.findViewById(R.id.item_select_goods);
                holder.goodsDesc=(TextView) convertView.findViewById(R.id.item_goods_desc);
                holder.goodsImage=(ImageView) convertView.findViewById(R.id.item_goods_image);
                holder.goodsPrice=(TextView) convertView.findViewById(R.id.item_goods_price);
                holder.goodsSpec=(TextView) convertView.findViewById(R.id.item_goods_spce);
                holder.storeName=(TextView) convertView.findViewById(R.id.item_store_name);
                holder.mix_error=(TextView) convertView.findViewById(R.id.mix_error);
                holder.goods_error=(TextView) convertView.findViewById(R.id.goods_error);
                holder.item_goods_edit=(Button) convertView.findViewById(R.id.item_goods_edit);
                holder.goodsNumber=(TextView) convertView.findViewById(R.id.item_goods_number);
                holder.item_store_info_layout=(RelativeLayout) convertView.findViewById(R.id.item_store_info_layout);
                holder.item_layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            
            // Show the store header only for the first goods of each store
            if(position==0){
                holder.storeNameLayout.setVisibility(View.VISIBLE);
                holder.view1.setVisibility(View.VISIBLE);
            }else{
                // Compares with the previous row only, which assumes goods of the same store are
                // next to each other in mData. For example, stores A, A, B show headers on rows 0
                // and 2.
                ShopCarGoods tmp=mData.get(position-1);
                if(shopCarGoods.getStoreId().equals(tmp.getStoreId())){
                    holder.storeNameLayout.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                }else{
                    holder.storeNameLayout.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                }
            }
            
            
            // The listeners capture the goods item of this position, so they have to be replaced
            // on each bind of a recycled row.
            holder.storeNameLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent storeIntent=new Intent(ShopCarActivity.this, StoreActivity.class);
                    storeIntent.putExtra("store_id", shopCarGoods.getStoreId());
                    startActivity(storeIntent);
                }
            });
            
            holder.item_store_info_layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent goodsDetail=GoodsActivity.getIntent(ShopCarActivity.this, shopCarGoods.getGoodsdId(), shopCarGoods.getStoreId());
                    startActivity(goodsDetail);
                }
            });
            
            holder.storeName.setText(shopCarGoods.getStoreName());
            holder.goodsSpec.setText("");
            holder.goodsPrice.setText(shopCarGoods.getPrice());
            holder.goodsDesc.setText(shopCarGoods.getDescription());
            // Builds one "name*quantity," piece per spec and then drops the final comma, for
            // example red*2,blue*3. If any spec name is empty, the whole text becomes " ," and
            // then " " after trimming.
            String specsString="";
            for(String key:shopCarGoods.getSpecGroup().keySet()){
                int num=Integer.parseInt(shopCarGoods.getSpecGroup().get(key));
                String  specName=shopCarGoods.getSpecName(key);
                if(StringUtil.isEmpty(specName)){
                    specsString =" ,";
                    break;
                }
                specsString+=specName+"*"+num+",";
            }
            if(specsString.length()>0){
                specsString=specsString.substring(0, specsString.length()-1);
            }
            holder.selectGoods.setChecked(shopCarGoods.isSelect());
            holder.goodsNumber.setText(shopCarGoods.getQuantity_sum()+"件");
            holder.goodsSpec.setText(specsString);
            // A new image is requested only when the 180 image URL is not empty.
            if(!StringUtil.isEmpty(shopCarGoods.getDefaultImage().getImageSpec180())){
                Picasso.with(ShopCarActivity.this).load(shopCarGoods.getDefaultImage().getImageSpec180()).placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
            }

            for (ShopCarGoods good : mData) {
                if(good.getGoodsdId().equals(shopCarGoods.getGoodsdId())){
                    if(good.isSelect()) {
                        break;
                    }
                }
            }
            // INVISIBLE rather than GONE, so the error line keeps its space in the row.
            if(!TextUtils.isEmpty(shopCarGoods.getErrorMsg())) {
                holder.mix_error.setVisibility(View.VISIBLE);
                holder.mix_error.setText(shopCarGoods.getErrorMsg());
            }else {
                holder.mix_error.setVisibility(View.INVISIBLE);
                holder.mix_error.setText("");
            }
            if(!TextUtils.isEmpty(shopCarGoods.getGoodError())) {
                holder.goods_error.setVisibility(View.VISIBLE);
                holder.goods_error.setText(shopCarGoods.getGoodError());
            }else {
                holder.goods_error.setVisibility(View.INVISIBLE);
                holder.goods_error.setText("");
            }
            // The spec edit button is hidden for goods that are deleted, not shown, or closed.
            if("1".equals(shopCarGoods.getDeleted()) || !shopCarGoods.isShow() ||"1".equals(shopCarGoods.getClosed())){
                holder.item_goods_edit.setVisibility(View.INVISIBLE);
            }else {
                holder.item_goods_edit.setVisibility(View.VISIBLE);
            }
            // Copies the cart item's fields into a Goods object and opens the spec and amount
            // editor with the current spec map. onResume reloads the cart on return.
            holder.item_goods_edit.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Goods good = new Goods();
                    good.setGoodsdId(shopCarGoods.getGoodsdId());
                    good.setCollect(shopCarGoods.getCollect());
                    good.setDefaultImage(shopCarGoods.getDefaultImage());
                    good.setDescription(shopCarGoods.getDescription());
                    good.setFav(shopCarGoods.getFav().equals("1") ? true : false);
                    good.setLastUpdate(shopCarGoods.getLastUpdate());
                    good.setStoreId(shopCarGoods.getStoreId());
                    good.setPackPrice(shopCarGoods.getPackPrice());
                    good.setRetailPrice(shopCarGoods.getRetailPrice());
                    good.setGoodsSpec(shopCarGoods.getGoodsSpec());
                    good.setStoreImage(shopCarGoods.getStoreLogo());
                    good.setStoreName(shopCarGoods.getStoreName());
                    Intent intent = SelectSpecAmountActivity.getIntent(ShopCarActivity.this, good, shopCarGoods.getSpecGroup());
                    startActivity(intent);
                }
            });
            // A final copy of the holder so the click listeners can read this row's checkbox.
            final ViewHolder itemHolder = holder;
            // The checkbox has already toggled itself, so its state is copied into the model. The
            // mix-buy messages, the row display, the header checkbox and the total are then
            // refreshed.
            holder.selectGoods.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    shopCarGoods.setSelect(itemHolder.selectGoods.isChecked());
                    checkMix(shopCarGoods);
                    notifyDataSetChanged();
                    checkIsSelectAll();
                }
            });
            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row click does not reach the checkbox, so it is toggled by hand before the
                    // same refresh steps.
                    itemHolder.selectGoods.setChecked(!itemHolder.selectGoods.isChecked());
                    shopCarGoods.setSelect(itemHolder.selectGoods.isChecked());
                    checkMix(shopCarGoods);
                    notifyDataSetChanged();
                    checkIsSelectAll();
                }
            });
            return convertView;
        }
        
        /**
         * Caches the row's child views so that rebinding skips findViewById.
         */
        private class ViewHolder{
            public RelativeLayout storeNameLayout;
            public View view1;
            public CheckBox selectGoods;
            public TextView goodsDesc;
            public TextView goods_error;
            public TextView mix_error;
            public ImageView goodsImage;
            public TextView goodsPrice;
            public TextView goodsSpec;
            public TextView storeName;
            public Button item_goods_edit;
            public TextView goodsNumber;
            public RelativeLayout item_store_info_layout;
            public LinearLayout item_layout;
        }
        
    }
    
    // Clears the mix-buy error messages of all goods from the same store
    private void checkMix(ShopCarGoods shopCarGoods){
        // The match is by storeId, so the passed goods item itself is included.
        for (ShopCarGoods goods : mData) {
            if (goods.getStoreId().equals(shopCarGoods.getStoreId())){
                goods.setErrorMsg("");
            }
        }
        // "0" is the receiver of equals, so a null mixBuy also enters this branch. The branch
        // collects the selected goods of the same store.
        if(!"0".equals(shopCarGoods.getMixBuy())){
            ArrayList<ShopCarGoods> checkGoods=new ArrayList<>();
            for(ShopCarGoods goods:mData){
                if (goods.getStoreId().equals(shopCarGoods.getStoreId())&&goods.isSelect()){
                    checkGoods.add(goods);
                }
            }
        }
    }
}
