package com.sydato.ppbase.utils

/**
 * <pre>
 *     desc   : H5富文本解析
 * </pre>
 */
object GetWebContent {

    /**
     * @param bodyHTML 富文本
     * @param size     图片最大宽度相对父类的百分比，如 100 表示 100%
     */
    @JvmStatic
    fun getHtmlData(bodyHTML: String, size: Int): String {
        // size is a percent: 100 caps each image at its container width, and 50 caps it at half.
        // Heights scale with the image.
        val head =
            "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                    "<style>img{max-width: $size%; width:auto; height:auto!important;}p{ margin:0 auto}</style></head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }
}
