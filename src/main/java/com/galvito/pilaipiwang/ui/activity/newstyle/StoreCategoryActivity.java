/*
 * Lists one store's goods categories and opens StoreSearchActivity either from a tapped category
 * or from a keyword submitted in the search box. initView reads the store id from the intent,
 * builds the list with a spacer header and starts the category download. The response replaces
 * mCategories, which the inner adapter reads directly for its count, ids and rows. Both navigation
 * paths pass the store id as a string under "store_id". The status bar style is reapplied on every
 * resume.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StoreCategoryActivity extends PPBaseActivity {

    public static final String PARAM_STORE_ID = "store_id";
    private static final String TAG = StoreCategoryActivity.class.getSimpleName();
    private StoreServerApi mServerApi;
    private LayoutInflater mInflater;
    private String mStoreId;
    /**
     * Starts empty so the adapter reports zero rows until the download returns; downloadData
     * replaces the list rather than appending to it.
     */
    private ArrayList<Category> mCategories = new ArrayList<>();
    private com.galvito.pilaipiwang.ui.activity.newstyle.StoreCategoryActivity.StoreCategoryAdapter mAdapter;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onResume() {
        super.onResume();
        updateImmersionBar();
    }

    @Override
    public void initView() {
        mServerApi = new StoreServerApi(this);
        mStoreId = getIntent().getStringExtra(PARAM_STORE_ID);
        mInflater = LayoutInflater.from(this);

        initViews();

        downloadData();

    }

    private void initViews() {
        ListView listview = (ListView) findViewById(R.id.listview);
        mAdapter = new StoreCategoryAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header. With the one spacer header, position 0 gives -1 and
                // is only tracked, while position 1 maps to mCategories index 0.
                int realPosition = position - listview.getHeaderViewsCount();
                if (realPosition < 0) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Intent intent = new Intent(StoreCategoryActivity.this, StoreSearchActivity.class);
                intent.putExtra("store_id", "" + mStoreId);
                // The id comes from the adapter's getItemId, which is the category id parsed to a
                // long, and is turned back into a string here.
                intent.putExtra("PARAM_CATE_ID", "" + id);
                intent.putExtra("PARAM_CATE_NAME", mCategories.get(realPosition).getCateName());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });

        // Spacer header above the category list
        View longViews = new View(this);
        // Converts the spacer height of 10dp to pixels for this device.
        int i = DeviceUtil.dipToPx(this, 10);
        longViews.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F1F1F1));
        longViews.setLayoutParams(new ViewGroup.LayoutParams(0, i));
        listview.addHeaderView(longViews);


        EditText editText = findViewById(R.id.et_search);
        editText.setOnEditorActionListener(((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = editText.getText().toString();
                // An empty keyword returns false, so the action is not consumed and nothing
                // starts.
                if (TextUtils.isEmpty(keyword)) {
                    return false;
                }
                Intent intent = new Intent(this, StoreSearchActivity.class);
                intent.putExtra("store_id", "" + mStoreId);
                intent.putExtra("PARAM_KEY_WORD", keyword);
                startActivity(intent);
                return true;
            }
            return false;
        }));
    }

    private void downloadData() {
        mServerApi.getStoreCategoryList(mStoreId, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (!response.hasError()) {
                    ParseJson json = response.get();
                    if (json != null) {
                        Type type = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        ArrayList<Category> list = (ArrayList<Category>) json.get("3000", type);
                        // A missing or empty list keeps the current categories, but the adapter is
                        // still notified. An error response or a null body changes nothing.
                        if (list != null && list.size() != 0) {
                            mCategories = list;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    class StoreCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            // Parses cateId as a long, so a non-numeric id throws NumberFormatException.
            return Long.parseLong(mCategories.get(position).getCateId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and its holder only when there is no recycled view, and reuses the
            // holder stored in the tag otherwise.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_store_category, null);
                holder.image = (ImageView) convertView.findViewById(R.id.category_image);
                holder.name = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Category category = mCategories.get(position);
            // The count goes in parentheses after the name, for example "Tops" with 12 goods shows
            // "Tops(12)".
            holder.name.setText(category.getCateName() + "(" + category.getGoodsCount() + ")");
            ImageUtils.loadImageWithPicasso(StoreCategoryActivity.this, holder.image, category.getCateIcon());
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name;
        }
    }

    private void updateImmersionBar() {
        // Built once, but init runs on every call, so the white status bar with dark icons is
        // reapplied on each resume.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_FFFFFF)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG);
        }
        mImmersionBar.init();
    }

    @Override
    public int attachLayoutRes() {
        // Supplies the layout resource for this screen to the base activity.
        return R.layout.activity_store_category;
    }
}
