/*
 * Stand-in for io.flutter.embedding.android.FlutterActivity (the Flutter host, not served by any registry): an
 * activity with a new engine of its own, showing a plain view where the Flutter UI would be. The back key asks the
 * module to pop its page ("popRoute" on the navigation channel), as Flutter's activity does.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's, this engine runs no Dart and is not destroyed with the activity.
        flutterEngine = new FlutterEngine(this);
        TextView view = new TextView(this);
        view.setText("Flutter " + getIntent().getStringExtra("route"));
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        new MethodChannel(flutterEngine.getDartExecutor(), "flutter/navigation").invokeMethod("popRoute", null);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public static class NewEngineIntentBuilder {

        private String initialRoute = "/";

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra("route", initialRoute);
        }
    }
}
