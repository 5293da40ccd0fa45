/*
 * Reads a local video's duration through MediaMetadataRetriever and returns it in whole seconds,
 * or 0 when it cannot be read.
 */
package com.galvito.pilaipiwang.util.video;

import android.media.MediaMetadataRetriever;

public class VideoTimeUtils {

    /**
     * 获取本地视频文件时长
     * @param path 文件路径
     * @return 返回 秒数
     */
    public static int getLocalVideoDuration(String path) {
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            // A null duration makes parseInt throw NumberFormatException, which lands in the catch
            // below and gives 0.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // The metadata is in milliseconds and integer division truncates, so 2500 ms becomes 2
            // seconds.
            duration = duration / 1000;

            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }catch (Exception e){
            e.printStackTrace();
            duration = 0;
        } finally {
            try {
                // Released in finally so the retriever is freed on both the success and failure
                // paths.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

}
