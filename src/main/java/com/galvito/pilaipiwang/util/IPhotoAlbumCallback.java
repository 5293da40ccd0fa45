/*
 * Callback reporting whether a photo album operation succeeded, with a failure message.
 */
package com.galvito.pilaipiwang.util;

public interface IPhotoAlbumCallback {
    public void completion(Boolean success, String fail);
}
