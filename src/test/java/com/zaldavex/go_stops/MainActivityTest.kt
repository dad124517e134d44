/*
 * Launches the app as a launcher would. It checks that the launcher activity is MainActivity, that
 * the Flutter view is in its hierarchy, and that the activity's meta-data names NormalTheme.
 */
package com.zaldavex.go_stops

import io.flutter.embedding.android.FlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun `launcher entry starts MainActivity with the normal theme and the Flutter view`() {
        val activity = AppStart.launch()
        assertEquals(MainActivity::class.java, activity.javaClass)
        assertNotNull(activity.findViewById(FlutterActivity.FLUTTER_VIEW_ID))
        // Manifest meta-data is only filled in when GET_META_DATA is asked for; without it
        // metaData would be null.
        assertEquals(com.zaldavex.app.R.style.NormalTheme, activity.packageManager
            .getActivityInfo(activity.componentName, android.content.pm.PackageManager.GET_META_DATA)
            .metaData.getInt(FlutterActivity.NORMAL_THEME_META_DATA_KEY))
    }
}
