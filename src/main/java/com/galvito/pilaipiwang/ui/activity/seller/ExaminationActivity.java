/*
 * Lists the question-bank types for the logged-in user's store, with each row able to hold a
 * MyJzvdStd video player. It also reads and writes per-item video progress in the local
 * CACHE_EXAM_PROGRESS store through SPUtil. initData fetches the list with a GET. getExamProgress
 * then merges saved progress into each item before the adapter shows it. saveExamProgress is the
 * write side, keyed by store id and answer id. Event bus messages can reload the list or close the
 * screen. Playback is released on pause, and when the row holding the playing video scrolls away
 * outside fullscreen. A back press goes to the player first.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.ExamEventMessage;
import com.galvito.pilaipiwang.model.monitor.ExaminationVideoData;
import com.galvito.pilaipiwang.model.user.ExamProgressBean;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.userseller.ExaminationAdapter;
import com.galvito.pilaipiwang.ui.view.video.MyJzvdStd;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择试题库的页面
 */
public class ExaminationActivity extends BaseActivity {

    private ExaminationAdapter examinationAdapter;
    private PUIMultiStatesLayout mMultiStatesLayout;
    private PUITopBar puiTopBar;
    private RecyclerView rvExamination;

    private PPRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // Registration comes before the first load so the @Subscribe handler below can receive
        // ExamEventMessage posts.
        registerEventBus();
        getImmersionBar();
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDialogEvent(ExamEventMessage event) {
        // EXAM_REFRESH reloads from the server and merges local progress again. EXAM_FINISH closes
        // the screen. Any other type is ignored.
        if (event.getType() == ExamEventMessage.EXAM_REFRESH) {
            initData();
        } else if (event.getType() == ExamEventMessage.EXAM_FINISH) {
            finish();
        }
    }

    @Override
    protected void registerEventBus() {
        // Only delegates to BaseActivity, so behaviour is the same as not overriding.
        super.registerEventBus();
    }

    private void initView() {
        puiTopBar = findViewById(R.id.top_bar);
        rvExamination = findViewById(R.id.rv_examination);

        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mMultiStatesLayout.showLoadingLayout();
        mMultiStatesLayout.setOnMultiStatesActionListener((view, type) -> {
            //加载状态错误页操作
            mMultiStatesLayout.showLoadingLayout();
            initData();
        });
        initTopBar();
        initRecyclerView();
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        puiTopBar.addRightTextView("成绩单").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExaminationActivity.this, ExamReportCardActivity.class));
                // The click is reported to the analytics helper after the report card screen has
                // been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        examinationAdapter = new ExaminationAdapter(this, new ArrayList<>());
        rvExamination.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvExamination.setAdapter(examinationAdapter);
        rvExamination.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a video_view player are ignored.
                MyJzvdStd jzVideoPlayerStandard = view.findViewById(R.id.video_view);
                if (jzVideoPlayerStandard == null) return;
                // A release happens only when the detached row's data source contains the URL the
                // current player is playing. Rows with other videos leave playback alone.
                if (Jzvd.CURRENT_JZVD != null
                        && jzVideoPlayerStandard.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    //非全屏时直接释放资源
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        // The fullscreen check means a video in fullscreen keeps playing when its
                        // row scrolls off the list.
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All playback stops whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 网络数据的获取和显示
     */
    private void initData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        mRequest = new PPRequest();
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(
                "/monitor/exam/storeExamQuestionBankTypeList",
                new TypeToken<ArrayList<ExaminationVideoData>>() {
                }.getType());

        javaParam.put("storeId", user.getStoreId());
        // The method is set to GET explicitly here.
        javaParam.method(PPParamSet.Method.GET);
        mRequest.excute(new PPParamSet(javaParam), (PPResponse response) -> {
            if (response.hasException()) {
                mMultiStatesLayout.showErrorLayout();
            } else {
                mMultiStatesLayout.showContentLayout();
                ArrayList<ExaminationVideoData> list =
                        (ArrayList<ExaminationVideoData>) response.getData("/monitor/exam/storeExamQuestionBankTypeList");
                // A null or empty list shows the empty layout instead of rows.
                if (!ArrayUtil.isEmpty(list)) {
                    // Progress is merged before setNewData so each row first appears with its
                    // saved progress.
                    list = (ArrayList<ExaminationVideoData>) getExamProgress(list);
                    examinationAdapter.setNewData(list);
                } else {
                    mMultiStatesLayout.showEmptyLayout();
                }
            }
        });
    }


    /**
     * 获得存入本地的考试进度
     */
    public static List<ExaminationVideoData> getExamProgress(ArrayList<ExaminationVideoData> list) {
        // Requires a logged-in user, because getUser() is dereferenced directly.
        String storeId = AccountManager.getInstance().getUser().getStoreId();
        SPUtil spUtil = new SPUtil.Builder()
                .setContext(MyApp.getContext())
                .setFileName("CACHE_EXAM_PROGRESS")
                .build();
        CacheData<ExamProgressBean> cacheData = spUtil.get("CACHE_EXAM_PROGRESS",
                new TypeToken<CacheData<ExamProgressBean>>() {
                }.getType());
        // Cached progress is used only when it belongs to the current store. Progress saved for
        // another store is ignored.
        if (cacheData != null && cacheData.getData().getStoreId().equals(storeId)) {
            List<ExamProgressBean.ExamProgressData> examProgressData = cacheData.getData().getExamProgressData();
            // Each item takes the progress of the first cached entry whose answerId equals the
            // item id. With cache [("a",30)] and item ids a and b, item a gets 30 and item b keeps
            // its own value.
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < examProgressData.size(); j++) {
                    if (examProgressData.get(j).getAnswerId().equals(list.get(i).getId())) {
                        list.get(i).setVideoProgress(examProgressData.get(j).getProgress());
                        break;
                    }
                }
            }
        }
        // The same list instance is returned, changed in place.
        return list;
    }

    /**
     * 保存考试进度到本地
     */
    public static void saveExamProgress(String answerId, int progress) {
        String storeId = AccountManager.getInstance().getUser().getStoreId();
        SPUtil spUtil = new SPUtil.Builder()
                .setContext(MyApp.getContext())
                .setFileName("CACHE_EXAM_PROGRESS")
                .build();
        CacheData<ExamProgressBean> cacheData = spUtil.get("CACHE_EXAM_PROGRESS",
                new TypeToken<CacheData<ExamProgressBean>>() {
                }.getType());
        ExamProgressBean examProgressBean;
        // When the cache belongs to a different store, a fresh bean is started. Saving then
        // overwrites that store's entries, so with a cache for store A, a save for store B leaves
        // only B's progress.
        if (cacheData != null && cacheData.getData().getStoreId().equals(storeId)) {
            examProgressBean = cacheData.getData();
        } else {
            examProgressBean = new ExamProgressBean(storeId, new ArrayList<>());
        }
        // flag stays true when no entry for answerId exists yet.
        boolean flag = true;
        for (int i = 0; i < examProgressBean.getExamProgressData().size(); i++) {
            if (examProgressBean.getExamProgressData().get(i).getAnswerId().equals(answerId)) {
                examProgressBean.getExamProgressData().get(i).setProgress(progress);
                flag = false;
                break;
            }
        }
        if (flag) {
            // A new answer id is appended, so each answer id appears at most once.
            examProgressBean.getExamProgressData().add(new ExamProgressBean.ExamProgressData(answerId, progress));
        }
        // The whole bean is rewritten under the same key that getExamProgress reads.
        spUtil.save("CACHE_EXAM_PROGRESS", new CacheData<>(examProgressBean));
    }

}
