/*
 * Base for dialogs that take their layout from getContentView and then place their window at the
 * top or bottom of the screen. Each constructor sets the content view first and then asks
 * isTopShow and isBottomShow, with top taking priority. Subclasses change placement, animation and
 * height by overriding these hooks. The hooks run inside the constructor, so overrides are called
 * before the subclass's own fields are assigned.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sydato.app.lib.uikit.R;

/**
 * @Description: dialog的基类
 */
public abstract class BaseDialog extends Dialog {
    
    /**
     * The second argument goes to Dialog as its theme, and getContentView is asked with tag 0.
     */
    public BaseDialog(Context context, int layoutId) {
        super(context, layoutId);
        setContentView(getContentView(0));
        
        // When both hooks return false, the window keeps whatever the theme gives it.
        if (isTopShow()) {
            initTopDialog();
        } else if (isBottomShow()) {
            initDialog();
        }
    }
    
    public BaseDialog(Context context) {
        this(context, R.style.Lib_UIkit_BaseStyleDialogTheme);
    }
    
    /**
     * Same as the first constructor, except that defaultStyle is passed to getContentView as its
     * tag.
     */
    public BaseDialog(Context context, int layoutId, int defaultStyle) {
        super(context, layoutId);
        setContentView(getContentView(defaultStyle));
        
        if (isTopShow()) {
            initTopDialog();
        } else if (isBottomShow()) {
            initDialog();
        }
    }
    
    public abstract int getContentView(int tag);
    
    /**
     * 设置布局的高度
     *
     * @return >0 为设置高度, 其他为wrap
     */
    public int getLayoutHeight() {
        // Zero or any negative value makes both placement methods use WRAP_CONTENT; returning 600
        // sets the window height to 600 pixels.
        return 0;
    }
    
    public boolean isBottomShow() {
        return true;
    }
    
    public boolean isBottomAnim() {
        return true;
    }
    
    protected boolean isTopShow() {
        return false;
    }
    
    /**
     * Stretches the window across the full width at the bottom, and adds the slide animation only
     * when isBottomAnim is true.
     */
    private void initDialog() {
        Window window = getWindow();
        if (isBottomAnim()) {
            window.setWindowAnimations(R.style.Lib_UIkit_BottomDialogWindowAnim);
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        
        int height = getLayoutHeight();
        if (height > 0) {
            lp.height = height;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        
        window.setAttributes(lp);
    }
    
    private void initTopDialog() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces every flag held in attrs with this single one.
        attrs.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This field exists only from API 28, hence the version check.
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }


        int height = getLayoutHeight();
        if (height > 0) {
            attrs.height = height;
        } else {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setAttributes(attrs);
        getWindow().setWindowAnimations(R.style.Lib_UIkit_TopDialogWindowAnim);
        getWindow().setDimAmount(0f); // 不变暗
    }


}
