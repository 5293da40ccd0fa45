/*
 * Shows one tab of the buyer's purchase orders in a pull-to-refresh list. Each Order is flattened
 * into its OrderGoods rows, so the adapter gets one row per item, while buyerOrders maps an order
 * id back to its Order. firstLoadData fetches page 1 and setOrders rebuilds both collections;
 * loadMoreNew appends later pages using mCurrentPage. Row actions come back from the adapter
 * through BuyerMenuListener, and most of them end by reloading page 1. On the waiting-payment and
 * waiting-receipt tabs, a bottom panel lets the user select rows for merged payment or batch
 * receipt, with totals recomputed by calcPrice or calcCount.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectApplyRefundActivity;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.NewOrderTotal;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.OrderReviewActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.refund.ApplyReimnurseActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.buyer.BuyerNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.SimpleLoadMoreView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 采购中心订单
 */

public class PurchasesOrderFragment extends LazyFragment implements OnClickListener, BuyerNewOrderAdapter.BuyerMenuListener {

  /**
   * Bottom panel widgets: a select-all toggle, the action button and the running total; bound in
   * initView.
   */
  private LinearLayout select_layout;
  private CheckBox select_all_order;
  private Button btn_op;
  private RelativeLayout op_panel;
  private TextView total_price;

  /**
   * One-shot guard so a row tap opens the detail screen only once; onResume clears it, and the
   * status-30 refund path sets it.
   */
  private boolean isClick;


  /**
   * Tab filter sent to the server and to the adapter; only newInstance(int) sets it, so the no-arg
   * factory leaves it at ORDER_TYPE_ALL.
   */
  private int mCurrentType;
  /**
   * Becomes true once onLoadView has inflated and bound the views.
   */
  private boolean isCreate;
  private boolean isVisibleToUser;
  private boolean isDestory;
  /**
   * True while a batch receipt request is pending; a second confirm tap then only shows a toast.
   */
  private boolean isHandleReceive;//批量收货

  /**
   * orderGoods is the adapter's backing list, passed by reference, so code below mutates it in
   * place and then notifies the adapter instead of handing over a new list.
   */
  private BuyerNewOrderAdapter mAdapter;
  private ArrayList<OrderGoods> orderGoods = new ArrayList<>();
/**
 * Tab values passed as the list type; the waiting-send (20) and waiting-receive (30) numbers are
 * also compared against an order's parsed status in the refund and logistics handlers.
 */
public  static final int ORDER_TYPE_ALL = 0;
  public static final int ORDER_TYPE_WAIT = 11;//待付款
  public static final int ORDER_TYPE_WAIT_SEND = 20;//待发货
  public static final int ORDER_TYPE_WAIT_RECEIVE = 30;//待收货
  public static final int ORDER_TYPE_WAIT_EXCHANGE = 41;

  /**
   * Next page that loadMoreNew requests; setOrders resets it to 2 after page 1 arrives, and every
   * error-free load-more response advances it, even an empty one.
   */
  private int mCurrentPage = 1;
  /**
   * A response with exactly this many orders (not goods rows) means more may follow; for example,
   * 10 orders call loadMoreComplete, while 7 call loadMoreEnd.
   */
  private int PAGE_SIZE = 10;

  private PUIMultiStatesLayout mMultiStatusLayout;
  private ExPullRecycleView mListView;
  private View mView;
  private ShopCarServerApi mServerApi;
  private AccountManager mAccountManager;
  private LoadingLayout loadingLayout;
  /**
   * Id of the order last opened, paid or reviewed, so onResume can refresh it and onActivityResult
   * can remove its rows.
   */
  private String mCurrentOrderId;
  private PurchasesOrderActivity activity;
  /**
   * Request code for the review screen, matched in onActivityResult.
   */
  private static final int RQUEST_CODE = 10086;


  private static final String SEARCH_ITEM_POSITION = "itemPosition";
  private static final String SEARCH_KEY_CODE = "searchkey";

  /**
   * Created in onCreate and cancelled in onDestroy; carries the delete and cancel-order calls.
   */
  private PPRequest mRequest;
  /**
   * Modal progress dialog, created lazily in onLoadView or setViewVisible and reused by every
   * request that shows progress.
   */
  private ExProgressDialog mDialog;

  private static final String TAG = "PurchasesOrderFragment";

  /**
   * One entry per order, keyed by order id, while orderGoods holds one entry per goods row;
   * loadOrderDetail replaces entries in place.
   */
  private HashMap<String, Order> buyerOrders = new HashMap<>();
  /**
   * Raw order list from the last page-1 response, extended by loadMoreNew; getOrderById searches
   * it, and selectAllItem does nothing while it is empty.
   */
  private ArrayList<Order> orders = new ArrayList<>();


  private ArrayList<ChildAccount> imItems = new ArrayList<>();

  /**
   * Uses the default type 0, which is ORDER_TYPE_ALL.
   */
  public static PurchasesOrderFragment newInstance() {
    return new PurchasesOrderFragment();
  }

  /**
   * Stores the tab type straight into the field before the fragment is attached.
   */
  public static PurchasesOrderFragment newInstance(int type) {
    PurchasesOrderFragment fragment = new PurchasesOrderFragment();
    fragment.mCurrentType = type;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The request object exists before any view is built, so it can be cancelled in onDestroy
    // whatever state the fragment reached.
    mRequest = new PPRequest();
  }

