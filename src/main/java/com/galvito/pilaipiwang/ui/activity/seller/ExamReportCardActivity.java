/*
 * Shows a store's exam report cards as a vertical list that loads ten rows per page from the
 * storeExamReportCard endpoint. onCreate builds the list and the state layout, then asks for page
 * 0. The adapter's load-more callback asks for the next page through the same getExamCardData
 * method. The shared page counter is reset on refresh and advanced after each successful response,
 * so requests must finish in order for pages not to be skipped or repeated. A failed first page
 * shows the error layout, and its retry action reloads from page 0.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.monitor.ExamReportCardData;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.userseller.ExamReportCardAdapter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

import java.util.ArrayList;

/**
 * 成绩单页面
 */
public class ExamReportCardActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private PPRequest mRequest;
    private ExamReportCardAdapter examReportCardAdapter;
    private PUIMultiStatesLayout mMultiStatesLayout;

    private RecyclerView rvExamReportCard;

    /**
     * 当前页,第一页从0开始
     */
    private int page = 0;

    /**
     * A page holding exactly this many rows means more may follow. A shorter page ends load-more.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report_card);
        getImmersionBar();
        // initView must run before initData, because the response callback uses the adapter and
        // the state layout created there.
        initView();
        initData();
    }

    private void initView() {
        rvExamReportCard = findViewById(R.id.rv_exam_report_card);
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        // The loading layout stays until the first response replaces it with content, empty or
        // error.
        mMultiStatesLayout.showLoadingLayout();
        mMultiStatesLayout.setOnMultiStatesActionListener((view, type) -> {
            //加载状态错误页操作
            mMultiStatesLayout.showLoadingLayout();
            initData();
        });
        initRecyclerView();
    }

    private void initData() {
        getExamCardData(true);
    }

    /**
     * 获取考试的成绩单
     */
    private void getExamCardData(boolean isRefresh) {
        // Load-more keeps the current value, which already points past the last loaded page. After
        // the first response page is 1, so the next load-more asks for page 1.
        if (isRefresh) {
            page = 0;
        }
        User user = AccountManager.getInstance().getUser();
        // With no user, no request is sent and the screen keeps whatever state it shows.
        if (user == null) {
            return;
        }

        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(
                "/monitor/exam/storeExamReportCard",
                new TypeToken<ArrayList<ExamReportCardData>>() {
                }.getType());
        // Each call makes a new PPRequest and keeps only the latest in mRequest.
        mRequest = new PPRequest();

        javaParam.put("storeId", user.getStoreId());
        javaParam.put("page", page);
        javaParam.put("pageSize", PAGE_SIZE);

        mRequest.excute(new PPParamSet(javaParam), (PPResponse response) -> {
            if (response.hasException()) {
                // A failed first page replaces the whole screen. A failed later page only marks
                // the load-more footer as failed and keeps the rows already shown.
                if (isRefresh) {
                    mMultiStatesLayout.showErrorLayout();
                } else {
                    examReportCardAdapter.loadMoreFail();
                }
            } else {
                // Content is shown first, and an empty first page switches it to the empty layout
                // below.
                mMultiStatesLayout.showContentLayout();
                ArrayList<ExamReportCardData> list = (ArrayList<ExamReportCardData>) response.getData("/monitor/exam/storeExamReportCard");

                if (isRefresh) {
                    // When the first page is null or empty, setNewData is skipped, so the adapter
                    // keeps its earlier rows behind the empty layout.
                    if (list != null && list.size() > 0) {
                        examReportCardAdapter.setNewData(list);
                    } else {
                        mMultiStatesLayout.showEmptyLayout();
                    }
                } else if (list != null) {
                    examReportCardAdapter.addData(list);
                }
                // Ten rows call loadMoreComplete so the footer can ask again. Seven rows, or null,
                // call loadMoreEnd. When the total is an exact multiple of ten, one more request
                // returns an empty page before the end is reached.
                if (list != null && list.size() == PAGE_SIZE) {
                    examReportCardAdapter.loadMoreComplete();
                } else {
                    examReportCardAdapter.loadMoreEnd();
                }
                // The counter advances after any successful response, including an empty one.
                page++;
            }
        });
    }

    private void initRecyclerView() {
        examReportCardAdapter = new ExamReportCardAdapter(this, new ArrayList<>());
        rvExamReportCard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvExamReportCard.setAdapter(examReportCardAdapter);
        examReportCardAdapter.setOnLoadMoreListener(ExamReportCardActivity.this, rvExamReportCard);
    }

    @Override
    public void onLoadMoreRequested() {
        // false keeps the current page and appends the result instead of replacing the list.
        getExamCardData(false);
    }
}
