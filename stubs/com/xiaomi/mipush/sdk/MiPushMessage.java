// Stand-in for Xiaomi MiPush (not served here): the message a notification click hands over
// (Serializable, in the Intent extra "key_message").
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() { return extra; }
}
