/*
 * Fetches the list of buyer identity types after a delay, retrying until it gets one, then
 * preloads each type's image so getImageWithId can return a bitmap by id. install creates the
 * lists and posts download five seconds later on mHandler. download reposts the same runnable
 * every five seconds on an error or an empty list. On success it stores the types, starts the
 * image loads and takes down the handler. Images arrive asynchronously, so getImageWithId returns
 * null for an id until its load succeeds, and keeps doing so for an id whose load failed.
 */
package com.sydato.manager;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.buyer.IdentityType;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;

import java.util.ArrayList;

@Deprecated
public class BuyerIdentifyManager {

    private static BuyerIdentifyManager mInstance;
    private ArrayList<IdentityType> dataArray;

    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private ArrayList<IdentityCache> cacheArray;

    /**
     * Created lazily on the first call; the Handler field is built with it, so it is bound to the
     * looper of the thread making that first call.
     */
    public static BuyerIdentifyManager getInstance() {
        if (mInstance == null) {
            mInstance = new BuyerIdentifyManager();
        }
        PPLog.d("BuyerIdentifyManager", "mInstance");
        return mInstance;
    }

    /**
     * Must run before getImageWithId, which iterates cacheArray and needs it non-null; calling it
     * again replaces both lists and drops any cached bitmaps.
     */
    public void install() {
        dataArray = new ArrayList<>();
        cacheArray = new ArrayList<>();
        PPLog.d("BuyerIdentifyManager", "install");
        try {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    download();
                }
            };
            // destroyRunnable sets mHandler to null after a successful download, so a later
            // install builds a new one here.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(mRunnable, 5 * 1000);
        } catch (Exception e) {
        }
    }


    private void download() {
        PPLog.d("BuyerIdentifyManager", "download");
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.USER_LISTIDENTITYTYPE, new TypeToken<ArrayList<IdentityType>>() {
        }.getType());
        param.method(PPParamSet.Method.GET);
        PPParamSet paramSet = new PPParamSet(param);
        new PPRequest().excute(paramSet, response -> {
            try {
                if (response.hasException()) {
                    PPLog.d("BuyerIdentifyManager", "error = " + response.getHeadException().getMessage());
                    retry();
                    return;
                }
                // The raw cast relies on the TypeToken given to the JavaParam above having
                // produced a list of IdentityType.
                ArrayList<IdentityType> data = (ArrayList) response.getData(JavaUrl.USER_LISTIDENTITYTYPE);
                if (data == null || data.isEmpty()) {
                    retry();
                    return;
                }
                // Appends to the list that install created; cacheAllImage then walks the whole
                // list.
                dataArray.addAll(data);
                cacheAllImage();
                destroyRunnable();
            } catch (Exception e) {
            }
        });
    }

    private void retry() {
        try {
            if (mHandler == null && mRunnable == null) {
                return;
            }
            mHandler.postDelayed(mRunnable, 5 * 1000);
        } catch (Exception e) {

        }
    }

    public void destroyRunnable() {
        try {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            PPLog.d("BuyerIdentifyManager", "destroyRunnable");
        } catch (Exception e) {
        }
    }


    private void cacheAllImage() {
        try {
            PPLog.d("BuyerIdentifyManager", "cacheAllImage");
            // Starts one load per type; on success the entry is appended in completion order, not
            // list order, and a failed load adds nothing.
            for (IdentityType bean : dataArray) {
                final IdentityCache cache = new IdentityCache();
                cache.id = bean.getId();
                Mario.with(PPContext.context)
                        .url(bean.getImageUrl())
                        .asBitmap(new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                cache.image = bitmap;
                                cacheArray.add(cache);
                                PPLog.d("BuyerIdentifyManager", "save cache");
                            }

                            @Override
                            public void onFail() {
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan of cacheArray that returns the first entry whose id matches, or null when none
     * has loaded yet.
     */
    public Bitmap getImageWithId(int id) {
        for (IdentityCache cache : cacheArray) {
            if (cache.id == id) {
                return cache.image;
            }
        }
        return null;
    }


    class IdentityCache {
        public int id;
        public Bitmap image;
    }
}
