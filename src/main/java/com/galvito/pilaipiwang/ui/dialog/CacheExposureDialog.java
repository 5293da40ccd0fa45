/*
 * Shows the cached exposure data as indented JSON in a centred dialog with a close icon. The
 * constructor relies on BaseDialog having already set the content view. It then finds the views,
 * sizes the window and fills the text at once, so the text shows what the cache held when the
 * dialog was built.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ExposureModel;
import com.galvito.pilaipiwang.util.cache.ExposureSPManager;
import com.sydato.app.lib.utils.DeviceUtil;

public class CacheExposureDialog extends BaseDialog {
    private final ImageView ivCancel;
    private final TextView tvExposure;

    public CacheExposureDialog(Context context) {
        // isBottomShow returns false, so BaseDialog leaves the window alone and initDialog places
        // it here.
        super(context, R.style.myDialogTheme2);

        ivCancel = findViewById(R.id.iv_cancel_dialog);
        tvExposure = findViewById(R.id.tv_exposure);
        initDialog(context);
    }

    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Point point = DeviceUtil.getDisplaySize(context);
        // Width is the screen width less 60 dp; at 1080 px and density 3 that is 1080 minus 180,
        // giving 900 px.
        layoutParams.width = point.x - DeviceUtil.dipToPx(context, 60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        changeJsonToData();
    }

    private void changeJsonToData() {
        // 获取缓存的数据
        ExposureModel exposureModel = ExposureSPManager.getInstance().exposureData();
        String json = new Gson().toJson(exposureModel);
        String formatStr = formatString(json);
        tvExposure.setText(formatStr);
    }

    /**
     * Only the close icon gets the listener; the dialog does not dismiss itself on that click.
     */
    public void setListener(View.OnClickListener listener) {
        if (ivCancel != null) {
            ivCancel.setOnClickListener(listener);
        }
    }

    @Override
    public int getContentView(int tag) {
        return R.layout.dialog_cache_exposure;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }



    // 格式化json字符串
    public static String formatString(String jsonStr) {
        // 当前缩进
        String indent = "";
        // 存放格式化的json字符串
        StringBuffer jsonForMatStr = new StringBuffer();
        // Walks the string once. For {"a":1} it gives a newline, {, a newline, a tab, "a":1, a
        // newline and }, so input starting with a brace yields output starting with a newline.
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            switch (c) {
                // 左花括号或左中括号，换行且增加缩进
                case '{':
                case '[':
                    jsonForMatStr.append("\n" + indent + c + "\n");
                    indent = indent + "\t";
                    jsonForMatStr.append(indent);
                    continue;
                case ',':
                    jsonForMatStr.append(c + "\n" + indent);
                    continue;
                // 右花括号或右中括号，减少缩进后换行输出
                case '}':
                case ']':
                    // Removes one tab level; on an empty indent replaceFirst changes nothing, so
                    // extra closing brackets cannot push it below zero.
                    indent = indent.replaceFirst("\t", "");
                    jsonForMatStr.append("\n" + indent + c);
                    continue;
                default:
                    break;
            }
            jsonForMatStr.append(c);
        }

        return jsonForMatStr.toString();
    }
}
