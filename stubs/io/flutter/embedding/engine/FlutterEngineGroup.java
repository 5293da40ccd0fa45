// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) { }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        return createAndRunEngine(context, entrypoint, null);
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint, String initialRoute) {
        FlutterEngine engine = new FlutterEngine(context);
        if (initialRoute != null) engine.getNavigationChannel().setInitialRoute(initialRoute);
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
        return engine;
    }
}
