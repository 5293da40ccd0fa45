/*
 * Shows an About screen with the app version, a customer-service phone number fetched from the
 * backend, and a hidden debug action on the logo. initView binds the views, writes the version
 * text and starts loadPhone. loadPhone returns at once; its callback fills the phone line later,
 * and only when the response holds a non-empty value. Tapping the logo calls showInfo, which
 * builds a multi-line build summary, shows it as a toast and copies it to the clipboard.
 */
package com.sydato.app.biz.setting.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.bundle.channel.ChannelUtil;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Map;

public class AboutUsActivity extends PPBaseActivity {

    private TextView appVersion;
    private ImageView mLogoAvaterIv;
    private TextView mServerPhone;
    /**
     * Used both to build the request parameter and to read the result out of the response, so the
     * two stay in step.
     */
    private static final String REQUEST_CODE_9 ="9";


    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_about_us;
    }

    @Override
    public void initView() {
        mLogoAvaterIv = findViewById(R.id.iv_logo_avater);
        appVersion = findViewById(R.id.app_version);
        mServerPhone = findViewById(R.id.server_phone);
        appVersion.setText("版本号：" + DeviceUtil.getVsesionName(this));
        loadPhone();
        //点击 LOGO 显示并复制调试信息
        mLogoAvaterIv.setOnClickListener(v -> {
            showInfo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 获取客服电话等信息 接口
     * ***/
    private void loadPhone() {
        // Request code "9" asks for its result as a plain Map.
        PPParamSet.PhpParam param9 = new PPParamSet.PhpParam(REQUEST_CODE_9, Map.class);
        new PPRequest().excute(new PPParamSet(param9), new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                // On a failed request the phone line keeps whatever text the layout gives it.
                if (response.hasException()) {
                    return;
                }
                Map mData = (Map) response.getData(REQUEST_CODE_9);
                if(mData != null){
                    // Only the "service_tel" entry is read. A missing map, a missing key or an
                    // empty value each leave the text unchanged.
                    String serverPhones = (String) mData.get("service_tel");
                    if(!TextUtils.isEmpty(serverPhones)){
                        mServerPhone.setText(String.format("微信公众号:优品  联系我们:%s ", serverPhones));
                    }
                }
            }
        });
    }

    private void showInfo(){
        String channel = ChannelUtil.getChannelName();
        int version = DeviceUtil.getVersionCode(this);
        String environment = PPBuildConfig.ENVIRONMENT.toString();
        // Builds five lines, for example "channel:xx", "versionCode:12" and so on, each separated
        // by "\n".
        String info = String.format("channel:%s \nversionCode:%d \nflutterVersion:%s \n" +
                        "fix:%s \nevn:%s"
                , channel, version, PPBuildConfig.FLUTTER_VERSION
                ,"execute_script_time"
                , environment);

        PPToast.show(info);
        ClipboardUtil.copyText(this, info);
    }
}
