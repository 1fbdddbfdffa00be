/*
 * Stand-in for io.flutter.embedding.android.ExclusiveAppComponent (the Flutter host): a component that an engine
 * is attached to, one at a time.
 */
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {

    void detachFromFlutterEngine();

    T getAppComponent();
}
