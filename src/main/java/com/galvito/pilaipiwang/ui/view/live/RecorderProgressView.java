/*
 * Draws recording progress as a ring of arcs, one per recorded segment, driven by a Handler that
 * posts messages to itself every FRAME_NUMBER ms. start opens a new segment, and a START tick loop
 * then adds angle degrees to it and 20 ms to currentTime on each tick. stop saves the open segment
 * into fragmentModels and switches to an END loop that blinks a dot where the next segment will
 * begin. delete works in two calls: the first marks the last segment red and blinks it through a
 * DELETE loop, and the second removes it and rolls back its angle and time. drawStatus decides
 * which loop keeps re-posting and which branch onDraw draws, and state changes and time updates
 * are sent to one OnControlListener.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.MathUtil;

import java.util.ArrayList;

/**
 * 圆环形录制进度控件
 */

public class RecorderProgressView extends View implements Handler.Callback {
    /**
     * 动画帧间隔 ms
     */
    private static final int FRAME_NUMBER = 20;

    /**
     * Inset of the arc's bounding oval from each edge. The field is static, so the dp value set by
     * the most recent init applies to every instance.
     */
    private static int STROKE_WIDTH = 10;
    /**
     * Normal segment color. The next field holds the red used for a segment marked for deletion.
     */
    private int colorFF682F;
    private int colorFF2727;
    /**
     * Stroke width, 3dp against the 2dp inset. Half the stroke extends outside the oval. For
     * example, at density 3 a 9 px stroke extends 4.5 px into a 6 px inset, so the ring stays
     * inside the view.
     */
    private static int STROKE_WIDTH_2 = 10;
    //画笔
    private Paint mPoint;
    //起始角度
    private float mStartSweeoAngle = -90;
    //当前扫过的角度
    private float mCurrentSweeoAngle;
    //每次跳动的间隔
    private float angle;
    //当前 段扫过 的角度
    private float sweeoAngle;
    //渐变
    private int currentAlpha = 255;
    /**
     * Alpha of the blinking dot shown while stopped. currentAlpha does the same job for the
     * segment marked for deletion.
     */
    private int currentPointAlpha = 255;
    /**
     * Blink directions: true means fading out. onDraw flips them at 255 and 0, and handleMessage
     * reads them to step the alpha.
     */
    private boolean alphaStatus;
    private boolean alphaPointStatus;
    //handler发送的消息  业务类型
    private static final int MESSAGE_TYPE_START = 1;
    private static final int MESSAGE_TYPE_END = 2;
    private static final int MESSAGE_TYPE_DELETE = 3;
    private static final int MESSAGE_TYPE_INIT = 4;
    //当前 录制时间  ms
    private float currentTime;
    //录制时间
    private static final int TIME = 60000;
    /**
     * Set in init and cleared by release.
     */
    private Handler mHandler;
    /**
     * Saved segments in recording order. Only the last one is ever marked or removed.
     */
    private ArrayList<RecordFragmentModel> fragmentModels = new ArrayList<>();
    //本次录制时间
    private float currentPartTitme;
    private OnControlListener mListener;
    private Context mContext;
    /**
     * Starts at 0, which matches no DRAW_STATUS value. Before the first start, onDraw therefore
     * takes the recording branch and draws a zero sweep.
     */
    private int drawStatus;
    //录制中
    private static final int DRAW_STATUS_START = 1;
    //停止录制
    private static final int DRAW_STATUS_STOP = 2;
    //删除 一段
    private static final int DRAW_STATUS_DELETE = 3;
    //重置
    private static final int DRAW_STATUS_RESET = 4;

    public RecorderProgressView(Context context) {
        super(context);
        init(context);
    }

