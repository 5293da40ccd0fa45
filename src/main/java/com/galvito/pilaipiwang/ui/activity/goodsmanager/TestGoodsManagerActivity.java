/*
 * Presents the goods management screen, choosing which of two fragments to show from a tab value
 * carried in the launching intent, and setting the top bar title and right-hand buttons. onCreate
 * reads the tab extra and passes the chosen fragment class to switchFragment, which hides whatever
 * the fragment manager holds and then shows or adds the requested one. The up-goods button starts
 * a new instance of this activity with the upload tab value, so that instance opens on
 * GoodsManagerUploadFragment. A static handler holds the activity weakly and moves the indicator
 * view to a position taken from each message's what field.
 */
package com.galvito.pilaipiwang.ui.activity.goodsmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.belreren.ui.activity.TopBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.GoodsManagerFragment;
import com.galvito.pilaipiwang.ui.fragment.GoodsManagerUploadFragment;
import com.galvito.pilaipiwang.ui.view.IndicatorView;

import java.lang.ref.WeakReference;
import java.util.List;

public class TestGoodsManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final int TAB_DOWN = 1;

    /**
     * Only TAB_UP_LOAD_GOODS selects the upload fragment; any other value, including the
     * TAB_UP_LOAD default used when the extra is absent, selects GoodsManagerFragment.
     */
    private int mCurrentTab;

    private static final int TAB_UP_LOAD_GOODS = 2;

    private static final int TAB_UP_LOAD = 0;
    protected static final int REQUEST_RELEASE = 200;

    public static final String DOWN_GOODS = "1";
    public static final String UP_GOODS= "2";

    private IndicatorView mIndicatorView;
    private MyHandler mHandler;
    /**
     * Extra key written by getIntent and read back in onCreate.
     */
    private static final String P_VALUE_TAB = "goods_tab";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_goods_manager);
        // Views must be bound before the handler is built, because the handler copies the
        // mIndicatorView reference once in its constructor.
        initViews();
        initTopBar();
        mHandler = new MyHandler(this, mIndicatorView);
        mCurrentTab = this.getIntent().getIntExtra(P_VALUE_TAB, TAB_UP_LOAD);
        if(mCurrentTab==TAB_UP_LOAD_GOODS){
            switchFragment(GoodsManagerUploadFragment.class);
        }else {
            switchFragment(GoodsManagerFragment.class);
        }

    }

    private void initViews() {
        mIndicatorView =  (IndicatorView) findViewById(R.id.goods_manager_indicator_view);
    }

    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, TestGoodsManagerActivity.class);
        intent.putExtra(P_VALUE_TAB, type);
        return intent;
    }

    /**
     * Fragments are tagged by their fully qualified class name, so a repeat call with the same
     * class shows the existing instance instead of adding a second one.
     */
    private void switchFragment(Class<?> fragmentClass) {
        String showName = fragmentClass.getName();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                ft.hide(f);
            }
        }

        Fragment showFragment = fm.findFragmentByTag(showName);
        if (showFragment == null) {
            // instantiate creates the fragment by class name through its public no-argument
            // constructor.
            showFragment = Fragment.instantiate(this, showName);
            ft.add(R.id.goods_manager_content, showFragment, showName);
        } else {
            ft.show(showFragment);
        }
        // Commits even after the activity state has been saved, accepting that this change may be
        // lost when state is restored.
        ft.commitAllowingStateLoss();
    }

    private void initTopBar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent("商品管理", true);

        // right topbar content
        View view = LayoutInflater.from(this).inflate(R.layout.topbar_goods_manager_right_content_view, null);
        view.findViewById(R.id.goods_manager_up_goods).setOnClickListener(this);
        view.findViewById(R.id.goods_manager_filter).setOnClickListener(this);
        topBar.setRightView(view);

    }

    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * handleMessage then drops those messages.
         */
        private WeakReference<Activity> mActivity;
        private IndicatorView mIndicatorView;

        public MyHandler(Activity activity, IndicatorView indicatorView) {
            mActivity = new WeakReference<Activity>(activity);
            mIndicatorView = indicatorView;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                int position = msg.what;
                // Both cases yield the same number as msg.what, and any other value keeps its
                // initial value, so position always equals msg.what.
                switch (msg.what) {
                    case TAB_UP_LOAD:
                        position = 0;
                        break;
                    case TAB_DOWN:
                        position = 1;
                        break;

                }
                mIndicatorView.switchOption(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_manager_up_goods:
                // The tab extra makes the started instance open on the upload tab.
                Intent releaseIntent =getIntent(this, TAB_UP_LOAD_GOODS);

                // REQUEST_RELEASE tags the result returned by the started instance.
                startActivityForResult(releaseIntent, REQUEST_RELEASE);
                break;
            case R.id.goods_manager_filter:
                break;

        }
    }

}
