// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() { return INSTANCE; }
    public synchronized FlutterEngine get(String id) { return engines.get(id); }
    public synchronized void put(String id, FlutterEngine engine) {
        if (engine != null) engines.put(id, engine); else engines.remove(id);
    }
    public synchronized void remove(String id) { engines.remove(id); }
}
