package com.zomato.ui.atomiclib.init

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zomato.sushilib.init.SushiLib
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ToggleAppAppearanceData
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.tooltip.TooltipDataType2
import com.zomato.ui.atomiclib.data.tooltip.TooltipDataType3
import com.zomato.ui.atomiclib.data.tooltip.ZTooltipGenericData
import com.zomato.ui.atomiclib.init.providers.AtomicUIKitBridgeProvider
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.atomiclib.uitracking.TrackingData
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.getAtomicKitClassDeserializerMap
import com.zomato.ui.atomiclib.utils.getColorFromData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Type

@RunWith(RobolectricTestRunner::class)
class AtomicUiKitTest {

    /**
     * An unthemed application context; the unknown-token test resolves its hex colour against it.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Gets one entry per trackActionServed call, in call order, holding the className argument.
     */
    private val served = mutableListOf<String?>()
    /**
     * Registers every type adapter from the kit's deserializer map, so fromJson on these model
     * types runs through the kit's deserializers. The bridge hands out this same instance, which
     * the first test asserts.
     */
    private val gson: Gson = GsonBuilder().apply {
        getAtomicKitClassDeserializerMap(TAG).forEach { (type, adapter) -> registerTypeAdapter(type, adapter) }
    }.create()

    /**
     * Only trackActionServed records anything; every other tracking call is a no-op, and
     * isNetworkAvailable always answers true.
     */
    private val tracker = object : UiDataTrackerProvider {
        override fun trackActionServed(TAG: String, className: String?) { served += className }
        override fun trackSnippetEvent(trackingDataProvider: TrackingDataProvider?, trackingType: String?, appSideHashMapForJumbo: Map<String, Any>?) {}
        override fun isNetworkAvailable(context: Context?): Boolean? = true
        override fun trackPayloadWithDoubleFormatting(trackingDataProvider: TrackingDataProvider?, trigger: String?, additionalParams: Map<String, String>, additionCleverTapParams: Map<String, String>, additionalAppsFlyerParams: Map<String, String>) {}
        override fun trackSnippetClicked(trackingDataProvider: TrackingDataProvider?, appSideHashMapForJumbo: Map<String, Any>?, appSideHashMapForCleverTap: Map<String, Any>?, appSideHashMapForAppsFlyer: Map<String, Any>?) {}
        override fun trackSnippetImpression(trackingDataProvider: TrackingDataProvider?, appSideHashMapForJumbo: Map<String, Any>?, appSideHashMapForCleverTap: Map<String, Any>?, appSideHashMapForAppsFlyer: Map<String, Any>?) {}
        override fun trackSnippetServed(trackingDatatList: List<TrackingData>?) {}
    }

    /** The host app's bridge: it knows one action type and hands in its Gson. */
    private val bridge = object : AtomicUIKitBridgeProvider {
        // Only "toggle_app_appearance" maps to a concrete class; any other type, null included,
        // yields Any::class.java.
        override fun getAction(type: String?, deserializerType: String?): Type =
            if (type == "toggle_app_appearance") ToggleAppAppearanceData::class.java else Any::class.java
        override fun getGsonInstance(): Gson = gson
        override fun getUIDataTrackerProvider(): UiDataTrackerProvider = tracker
        // Returning null here is what the URL assertion in the first test relies on:
        // getInterceptedImageUrl is expected to hand back the given URL unchanged.
        override fun interceptImageUrl(url: String?, dimensionInterface: DimensionInterface?): String? = null
        override fun log(tag: String?, message: String?) {}
        override fun logException(e: Throwable?) {}
        override fun log(message: String?) {}
        override fun logMessage(message: String?) {}
        override fun triggerDeeplink(context: Context?, link: String?) {}
        override fun getDefaultShimmerPhrasesArrayResource(): Int = 0
    }