    public RecorderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecorderProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OnControlListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing if already recording.
     */
    public void start() {
        if (drawStatus == DRAW_STATUS_START) {
            return;
        }
        int size = fragmentModels.size();
        if (size > 0) {
            // Sums the saved sweeps. At 360 or more the ring is full, so it does not record, and
            // it leaves the state at STOP without posting a blink.
            float tempSweeoAngle = 0.0f;
            for (int i = 0; i < size; i++) {
                RecordFragmentModel fragmentModel = fragmentModels.get(i);
                tempSweeoAngle += fragmentModel.endAngle;
                if (tempSweeoAngle >= 360) {
                    drawStatus = DRAW_STATUS_STOP;
                    return;
                }
            }
            // Clears any pending delete mark on the last segment. The new segment then starts 2
            // degrees past the last one's end, the same spot where the stop dot blinks.
            RecordFragmentModel model = fragmentModels.get(size - 1);
            model.isDelete = false;
            model.color = colorFF682F;
            mStartSweeoAngle = model.startAngle + model.endAngle + 2;
        } else {
            // -90 is 12 o'clock, because Canvas angles start at 3 o'clock and run clockwise.
            mStartSweeoAngle = -90;
        }
        sweeoAngle = 0;
        currentPartTitme = 0;
        drawStatus = DRAW_STATUS_START;
        // Posts the first tick. The loop re-posts itself only while drawStatus stays START.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_START, FRAME_NUMBER);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * Drops all pending ticks and blinks. start, stop and delete all use mHandler, which this sets
     * to null, so the view must not be driven again afterwards.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Reached from the toggle, from delete, or from the START tick once the ring is full. onStop
     * fires before the state changes, and it fires even when coming from DELETE. The open segment
     * is saved only when coming from START, and it holds the sweep and time gathered since start.
     */
    public void stop() {
        if (drawStatus == DRAW_STATUS_STOP) {
            return;
        }
        if (mListener != null) {
            mListener.onStop();
        }
        if (drawStatus == DRAW_STATUS_START) {
            RecordFragmentModel fragmentModel = new RecordFragmentModel(mStartSweeoAngle, sweeoAngle, -90, currentPartTitme);
            fragmentModel.color = colorFF682F;
            fragmentModels.add(fragmentModel);
        }
        drawStatus = DRAW_STATUS_STOP;
        // Begins the END blink loop. Any pending START tick sees the new state on its next run and
        // stops re-posting.
        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_END, FRAME_NUMBER);
    }

