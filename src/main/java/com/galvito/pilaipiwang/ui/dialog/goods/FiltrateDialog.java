/*
 * Runs a goods filter panel that slides in from the right at 200dp wide, holding a category list
 * and a keyword box. Tapping a row makes it the only selected category and tells the item
 * listener. Confirm works one of two ways. With no add-filter listener, it launches
 * GoodsManagerFilterResultActivity for a result, passing the keyword, the category and the values
 * stored through the setters. With that listener, it passes the selected category id and the
 * keyword to it. The setters only store values, so they count only if called before confirm.
 */
package com.galvito.pilaipiwang.ui.dialog.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.activity.goodsmanager.GoodsManagerFilterResultActivity;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class FiltrateDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

  /**
   * This request code is passed to startActivityForResult, so the hosting activity sees it in its
   * result callback.
   */
  public static final int REQUEST_CODE_SEARCH_CATE = 1;

  private int mSearchType;
  private ListView mListView;
  private Context mContext;
  private EditText searchText;
  private SeacherTypeAdapter adapter;
  /**
   * setupData replaces this field with the caller's list itself, so the selection flags are set on
   * the caller's Category objects.
   */
  private ArrayList<Category> arrayList = new ArrayList<>();

  private OnItemSearchTypeListener mListener;
  private OnAddGoodsFilterListener mAddListener;
  private String mShow;

  private ArrayList<Goods> selectData;
  private int mLiveType;
  private boolean isSearchLiveGoods;
  private boolean isPushStroll;

  public FiltrateDialog(Context context, int searchType) {
    super(context, R.style.myDialogTheme);
    mContext = context;
    mSearchType = searchType;
    setContentView(R.layout.dialog_goods_manager_filtrate);

    initViews();
    initDialog();
    initData();
  }

  private void initViews() {
    mListView = (ListView) findViewById(R.id.dialog_goods_type_list);
    mListView.setOnItemClickListener(this);

    findViewById(R.id.dialog_goods_manager_reset).setOnClickListener(this);
    findViewById(R.id.dialog_goods_manager_confirm).setOnClickListener(this);

    searchText = (EditText) findViewById(R.id.search_edittext);
  }

  private void initDialog() {
    Window dialogWindow = getWindow();
    dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    dialogWindow.setGravity(Gravity.RIGHT);

    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // 200dp is converted to pixels for this device, and the window fills the full height.
    lp.width = DeviceUtil.dipToPx(getContext(), 200.0F);
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;

    dialogWindow.setAttributes(lp);
  }

  public void setupData(ArrayList<Category> list) {
    // There is no notify call here; the adapter reads arrayList each time it is asked, so new rows
    // appear at the next redraw. A null list gives a count of 0, but the click and confirm loops
    // need a list that is not null.
    arrayList = list;
  }

  public void setShow(String show) {
    mShow = show;
  }

  private void initData() {
    adapter = new SeacherTypeAdapter();
    mListView.setAdapter(adapter);
  }

  public void setSelectedData(ArrayList<Goods> goods) {
    this.selectData = goods;
  }

  public void setLiveType(int liveType) {
    this.mLiveType = liveType;
  }

  public void setSearchLiveGoods(boolean searchLiveGoods) {
    this.isSearchLiveGoods = searchLiveGoods;
  }

  public void setPushStroll(boolean isPushStroll) {
    this.isPushStroll = isPushStroll;
  }

  public void setListener(OnItemSearchTypeListener l) {
    mListener = l;
  }

  public void setOnAddGoodsFilterListener(OnAddGoodsFilterListener l) {
    mAddListener = l;
  }

  /**
   * Clearing every flag and then setting one keeps at most one category selected.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    for (Category category : arrayList) {
      category.setSelected(false);
    }
    arrayList.get(position).setSelected(true);
    adapter.notifyDataSetChanged();

    if (mListener != null) {
      mListener.onItem(arrayList.get(position));
    }
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_goods_manager_confirm:
        // The presence of the add-filter listener decides which of the two confirm paths runs.
        if (mAddListener == null) {
          Intent intent = new Intent(getContext(), GoodsManagerFilterResultActivity.class);
          Editable text = searchText.getText();

          intent.putExtra("PARAM_KEY_WORD", text.toString());
          intent.putExtra("select_goods", selectData);
          intent.putExtra("live_type", mLiveType);
          intent.putExtra("search_live", isSearchLiveGoods);

          intent.putExtra("search_Type", mSearchType);
          intent.putExtra("param_is_single_select", isPushStroll);

          // A null or empty value falls back to "2" and is stored back into mShow, so the fallback
          // stays for later confirms.
          if (mShow == null || mShow.length() == 0) {
            mShow = "2";
          }
          intent.putExtra("PARAM_KEY_UP_OR_DOWN", mShow);

          boolean hasCategory = false;
          // The first selected category is put in the intent; onItemClick keeps at most one
          // selected.
          for (Category model : arrayList) {
            if (model.isSelected()) {
              intent.putExtra("PARAM_CATE_ID", model.getCateId());
              intent.putExtra("PARAM_CATE_NAME", model.getCateName());
              hasCategory = true;
              break;
            }
          }
          // The result screen opens only if there is a keyword or a category. isEmpty checks
          // length only, so a keyword of spaces passes. This early return tracks the click itself
          // because it skips the shared tracking call at the end.
          if (TextUtils.isEmpty(text) && !hasCategory) {
            Toast.makeText(getContext(), "请输入关键字或者选择分类", Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
          }

          ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SEARCH_CATE);
          // The result screen is started through mContext, which the cast requires to be an
          // Activity, and the dialog closes only after that.
          dismiss();
        } else {
          // With no break, the last selected category wins, though at most one is set. "" means
          // none is selected.
          String cateId = "";
          for (Category model : arrayList) {
            if (model.isSelected()) {
              cateId = model.getCateId();
            }
          }
          dismiss();
          mAddListener.onFilter(cateId, searchText.getText().toString());
        }
        break;
      case R.id.dialog_goods_manager_reset:
        // Reset clears the keyword and every flag, then tells the add-filter listener about the
        // empty filter at once. The item listener is not called, and the dialog stays open.
        searchText.setText("");
        for (Category category : arrayList) {
          category.setSelected(false);
        }
        adapter.notifyDataSetChanged();

        if (mAddListener != null) {
          mAddListener.onFilter("", "");
        }
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface OnItemSearchTypeListener {
    void onItem(Category model);
  }

  public interface OnAddGoodsFilterListener {
    void onFilter(String cateId, String keyWord);
  }

  private class SeacherTypeAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
      return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View view;
      Category category = arrayList.get(position);
      if (convertView == null) {
        holder = new ViewHolder();
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_search_type, parent, false);
        holder.typeName = (TextView) view.findViewById(R.id.dialog_item_search_type_name);
        holder.image = (ImageView) view.findViewById(R.id.dialog_item_search_type_image);
        holder.select = (ImageView) view.findViewById(R.id.dialog_item_search_type_select);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
      }

      ImageUtils.loadImageWithGlide(getContext(), holder.image, category.getCateIcon());
      holder.typeName.setText(category.getCateName());
      // The checkmark is set or cleared on every bind, so a recycled row does not show a stale
      // mark.
      if (category.isSelected()) {
        holder.select.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_checkmark_on));
      } else {
        holder.select.setImageDrawable(null);
      }
      return view;
    }

    private class ViewHolder {
      public TextView typeName;
      public ImageView image;
      public ImageView select;
    }
  }
}
