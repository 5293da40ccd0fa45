/*
 * Holds the drawing data for one recorded segment: the arc's start and end angles, where the next
 * segment starts, its recorded time, a delete flag and its colour.
 */
package com.galvito.pilaipiwang.ui.view.live;

import com.galvito.pilaipiwang.R;

/**
 * 直播录屏录音相关
 */
public class RecordFragmentModel {

    /**
     * 画的起始角度
     */
    public float startAngle;
    /**
     * 画的终止角度
     */
    public float endAngle;
    /**
     * 下一次绘制起始角度
     */
    public float nextStartAngle;
    /**
     * 录制的时间
     */
    public float recordTime;
    /**
     * 是否删除
     */
    public boolean isDelete;
    /**
     * 画笔颜色
     */
    public int color;

    public RecordFragmentModel(float startAngle, float endAngle, float nextStartAngle, float recordTime) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.nextStartAngle = nextStartAngle;
        this.recordTime = recordTime;
        // color holds a colour resource id, not a resolved colour value.
        color = R.color.text_color_FF682F;
    }

}
