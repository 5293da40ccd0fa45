/*
 * Tab bar with one equal-width TextView per menu view. Tapping a tab moves that menu view into a
 * full-size PopupWindow dropped below the bar, and tapping the same tab again closes it.
 * showingIndex ties the selected tab to the open menu, and the dismiss listener resets it to -1
 * however the popup closes. Menu views that implement ViewBaseAction get show when opened and hide
 * only when closed through onPressBack.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏：一排标题，点一个标题在栏下弹出它对应的菜单 View，再点或按返回收起。
 */
public class ExpandTabView extends LinearLayout {

    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<View> views = new ArrayList<>();
    private final FrameLayout popupContent;
    private final PopupWindow popupWindow;
    /**
     * -1 when no menu is open.
     */
    private int showingIndex = -1;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        popupContent = new FrameLayout(context);
        // The popup fills the screen below the bar; the area not covered by the menu view shows
        // this translucent black.
        popupContent.setBackgroundColor(0x80000000);
        popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the tab highlight for every dismiss, including ones this class did not
                // start.
                if (showingIndex >= 0) {
                    tabs.get(showingIndex).setSelected(false);
                }
                showingIndex = -1;
            }
        });
    }

    /** 标题与菜单 View 一一对应。 */
    public void setValue(List<String> texts, List<View> menuViews) {
        // Rebuilds everything from the menu list, so its size sets the tab count.
        removeAllViews();
        tabs.clear();
        views.clear();
        views.addAll(menuViews);
        for (int i = 0; i < menuViews.size(); i++) {
            TextView tab = new TextView(getContext());
            // A missing title becomes empty text, and extra titles are ignored.
            tab.setText(i < texts.size() ? texts.get(i) : "");
            tab.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            tab.setPadding(0, 24, 0, 24);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes the popup; any other tab swaps the content
                    // without closing it.
                    if (showingIndex == index) {
                        onPressBack();
                    } else {
                        open(index);
                    }
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setTitle(String title, int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    /** 菜单弹出时切换成 view 所在标题的菜单；未弹出时不弹。 */
    public void showView(View view) {
        int index = views.indexOf(view);
        // Switches only while the popup is open and the view is one of the registered menus.
        if (index >= 0 && popupWindow.isShowing()) {
            open(index);
        }
    }

    private void open(int index) {
        View view = views.get(index);
        // Without a window token the popup cannot be shown, so nothing changes while the bar is
        // not attached.
        if (getWindowToken() == null) {
            return;
        }
        if (showingIndex >= 0) {
            tabs.get(showingIndex).setSelected(false);
        }
        // Takes out the previous menu so only one is shown.
        popupContent.removeAllViews();
        // A view can have only one parent, so the menu view is detached from any current parent
        // before it is added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        popupContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showingIndex = index;
        tabs.get(index).setSelected(true);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).show();
        }
        // If the popup is already showing, only its content changes; otherwise it opens under the
        // bar.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this);
        }
    }

    /** 有弹出的菜单就收起并返回 true，否则返回 false。 */
    public boolean onPressBack() {
        if (popupWindow.isShowing()) {
            View view = views.get(showingIndex);
            if (view instanceof ViewBaseAction) {
                ((ViewBaseAction) view).hide();
            }
            // dismiss triggers the listener that clears the tab highlight and showingIndex.
            popupWindow.dismiss();
            return true;
        }
        // false lets the caller carry on with its own back handling.
        return false;
    }
}