    public void delete() {
        // While recording, the open segment is saved first, and it becomes the segment that gets
        // marked. With no sweep yet, nothing is saved and the START loop simply stops.
        if (drawStatus == DRAW_STATUS_START) {
            if (sweeoAngle > 0) {
                stop();
            }
        }
        drawStatus = DRAW_STATUS_DELETE;
        int size = fragmentModels.size();
        if (size > 0) {
            RecordFragmentModel fragmentModel = fragmentModels.get(size - 1);
            if (fragmentModel.isDelete) {
                // Rolls back the totals so recording can resume from the remaining sweep. For
                // example, a 30 degree segment (250 ticks, 5000 ms) takes mCurrentSweeoAngle from
                // 72 to 42 and currentTime from 12000 to 7000.
                mCurrentSweeoAngle -= fragmentModel.endAngle;
                currentTime -= fragmentModel.recordTime;

                fragmentModels.remove(fragmentModel);
                drawStatus = DRAW_STATUS_STOP;
                mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_END, FRAME_NUMBER);
                if (mListener != null) {
                    mListener.onDelete();
                }
            } else {
                // First step: the segment only turns red and starts blinking. Nothing is removed
                // until the next call.
                fragmentModel.isDelete = true;
                fragmentModel.color = colorFF2727;
                mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DELETE, FRAME_NUMBER);
            }
            // With no segments left, the total sweep is forced to 0. The else branch does the same
            // for a call on an empty list.
            if (fragmentModels.size() == 0) {
                mCurrentSweeoAngle = 0;
            }

        } else {
            mCurrentSweeoAngle = 0;
        }

        // Reports the list after either step, plus the total time in seconds to one decimal. For
        // example, 7000 ms is sent as "7.0".
        if (mListener != null) {
            mListener.onDelete(fragmentModels);
            String currentTimeFormat = String.format("%.1f", currentTime / 1000);
            mListener.onCurrentTime(currentTimeFormat);
        }

        PPLog.d("dddddd", "delete:" + mCurrentSweeoAngle);
        invalidate();
    }


    /**
     * Sets the dp sizes and both colors before any drawing. An angle of 0.12 degrees per 20 ms
     * tick fills 360 degrees in 3000 ticks, which is 60000 ms and matches TIME.
     */
    private void init(Context context) {
        mContext = context;
        STROKE_WIDTH_2 = DeviceUtil.dipToPx(mContext, 3);
        STROKE_WIDTH = DeviceUtil.dipToPx(mContext, 2);
        colorFF682F = mContext.getResources().getColor(R.color.text_color_FF682F);
        colorFF2727 = mContext.getResources().getColor(R.color.text_color_FF2727);

        mPoint = new Paint();
        mPoint.setAntiAlias(true);
        mPoint.setStrokeWidth(STROKE_WIDTH_2);//圆环的宽度
        // Handler(Callback) binds to the looper of the thread creating the view and routes every
        // message to handleMessage.
        mHandler = new Handler(this);
        angle = 0.12f;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deletion state draws every saved segment in its own color, with the marked one at the
        // blinking alpha. setColor also sets alpha, so unmarked segments are forced back to 255.
        if (drawStatus == DRAW_STATUS_DELETE) {

            int size = fragmentModels.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    RecordFragmentModel fragmentModel = this.fragmentModels.get(i);
                    mPoint.setStyle(Paint.Style.STROKE);
                    mPoint.setColor(fragmentModel.color);
                    if (fragmentModel.isDelete) {
                        // Clamps the alpha at each end and flips the direction: reaching 255
                        // starts a fade-out and reaching 0 starts a fade-in.
                        if (currentAlpha >= 255) {
                            currentAlpha = 255;
                            alphaStatus = true;
                        }
                        if (currentAlpha <= 0) {
                            currentAlpha = 0;
                            alphaStatus = false;
                        }
                        mPoint.setAlpha(currentAlpha);

                    } else {
                        mPoint.setAlpha(255);
                    }
                    float width = getWidth();// 得到这个View的宽度
                    float height = getHeight();// 得到这个View的高度
                    RectF oval = new RectF(0 + STROKE_WIDTH, 0 + STROKE_WIDTH, width - STROKE_WIDTH, height - STROKE_WIDTH);// 圆环的宽度为STROKE_WIDTH
                    canvas.drawArc(oval, fragmentModel.startAngle, fragmentModel.endAngle, false, mPoint);
                }
            }

        } else if (drawStatus == DRAW_STATUS_STOP) {// 停止录制
            // Stopped state draws all segments, then a 4 degree dot 2 degrees past the last
            // segment's end, which is where start begins the next segment.
            int size = fragmentModels.size();
            if (size > 0) {
                RecordFragmentModel currentModel = this.fragmentModels.get(size - 1);

                for (int j = 0; j < size; j++) {
                    RecordFragmentModel fragmentModel = this.fragmentModels.get(j);
                    drawArc(canvas, fragmentModel, fragmentModel.startAngle, fragmentModel.endAngle, fragmentModel.color);
                }
                if (currentPointAlpha >= 255) {
                    currentPointAlpha = 255;
                    alphaPointStatus = true;
                }
                if (currentPointAlpha <= 0) {
                    currentPointAlpha = 0;
                    alphaPointStatus = false;
                }
                // Set after the loop, because each drawArc call's setColor resets alpha. The dot
                // keeps the last segment's color from that call.
                mPoint.setAlpha(currentPointAlpha);


                //小圆点
                float width = getWidth();// 得到这个View的宽度
                float height = getHeight();// 得到这个View的高度
                RectF oval = new RectF(0 + STROKE_WIDTH, 0 + STROKE_WIDTH, width - STROKE_WIDTH, height - STROKE_WIDTH);// 圆环的宽度为STROKE_WIDTH
                canvas.drawArc(oval, currentModel.startAngle + currentModel.endAngle + 2, 4,
                        false, mPoint);
            }

        } else {// 录制中

            // Recording, or the initial state. Saved segments are drawn plus the open one, which
            // runs from mStartSweeoAngle over sweeoAngle. currentModel only fills a parameter that
            // drawArc never reads.
            if (this.fragmentModels.size() > 0) {

                RecordFragmentModel currentModel = this.fragmentModels.get(fragmentModels.size() - 1);

                for (int j = 0; j < this.fragmentModels.size(); j++) {
                    RecordFragmentModel fragmentModel = this.fragmentModels.get(j);
                    drawArc(canvas, fragmentModel, fragmentModel.startAngle, fragmentModel.endAngle, fragmentModel.color);
                }
                if (drawStatus == DRAW_STATUS_START) {
                    drawArc(canvas, currentModel, mStartSweeoAngle, sweeoAngle, colorFF682F);
                }

            } else {
                // With no saved segments, the open segment is the whole total, so
                // mCurrentSweeoAngle is drawn. Before any start this is a zero sweep from -90.
                drawArc(canvas, null, mStartSweeoAngle, mCurrentSweeoAngle, colorFF682F);

                Log.i("MyView", "onDraw BBB mStartSweeoAngle:" + mStartSweeoAngle + " mCurrentSweeoAngle:" + mCurrentSweeoAngle);
            }
        }

    }

    /**
     * Strokes one arc at full alpha, because setColor replaces the alpha, within the oval inset by
     * STROKE_WIDTH on each side. The fragmentModel argument is not read.
     */
    private void drawArc(Canvas canvas, RecordFragmentModel fragmentModel, float startSweeoAngle, float sweeoAngle, int color) {
        mPoint.setStyle(Paint.Style.STROKE);
        mPoint.setColor(color);
        float width = getWidth();// 得到这个View的宽度
        float height = getHeight();// 得到这个View的高度
        RectF oval = new RectF(0 + STROKE_WIDTH, 0 + STROKE_WIDTH, width - STROKE_WIDTH, height - STROKE_WIDTH);// 圆环的宽度为STROKE_WIDTH
        canvas.drawArc(oval, startSweeoAngle, sweeoAngle, false, mPoint);
    }

    /**
     * One callback runs three self-posting loops. A message whose state no longer matches is not
     * re-posted, and that is how each loop ends. Returning false lets the Handler's own
     * handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MESSAGE_TYPE_START:
                // Ring full: stop saves the segment and fires onStop, then onComplete follows. The
                // tick is not re-posted.
                if (mCurrentSweeoAngle > 360) {// 已录满一圈，停止录制
                    stop();
                    if (mListener != null) {
                        mListener.onComplete();
                    }
                } else {
                    if (drawStatus == DRAW_STATUS_START) {
                        currentTime += FRAME_NUMBER;
                        currentPartTitme += FRAME_NUMBER;
                        mCurrentSweeoAngle = MathUtil.add(mCurrentSweeoAngle, angle);
                        sweeoAngle = MathUtil.add(sweeoAngle, angle);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_START, FRAME_NUMBER);
                        // currentTime grows by 20 per tick, so this holds on every fifth tick,
                        // that is every 100 ms. For example, 1500 is sent as "1.5".
                        if (currentTime % 100 == 0 && mListener != null) {
                            String currentTimeFormat = String.format("%.1f", currentTime / 1000);
                            mListener.onCurrentTime(currentTimeFormat);
                        }


                    }
                    // Redraws even when the state is no longer START, so the frame after a state
                    // change is drawn.
                    invalidate();
                }
                PPLog.d("dddddd", "mCurrentSweeoAngle:" + mCurrentSweeoAngle + " sweeoAngle:" + sweeoAngle);
                break;
            case MESSAGE_TYPE_END:
                if (drawStatus == DRAW_STATUS_STOP) {
                    Log.i("MyView", "DRAW_STATUS_DELETE");

                    // Dot blink: it fades by 4 every 20 ms, taking about 1.3 s to go from 255 to
                    // 0. It then rises by 2 every 30 ms, taking about 3.8 s to return to 255.
                    if (alphaPointStatus) {
                        currentPointAlpha -= 4;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_END, FRAME_NUMBER);
                    } else {
                        currentPointAlpha += 2;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_END, FRAME_NUMBER + 10);
                    }
                    invalidate();
                }
                break;
            case MESSAGE_TYPE_DELETE:
                if (drawStatus == DRAW_STATUS_DELETE) {
                    // Same blink timing, applied to the segment marked for deletion.
                    if (alphaStatus) {
                        currentAlpha -= 4;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DELETE, FRAME_NUMBER);

                    } else {
                        currentAlpha += 2;
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_DELETE, FRAME_NUMBER + 10);
                    }
                    invalidate();
                }


                break;
        }


        return false;
    }

    /**
     * onStart and onStop fire on state changes and onComplete fires when the ring fills. onDelete
     * with a list comes after every delete step, while the no-argument onDelete comes only when a
     * segment is removed. onCurrentTime carries seconds to one decimal.
     */
    public interface OnControlListener {
        void onStart();

        void onStop();

        void onComplete();

        void onDelete(ArrayList<RecordFragmentModel> fragmentModels);

        void onDelete();

        void onCurrentTime(String time);
    }

}
