package com.easemob.chatui.utils;

/**
 * The image loaders under the name the chat-era screens import: the same static methods as
 * ppbase's ImageUtils (loadImageWithGlide, loadImageWithPicasso), inherited, not copied.
 */
public class ImageUtils extends com.sydato.ppbase.utils.imageload.ImageUtils {
}
