package com.sydato.app.lib.mario.loader;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;
import com.sydato.app.lib.mario.config.GlobalConfig;
import com.sydato.app.lib.mario.config.SingleConfig;

/** Entry of the image loader: {@code Mario.init(app)} once, then {@code Mario.with(ctx).url(..).into(view)}. */
public class Mario {

    /** Disk cache size in MB. */
    private static final int CACHE_SIZE_M = 250;

    public static void init(Context context) {
        GlobalConfig.init(context.getApplicationContext(), CACHE_SIZE_M, MemoryCategory.NORMAL, true);
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }
}
