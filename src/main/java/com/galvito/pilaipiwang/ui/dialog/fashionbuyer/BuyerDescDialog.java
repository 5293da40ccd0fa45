/*
 * Shows a closable dialog that lists description entries, each row holding an icon picked by the
 * entry's type plus a title and a text. The constructor copies the given entries into its own
 * list, looks up the list view in the layout whose id getContentView returns, and attaches the
 * inner adapter, which reads that same list. The close button only dismisses the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.fashionbuyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.fashbuyer.FashionBuyerDesc;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 时尚买手订阅介绍
 *
 */
public class BuyerDescDialog extends BaseDialog {

  private LayoutInflater mInflater;
  private ListView mListView;

  private ArrayList<FashionBuyerDesc> mData = new ArrayList<>();

  public BuyerDescDialog(Context context, ArrayList<FashionBuyerDesc> descs) {
    super(context, R.style.myDialogTheme);

    // The entries are copied into this dialog's own list, so later adds or removes on the caller's
    // list do not change the rows; a null list makes addAll throw.
    mData.addAll(descs);

    mInflater = LayoutInflater.from(context);

    // The lookup runs right after the super call, so it finds the list only if the layout is
    // already inflated by then; otherwise findViewById returns null and setAdapter throws.
    mListView = (ListView) findViewById(R.id.fashion_buyer_subscibe_desc_list);
    mListView.setAdapter(new DescAdapter());

    findViewById(R.id.desc_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

  }

  @Override public int getContentView(int index) {
    return R.layout.dialog_fashion_buyer_desc_layout;
  }

  private class DescAdapter extends BaseAdapter {
    @Override public int getCount() {
      return mData.size();
    }

    @Override public Object getItem(int position) {
      return mData.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View contentView;
      FashionBuyerDesc desc = mData.get(position);

      // A new row is inflated only when there is no recycled view; a recycled view already carries
      // its ViewHolder in its tag.
      if (convertView == null) {
        holder = new ViewHolder();
        contentView = mInflater.inflate(R.layout.dialog_item_fashion_buyer_desc, parent, false);
        holder.image = (ImageView) contentView.findViewById(R.id.image);
        holder.title = (TextView) contentView.findViewById(R.id.title);
        holder.desc = (TextView) contentView.findViewById(R.id.desc);
        contentView.setTag(holder);
      } else {
        contentView = convertView;
        holder = (ViewHolder) convertView.getTag();
      }

      // Only types 1, 2 and 3 set an icon; for any other type the image is left as is, so a
      // recycled row keeps the icon of the row it showed before.
      switch (desc.getType()) {
        case 1:
          holder.image.setImageResource(R.drawable.icon_fashion_buyer_logo);
          break;
        case 2:
          holder.image.setImageResource(R.drawable.icon_fashion_buyer_special_logo);
          break;
        case 3:
          holder.image.setImageResource(R.drawable.icon_fashion_buyer_not_price_markup_ogo);
          break;
      }

      holder.title.setText(desc.getTitle());
      holder.desc.setText(desc.getDesc());

      return contentView;
    }

    public class ViewHolder {
      public ImageView image;
      public TextView title;
      public TextView desc;
    }
  }
}
