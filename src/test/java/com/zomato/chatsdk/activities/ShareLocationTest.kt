/*
 * Exercises the location attachment in a chat window opened by ChatWindowTestKit while the MQTT
 * broker runs. askPermission walks the SDK dialog up to the runtime permission request.
 * Robolectric answers neither permission requests nor started activities, so the tests call
 * onRequestPermissionsResult and receiveResult by hand. When permission is granted, the share
 * screen is built from the recorded intent and its map is checked against the simulated GPS fix.
 * Its result is then fed back, and the sent location message is checked on the server and in an
 * ImageBubble. Other tests cover a denial and a device with no position and providers off.
 */
package com.zomato.chatsdk.activities

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit
import com.zomato.chatsdk.chatsdk.ChatMapFragment
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.snippets.ImageBubble
import com.zomato.chatsdk.repositories.data.SendLocationData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** B6: from the open chat window the user shares a position picked on the map. */
@RunWith(RobolectricTestRunner::class)
class ShareLocationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val fine = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Only used through its shadow, to switch providers and to simulate fixes.
     */
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Set in openWindow before every test.
     */
    private lateinit var window: ChatSDKMainActivity

    @Before
    fun openWindow() {
        // Host first, then broker, then the window, which needs both running.
        ChatTestHost.start(app)
        ChatTestHost.startBroker(app)
        window = ChatWindowTestKit.openWindow()
    }

    @After
    fun closeWindow() {
        // Screens close before the broker stops.
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** The location attachment without the permission: the SDK's dialog, whose button asks for it. */
    private fun askPermission() {
        // Without the permission, choosing the location icon shows the SDK's dialog instead of the
        // map; its primary button triggers the request.
        window.onAttachmentIconSelected(AttachmentIcon.LOCATION, "", null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_button).performClick()
        val request = shadowOf(window).lastRequestedPermission
        // Request code 1, the same code the tests later pass to onRequestPermissionsResult.
        assertEquals(1, request.requestCode)
        assertEquals(fine.toList(), request.requestedPermissions.toList())
        // Drains that recorded start so later nextStartedActivityForResult calls see only what the
        // window starts next.
        shadowOf(window).nextStartedActivityForResult // the system's permission screen
    }

    /**
     * Depth-first search that includes the root and, unlike shownViews, ignores visibility.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { find(group.getChildAt(it), type) } } ?: emptyList())

    /** The device's position, as its GPS reports it. */
    private fun gpsAt(latitude: Double, longitude: Double) {
        // The provider is enabled before the fix is simulated; the fix carries the current time so
        // it counts as recent.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis()
        })
    }

    @Test
    fun aGrantedPermissionOpensTheMapAtThePositionAndTheLocationIsSentIntoTheChat() {
        // The fix is set before permission is asked, so the position exists by the time the map
        // opens.
        gpsAt(28.6139, 77.209)
        askPermission()
        // The grant is recorded, then the callback is delivered by hand, since Robolectric does
        // not answer the request.
        shadowOf(app).grantPermissions(*fine)
        window.onRequestPermissionsResult(1, fine, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val started = shadowOf(window).nextStartedActivityForResult
        // The window must start the share screen with request code 698; the same recorded intent
        // is handed back later in receiveResult.
        assertEquals(698, started.requestCode)
        // Built from the recorded intent because Robolectric never launches it.
        val share = Robolectric.buildActivity(ChatSdkShareLocationActivity::class.java, started.intent).setup().get()
        var map: GoogleMap? = null
        (share.supportFragmentManager.findFragmentById(R.id.mapview) as ChatMapFragment).mapView.getMapAsync { map = it }
        assertTrue(ChatTestHost.idleUntil { share.findViewById<View>(R.id.send_location_button_container).isShown })
        assertEquals(28.6139, map!!.cameraPosition.target.latitude, 1e-9)
        assertEquals(77.209, map!!.cameraPosition.target.longitude, 1e-9)
        assertTrue(share.findViewById<View>(R.id.pinMapPin).isShown)

        share.findViewById<View>(R.id.send_location_button).performClick()
        assertTrue(ChatTestHost.idleUntil { share.isFinishing })
        // The share screen must finish with result code 11, which is passed back to the window
        // unchanged.
        assertEquals(11, shadowOf(share).resultCode)
        // The picked point comes back as a SendLocationData under the "DATA" extra.
        val picked = shadowOf(share).resultIntent.getSerializableExtra("DATA") as SendLocationData
        assertEquals(28.6139, picked.latitude, 1e-9)

        val conversation = window.getChatMainWindowFragment()!!.getInitDataId()!!
        // Counting first lets the checks below look only at messages sent after the result.
        val before = ChatTestHost.server.messages[conversation]!!.size
        shadowOf(window).receiveResult(started.intent, 11, shadowOf(share).resultIntent)
        assertTrue(ChatTestHost.idleUntil { ChatTestHost.server.messages[conversation]!!.drop(before).any { it["contentType"] == "location" } })
        // single() requires exactly one location message in that span.
        val sent = ChatTestHost.server.messages[conversation]!!.drop(before).single { it["contentType"] == "location" }
        val data = (sent["content"] as Map<*, *>)["data"] as Map<*, *>
        // Compared as a list, so both coordinates must come back unchanged.
        assertEquals(listOf(28.6139, 77.209), listOf(data["latitude"], data["longitude"]))
        // The window shows it as a location bubble with the static map the server made of the point.
        assertTrue(ChatTestHost.idleUntil {
            // Searches every ImageBubble, hidden ones too, for a shown chat_image that has a
            // drawable loaded.
            find(window.window.decorView, ImageBubble::class.java).flatMap { find(it, ImageView::class.java) }
                .any { it.id == R.id.chat_image && it.isShown && it.drawable != null }
        })
    }

    @Test
    fun aDeniedPermissionOpensNoMapAndAsksAgain() {
        askPermission()
        // Kept to prove the dialog shown after the denial is a different one.
        val first = ShadowDialog.getLatestDialog()
        window.onRequestPermissionsResult(1, fine, intArrayOf(PackageManager.PERMISSION_DENIED))

        // Drains every recorded start until the sequence hits null, then checks none of them is
        // the share screen.
        val started = generateSequence { shadowOf(window).nextStartedActivityForResult }.map { it.intent.component?.className }.toList()
        assertFalse(ChatSdkShareLocationActivity::class.java.name in started)
        assertNotSame(first, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun withoutAPositionAndGpsOffTheLocationSettingsAreAskedForFirst() {
        // Both providers off, no fix simulated and permission granted, so only the settings route
        // is left.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(app).grantPermissions(*fine)
        window.onAttachmentIconSelected(AttachmentIcon.LOCATION, "", null)
        // Runs pending main-looper work so the settings request has been started.
        shadowOf(Looper.getMainLooper()).idle()

        val settings = shadowOf(window).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        // The settings screen is started with request code 2.
        assertEquals(2, settings.requestCode)
        // GPS is turned on before the settings result arrives, so the window goes on to start the
        // share screen.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(window).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(ChatSdkShareLocationActivity::class.java.name, shadowOf(window).nextStartedActivityForResult.intent.component?.className)
    }
}
