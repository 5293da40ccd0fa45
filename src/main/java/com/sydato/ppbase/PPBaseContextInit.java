/*
 * Lazily builds, creates and caches the directories for recorded video, video cache and image
 * downloads, using one process-wide Application. init must run before getInstance or
 * getApplication, and both throw RuntimeException until it has. Each directory getter caches its
 * path string on first use, then runs mkdirs on every call if the directory is absent. clearCache
 * acts only on a video cache path that getVideoCachePath has already resolved.
 */
package com.sydato.ppbase;

import android.app.Application;
import android.text.TextUtils;

import com.sydato.app.biz.base.utils.PPFileManager;

import java.io.File;

public class PPBaseContextInit {
    private static final String IMAGE_DOWN_PATH = "image";
    private static final String VIDEO_DOWN_PATH = "downloadvideo";
    private static final String VIDEO_PATH = "recordvideo";
    private String mImageDownPath;
    private String mVideoCachePath;
    private String mVideoDownPath;
    private String mVideoPath;

    /**
     * Static so that getApplication works without an instance; getFilesDirPath reads it on every
     * call.
     */
    private static Application context;
    private PPBaseContextInit() {
    }
    private static PPBaseContextInit instance;
    public static void init(Application application) {
        context = application;
    }

    public static PPBaseContextInit getInstance() {
        if (context == null) {
            throw new RuntimeException("application is not initialized");
        }
        // Checked again inside the class lock so that two threads racing past the first check
        // create only one instance.
        if (instance == null) {
            synchronized (PPBaseContextInit.class) {
                if (instance == null) {
                    instance = new PPBaseContextInit();
                }
            }
        }
        return instance;
    }

    public static Application getApplication() {
        if (context == null) {
            throw new RuntimeException("application is not initialized");
        }
        return context;
    }

    private String getFilesDirPath() {
        return context != null ? context.getFilesDir().getAbsolutePath() : null;
    }

    public File getVideoPath() {
        if(TextUtils.isEmpty(mVideoPath)){
            // Resolved once and then reused, e.g. a files dir of "/data/user/0/app/files" gives
            // "/data/user/0/app/files/recordvideo".
            mVideoPath = String.format("%s/%s",getFilesDirPath(),VIDEO_PATH);
        }
        File parent = null;
        try {
            parent = new File(mVideoPath);
            if (!parent.exists()) {
                // The result of mkdirs is ignored, so the returned File may name a directory that
                // could not be created.
                parent.mkdirs();
            }
        }catch(Exception e){
            // On an exception the trace is printed and whatever File was built is returned, which
            // is null if construction failed.
            e.printStackTrace();
        }
        return parent;
    }

    public File getVideoCachePath(){
        if(TextUtils.isEmpty(mVideoCachePath)){
            // Comes from PPFileManager rather than the app files dir, so this path is not under
            // getFilesDirPath.
            mVideoCachePath = PPFileManager.getVideoCacheDir().getAbsolutePath();
        }
        File parent = null;
        try {
            parent = new File(mVideoCachePath);
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return parent;
    }

    public File getVideoDownPath() {
        if(TextUtils.isEmpty(mVideoDownPath)){
            mVideoDownPath = PPFileManager.getVideoCacheDir().getAbsolutePath();
        }
        File parent = null;
        try {
            parent = new File(mVideoDownPath);
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return parent;
    }

    public File getImageDownPath() {
        if(TextUtils.isEmpty(mImageDownPath)){
            mImageDownPath = PPFileManager.getImageCacheDir().getAbsolutePath();
        }
        File parent = null;
        try {
            parent = new File(mImageDownPath);
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return parent;
    }

    public void clearCache(){
        // Stays empty until getVideoCachePath has run on this instance, and until then nothing is
        // deleted.
        if(!TextUtils.isEmpty(mVideoCachePath)){
            File f = new File(mVideoCachePath);
            if(f.exists()){
                File[] fs = f.listFiles();
                if(fs.length != 0){
                    for(int i=0;i<fs.length;i++){
                        // Only direct children are removed, since File.delete fails on a non-empty
                        // subdirectory, and failures are not reported.
                        fs[i].delete();
                    }
                }
            }
        }
    }
}
