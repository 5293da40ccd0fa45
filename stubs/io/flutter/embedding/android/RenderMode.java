// Stand-in for the Flutter embedding (io.flutter; not served here, and the Dart side is not in the repository).
package io.flutter.embedding.android;

public enum RenderMode { surface, texture, image }
