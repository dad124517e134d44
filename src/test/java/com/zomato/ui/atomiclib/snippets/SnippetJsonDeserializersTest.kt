/*
 * Tests JSON parsing of SnippetConfigSeparator and RatingSnippetItemData with a plain Gson on
 * which no adapters are registered, running under plain JUnit without Robolectric. setUp installs
 * a dynamic-proxy bridge on AtomicUiKit that hands out this Gson, and tearDown clears it so the
 * static bridge does not carry over to other tests.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.Gson
import com.zomato.ui.atomiclib.data.RatingData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.init.providers.AtomicUIKitBridgeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

class SnippetJsonDeserializersTest {

    private val gson = Gson()

    /** A host bridge that only hands out Gson; every other member answers empty. */
    @Before
    fun setUp() {
        // Every bridge call goes to this lambda. Methods returning a primitive boolean or int must
        // get a non-null value, because the proxy throws NullPointerException when it unboxes a
        // null into a primitive return type.
        AtomicUiKit.uiKitBridgeProvider = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(AtomicUIKitBridgeProvider::class.java)
        ) { _, method, _ ->
            when {
                method.name == "getGsonInstance" -> gson
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == Integer.TYPE -> 0
                else -> null
            }
        } as AtomicUIKitBridgeProvider
    }

    @After
    fun tearDown() {
        // The bridge is static state on AtomicUiKit, so it is reset after each test.
        AtomicUiKit.uiKitBridgeProvider = null
    }

    @Test
    fun `separator type may be a string or an object`() {
        // Tests the same "dashed" type in two shapes: a plain string here, and an object with its
        // own nested "type" field on the next line.
        val plain = gson.fromJson("""{"type":"dashed","id":"s1"}""", SnippetConfigSeparator::class.java)
        val nested = gson.fromJson("""{"type":{"type":"dashed"}}""", SnippetConfigSeparator::class.java)
        assertEquals("dashed", plain.snippetConfigSeparatorType?.type)
        assertEquals("s1", plain.id)
        assertEquals("dashed", nested.snippetConfigSeparatorType?.type)
    }

    @Test
    fun `triangle separator carries its triangle`() {
        val separator = gson.fromJson(
            """{"type":"triangle","triangle":{"direction":"up"}}""", SnippetConfigSeparator::class.java
        )
        assertEquals("up", separator.triangleData?.direction)
        // `data` holds the same triangle, typed as TriangleData.
        assertEquals("up", (separator.data as TriangleData).direction)
    }

    @Test
    fun `rating item class follows its type, unknown types keep no data`() {
        // The "stars" type selects the class, and its payload sits under a key of the same name.
        val stars = gson.fromJson("""{"type":"stars","stars":{"value":4.5}}""", RatingSnippetItemData::class.java)
        // For the unknown "hearts" type, the type string is kept but the payload is left null.
        val unknown = gson.fromJson("""{"type":"hearts","hearts":{"value":4.5}}""", RatingSnippetItemData::class.java)
        assertTrue(stars.ratingData is RatingData)
        // The `!!` fails the test if value is null, and a delta of 0.0 requires an exact match
        // with 4.5.
        assertEquals(4.5, (stars.ratingData as RatingData).value!!, 0.0)
        assertEquals("hearts", unknown.ratingType)
        assertNull(unknown.ratingData)
    }
}
