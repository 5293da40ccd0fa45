package com.galvito.pilaipiwang.model.upload

import java.io.Serializable

/**
 * src, url and uploadFileType default to empty strings; only type may be null.
 */
class GoodsMedia(var src: String = "",


                 var url: String = "",

                 var type: String? = null,//传空默认图片,传1为视频
                 /**
                  * 文件类型
                  * 1，好看的皮皮控 logo,
                  * 2，好看的皮皮控 banner,
                  * 3，好看的皮皮控 商品主图,
                  * 4，好看的皮皮控 商品详情图（横幅）, Integer（10位）
                  */
                 var uploadFileType: String = "") : Serializable
