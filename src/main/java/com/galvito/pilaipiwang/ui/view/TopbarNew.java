package com.galvito.pilaipiwang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class TopbarNew extends Toolbar {
    private LinearLayout mLeftLayout, mRightLayout, mCenterLayout;
    private TextView mCenterViewDefault;
    private ImageView mLeftViewDefault;
    private onLeftClickListener mListener;
    private Context mContext;

    public TopbarNew(Context context) {
        super(context);
        init(context);
    }

    public TopbarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnLeftClickListener(onLeftClickListener listener) {
        this.mListener = listener;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pp_topbar_new, this);
        setContentInsetsRelative(0, 0);
        mLeftLayout = (LinearLayout) findViewById(R.id.pp_topbar_left);
        mCenterLayout = (LinearLayout) findViewById(R.id.pp_topbar_center);
        mRightLayout = (LinearLayout) findViewById(R.id.pp_topbar_right);
        mCenterViewDefault = (TextView) findViewById(R.id.title);
        mLeftViewDefault = (ImageView) findViewById(R.id.left);
        mLeftViewDefault.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                } else {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setDisplayLeft(true);
    }

    @Override
    public void setBackground(Drawable background) {
        if (mCenterLayout != null) {
            mCenterLayout.setBackgroundResource(0);
        }
        super.setBackground(background);
    }

    public void setLeftImage(int res) {
        mLeftViewDefault.setImageResource(res);
    }

    public void setDisplayLeft(boolean display) {
        if (display) {
            mLeftLayout.setVisibility(View.VISIBLE);
        } else {
            mLeftLayout.setVisibility(View.GONE);
        }
    }

    public void setDisplayRight(boolean display) {
        if (display) {
            mRightLayout.setVisibility(View.VISIBLE);
        } else {
            mRightLayout.setVisibility(View.GONE);
        }
    }

    public static TopbarNew createTopbar(Activity activity, String title) {
        int topbarHeight = DeviceUtil.dipToPx(activity, 44);
        TopbarNew topbar = new TopbarNew(activity);
        topbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                topbarHeight));
        FrameLayout decorView = (FrameLayout) activity.getWindow().findViewById(android.R.id.content);
        decorView.addView(topbar);
        View contentView = decorView.getChildAt(0);
        if (contentView instanceof TopbarNew && decorView.getChildCount() == 2) {
            contentView = decorView.getChildAt(1);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = topbarHeight;
        contentView.setLayoutParams(lp);
        if (!TextUtils.isEmpty(title)) {
            topbar.setCenterContent(title);
        }
        return topbar;
    }

    public static TopbarNew createTopbar(Activity activity) {
        return createTopbar(activity, null);
    }

    public void setCenterContent(String text) {
        mCenterViewDefault.setText(text);
        mCenterViewDefault.setTextColor(getResources().getColor(R.color.text_color_333333));
    }

    public View getLeftView() {
        return mLeftLayout;
    }

    public View getCenterView() {
        return mCenterViewDefault;
    }

    public void setRightView(View view) {
        mRightLayout.removeAllViews();
        mRightLayout.addView(view);
    }

    public void setLeftView(View view) {
        mLeftLayout.removeAllViews();
        mLeftLayout.addView(view);
    }

    /**
     * 需要手动设置手动，center的水平方向的居中比较麻烦
     */
    public void setCenterView(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        if (mRightLayout.getVisibility() == View.VISIBLE) {
            params.rightMargin = mRightLayout.getMeasuredWidth();
        }
        if (mLeftLayout.getVisibility() == View.GONE) {
            params.leftMargin = DeviceUtil.dipToPx(mContext, 16);
        }
        mCenterLayout.setLayoutParams(params);
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(view);
    }

    public interface onLeftClickListener {
        public void onClick();
    }

}
