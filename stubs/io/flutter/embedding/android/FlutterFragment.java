// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
// A Fragment that shows an empty view (no Flutter renderer here), bound to a cached engine.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_RENDER_MODE = "flutterview_render_mode";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(FlutterFragment.class, engineId);
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;
        private RenderMode renderMode = RenderMode.surface;

        protected CachedEngineFragmentBuilder(Class<? extends FlutterFragment> fragmentClass, String engineId) {
            this.fragmentClass = fragmentClass;
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, engineId);
                args.putString(ARG_RENDER_MODE, renderMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }

    /** The cached engine this fragment shows; it must be in the cache when the fragment attaches. */
    public FlutterEngine getFlutterEngine() {
        String id = getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID);
        return id == null ? null : FlutterEngineCache.getInstance().get(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Flutter makes this check when the fragment attaches; this stub makes it only when the
        // view is created.
        if (getFlutterEngine() == null) throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache");
        // An empty view stands where Flutter puts a FlutterView, and the render mode argument is
        // not read here.
        return new FrameLayout(inflater.getContext());
    }
}
