// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    private final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) { channel = new MethodChannel(messenger, "flutter/navigation"); }

    /** Sent to the Dart side on "flutter/navigation", as the engine does before Dart starts. */
    public void setInitialRoute(String route) { channel.invokeMethod("setInitialRoute", route); }
}
