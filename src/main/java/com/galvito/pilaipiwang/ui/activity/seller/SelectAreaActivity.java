/*
 * Shows a checkable list of areas grouped under headers and returns the ticked ones to the caller.
 * onCreate reads the extras, builds the top bar and list view, then loadData turns the provinces
 * from RegionHelper into AreaModel rows, drops excluded ids and pre-ticks already chosen ones.
 * AreaAdapter draws each row with a group header and a select-all box, and its click handlers
 * change the shared models list directly. The confirm button in the top bar reads models and sends
 * back the ticked ids, their distinct names and the received position.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.region.Region2;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectAreaActivity extends BaseActivity {
	private ExProgressDialog mDialog2;

    /**
     * Extra key for a list of region ids to leave out of the list; ids that are also in IDS_CODE
     * are kept.
     */
    public static final String ADD_ID_CODE = "add_ids";

    /**
     * Extra key for the Region2 list that getAreaName uses to name each group by its parent id.
     */
    public static final String LIST_CODE = "list";

    /**
     * Extra key for the region ids that start out ticked.
     */
    public static final String IDS_CODE = "ids";

    private ListView listView;

    private ArrayList<AreaModel> models = new ArrayList<>();

    private ArrayList<Region2> regions = new ArrayList<>();

    /**
     * Read from the "postion" extra (-2 when absent) and returned unchanged in the result under
     * the same key.
     */
    private int postion = -1;

    private ArrayList<String> idArray = new ArrayList<>();

    private ArrayList<String> addIDList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        mDialog2 = new ExProgressDialog(this);
        mDialog2.setMessage("加载中...");
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // getExtra must run before loadData, which reads idArray and addIDList, and initView must
        // run before it too, because loadData sets the adapter on listView.
        getExtra();
        initTopBar();
        initView();
        loadData();

    }

    private void getExtra() {
        regions = (ArrayList<Region2>) getIntent().getSerializableExtra(LIST_CODE);
        postion = getIntent().getIntExtra("postion",-2);
        idArray = (ArrayList<String>) getIntent().getSerializableExtra(IDS_CODE);
        addIDList = (ArrayList<String>) getIntent().getSerializableExtra(ADD_ID_CODE);
    }

    /**
     * Builds models in two passes: first the distinct nonzero gcity values in first-seen order,
     * then, for each of them, every province with that gcity that is not excluded. The progress
     * dialog is shown and dismissed within this one synchronous call.
     */
    private void loadData() {
        models.clear();
        mDialog2.show();
        // This local list hides the Region2 field of the same name inside this method.
        ArrayList<Region> regions = RegionHelper.getInstance().getProvinces();
        ArrayList<String> city_ids = new ArrayList<>();
        if (regions != null && regions.size() > 0) {
            for (Region region : regions) {
                // Collects each gcity once and skips 0, e.g. gcity values 3, 3, 0, 5 give city_ids
                // ["3", "5"].
                if (city_ids.contains(String.valueOf(region.getGcity()))) {
                } else {
                    if (region.getGcity() != 0) {
                        city_ids.add(String.valueOf(region.getGcity()));
                    }
                }
            }
        }
        ArrayList<String> selectIDs = new ArrayList<>();
        // Chosen ids win over exclusions: with idArray ["5"] and addIDList ["5", "7"], addIDList
        // becomes ["7"], so region 5 is listed and ticked and region 7 is hidden.
        if (idArray != null && idArray.size() > 0) {
            for (String theid : idArray) {
                selectIDs.add(theid);
                if (addIDList.contains(theid)) {
                    addIDList.remove(theid);
                }
            }
        }
        // Grouping by city in the outer loop keeps rows with the same parent id next to each
        // other, which getView relies on to show one header per group; e.g. provinces with gcity
        // 5, 3, 5 come out as 5, 5, 3.
        for (String cityID : city_ids) {
            for (Region region : regions) {
                if (cityID.equals(String.valueOf(region.getGcity()))) {
                    String region_id = String.valueOf(region.getRegionID());
                    if (addIDList.contains(region_id)) {
                        //该地区已在排除列表中，跳过
                    }else {
                        AreaModel areaModel = new AreaModel();
                        areaModel.setProvince(region.getName());
                        areaModel.setRegion_id(region.getRegionID());
                        areaModel.setParent_id(region.getGcity());
                        if (selectIDs.contains(String.valueOf(areaModel.getRegion_id()))) {
                            areaModel.setSelect(true);
                        }
                        models.add(areaModel);
                    }
                }
            }
        }
        AreaAdapter adapter = new AreaAdapter();
        listView.setAdapter(adapter);
        mDialog2.dismiss();
}
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);

    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this, "选择地址");
        topbar.setDisplayLeft(false);
        TextView textView = new TextView(this);
        textView.setText("确定");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(6, 6, 6, 6);
        textView.setTextColor(this.getResources().getColor(R.color.title_menu));
        // Confirm: gathers the ids of every ticked row in list order and the names of those rows
        // without repeats, then returns them with RESULT_OK.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ArrayList<String> ids = new ArrayList<String>();
                ArrayList<String> tempareas = new ArrayList<String>();
                for (AreaModel area : models) {
                    if (area.isSelect) {
                        ids.add(String.valueOf(area.region_id));
                        if (tempareas.contains(area.getProvince())) {

                        } else {
                            tempareas.add(area.getProvince());
                        }
                    }
                }
                intent.putExtra("array", ids);
                intent.putExtra("area", tempareas);
                intent.putExtra("postion", postion);
                setResult(Activity.RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(textView);
        topbar.setDisplayLeft(true);
    }

    /**
     * One list row: a province id and name, the gcity it is grouped under (parent_id), and whether
     * it is ticked.
     */
    private class AreaModel {
        private int region_id;
        private int parent_id;
        private String province;
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * Looks for the first Region2 whose dict value equals parent_id as a string and returns
         * its dict name, or "" when regions is null or nothing matches.
         */
        public String getAreaName() {
            if (regions != null) {
                for (Region2 region : regions) {
                    if (region.getDictValue().equals(String.valueOf(parent_id))) {
                        return region.getDictName();
                    }
                }
            }
            return "";
        }


        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getRegion_id() {
            return region_id;
        }

        public void setRegion_id(int region_id) {
            this.region_id = region_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

    }

    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }


        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row's views so findViewById runs only when a row view is first inflated; it is
         * stored as the view's tag.
         */
        private class ViewHold {
            public TextView city;
            public TextView province;
            public CheckBox select_all;
            public CheckBox select;
            public LinearLayout top_layout;
            public RelativeLayout province_layout;
            public RelativeLayout select_item_layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHold hold = new ViewHold();
                convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.select_area_item, null);
                hold.city = (TextView) convertView.findViewById(R.id.city);
                hold.province = (TextView) convertView.findViewById(R.id.province);
                hold.select_all = (CheckBox) convertView.findViewById(R.id.select_all);
                hold.select = (CheckBox) convertView.findViewById(R.id.select);
                hold.top_layout = (LinearLayout) convertView.findViewById(R.id.top_layout);
                hold.province_layout = (RelativeLayout) convertView.findViewById(R.id.province_layout);
                hold.select_item_layout = (RelativeLayout) convertView.findViewById(R.id.select_item_layout);
                convertView.setTag(hold);
            }

            final ViewHold holderHold = (ViewHold) convertView.getTag();
            final AreaModel model = models.get(position);
            // The header shows on the first row and wherever the parent id changes from the row
            // above, so each group gets one header.
            if (position == 0) {
                holderHold.top_layout.setVisibility(View.VISIBLE);
            }else {
                AreaModel model_last = models.get(position-1);
                if (model.getParent_id() == model_last.getParent_id()) {
                    holderHold.top_layout.setVisibility(View.GONE);
                }else {
                    holderHold.top_layout.setVisibility(View.VISIBLE);
                }
            }
            holderHold.select.setChecked(model.isSelect());
            // The group box is ticked only when every row with this parent id is ticked, so
            // ticking or unticking a single row updates its header after notifyDataSetChanged.
            ArrayList<AreaModel> areas = new ArrayList<AreaModel>();
            for (AreaModel modela : models) {
                if (modela.getParent_id() == model.getParent_id()) {
                    areas.add(modela);
                }
            }
            boolean isSelectAll = true;
            for (AreaModel modela : areas) {
                if (!modela.isSelect()) {
                    isSelectAll = false;
                }
            }
            holderHold.select_all.setChecked(isSelectAll);

            // Listeners are set again on every bind because row views are reused, and each one
            // must capture the model now shown in this row.
            holderHold.select_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row area flips the checkbox by hand and then copies its new
                    // state into the model.
                    holderHold.select.setChecked(!holderHold.select.isChecked());
                    model.setSelect(holderHold.select.isChecked());
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holderHold.select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself when onClick runs, so its checked
                    // state is the new value.
                    model.setSelect(holderHold.select.isChecked());
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holderHold.province_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the header area flips the group box and applies its new state to
                    // every row with the same parent id, then the redraw updates each row's box.
                    holderHold.select_all.setChecked(!holderHold.select_all.isChecked());
                    for (AreaModel modela : models) {
                        if (modela.getParent_id() == model.getParent_id()) {
                            modela.setSelect(holderHold.select_all.isChecked());
                        }
                    }
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            holderHold.select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (AreaModel modela : models) {
                        if (modela.getParent_id() == model.getParent_id()) {
                            modela.setSelect(holderHold.select_all.isChecked());
                        }
                    }
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The city view shows the row's own name and the province view shows the group name
            // from getAreaName.
            holderHold.city.setText(model.getProvince());
            holderHold.province.setText(model.getAreaName());
            return convertView;
        }

    }

}
