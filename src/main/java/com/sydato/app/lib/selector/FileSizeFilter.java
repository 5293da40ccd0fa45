/*
 * Matisse selection filter that rejects media larger than a megabyte limit, checking only the MIME
 * types it is given. The picker builder creates it with its own type set, and filter returns a
 * dialog-style cause to block an item or null to allow it.
 */
package com.sydato.app.lib.selector;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.Set;

public class FileSizeFilter extends Filter {
    private int mMaxSize;
    private Set<MimeType> mConstraintTypes;

    FileSizeFilter(int maxSizeMb, Set<MimeType> types) {
        // Stored in bytes, so 5 MB becomes 5 * 1024 * 1024 = 5242880.
        mMaxSize = maxSizeMb * 1024 * 1024;
        mConstraintTypes = types;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return mConstraintTypes;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }

        if (item.size > mMaxSize) {
            return new IncapableCause(IncapableCause.DIALOG, "图片大小不能大于" + PhotoMetadataUtils.getSizeInMB(mMaxSize));
        }
        return null;
    }
}
