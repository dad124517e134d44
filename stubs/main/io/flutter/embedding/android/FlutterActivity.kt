/*
 * Stand-in for Flutter's embedding (io.flutter.embedding.android.FlutterActivity), which no package
 * registry serves. Flutter's engine and the Dart UI are a host program and are not rebuilt: this
 * activity only does what the embedding does on the Android side before the engine draws, that is
 * switching from the launch theme to the NormalTheme named in the manifest, and shows a plain view
 * where the Flutter surface would be.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

open class FlutterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        switchLaunchThemeForNormalTheme()
        super.onCreate(savedInstanceState)
        setContentView(View(this).apply { id = FLUTTER_VIEW_ID })
    }

    private fun switchLaunchThemeForNormalTheme() {
        val info = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
        val theme = info.metaData?.getInt(NORMAL_THEME_META_DATA_KEY, -1) ?: -1
        if (theme != -1) setTheme(theme)
    }

    companion object {
        const val NORMAL_THEME_META_DATA_KEY = "io.flutter.embedding.android.NormalTheme"
        /** The id Flutter gives its FlutterView. */
        const val FLUTTER_VIEW_ID = 0x0f1a77e5
    }
}