  /**
   * Binds the widgets and wires the list: pull-down calls firstLoadData, reaching the end calls
   * loadMoreNew, and row menu callbacks come back to this fragment.
   */
  private void initView(View view) {
    mMultiStatusLayout = (PUIMultiStatesLayout) view.findViewById(R.id.multistatus_layout);
    loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
    mListView = (ExPullRecycleView) view.findViewById(R.id.content_layout);
    op_panel = (RelativeLayout) view.findViewById(R.id.op_panel);
    select_layout = (LinearLayout) view.findViewById(R.id.select_layout);
    select_layout.setOnClickListener(this);
    btn_op = (Button) view.findViewById(R.id.btn_op);
    btn_op.setOnClickListener(this);
    total_price = (TextView) view.findViewById(R.id.total_price);
    // The total starts at zero until a selection is made.
    total_price.setText(Html.fromHtml("合计：<font color=#FF6D2D>¥0.00</font>"));

    select_all_order = (CheckBox) view.findViewById(R.id.select_all_order);


    // The adapter receives the same map and list instances that the loaders fill, so both stay
    // shared for the fragment's life.
    mAdapter = new BuyerNewOrderAdapter(getActivity(), buyerOrders, orderGoods);

    SimpleLoadMoreView loadMoreView = new SimpleLoadMoreView();

    mAdapter.setLoadMoreView(loadMoreView);

    mListView.getRefreshableView().setAdapter(mAdapter);
    mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
      @Override
      public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        firstLoadData();
      }
    });

    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {

        loadMoreNew();
      }
    }, mListView.getRefreshableView());

    mAdapter.setMenuListener(this);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores repeat taps until onResume resets the flag, so a double tap does not push the
        // detail page twice.
        if (isClick) {
          return;
        }
        isClick = true;
        OrderGoods goods = orderGoods.get(position);
        mCurrentOrderId = goods.getOrderId();
        Order buyerOrder = buyerOrders.get(goods.getOrderId());

        //flutter
        PPFlutterEngineBuilder.build("/flutter/order/detail").withString("orderId", mCurrentOrderId).navigation(activity);

      }
    });

    // Lets the adapter choose row buttons for this tab.
    mAdapter.setCurrentType(mCurrentType);
  }


  /**
   * Coming back from a detail, pay or refund screen refetches the remembered order so its row
   * shows the current state; clearing isClick re-enables row taps.
   */
  @Override
  public void onResume() {
    super.onResume();
    isClick = false;
    if (mCurrentOrderId != null && AccountManager.getInstance().isLogin()) {
      loadOrderDetail(mCurrentOrderId);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels any pending Java request so its callback does not touch views after destruction.
    isDestory = true;
    EventBus.getDefault().unregister(this);
    if (mRequest != null) {
      mRequest.cancel();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RQUEST_CODE is the one toReview uses. A "delete" extra removes every row of
    // mCurrentOrderId; going backwards keeps the indices that are still to be checked valid. Any
    // other OK result reloads page 1.
    if (requestCode == RQUEST_CODE && resultCode == Activity.RESULT_OK) {
      if (data != null && data.hasExtra("delete")) {
        for (int i = orderGoods.size() - 1; i >= 0; i--) {
          if (orderGoods.get(i).getOrderId().equals(mCurrentOrderId)) {
            orderGoods.remove(i);
          }
        }
        // Clearing the id stops onResume, which runs after this, from refetching an order that was
        // just removed.
        mAdapter.notifyDataSetChanged();
        mCurrentOrderId = null;
      } else {
        firstLoadData();
      }
    }
  }

  /**
   * Makes sure the progress dialog exists, then requests page 1.
   */
  private void setViewVisible() {
    if (mDialog == null && getActivity() != null) {
      mDialog = new ExProgressDialog(getActivity());
      mDialog.setCanceledOnTouchOutside(false);
    }
    firstLoadData();

    // firstLoadData returns before its response arrives, so orders here still holds the result of
    // any earlier load.
    if (orders != null && orders.size() > 0 && mCurrentType == ORDER_TYPE_WAIT) {
      if (op_panel != null) {
        op_panel.setVisibility(View.VISIBLE);

      }
      if (op_panel == null) {
        op_panel.setVisibility(View.GONE);

      }
    }
  }

  /**
   * Inflates only once and caches mView, so later calls return the same view with its adapter and
   * rows intact; the loading state shows until the first response.
   */
  @Override
  protected View onLoadView(LayoutInflater inflater) {
    if (mView == null) {
      mView = LayoutInflater.from(getActivity()).inflate(com.galvito.pilaipiwang.R.layout.fragment_salse_order_list, null);

      if (mDialog == null) {
        mDialog = new ExProgressDialog(getActivity());

        mDialog.setCanceledOnTouchOutside(false);
      }

      initView(mView);
      mMultiStatusLayout.showLoadingLayout();
      isCreate = true;
    }
    return mView;
  }

  @Override
  protected void lazyLoad() {

    // A tab that already has rows keeps them when shown again; an empty list, including one left
    // empty by an empty result, triggers a new request.
    if (orderGoods.size() != 0) {
      return;
    }
    setViewVisible();//网络请求
  }


  /**
   * Appends page mCurrentPage to orders, buyerOrders and orderGoods, stamping each order with the
   * current time and copying its gold evaluation onto each goods row. It relies on firstLoadData
   * having created mServerApi. On an error, loadMoreFail lets the adapter offer a retry.
   */
  private void loadMoreNew() {

    mServerApi.getBuyerOrderList(AccountManager.getInstance().getUser(), mCurrentType, mCurrentPage, mYear, new ApiListener<ArrayList<Order>>() {

      @Override
      public void onResponse(ApiResponse<ArrayList<Order>> response) {
        mListView.onRefreshComplete();
        if (response.hasError()) {
          mAdapter.loadMoreFail();
        } else {
          mCurrentPage++;
          ArrayList<Order> data = response.get();
          if (data != null && data.size() != 0) {

            orders.addAll(data);

            int size = data.size();

            for (int i = 0; i < size; i++) {

              Order tempOrder = data.get(i);

              tempOrder.setDataTime(System.currentTimeMillis());

              buyerOrders.put(tempOrder.getOrderId(), tempOrder);

              ArrayList<OrderGoods> orderGoodsList = tempOrder.getOrderGoods();

              if (orderGoodsList != null) {
                for (OrderGoods orderGood : orderGoodsList) {
                  orderGood.setGold(tempOrder.getGoldEvaluation());
                  orderGoods.add(orderGood);
                }
              }
            }

            // Same rule as setOrders: a full page of orders keeps load-more enabled.
            if (size == PAGE_SIZE) {
              mAdapter.loadMoreComplete();
            } else {
              mAdapter.loadMoreEnd();
            }
          } else if (buyerOrders.size() != 0) {//翻页没有数据
            PPToast.show("已经没有更多订单");
            mAdapter.loadMoreEnd();
          }
        }
        // The empty view is chosen from the adapter's data, which is the shared orderGoods list.
        if (mAdapter.getData().size() > 0) {
          loadingLayout.showContent();
        } else {
          loadingLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
      }
    });

  }

  /**
   * Year filter passed unchanged to both list requests; null if it is never set.
   */
  public String mYear;

  /**
   * Reloads page 1. It returns at once when no user is logged in, creates mServerApi on first use,
   * and unchecks select-all because every row is about to be replaced. The host activity is cast
   * to PurchasesOrderActivity before the request is sent.
   */
  public void firstLoadData() {
    final PurchasesOrderActivity finalActivity = (PurchasesOrderActivity) getActivity();

    mAccountManager = AccountManager.getInstance();
    User user = mAccountManager.getUser();

    if (user == null) {
      return;
    }
    if (mServerApi == null) {
      mServerApi = new ShopCarServerApi(getActivity());
    }
    if (select_all_order != null) {
      select_all_order.setChecked(false);
    }

    mServerApi.purchasesOrderData(user, mCurrentType, 1, mYear, response -> {
      mListView.onRefreshComplete();
      mMultiStatusLayout.showContentLayout();

      dismissLoadingDialog();
      // If the response carries no data map, the rows and totals stay as they were.
      HashMap<String, Object> data = response.get();
      if (data != null) {
        // The totals object under this key is pushed to the host activity, which displays it.
        NewOrderTotal total = (NewOrderTotal) data.get("5431");

        // Reassigns the field itself, so getOrderById and selectAllItem work on the new page-1
        // list; one tab reads its list from a different key.
        orders = (ArrayList<Order>) data.get(mCurrentType == ORDER_TYPE_WAIT_EXCHANGE ? "5434" : "5432");

        if (finalActivity != null && total != null) {
          finalActivity.setTotalValue(total);
        }
        setOrders(orders);
      }
    });

  }

  /**
   * Clears both shared collections before rebuilding, so repeated refreshes never duplicate rows.
   * An empty or null list hides the panel and the list and shows the empty view. Otherwise, the
   * next load-more request will be for page 2.
   */
  private void setOrders(ArrayList<Order> orders) {
    this.buyerOrders.clear();
    this.orderGoods.clear();
    if (orders == null || orders.size() == 0) {
      op_panel.setVisibility(View.GONE);
      mListView.setVisibility(View.GONE);
      loadingLayout.showEmptyView();
    } else {
      mCurrentPage = 2;
      mListView.setVisibility(View.VISIBLE);
      this.buyerOrders.clear();
      this.orderGoods.clear();

      int size = orders.size();

      for (int i = 0; i < size; i++) {
        Order tempOrder = orders.get(i);
        tempOrder.setDataTime(System.currentTimeMillis());

        buyerOrders.put(tempOrder.getOrderId(), tempOrder);
        ArrayList<OrderGoods> orderGoodsList = tempOrder.getOrderGoods();

        if (orderGoodsList != null) {
          for (OrderGoods orderGood : orderGoodsList) {
            orderGood.setGold(tempOrder.getGoldEvaluation());
            this.orderGoods.add(orderGood);
            // Hands the adapter the same list instance each time, so it stays bound to orderGoods.
            mAdapter.setNewData(this.orderGoods);
          }
        }
      }

      if (size == PAGE_SIZE) {
        mAdapter.loadMoreComplete();
      } else {
        mAdapter.loadMoreEnd();
      }
      loadingLayout.showContent();
      // The panel is hidden first, then shown only on the waiting-payment tab (merged payment,
      // ¥0.00) or the waiting-receipt tab (batch receipt, 0 orders), with its total reset to zero.
      op_panel.setVisibility(View.GONE);

      if (mCurrentType == ORDER_TYPE_WAIT) {
        op_panel.setVisibility(View.VISIBLE);
        btn_op.setText("合并付款");
        total_price.setText(Html.fromHtml("合计：<font color=#FF6D2D>¥0.00</font>"));
      } else if (mCurrentType == ORDER_TYPE_WAIT_RECEIVE) {
        op_panel.setVisibility(View.VISIBLE);
        btn_op.setText("批量收货");
        total_price.setText(Html.fromHtml("合计：<font color=#FF6D2D>0</font>个订单"));
      }
    }
    // Runs on the empty path too, so the adapter drops the rows that were just cleared.
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Refetches one order and replaces its buyerOrders entry; the goods rows in orderGoods are not
   * rebuilt, so only order-level data shown from the map changes. Errors are ignored apart from
   * dismissing the dialog.
   */
  private void loadOrderDetail(final String orderId) {
    mDialog.setMessage("刷新中...");
    mDialog.show();
    mServerApi.getBuyerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {
      @Override
      public void onResponse(ApiResponse<Order> response) {
        mDialog.dismiss();
        if (!response.hasError()) {
          Order order = response.get();
          if (order != null) {
            order.setDataTime(System.currentTimeMillis());
            buyerOrders.put(order.getOrderId(), order);
            mAdapter.notifyDataSetChanged();
          }
        }
      }
    });
  }

  /**
   * Deletes an order through the Java API. It does nothing when logged out. On success, it removes
   * that order's goods rows from orderGoods, using the Order found in buyerOrders to list them;
   * buyerOrders and orders keep their entries.
   */
  private void deleteOrder(final String orderId) {
    AccountManager accountManager = AccountManager.getInstance();

    if (!accountManager.isLogin()) {
      return;
    }
    final User user = accountManager.getUser();
    mDialog.setMessage("正在删除...");
    mDialog.show();
    // The anonymous TypeToken subclass keeps the generic type, so the response is parsed as
    // ResultData<Boolean>.
    final PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ORDER_BUYER_DELETE_ORDER, new TypeToken<ResultData<Boolean>>() {
    }.getType());
    param.put("orderId", orderId);
    mRequest.excute(new PPParamSet(param), response -> {
      mDialog.dismiss();
      //隐藏提示框
      if (response.hasException()) {
        PPToast.show(response.getHeadExceptionMsg());
      } else {

        // The response data is looked up by the same URL constant that built the request.
        ResultData<Boolean> res = (ResultData<Boolean>) response.getData(JavaUrl.ORDER_BUYER_DELETE_ORDER);
        if (res != null && res.getResult()) {
          PPToast.show("删除成功");

          SensorsDataUtil.taskBuyerOrderManagementOperation("删除订单");

          Order order = buyerOrders.get(orderId);
          ArrayList<com.galvito.pilaipiwang.model.buyer.OrderGoods> list = order.getOrderGoods();

          for (int i = 0; i < list.size(); i++) {
            orderGoods.remove(list.get(i));
          }
          mAdapter.notifyDataSetChanged();

        } else {
          PPToast.show("删除失败，请重试");
        }
      }
    });

  }

  /**
   * Handles the bottom panel and views whose listener is this fragment. The store-name view
   * carries its Order as its tag. The select row flips the checkbox before applying it to all
   * rows. The action button runs merged payment or batch receipt according to the tab.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.item_sales_order_store_name:
        Order order = (Order) view.getTag();
        PRouter.build("/store/detail").withString("storeId", order.getStoreId()).navigation();
        break;

      case R.id.select_layout:
        select_all_order.setChecked(!select_all_order.isChecked());
        selectAllItem();
        break;

      case R.id.order_hint_pipi_server:

        // The tag must be a non-empty string; without one, a toast is shown and the method returns
        // early.
        if (view.getTag() != null && !StringUtil.isEmpty(view.getTag().toString())) {
          String tag = view.getTag().toString();

          User mUser = AccountManager.getInstance().getUser();

          if (mUser == null) {
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
          }

        } else {
          PPToast.show("无法调起聊天，请重试");
          // The early return skips the tracking call at the end, so the click is recorded here
          // instead.
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }

        break;
      case R.id.btn_op:
        if (mCurrentType == ORDER_TYPE_WAIT) {
          commitPay();
        } else if (mCurrentType == ORDER_TYPE_WAIT_RECEIVE) {
          commitReceiver();
        }

        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  /**
   * Gathers the distinct order ids of selected rows; any selected row whose order is locked aborts
   * the whole batch with that order's lock message. After that it requires a login (opening the
   * login screen with request code 0) and a bound phone, then asks for confirmation before
   * sending.
   */
  private void commitReceiver() {

    ArrayList<String> orderIds = new ArrayList<>();
    for (Iterator<OrderGoods> iterator = orderGoods.iterator(); iterator.hasNext(); ) {
      OrderGoods orderGoods = iterator.next();
      String orderId = orderGoods.getOrderId();
      Order order = buyerOrders.get(orderId);
      if (orderGoods.isSelect()) {
        if (order != null && order.isOrderLocking()) {//订单锁定状态
          String orderLockingDesc = order.getOrderLockingDesc();
          PPToast.show(orderLockingDesc);
          return;
        }

        if (!orderIds.contains(orderGoods.getOrderId())) {
          orderIds.add(orderGoods.getOrderId());
          orderGoods.getGolodInt();
        }
      }
    }

    if (orderIds.size() == 0) {
      PPToast.show("无选中订单");
      return;
    }

    final User user = AccountManager.getInstance().getUser();
    if (user == null) {
      startActivityForResult(new Intent(getActivity(), NewLoginActivity.class), 0);
      return;
    }

    if (StringUtil.isEmpty(user.getPhone())) {
      final DefaultDialog dialog = new DefaultDialog(getActivity());
      dialog.hideTitle();
      dialog.setMessage("您需要先绑定手机号");
      dialog.setOkButton("去绑定", new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
          startActivity(intent);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
      });
      dialog.setCancelButton("取消", new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
      dialog.show();
      return;
    }

    final DefaultDialog receiptDialog = new DefaultDialog(getActivity());
    receiptDialog.setTitle("确认收货");
    receiptDialog.setMessage(getString(R.string.confirm_goods));
    receiptDialog.setOkButton("确定", new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Blocks a second submission while one is pending; the flag is cleared on any response,
        // success or error, and page 1 is then reloaded.
        if (isHandleReceive) {
          PPToast.show("系统正在处理，请勿重新提交");
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }

        receiptDialog.dismiss();

        isHandleReceive = true;
        mServerApi.confirmReceipt(user, orderIds, null, new ApiListener<Boolean>() {
          @Override
          public void onResponse(ApiResponse<Boolean> response) {
            isHandleReceive = false;

            firstLoadData();
            SensorsDataUtil.taskBuyerOrderManagementOperation("批量收货");
          }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    receiptDialog.setCancelButton("取消", new OnClickListener() {
      @Override
      public void onClick(View v) {
        receiptDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    receiptDialog.show();
  }


  /**
   * Linear search of orders by id, returning the first match, or null if the id is not in that
   * list.
   */
  private Order getOrderById(String orderId) {
    Order curOrder = null;
    String curOrderId = null;
    for (Order recieverOrder : orders) {

      curOrderId = recieverOrder.getOrderId();
      if (curOrderId.equals(orderId)) {
        curOrder = recieverOrder;
        break;
      }


    }
    return curOrder;
  }

  /**
   * Builds a merged payment from the selected rows. A selected row whose order is a loan order or
   * is locked aborts the whole payment with that order's message. Each distinct order adds its
   * count and amount once; for example, amounts "100.50" and "20" give a price of 120.5, and
   * system coupons of "5" and "3" give a platformMoney of "8.00".
   */
  private void commitPay() {
    ArrayList<String> orderIds = new ArrayList<>();
    int count = 0;
    float price = 0.0f;

    double shippFee = 0;

    //合投付款的优惠券 (平台券)
    float platformCoupon = 0;
    for (Iterator<OrderGoods> iterator = orderGoods.iterator(); iterator.hasNext(); ) {
      OrderGoods orderGoods = iterator.next();

      if (orderGoods.isSelect()) {

        Order order = buyerOrders.get(orderGoods.getOrderId());

        if (order != null && order.isLoanOrder()) {//贷款订单

          String loanOrderMsg = order.getLoanOrderMsg();
          PPToast.show(loanOrderMsg);
          return;
        }

        if (order != null && order.isOrderLocking()) {//订单锁定状态
          String orderLockingDesc = order.getOrderLockingDesc();
          PPToast.show(orderLockingDesc);
          return;
        }

        if (!orderIds.contains(orderGoods.getOrderId())) {
          orderIds.add(orderGoods.getOrderId());

          Order orderById = getOrderById(orderGoods.getOrderId());

          //求和数量
          count += orderById.getCount();
          shippFee += Double.parseDouble(orderById.getShippingFee());

          // The double sum is narrowed back to float by the compound assignment.
          price += Double.parseDouble(orderById.getOrderAmount());

          if (order.isUSelectSystemCoupon()) {
            platformCoupon += Float.valueOf(order.getDiscountMoney());
          }
        }
      }
    }
    String platformMoney = String.format("%.2f", platformCoupon);


    if (orderIds.size() == 0) {
      PPToast.show("无选中订单");
      return;
    }

    // A single order passes its own shipping name; for several orders, the name is left empty.
    String shippingName = "";

    //选中了一个订单
    if (orderIds.size() == 1) {
      Order orderById = getOrderById(orderIds.get(0));
      String shippingFee = orderById.getShippingFee();
      shippingName = orderById.getshippingName();

      //选中多个订单, 不传快递公司
    } else {

      String valueOf = String.valueOf(shippFee);
      shippingName = "";
    }

    selectOrderNum(count, shippingName, price, orderIds, platformMoney);
  }


  /**
   * Posts the selected ids to the goods endpoint first, and opens PayActivity in batch mode only
   * when that call returns no error. It requires a logged-in user, else shows a toast.
   */
  private void selectOrderNum(final int count, final String shippingName, final float price, final ArrayList<String> orderIds, final String platformMoney) {
    final User user = AccountManager.getInstance().getUser();
    if (user == null) {
      PPToast.show("请登录再操作");
      return;
    }

    MapServerValue value = new MapServerValue();
    value.addValue(ShopCarServerApi.createParam5417(user, orderIds));

    getRequestUtil().postRequest(ApiURLConfig.goodsUrl(), value, new PPApi() {
      @Override
      public void onResponse(ResponseData response) {

        if (response.hasError()) {
          PPToast.show(response.getErrorMsg());
        } else {

          Intent intent = PayActivity.getIntent(getActivity(), count, "0", shippingName, price, orderIds, "", "");
          intent.putExtra("platform_coupon_money", platformMoney);
          intent.putExtra("PAY_TYPE", "PAY_TYPE_BATCH");
          getActivity().startActivity(intent);
        }
      }

    });
  }

  /**
   * Applies the checkbox state to the rows. On the waiting-receipt tab, rows whose order is
   * isUSelectSync are left alone; on other tabs, only rows whose order is isAllSelect change. A
   * row with no known order is always set. Then the totals are recomputed.
   */
  private void selectAllItem() {
    if ((orders != null) && (orders.size() > 0)) {

      Iterator<OrderGoods> iterator = orderGoods.iterator();
      while (iterator.hasNext()) {
        OrderGoods next = iterator.next();
        if (mCurrentType == PurchasesOrderFragment.ORDER_TYPE_WAIT_RECEIVE) {//待收货
          Order tempOrder = buyerOrders.get(next.getOrderId());
          if (tempOrder == null || !tempOrder.isUSelectSync()) {
            next.setSelect(select_all_order.isChecked());
          }
        } else {
          Order tempOrder = buyerOrders.get(next.getOrderId());
          if (tempOrder == null || tempOrder.isAllSelect()) {
            next.setSelect(select_all_order.isChecked());
          }
        }
      }

      mAdapter.notifyDataSetChanged();

      if (mCurrentType == PurchasesOrderFragment.ORDER_TYPE_WAIT) {
        calcPrice();
      } else if (mCurrentType == PurchasesOrderFragment.ORDER_TYPE_WAIT_RECEIVE) {//待收货
        calcCount();
      }
    }
  }

  /**
   * Counts distinct selected order ids, skipping isUSelectSync orders; for example, selected rows
   * from orders A, A and B show 2.
   */
  private void calcCount() {

    ArrayList<String> orderIds = new ArrayList<>();
    if (orderGoods != null) {
      Iterator<OrderGoods> iterator = orderGoods.iterator();
      while (iterator.hasNext()) {
        OrderGoods next = iterator.next();
        Order order = buyerOrders.get(next.getOrderId());
        if (order != null && order.isUSelectSync()) {
          continue;
        }
        String orderId = next.getOrderId();
        if (next.isSelect() && !orderIds.contains(orderId)) {
          orderIds.add(orderId);
        }
      }
    }
    String content = "合计：<font color=#FF6D2D>" + orderIds.size() + "</font>个订单";

    total_price.setText(Html.fromHtml(content));
  }

  /**
   * Sums the amount of each distinct selected order that is isAllSelect, skipping isUSelectSync
   * orders; for example, two selected rows of order A ("12.5") plus one of B ("7") give ¥19.50,
   * since A counts once.
   */
  private void calcPrice() {
    double sumPrice = 0;
    if (orderGoods != null) {

      ArrayList<String> orderIds = new ArrayList<>();


      for (OrderGoods next : orderGoods) {
        Order order = buyerOrders.get(next.getOrderId());
        if (order != null && order.isUSelectSync()) {
          continue;
        }

        if (order.isAllSelect() && next.isSelect()) {
          String orderId = next.getOrderId();
          if (!orderIds.contains(orderId)) {
            orderIds.add(orderId);
            Order orderById = getOrderById(next.getOrderId());

            sumPrice += Double.parseDouble(orderById.getOrderAmount());
          }


        }

      }
    }

    String price = "合计：<font color=#FF6D2D>" + "¥" + String.format("%.2f", sumPrice) + "</font>";
    total_price.setText(Html.fromHtml(price));
  }

  /**
   * Checks the select-all box only when every row is selected, an empty list included, and does
   * not skip isUSelectSync rows; then it refreshes the panel total for the current tab.
   */
  private void checkIsSelectAll() {
    boolean flag = true;
    for (Iterator<OrderGoods> iterator = orderGoods.iterator(); iterator.hasNext(); ) {
      OrderGoods orderGoods = iterator.next();
      if (!orderGoods.isSelect()) {
        flag = false;
        break;
      }
    }
    if (flag) {
      select_all_order.setChecked(true);
    } else {
      select_all_order.setChecked(false);
    }

    if (mCurrentType == PurchasesOrderFragment.ORDER_TYPE_WAIT) {
      calcPrice();
    } else if (mCurrentType == PurchasesOrderFragment.ORDER_TYPE_WAIT_RECEIVE) {
      calcCount();
    }
  }

  /**
   * BuyerMenuListener callbacks from the adapter rows; each one forwards to a private handler
   * below.
   */
  @Override
  public void onCancelOrder(OrderGoods goods) {
    cancelOrder(goods);
  }

  @Override
  public void onPay(OrderGoods goods) {
    pay(goods);
  }

  @Override
  public void onRemindSend(OrderGoods goods) {
    remindSend(goods);
  }

  @Override
  public void onLogistics(OrderGoods goods) {
    logistics(goods);
  }

  @Override
  public void onConfirmReceipt(OrderGoods goods) {
    confirmReceipt(goods);
  }

  @Override
  public void onReview(OrderGoods goods) {
    toReview(goods);
  }

  @Override
  public void onCancelReimburseDialog(String orderId) {
    cancelReimburseDialog(orderId);
  }

  @Override
  public void onDeleteOrderDialog(String orderId) {
    deleteOrderDialog(orderId);
  }

  @Override
  public void onPayOffLine(Order order) {
    payOffLine(order);
  }

  @Override
  public void onCheckIsSelectAll() {
    checkIsSelectAll();
  }

  /**
   * Starts a refund request from a row. The order status must parse as an integer. A daifa order
   * with status 20 and an order without hasReturnOrder only get a toast. Status 20 or 30 opens
   * either the synced refund screen or ApplyReimnurseActivity with the order's refund id; any
   * other status does nothing.
   */
  @Override
  public void onOnRefreshListener(OrderGoods goods) {

    Order order = buyerOrders.get(goods.getOrderId());

    if (order == null) {
      return;
    }
    String mStatus = order.getStatus();

    int buyerOrderStatus = Integer.parseInt(mStatus);

    if (order.isDaifa() && buyerOrderStatus == 20) {
      PPToast.show("点击上方“批批网客服”，由批批网进行退款处理");
      return;
    }


    if (!order.hasReturnOrder()) {
      PPToast.show(order.noRefundRequestString);
      return;
    }

    int status1 = Integer.parseInt(order.getStatus());

    if (status1 == 20){
      if (order.isUSelectSync()) {
        // Remembered so onResume refreshes this order after the refund screen closes.
        mCurrentOrderId = order.getOrderId();
        Intent intent = new Intent(UselectApplyRefundActivity.getppOrderId(getActivity(), goods.getOrderId(), 0, true));
        startActivity(intent);
      } else {
        startActivity(ApplyReimnurseActivity.getIntent(getActivity(), order.getOrderId(),
                order.getRefundId()));

      }
    }else if (status1 == 30) {
      Order tempOrder = buyerOrders.get(goods.getOrderId());
      if (tempOrder != null) {
        if (order.isUSelectSync()) {
          // Row taps stay blocked until onResume clears the flag.
          isClick = true;
          Intent intent = new Intent(UselectApplyRefundActivity.getppOrderId(getActivity(), goods.getOrderId(), 0));
          startActivity(intent);
        } else {
          startActivity(ApplyReimnurseActivity.getIntent(getActivity(), order.getOrderId(),
                  order.getRefundId()));

        }
      }
    }

  }

  /**
   * Asks for confirmation, then cancels through the Java API; the same path string builds the
   * request and reads its result. Success reloads page 1, and failure shows a retry toast.
   */
  private void cancelOrder(final OrderGoods goods) {
    final DefaultDialog dialog = new DefaultDialog(getActivity());
    dialog.hideTitle();
    dialog.setMessage("确定取消该订单？");
    dialog.setCancelButton("取消", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.setOkButton("确定", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        mDialog.setMessage("取消中...");
        mDialog.show();
        final PPParamSet.JavaParam param = new PPParamSet.JavaParam("/order/buyerCancelOrder", new TypeToken<ResultData<Boolean>>() {
        }.getType());
        param.put("orderId", goods.getOrderId());
        mRequest.excute(new PPParamSet(param), response -> {

          mDialog.dismiss();
          //隐藏提示框
          if (response.hasException()) {
            PPToast.show(response.getHeadExceptionMsg());
          } else {

            ResultData<Boolean> res = (ResultData<Boolean>) response.getData("/order/buyerCancelOrder");
            if (res != null && res.getResult()) {
              PPToast.show("取消成功");


              firstLoadData();

              SensorsDataUtil.taskBuyerOrderManagementOperation("取消订单");


            } else {
              PPToast.show("取消失败，请重试");
            }
          }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.show();
  }

  /**
   * Pays for a single order. Storing its id makes onResume refetch it afterwards. The amount
   * string is parsed as a float, and the coupon money is added only when the order uses the system
   * coupon.
   */
  private void pay(OrderGoods goods) {
    mCurrentOrderId = goods.getOrderId();

    ArrayList<String> orderIds = new ArrayList<>();
    Order order = buyerOrders.get(goods.getOrderId());
    orderIds.add(order.getOrderId());
    String shippingName = order.getshippingName();

    Intent intent = PayActivity.getIntent(getActivity(), order.getCount(), "0", shippingName, Float.parseFloat(order.getOrderAmount()), orderIds, "", "");

    //使用平台优惠券时才传平台券金额
    if (order.isUSelectSystemCoupon()) {
      intent.putExtra("platform_coupon_money", order.getDiscountMoney());
    }
    intent.putExtra("PAY_TYPE", "PAY_TYPE_SINGLE");
    startActivity(intent);
  }

  /**
   * Asks the server to remind the seller; only a true result shows a toast, and errors are silent.
   * It uses mServerApi, which firstLoadData creates.
   */
  private void remindSend(OrderGoods goods) {
    AccountManager accountManager = AccountManager.getInstance();
    User user = accountManager.getUser();
    mServerApi.remindSeller(user, goods.getOrderId(), new ApiListener<Boolean>() {
      @Override
      public void onResponse(ApiResponse<Boolean> response) {
        if (!response.hasError()) {
          Boolean data = response.get();
          if (data != null && data) {
            PPToast.show("已成功提醒卖家");

            SensorsDataUtil.taskBuyerOrderManagementOperation("提醒发货");
          }
        }
      }
    });

  }

  private void logistics(OrderGoods goods) {
    Order order = buyerOrders.get(goods.getOrderId());
    if (order == null) {
      return;
    }

    //代发且待发货时不展示物流
    if (!order.isDaifa() || Integer.parseInt(order.getStatus()) != 20) {
      // With no send URL there is nothing to show; express type 1 opens the routed express page as
      // a buyer, and other types open LogisticsInfoActivity with the invoice proof, name and
      // number.
      if (StringUtil.isEmpty(order.invoiceSendUrl)) {
        PPToast.show("暂无物流信息");
      } else {

        if (order.getExpressType() == 1) {

          ARouter.getInstance().build("/seller/order/express").withString("businessId", order.getOrderId()).withString("logistics_type", "1").withString("invoiceName", order.getInvoiceName()).withString("invoiceNo", order.getInvoiceNo()).withBoolean("isSeller", false).navigation();

          SensorsDataUtil.taskBuyerOrderManagementOperation("订单跟踪");


        } else {
          Intent intent = LogisticsInfoActivity.getFrieghtIntent(getActivity(), order.getInvoiceProof(), order.getInvoiceName(), order.getInvoiceNo());
          startActivity(intent);

          SensorsDataUtil.taskBuyerOrderManagementOperation("订单跟踪");
        }
      }
    }
  }


  /**
   * Single-order version of commitReceiver with the same login and phone checks, but without the
   * pending guard; any response reloads page 1.
   */
  private void confirmReceipt(final OrderGoods orderGoods) {
    final User user = AccountManager.getInstance().getUser();
    if (user == null) {
      startActivityForResult(new Intent(getActivity(), NewLoginActivity.class), 0);
      return;
    }
    if (StringUtil.isEmpty(user.getPhone())) {
      final DefaultDialog dialog = new DefaultDialog(getActivity());
      dialog.hideTitle();
      dialog.setMessage("您需要先绑定手机号");
      dialog.setOkButton("去绑定", new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
          startActivity(intent);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
      });
      dialog.setCancelButton("取消", new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
      dialog.show();
      return;
    }

    final DefaultDialog dialog = new DefaultDialog(getActivity());
    dialog.setTitle("确认收货");
    dialog.setMessage(getString(R.string.confirm_goods));
    dialog.setOkButton("确定", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        mServerApi.confirmReceipt(user, orderGoods.getOrderId(), null, new ApiListener<Boolean>() {
          @Override
          public void onResponse(ApiResponse<Boolean> response) {
            firstLoadData();

            SensorsDataUtil.taskBuyerOrderManagementOperation("确认收货");
          }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    dialog.setCancelButton("取消", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.show();
  }

  /**
   * Opens the review screen for result; isUpdate is 1 when the row is marked as modified, and
   * onActivityResult handles a delete or a reload on return.
   */
  private void toReview(OrderGoods goods) {
    Order order = buyerOrders.get(goods.getOrderId());
    String logo = order.getStoreLogo();
    String name = order.getStoreName();
    String orderId = goods.getOrderId();
    int isUpdate = goods.isModify() ? 1 : 0;
    mCurrentOrderId = orderId;
    Intent intent = OrderReviewActivity.getIntent(getActivity(), name, logo, orderId, isUpdate);
    startActivityForResult(intent, RQUEST_CODE);
  }

  /**
   * Cancels a refund; a request error and a false result show the same failure toast, and only a
   * true result reloads page 1.
   */
  private void cancelReimburse(User user, String orderId) {
    mDialog.setMessage("加载中...");
    mDialog.show();
    mServerApi.cancelRefund(user, orderId, new ApiListener<Boolean>() {
      @Override
      public void onResponse(ApiResponse<Boolean> response) {
        mDialog.dismiss();
        if (response.hasError()) {
          PPToast.show("取消退款失败");
        } else {
          Boolean data = response.get();
          if (data != null && data) {
            PPToast.show("成功取消退款");
            firstLoadData();
          } else {
            PPToast.show("取消退款失败");
          }
        }
      }
    });
  }

  /**
   * Confirms before cancelling a refund; with no logged-in user, the dialog only closes.
   */
  private void cancelReimburseDialog(final String orderId) {
    final DefaultDialog dialog = new DefaultDialog(getActivity());
    dialog.hideTitle();
    dialog.setMessage("确认要取消退款？");
    dialog.setCancelButton("取消", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.setOkButton("确定", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        final User user = AccountManager.getInstance().getUser();
        if (user != null) {
          cancelReimburse(user, orderId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.show();
  }

  /**
   * Confirms before calling deleteOrder.
   */
  private void deleteOrderDialog(final String orderId) {
    final DefaultDialog dialog = new DefaultDialog(getActivity());
    dialog.hideTitle();
    dialog.setMessage("确认删除此订单？");
    dialog.setCancelButton("取消", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.setOkButton("确定", new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        deleteOrder(orderId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.show();
  }

  /**
   * Submits an offline payment for the order; only a true result reloads page 1, and errors just
   * dismiss the progress dialog.
   */
  private void payOffLine(final Order order) {
    mDialog.setMessage("正在提交...");
    mDialog.show();
    final AccountManager accountManager = AccountManager.getInstance();
    final User user = accountManager.getUser();
    mServerApi.commitOfflineOrder(user, order.getOrderId(), new ApiListener<Boolean>() {
      @Override
      public void onResponse(ApiResponse<Boolean> response) {
        mDialog.dismiss();
        if (!response.hasError()) {
          Boolean data = response.get();
          if (data != null && data) {
            firstLoadData();
          }
        }
      }
    });
  }


  /**
   * The adapter's timers are cancelled whenever the view is torn down, even though mView itself
   * stays cached.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mAdapter != null) {
      mAdapter.cancelAllTimers();
    }
  }
}
