/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an AppIdsUpdater. getDeviceIds
 * first downloads a certificate file and reads it with loadPemFromAssetFile. It then initialises
 * the certificate, sets a five-second global timeout and initialises the SDK with this object as
 * listener. Either the SDK calls onSupport later, or, for the failure codes, the code calls
 * onSupport itself with an empty IdSupplierImpl so the updater is still reached. onSupport passes
 * only the OAID on.
 */
package com.sydato.manager;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.downloadZip.DownLoadFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidManager implements IIdentifierListener {

    public final static String TAG = "OaidManager";
    /**
     * Compared with the SDK's own version code in the constructor; a mismatch is only logged, and
     * construction carries on.
     */
    public final static int HELPER_VERSION_CODE = 20220520;
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set only by the certificate callback; once it is true, later getDeviceIds calls do nothing
     * at all, so no further InitSdk or callback happens.
     */
    private boolean isCertInit = false;
    /**
     * Passed to InitSdk as the log switch, so it must be set before the download callback fires.
     */
    public boolean isSDKLogOn = true;

    /**
     * 构造函数
     *
     * @param appIdsUpdater 回调接口
     */
    public OaidManager(AppIdsUpdater appIdsUpdater) {
        if (HELPER_VERSION_CODE != MdidSdkHelper.SDK_VERSION_CODE) {
            PPLog.d(TAG, "SDK version not match.");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * 获取ids
     *
     * @param cxt 上下文
     */
    public void getDeviceIds(Context cxt) {
        // Requests all three ids through the same flow.
        getDeviceIds(cxt, true, true, true);
    }

    /**
     * Same flow as getDeviceIds, but asks for the OAID only.
     */
    public void getOAID(Context cxt) {
        getDeviceIds(cxt, true, false, false);
    }

    /**
     * 获取ids
     *
     * @param cxt       上下文
     * @param isGetOAID 是否需要获取oaid，当isSupportedOaid为true时有效
     * @param isGetVAID 是否需要获取vaid，当isSupportedVaid为true时有效
     * @param isGetAAID 是否需要获取aaid，当isSupportedAaid为true时有效
     */
    public void getDeviceIds(final Context cxt, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {

        // The whole download-and-init sequence is skipped after a certificate init has succeeded;
        // if it failed, each call downloads the file again.
        if (!isCertInit) {
            DownLoadFileUtils fd = new DownLoadFileUtils();
            fd.downloadPdfFile("https://download.example/App_File/com.galvito.pilaipiwang.cert.pem", "com.galvito.pilaipiwang.cert.pem");
            fd.onDownPdfCallBackListener(new DownLoadFileUtils.OnDownPdfCallBackListener() {
                @Override
                public void callBackPdfFile(File file) {
                    String certContent = loadPemFromAssetFile(file);
                    // Stays 0 if InitSdk throws an Error, which lands in the unknown-code branch
                    // below and makes no onSupport call.
                    int errCode = 0;
                    try {
                        // Each SDK call is wrapped separately and catches Error, so a failure in
                        // one step does not stop the later steps.
                        isCertInit = MdidSdkHelper.InitCert(cxt, certContent);
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    if (!isCertInit) {
                        PPLog.d(TAG, "getDeviceIds: cert init failed");
                    }
                    try {
                        MdidSdkHelper.setGlobalTimeout(5000L);
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                    try {
                        errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, OaidManager.this);
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                    IdSupplierImpl _supplier = new IdSupplierImpl();

                    // The five codes logged as failures call onSupport with the empty supplier;
                    // the async, sync and unknown branches only log and leave any callback to the
                    // SDK.
                    if (errCode == 1008616) {
                        PPLog.d(TAG, "cert not init or check not pass");
                        onSupport(_supplier);
                    } else if (errCode == 1008612) {
                        PPLog.d(TAG, "device not supported");
                        onSupport(_supplier);
                    } else if (errCode == 1008613) {
                        PPLog.d(TAG, "failed to load config file");
                        onSupport(_supplier);
                    } else if (errCode == 1008611) {
                        PPLog.d(TAG, "manufacturer not supported");
                        onSupport(_supplier);
                    } else if (errCode == 1008615) {
                        PPLog.d(TAG, "sdk call error");
                        onSupport(_supplier);
                    } else if (errCode == 1008614) {
                        PPLog.d(TAG, "result delay (async)");
                    } else if (errCode == 1008610) {
                        PPLog.d(TAG, "result ok (sync)");
                    } else {
                        PPLog.d(TAG, "getDeviceIds: unknown code: " + errCode);
                    }
                }
            });
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Either null check returns before any id is read, so the updater gets no call.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        boolean _isSupport = idSupplier.isSupported(); // 是否支持OAID/AAID/VAID功能

        boolean _isLimited = idSupplier.isLimited(); // 是否开启了安全模式，返回true时不可获取id
        String _OAID = idSupplier.getOAID(); // 获取OAID
        String _VAID = idSupplier.getVAID(); // 获取VAID
        String _AAID = idSupplier.getAAID(); // 获取AAID
        appIdsUpdater.onIdsValid(_OAID);
    }


    /**
     * 获取证书文件
     *
     * @param file
     * @return pem证书内容
     */
    public static String loadPemFromAssetFile(File file) {
        // Reads the file line by line with the platform default charset and adds a newline after
        // each line, so a file holding "A" then "B" becomes "A\nB\n"; an IOException yields an
        // empty string.
        try (InputStream in = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder builder = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public interface AppIdsUpdater {
        /**
         * 回调函数，参数为oaid的值
         *
         * @param oaid oaid
         */
        void onIdsValid(String oaid);
    }
}
