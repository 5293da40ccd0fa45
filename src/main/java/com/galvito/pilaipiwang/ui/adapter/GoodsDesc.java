/*
 * Builds goods descriptions as rich text with small icons ahead of the text. Each icon is added by
 * appending a placeholder letter and a space, then covering that one letter with a
 * CenteredImageSpan made from a drawable resource. The description text is appended last. The
 * static helpers put a single icon before any string. An instance builds its text once from a
 * Goods object, with up to three icons.
 */
package com.galvito.pilaipiwang.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.ui.view.image.CenteredImageSpan;

public class GoodsDesc {
    private SpannableStringBuilder content;

    /**
     * Builds the description once, icon-prefixed when isShowIcon is set; getContent returns this
     * same builder on every call.
     */
    public GoodsDesc(Context context, Goods goods, boolean isShowIcon) {
        content = createContent(context, goods, isShowIcon);
    }

    /**
     * Places one VIP icon over the "G" at offset 0, followed by a space and then desc. For desc
     * "abc" the text is "G abc" and the span covers [0,1).
     */
    public static SpannableStringBuilder createVipGoodsDesc(Context context, String desc) {
        StringBuilder buffer = new StringBuilder();
        SpannableStringBuilder content = new SpannableStringBuilder("");

        content.append("G ");
        buffer.append("G ");
        int start = buffer.indexOf("G");
        CenteredImageSpan span = createImageSpan(context, R.drawable.icon_goods_vip);
        content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        content.append(desc);
        return content;
    }

    /**
     * Works like the VIP variant but uses the caller's drawable resource as the icon.
     */
    public static SpannableStringBuilder createDesc(Context context, int drawable, String desc) {
        StringBuilder buffer = new StringBuilder();
        SpannableStringBuilder content = new SpannableStringBuilder("");

        content.append("G ");
        buffer.append("G ");
        int start = buffer.indexOf("G");
        CenteredImageSpan span = createImageSpan(context, drawable);
        content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        content.append(desc);
        return content;
    }

    public SpannableStringBuilder getContent() {
        return content;
    }

    private SpannableStringBuilder createContent(Context context, Goods goods, boolean isShowIcon) {
        // buffer mirrors the plain text of content, so indexOf finds where the letter just
        // appended starts. Because the letters A, C and D differ, each lookup finds its own
        // placeholder.
        StringBuilder buffer = new StringBuilder();
        SpannableStringBuilder content = new SpannableStringBuilder("");

        //添加标识
        if (isShowIcon && goods.getStoreBrandDrawableRes()>0) {
            content.append("A ");
            buffer.append("A ");
            int start = buffer.indexOf("A");
            CenteredImageSpan span = createImageSpan(context, goods.getStoreBrandDrawableRes());
            content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //添加标识(某一些商品也作为广告位展示)
        if (isShowIcon && goods.isAd()) {
            content.append("C ");
            buffer.append("C ");
            // The offset depends on which earlier icons were added. With the brand icon present,
            // buffer is "A C " and this span covers [2,3). Without it, the span covers [0,1).
            int start = buffer.indexOf("C");
            CenteredImageSpan span = createImageSpan(context, R.drawable.icon_goods_or_store_ad_new);
            content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //添加标识(新款商品标示)
        if (isShowIcon && goods.isNewStyle()) {
            content.append("D ");
            buffer.append("D ");
            int start = buffer.indexOf("D");
            CenteredImageSpan span = createImageSpan(context, R.drawable.icon_goods_new_style);
            content.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        content.append(goods.getDescription());
        return content;
    }

    private static CenteredImageSpan createImageSpan(Context context, int drawable) {
        return new CenteredImageSpan(context, drawable);
    }

    private static CenteredImageSpan createImageSpan(Context context, int drawable, float scale) {
        return new CenteredImageSpan(context, drawable, scale);
    }
}
