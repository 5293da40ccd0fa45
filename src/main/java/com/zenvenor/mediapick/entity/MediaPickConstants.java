package com.zenvenor.mediapick.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What the picker offers: the callers pass 1 (images), 2 (videos); the default config is 3 (both).
 */
public class MediaPickConstants {

    @IntDef({1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }
}
