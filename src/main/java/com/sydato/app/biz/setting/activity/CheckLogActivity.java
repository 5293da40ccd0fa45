/*
 * Displays a text file whose path arrives in the launch intent, and lets the user copy its
 * contents. getIntent stores the path under "path", and ARouter injection fills mLogPath from that
 * same key. initView reads the whole file before it binds any views. An empty path or any read
 * error shows a toast and closes the page.
 */
package com.sydato.app.biz.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 查看日志使用的页面
 *
 */
public class CheckLogActivity extends PPBaseActivity {

    private static final String KEY_PATH = "path";
    @Autowired(name = "path")
    String mLogPath;

    public static Intent getIntent(Context context, String path) {
        Intent intent = new Intent(context, CheckLogActivity.class);
        intent.putExtra(KEY_PATH, path);
        return intent;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_check_pp_log;
    }

    @Override
    public void initView() {
        // Must run before mLogPath is checked, because injection is what sets it.
        ARouter.getInstance().inject(this);

        if (TextUtils.isEmpty(mLogPath)) {
            showToast("日志路径错误，请重试");
            finish();
            return;
        }

        String str = "";


        /*
         * 读取目标文件
         */
        try (BufferedReader bufferReader = new BufferedReader(new FileReader(mLogPath))) {
            StringBuilder stringBuilder = new StringBuilder();


            String readString = null;
            while ((readString = bufferReader.readLine()) != null) {
                // Each line gets a separator in front, so the result starts with one. For example,
                // lines "a" and "b" give "\na\nb" on Linux.
                stringBuilder.append(System.lineSeparator() + readString);
            }

            str = stringBuilder.toString();
            bufferReader.close();

        } catch (Exception e) {
            showToast("日志读取失败，请重试");
            finish();
            return;
        }

        TextView mContentTv = (TextView) findViewById(R.id.tv_content);
        TextView mCopyTv = (TextView) findViewById(R.id.tv_submit);

        mContentTv.setText(str);
        mCopyTv.setOnClickListener(v -> {
            // Copies the text currently displayed, which is the file contents read above.
            String content = mContentTv.getText().toString();
            showToast("已复制日志内容到粘贴板，请发送给工作人员");

            DeviceUtil.copyText(this, content);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
