/*
 * Appends image-view resize parameters to an image URL, taking the target width and height from a
 * fixed set of sizes.
 */
package com.sydato.app.biz.base.utils

object ImageSpecUtil {
    /**
     * width, height是目标想要的长宽
     */
    enum class Spec(val width: Int, val height: Int) {
        Square_150(150, 150),
        Square_300(300, 300),
        Square_450(450, 450),
        Rect_1280_960(1280, 960),
        Rect_960_1280(960, 1280),
        Rect_60_80(60, 80),
        Rect_450_600(450, 600),
        Rect_600_450(600, 450),
        Rect_450_960(450, 960),
        Rect_960_960(960, 960);
    }

    @JvmStatic
    fun createImageUrl(url: String?, targetSpec: Spec?): String? {
        if (!url.isNullOrBlank() && targetSpec != null) {
            val width = targetSpec.width
            val height = targetSpec.height
            val paramMap: Map<String, Any> = linkedMapOf(
                "imageView2" to "0", "w" to width, "h" to height, "q" to "90"
            )

            val builder: StringBuilder = StringBuilder()
            builder.append(url).append("?")
            for ((key, value) in paramMap) {
                builder.append(key).append("/").append(value).append("/")
            }
            // For "a.jpg" and Square_150 the builder holds "a.jpg?imageView2/0/w/150/h/150/q/90/".
            // Cutting the last character removes the trailing slash. A null or blank url, or a
            // null spec, returns url unchanged.
            return builder.substring(0, builder.length - 1)
        }
        return url
    }

}
