// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
// An engine that runs no Dart: its DartExecutor is the binary messenger between the app's channels and
// whatever stands for the Dart side (see DartExecutor).
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);

    public FlutterEngine(Context context) { }

    public DartExecutor getDartExecutor() { return dartExecutor; }
    public NavigationChannel getNavigationChannel() { return navigationChannel; }
    public void destroy() { dartExecutor.onDetachedFromJNI(); }
}
