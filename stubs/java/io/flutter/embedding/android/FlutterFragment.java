/*
 * Stand-in for io.flutter.embedding.android.FlutterFragment (the Flutter host, not served by any registry): a
 * fragment on an engine of FlutterEngineCache, showing a plain view where the Flutter UI would be.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {

    private FlutterEngine flutterEngine;

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = requireArguments().getString("cached_engine_id");
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setText("Flutter");
        return view;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public static class CachedEngineFragmentBuilder {

        private final String engineId;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        /** The stand-in renders nothing, so the mode is not kept. */
        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            return this;
        }

        /**
         * The arguments hold only the engine id under cached_engine_id; Flutter's builder also
         * stores the render mode, transparency and whether to destroy the engine with the
         * fragment.
         */
        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle arguments = new Bundle();
            arguments.putString("cached_engine_id", engineId);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
