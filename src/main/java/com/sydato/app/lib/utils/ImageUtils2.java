package com.sydato.app.lib.utils;

/**
 * The same helper as com.galvito.util.ImageUtils2 (compressImage), under the name lib callers use.
 */
public class ImageUtils2 extends com.galvito.util.ImageUtils2 {
}
