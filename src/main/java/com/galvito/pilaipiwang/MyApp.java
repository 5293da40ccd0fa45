package com.galvito.pilaipiwang;

import android.content.Context;
import android.os.Build;

import com.galvito.pilaipiwang.db.DatabaseHelper;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.receiver.UploadQuqueManager;
import com.galvito.pilaipiwang.router.PPRouteTable;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.tencent.TencentImConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.sydato.app.biz.api.service.BizDebugService;
import com.sydato.app.biz.base.PPBaseApplication;
import com.sydato.app.bundle.channel.ChannelUtil;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.request.constact.PPRequestConfig;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.PPBaseContextInit;
import com.galvito.util.SharedPreferencesHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;
import java.util.UUID;

/**
 * The application. Before consent ({@link PPBaseApplication}): context, build config, cache;
 * here the request host, the OkGo client and Fresco, which every screen (the privacy page too) needs.
 * After consent: the route tables (before ARouter.init in the base class), analytics, the IM
 * SDK, the region helper, the upload queue and the debug tools.
 */
public class MyApp extends PPBaseApplication {

    private static MyApp instance;

    /** Set by SplashActivity once the launch has run; NotificatonUtil reads it. */
    public static boolean isLaucher = false;

    /** Nickname of the logged-in user, shown in the legacy chat screens. */
    public static String currentUserNick = "";

    private String userName;
    private String password;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** The app's ORMLite database (tables of the entities in com.galvito.pilaipiwang.model ...). */
    public static DatabaseHelper dbHelper() {
        return DatabaseHelper.getHelper(instance);
    }

    @Override
    public void onCreate() {
        instance = this;
        DeviceUtil.install(this); // the floating live preview opens its room from the current activity
        super.onCreate();
    }

    @Override
    protected void onPrivacyPolicyApplyBefore() {
        super.onPrivacyPolicyApplyBefore();
        PPBaseContextInit.init(this);
        SPUtils.install(this);
        // The SimpleDraweeViews of the seller centre and the legacy cart; Java-heap chunks, no native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);
        com.galvito.pilaipiwang.AccountManager.init(this); // the legacy screens' account (ShopCarActivity ...)
        initRequest();
    }

    @Override
    protected void onPrivacyPolicySuccess() {
        // The tables must be in place before ARouter.init runs in super (its services are routes).
        PPRouteTable.install();
        super.onPrivacyPolicySuccess();
        PPSensors.install(this);
        TencentImConfig.init(this, TCConstants.getSdkAppid());
        RegionHelper.init(this); // MainActivity then copies region.db for the region pickers
        UploadQuqueManager.init(this); // the old goods-image upload queue (login and network receiver)
        if (PPBuildConfig.isDebug()) {
            BizDebugService.install(this);
        }
    }

    /** The request core's host follows the build's environment; OkGo gets the common headers. */
    private void initRequest() {
        PPRequestConfig.getInstance().switchHost(toEnviron(PPBuildConfig.ENVIRONMENT));
        PPRequestConfig.getInstance().updateTimeStamp();

        HttpHeaders header = new HttpHeaders();
        header.put("User-Agent", String.format("sydato/Andorid %s", Build.VERSION.RELEASE));
        header.put("versioncode", String.valueOf(DeviceUtil.getVersionCode(this)));
        header.put("channel", ChannelUtil.getChannelName());
        header.put("platform", "Android");
        header.put("pea-mg-uuid", appUuid());
        header.put("versionname", DeviceUtil.getVsesionName(this));
        if (PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.RC) {
            header.put("RCTRIIGERONLINE", "Android");
        }
        OkGo.getInstance().init(this)
                .setRetryCount(2)
                .addCommonHeaders(header);
    }

    /** The install's id, made once (the splash and the statistics read the same key). */
    private String appUuid() {
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(this, "cache_file_name");
        String uuid = spHelper.getString("app_uuid");
        if (uuid == null || uuid.isEmpty()) {
            uuid = String.format("Android_%s", UUID.randomUUID().toString());
            spHelper.saveString("app_uuid", uuid);
        }
        return uuid;
    }

    static PPRequestConfig.ENVIRON toEnviron(PPBuildConfig.NETWORK network) {
        switch (network) {
            case TEST:
                return PPRequestConfig.ENVIRON.TEST;
            case RC:
                return PPRequestConfig.ENVIRON.RC;
            case GRAY:
                return PPRequestConfig.ENVIRON.GRAY;
            case HW_GRAY:
                return PPRequestConfig.ENVIRON.HW_GRAY;
            case DEV:
                return PPRequestConfig.ENVIRON.DEV;
            default:
                return PPRequestConfig.ENVIRON.ONLINE;
        }
    }

    public File getVideoPath() {
        return PPBaseContextInit.getInstance().getVideoPath();
    }

    public File getVideoCachePath() {
        return PPBaseContextInit.getInstance().getVideoCachePath();
    }

    public File getVideoDownPath() {
        return PPBaseContextInit.getInstance().getVideoDownPath();
    }

    public String getImageDownPath() {
        File dir = PPBaseContextInit.getInstance().getImageDownPath();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /** The legacy chat account (the user id) of the logged-in user. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** On leaving the main screen: the chat account and nickname of this session are dropped. */
    public void destory() {
        userName = null;
        password = null;
        currentUserNick = "";
    }
}
