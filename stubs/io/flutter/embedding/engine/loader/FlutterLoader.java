// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /** Where a Flutter app keeps its compiled Dart bundle, relative to the APK's assets. */
    public String findAppBundlePath() { return "flutter_assets"; }
}
