/*
 * Fetches version-check data through a PPRequest and either hands it to a caller's callback or,
 * when there is no callback, shows an update dialog if the server marks an upgrade as needed. The
 * activity passed to the constructor guards response handling and also hosts the dialog.
 * showUpgradeDialog maps the VersionCheck fields onto an UpdateAppBean and passes it to an
 * UpdateAppManager.
 */
package com.galvito.pilaipiwang.presenter.app;

import android.app.Activity;
import android.os.Environment;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.main.VersionCheck;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.ui.upgrade.UpdateAppBean;
import com.galvito.ui.upgrade.UpdateAppManager;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import java.io.File;

public class UpgradeAppPresenter {

    private Activity activity;

    private PPRequest mRequest;

    public UpgradeAppPresenter(Activity activity) {
        this.activity = activity;
        mRequest = new PPRequest();
    }

    /**
     * With a null callback the presenter decides by itself: needToUpgrade "1" or "2" shows the
     * dialog, and any other value does nothing. With a callback, the data is passed on unfiltered
     * and no dialog is shown.
     */
    public void requestUpgradeInfo(final VersionCheckCallBack back) {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.VERSION_CHECK, VersionCheck.class);
        mRequest.excute(new PPParamSet(param), (PPResponse response) -> {
            // A failed request only shows a toast with the header exception message, and the
            // callback is not called.
            if (response.hasException())
                ExtensionsKt.toast(response.getHeadExceptionMsg());
            else {
                VersionCheck data = (VersionCheck) response.getData(JavaUrl.VERSION_CHECK);
                // A response is dropped without notice when the activity or the data is null, even
                // when a callback is set.
                if (activity != null && data != null) {
                    if(back == null){
                        String needToUpgrade = data.getNeedToUpgrade();
                        //判断是否提示升级
                        if ("1".equals(needToUpgrade) || "2".equals(needToUpgrade)) {
                            showUpgradeDialog(data);
                        }
                    }else{
                        back.onVersionChecked(data);
                    }
                }
            }
        });
    }

    /**
     * The bean always marks an update as present and does not re-check needToUpgrade, so a caller
     * can call this directly. Only "2" makes the update compulsory through setConstraint; "1"
     * leaves it optional.
     */
    public void showUpgradeDialog(VersionCheck data){
        UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        //实现httpManager接口的对象
        builder.setHttpManager(new OkGoUpdateHttpUtil());
        //当前Activity
        builder.setActivity(activity);
        //异常处理
        builder.handleException(Throwable::printStackTrace);
        UpdateAppManager manager = builder.build();

        UpdateAppBean bean = new UpdateAppBean();

        bean.setUpdate("Yes");//(有新版本)
        //设置新版本地址
        bean.setApkFileUrl(data.getDownloadLink());
        //设置更新描述
        bean.setUpdateLog(data.getUpgradeDescription());
        //设置最新版本号
        bean.setNewVersion(data.getVersion());
        //设置是否强制更新
        bean.setConstraint("2".equals(data.getNeedToUpgrade()));
        //设置apk存放位置
        File externalFilesDir = MyApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // If the app's external downloads directory is null or does not exist, no target path is
        // set on the bean.
        if (externalFilesDir != null && externalFilesDir.exists())
            bean.setTargetPath(externalFilesDir.getPath());
        manager.setUpdateAppBean(bean);
        //开始更新
        manager.showDialogFragment();
    }

    /**
     * Lets a caller receive the checked VersionCheck and decide for itself whether to upgrade.
     */
    public interface VersionCheckCallBack{
        void onVersionChecked(VersionCheck versionCheck);
    }

}
