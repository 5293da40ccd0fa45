// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() { return INSTANCE; }
    public FlutterLoader flutterLoader() { return loader; }
}
