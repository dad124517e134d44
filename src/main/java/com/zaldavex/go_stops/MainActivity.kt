/*
 * Runs the Flutter UI in a plain FlutterActivity that adds no behavior.
 */
package com.zaldavex.go_stops

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity()
