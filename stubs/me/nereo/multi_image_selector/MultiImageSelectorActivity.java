// Stand-in for MultiImageSelector (me.nereo.multi_image_selector, not served here): a picker screen listing the device's images
// (MediaStore, newest first) to choose one (MODE_SINGLE) or up to EXTRA_SELECT_COUNT (MODE_MULTI);
// "OK" returns the chosen paths as EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * This stub never reads EXTRA_SHOW_CAMERA and offers no camera entry, unlike the library,
     * whose picker shows a camera item when it is true.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final ArrayList<String> images = new ArrayList<>();
    private ListView listView;
    private int maxCount;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        listView = new ListView(this);
        listView.setChoiceMode(mode == MODE_SINGLE ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                mode == MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_multiple_choice, images));
        ArrayList<String> preset = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preset != null) {
            for (String p : preset) {
                int i = images.indexOf(p);
                if (i >= 0) listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == MODE_SINGLE) {
                    finishWith(selected());
                } else if (listView.isItemChecked(position) && selected().size() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "max " + maxCount, Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected());
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c == null) return;
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) images.add(path);
            }
        } catch (RuntimeException e) {
            // no readable media store (no permission): an empty list
        }
    }

    private ArrayList<String> selected() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) result.add(images.get(checked.keyAt(i)));
        }
        return result;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
