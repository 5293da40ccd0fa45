/*
 * Lets the user pick reasons for not wanting recommendations like a given goods item, then sends
 * them to the server. The constructor asks the server for the reason list for goodsId and attaches
 * the grid adapter once a non-empty list arrives. Each tap toggles a reason's select flag, redraws
 * the grid and updates the summary text and button label. The button runs commit, which sends the
 * selected reasons under a progress dialog. On success, if a reload listener is set, it fetches
 * the recommendation search condition and hands it to that listener.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.GoodsFilter;
import com.galvito.pilaipiwang.model.goods.SearchCondition;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class FilterionGoodsDialog extends BaseDialog implements AdapterView.OnItemClickListener {


  private ArrayList<GoodsFilter> mData = new ArrayList<>();
  private Context mContext;
  private CauseAdapter mAdapter;
  private String goodsId;
  private GridView mGridView;
  private TextView mCauseText;
  private GoodsServerApi mServerApi;
  private ExProgressDialog mDialog;
  private Button btnOk;
  private OnReloadListener listener;
  private User user;

  public FilterionGoodsDialog(Context context, User user, String goodsId) {
    super(context, R.style.defaultDialogTheme);
    this.mContext = context;
    this.goodsId = goodsId;
    this.user = user;
    mServerApi = new GoodsServerApi(context);

    mCauseText = (TextView) findViewById(R.id.filter_select_cause_text);

    mGridView = (GridView) findViewById(R.id.filter_select_cause_list);
    mGridView.setOnItemClickListener(this);
    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    btnOk = (Button) findViewById(R.id.filter_select_cause_ok);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    mAdapter = new CauseAdapter();

    mDialog = new ExProgressDialog(context);
    mDialog.setMessage("保存中...");
    // The summary text and button label are set right away from the current selection count.
    loadData(user);
    textValue();
  }

  private void textValue() {
    // Zero selected shows the hint and the label 不感兴趣. Otherwise, for example with 2 selected, it
    // shows "已选 [2] 项…", passed through StringUtil.formatColor with the color #FE3938, and the
    // label 确定.
    int size = 0;
    for (int index = 0; index < mData.size(); index++) {
      if (mData.get(index).isSelect()) {
        size++;
      }
    }

    CharSequence text;
    if (size == 0) {
      text = "可选理由，拒绝再看此类推荐";
      btnOk.setText("不感兴趣");
    } else {
      btnOk.setText("确定");
      text = String.format("已选 [%d] 项，可在‘我的/领取身份’修改禁推原因。", size);
      text = StringUtil.formatColor((String) text, new String[]{"#FE3938"});
    }

    mCauseText.setText(text);
  }

  public void setListener(OnReloadListener listener) {
    this.listener = listener;
  }

  private void loadData(User user) {
    mServerApi.loadGoodsFilter(user, goodsId, new ApiListener<ArrayList<GoodsFilter>>() {
      @Override
      public void onResponse(ApiResponse<ArrayList<GoodsFilter>> response) {
        // An error, a null list or an empty list returns without attaching the adapter, so the
        // grid shows no cells.
        if (!response.hasError()) {
          ArrayList<GoodsFilter> filters = response.get();
          if (filters == null || filters.size() == 0) {
            return;
          }
          // The reasons are appended, and the adapter is attached only now that mData has rows;
          // loadData is called once, from the constructor.
          mData.addAll(filters);
          mGridView.setAdapter(mAdapter);
        }
      }
    });
  }

  /**
   * With nothing selected an empty list is still sent. The progress dialog is closed when the
   * request finishes. This dialog is closed after a successful commit, in the reload callback below
   * when a listener is set.
   */
  private void commit() {
    mDialog.show();

    // Selected reasons are gathered in list order by reading the flags that onItemClick toggles.
    ArrayList<Object> filterList = new ArrayList<>();
    for (int index = 0; index < mData.size(); index++) {
      if (mData.get(index).isSelect()) {
        filterList.add(mData.get(index));
      }
    }
    mServerApi.commitGoodsFilter(user, filterList, goodsId, new ApiListener<Boolean>() {
      @Override
      public void onResponse(ApiResponse<Boolean> response) {
        if (!response.hasError()) {
          Boolean result = response.get();
          // Only a non-null true counts as success. False, null or an error falls through to
          // dismiss just the progress dialog, which leaves this dialog open with its choices.
          if (result != null && result) {
            if (listener != null) {
              // The reload uses the account's current user, not the user field. Both dialogs close
              // whatever the reload result is, but the listener gets the condition only when the
              // reload has no error.
              mServerApi.loadRecommendInfo(AccountManager.getInstance().getUser(), new ApiListener<SearchCondition>() {
                @Override public void onResponse(ApiResponse<SearchCondition> response) {
                  mDialog.dismiss();
                  dismiss();
                  if (!response.hasError()) {
                    // The listener is checked again because setListener may have changed it while
                    // the request was running.
                    if (listener != null) {
                      listener.onReload(response.get());
                    }
                  }
                }
              });
            } else {
              mDialog.dismiss();
              dismiss();
            }
            return;
          }
        }
        mDialog.dismiss();
      }
    });

  }

  @Override
  public int getContentView(int index) {
    return R.layout.dialog_filter_goods_layout;
  }

  @Override
  public boolean isBottomShow() {
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The flag is flipped in place on the GoodsFilter object held in mData, which is the state
    // that commit reads.
    GoodsFilter filter = mData.get(position);
    boolean isSelect = filter.isSelect();
    filter.setSelect(!isSelect);

    mAdapter.notifyDataSetChanged();

    textValue();
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }

  private class CauseAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View view;
      GoodsFilter filter = mData.get(position);

      if (convertView == null) {
        holder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_filter_cause_list, parent, false);
        holder.text = (TextView) view.findViewById(R.id.goods_filter_content);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
      }
      // Both branches set the background and the text color, so a recycled cell never keeps the
      // styling of the cell it showed before.
      if (filter.isSelect()) {
        view.setBackgroundResource(R.drawable.bg_stroke_fe3938_solid_1afe3938);
        holder.text.setTextColor(mContext.getResources().getColor(R.color.text_color_FE3938));
      } else {
        holder.text.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        view.setBackgroundResource(R.drawable.bg_corner_979797);
      }

      String text = filter.getRejectText();
      // At most the first six characters are shown; for example, an eight-character reason is cut
      // to six, and a shorter one is shown whole. A null text throws.
      int length = Math.min(text.length(), 6);
      holder.text.setText(text.substring(0, length));

      return view;
    }

    private class ViewHolder {
      TextView text;
    }
  }

  public interface OnReloadListener {
    void onReload(SearchCondition condition);
  }
}
