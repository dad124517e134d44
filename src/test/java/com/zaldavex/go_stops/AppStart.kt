package com.zaldavex.go_stops

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The program's start under Robolectric (README: the start command). It is not part of the test
 * suite: it finds the launcher activity through the manifest, as a device's launcher does, starts it
 * and prints what comes up.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val activity = launch()
        println("Started ${activity.componentName.flattenToShortString()}")
        println("Theme: ${activity.resources.getResourceEntryName(activity.themeResId())}")
        printTree(activity.window.decorView, "  ")
    }

    private fun printTree(view: View, indent: String) {
        println("$indent${view.javaClass.name} ${view.width}x${view.height} visible=${view.isShown}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }

    companion object {
        /**
         * Installs the content providers that the manifest declares (androidx.startup's among them), as
         * Android does when it starts the app's process, then starts the activity that the manifest
         * names as the launcher and returns it.
         */
        fun launch(): Activity {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<out ContentProvider>).create(it)
            }
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            val info = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<out Activity>
            return Robolectric.buildActivity(cls, intent.setClassName(context, info.name)).setup().get()
        }

        private fun Activity.themeResId(): Int =
            Activity::class.java.superclass.getDeclaredField("mThemeResource").let { it.isAccessible = true; it.getInt(this) }
    }
}
