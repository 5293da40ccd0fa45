package com.easemob.chatui.utils;

/**
 * The chat module's image loader is the app's own: the same static loaders (Picasso/Glide into an
 * ImageView) as com.sydato.ppbase.utils.imageload.ImageUtils, reached under the old chat package.
 */
public class ImageUtils extends com.sydato.ppbase.utils.imageload.ImageUtils {
}
