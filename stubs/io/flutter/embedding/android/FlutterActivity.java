/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (the Flutter engine is a host
 * that no registry serves). It shows no Flutter UI: onCreate creates an engine and hands it to
 * configureFlutterEngine before it returns, as the real activity does.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine(this));
    }

    /**
     * Empty; Flutter's version registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public Context getContext() {
        return this;
    }
}
