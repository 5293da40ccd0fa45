// Stand-in for DoKit's old Java AbstractKit (dokitx 3.2-3.3, not served; the served 3.5+ has Kotlin
// properties the app's kits cannot override). A kit: a name and icon resource, a click action and an
// app-start hook.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {
    public abstract int getName();
    public abstract int getIcon();
    public abstract void onClick(Context context);
    public abstract void onAppInit(Context context);
}
