/*
 * Fluent wrapper around the Matisse media picker. The static from methods create a Builder bound
 * to an activity or fragment and preset it to JPEG/PNG images with camera capture. Callers then
 * adjust options and call show, which translates the settings into a SelectionCreator and launches
 * the picker. The chosen items come back through onActivityResult, where obtainResult and
 * obtainPathResult unpack the intent under REQUEST_CODE_CHOOSE or the custom request code.
 */
package com.sydato.app.lib.selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.sydato.app.lib.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;
import java.util.Set;

public final class PPMediaPicker {
    /**
     * Default request code used by show when no positive code was given to forResult; results must
     * be matched against it.
     */
    public static int REQUEST_CODE_CHOOSE = 100;
    /**
     * Authority handed to Matisse's CaptureStrategy for camera output; it has to match a
     * FileProvider authority the app declares.
     */
    private static String PROVIDER_NAME = "com.galvito.pilaipiwang";

    public enum PPImageSelectorType {
        ALL,
        NORMAL_IMAGE,
        IMAGE_ONLY,
        VIDEO_ONLY,
        GIF_ONLY
    }

    public static Builder from(Activity activity) {
        return defaultSetting(new Builder().from(activity));
    }

    public static Builder from(Fragment fragment) {
        return defaultSetting(new Builder().from(fragment));
    }

    private static Builder defaultSetting(Builder builder) {
        return builder.choose(PPImageSelectorType.NORMAL_IMAGE).capture(true);
    }

    public static List<Uri> obtainResult(Intent data) {
        return Matisse.obtainResult(data);
    }

    public static List<String> obtainPathResult(Intent data) {
        return Matisse.obtainPathResult(data);
    }


    public static class Builder {
        Activity activity;
        Fragment fragment;

        //是否能拍摄
        boolean capture = true;
        //是否支持原图
        boolean originalEnable = true;
        //是否显示序号
        boolean countable;
        boolean showSingleMediaType = false;
        PPImageSelectorType type;

        int maxSelectable = 1;
        /**
         * Per-file limit in megabytes; zero or negative adds no size filter.
         */
        int maxSize = -1;
        int maxOriginalSize = 10;
        /**
         * Request code for the picker; zero or below falls back to REQUEST_CODE_CHOOSE.
         */
        int forResult = -1;

        public Builder from(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder from(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder choose(PPImageSelectorType type) {
            this.type = type;
            return this;
        }

        public Builder showSingleMediaType(boolean showSingleMediaType) {
            this.showSingleMediaType = showSingleMediaType;
            return this;
        }

        public Builder countable(boolean countable) {
            this.countable = countable;
            return this;
        }

        public Builder originalEnable(boolean originalEnable) {
            this.originalEnable = originalEnable;
            return this;
        }

        public Builder capture(boolean capture) {
            this.capture = capture;
            return this;
        }

        public Builder maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxOriginalSize(int maxOriginalSize) {
            this.maxOriginalSize = maxOriginalSize;
            return this;
        }

        public Builder forResult(int requestCode) {
            this.forResult = requestCode;
            return this;
        }

        public void show () {
            Matisse matisse;
            // An activity wins when both were set; if neither was set, the fragment branch
            // receives null.
            if (activity != null) {
                matisse = Matisse.from(activity);
            } else {
                matisse = Matisse.from(fragment);
            }
            Set<MimeType> types = MimeType.ofAll();
            // Switching on a null type throws NullPointerException, so a Builder created directly
            // rather than through PPMediaPicker.from needs choose called before show.
            switch (type) {
                case ALL:
                    types = MimeType.ofAll();
                    break;
                case NORMAL_IMAGE:
                    types = MimeType.of(MimeType.JPEG, MimeType.PNG);
                    break;
                case IMAGE_ONLY:
                    types = MimeType.ofImage();
                    break;
                case VIDEO_ONLY:
                    types = MimeType.ofVideo();
                    break;
                case GIF_ONLY:
                    types = MimeType.of(MimeType.GIF);
                    break;
            }
            SelectionCreator creator = matisse.choose(types);
            creator.theme(R.style.Matisse_Dracula);
            creator.countable(countable);
            if (capture) {
                creator.capture(true);
                // Captured photos are stored publicly in the res directory, with their URIs built
                // through the provider authority.
                creator.captureStrategy(new CaptureStrategy(true, PROVIDER_NAME, "res"));
            }
            creator.maxSelectable(maxSelectable);
            if (maxSize > 0) {
                // The filter gets the same type set as the picker, so every selectable type is
                // size-checked.
                creator.addFilter(new FileSizeFilter(maxSize, types));
            }
            // Forwarded only when true, leaving Matisse's own default otherwise.
            if (showSingleMediaType) {
                creator.showSingleMediaType(showSingleMediaType);
            }
            creator.originalEnable(originalEnable);
            creator.maxOriginalSize(maxOriginalSize);
            // forResult launches the picker, so it must stay the last call on the creator;
            // settings applied after it would not reach the opened screen.
            if (forResult > 0) {
                creator.forResult(forResult);
            } else {
                creator.forResult(REQUEST_CODE_CHOOSE);
            }
        }
    }


}
