/*
 * View callbacks to show the first frame of a chosen main or explanation video, and to clear
 * either.
 */
package com.galvito.pilaipiwang.presenter.release;

public interface IReleaseGoodsView{
    void videoFirstFrame(String videoPath,boolean land);
    void explainVideoFirstFrame(String explainPath,boolean land);

    /**
     * 视频文件被删除
     */
    void deleteVideo();
    /**
     * 讲解视频文件被删除
     */
    void deleteExplainVideo();
}
