// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
// An Activity that shows an empty view (no Flutter renderer here). On create it takes the engine from
// provideFlutterEngine, else from the cache id in its Intent, else makes a new one, and hands it to
// configureFlutterEngine, as the real one does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(FlutterActivity.class, cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        protected CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            String id = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
            if (id != null) {
                flutterEngine = FlutterEngineCache.getInstance().get(id);
                if (flutterEngine == null) throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + id + "'");
            } else {
                flutterEngine = new FlutterEngine(this);
                ownsEngine = true;
            }
        }
        setContentView(new FrameLayout(this));
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownsEngine && flutterEngine != null) flutterEngine.destroy();
    }

    public FlutterEngine provideFlutterEngine(Context context) { return null; }
    public void configureFlutterEngine(FlutterEngine flutterEngine) { }
    public FlutterEngine getFlutterEngine() { return flutterEngine; }
    public Activity getActivity() { return this; }
    public Context getContext() { return this; }
}
