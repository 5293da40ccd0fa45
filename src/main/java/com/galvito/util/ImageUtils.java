package com.galvito.util;

/**
 * The bitmap helpers of com.sydato.app.lib.utils.ImageUtils, under the name galvito callers use.
 */
public class ImageUtils extends com.sydato.app.lib.utils.ImageUtils {
}