    @After
    fun forgetBridge() {
        // The bridge lives in a static field on AtomicUiKit, so it must be reset or it would carry
        // into later tests.
        AtomicUiKit.uiKitBridgeProvider = null
    }

    @Test
    fun `the host's bridge parses actions and theme colours and reaches the design system`() {
        // initialize installs the bridge that the deserializers consult for action classes and
        // served reports, so it runs before any parsing.
        AtomicUiKit.initialize(app, bridge, object : AtomicKitConfig {}, TAG)
        // The action's "type" value also names the key that holds its payload.
        val json = """{"type":"toggle_app_appearance","toggle_app_appearance":{"type":"dark"}}"""

        val action = gson.fromJson(json, ActionItemData::class.java)
        // The same JSON is parsed a second time on purpose; the single-entry assertion on `served`
        // depends on this repeat.
        gson.fromJson(json, ActionItemData::class.java)
        // This colour carries only a theme token, with no hex, so its value can only come from the
        // theme.
        val color = gson.fromJson("""{"theme_bucket":{"token":"color_surface_brand"}}""", ColorData::class.java)

        assertEquals("dark", (action.actionData as ToggleAppAppearanceData).type)
        // each action type is reported once per deserializer
        assertEquals(listOf<String?>("toggle_app_appearance"), served)
        // The token string maps onto the ColorToken enum constant.
        assertEquals(ColorToken.COLOR_SURFACE_BRAND, color.bucketData?.tokenData)
        // Resolving the token needs the Sushi theme, so a themed wrapper is passed instead of the
        // plain app context.
        assertEquals(Color.parseColor("#FFEF4F5F"), getColorFromData(ContextThemeWrapper(app, R.style.Theme_Sushi), color))
        // initialize also hands the bridge on to the design-system library's SushiLib.
        assertSame(bridge, SushiLib.bridgeProvider)
        assertSame(gson, AtomicUiKit.gson)
        // a bridge that leaves an image URL alone gets it back unchanged
        assertEquals("https://img/a.png", AtomicUiKit.getInterceptedImageUrl("https://img/a.png", null))
    }

    @Test
    fun `an unknown token leaves the colour without a bucket token`() {
        AtomicUiKit.initialize(app, bridge, object : AtomicKitConfig {}, TAG)
        // The token matches no ColorToken, but the JSON also carries a hex fallback.
        val color = gson.fromJson("""{"theme_bucket":{"token":"no_such_token"},"hex":"#00FF00"}""", ColorData::class.java)

        // An unrecognised token string leaves tokenData null rather than failing the parse.
        assertNull(color.bucketData?.tokenData)
        // With no usable token, the hex value decides the colour, so the unthemed context is
        // enough.
        assertEquals(Color.GREEN, getColorFromData(app, color))
    }

    @Test
    fun `a tooltip parses into the type it names, and an unknown type keeps no payload`() {
        AtomicUiKit.initialize(app, bridge, object : AtomicKitConfig {}, TAG)

        // The type-2 payload sits under a key named after its type.
        val second = gson.fromJson("""{"type":"tooltip_type_2","tooltip_type_2":{"title":{"text":"Tap here"}}}""", ZTooltipGenericData::class.java)
        // The type-3 payload sits under a "data" key and is still expected to parse as
        // TooltipDataType3.
        val third = gson.fromJson("""{"type":"tooltip_type_3","data":{}}""", ZTooltipGenericData::class.java)
        val unknown = gson.fromJson("""{"type":"tooltip_type_9","data":{}}""", ZTooltipGenericData::class.java)

        assertEquals("Tap here", (second.data as TooltipDataType2).titleData?.text)
        assertTrue(third.data is TooltipDataType3)
        // An unknown tooltip type keeps its type string but is given no payload object.
        assertEquals("tooltip_type_9", unknown.type)
        assertNull(unknown.data)
    }

    private companion object {
        /**
         * The same TAG goes both to the deserializer map and to initialize.
         */
        const val TAG = "test"
    }
}
