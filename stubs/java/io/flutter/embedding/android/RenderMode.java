/*
 * Stand-in for io.flutter.embedding.android.RenderMode (the Flutter host): how a Flutter view would render.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
