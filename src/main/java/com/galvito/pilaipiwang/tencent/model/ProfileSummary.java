/*
 * Declares what a listed profile exposes: identity, name, avatar, description and a click action.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

public interface ProfileSummary {
    String getIdentify();
    String getName();
    String getAvatarUrl();
    int getAvatarRes();
    String getDescription();
    void onClick(Context context);
}
