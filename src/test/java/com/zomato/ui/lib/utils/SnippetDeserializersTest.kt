/*
 * Checks how the program's Gson deserializers turn snippet, header and footer JSON into typed
 * data, and how a parsed snippet is reported to the UI tracker. setUp builds one Gson that reads
 * only @Expose fields and has every adapter from the TAG's deserializer map registered. Both kit
 * config holders are initialised with that same Gson under TAG before any test parses. A proxy
 * bridge records the second argument of each trackSnippetUsed call into used, and the tests
 * compare that list against what they expect.
 */
package com.zomato.ui.lib.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.init.providers.AtomicUIKitBridgeProvider
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.init.SnippetCommonsKitConfig
import com.zomato.ui.init.SnippetCoreKitConfigHolder
import com.zomato.ui.lib.organisms.snippets.models.SnippetFooterResponseData
import com.zomato.ui.lib.organisms.snippets.models.SnippetHeaderResponseData
import com.zomato.ui.lib.snippets.SnippetResponseData
import com.zomato.ui.lib.utils.rv.data.SnippetHeaderType4DataV2
import com.zomato.ui.lib.utils.rv.data.TextSnippetType3Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy
import java.lang.reflect.Type

class SnippetDeserializersTest {

    /**
     * Holds the second argument of each trackSnippetUsed call, in call order. JUnit makes a new
     * instance for each test method, so every test starts with an empty list.
     */
    private val used = mutableListOf<String?>()
    private lateinit var gson: Gson

    @Before
    fun setUp() {
        // With excludeFieldsWithoutExposeAnnotation, any model field without @Expose is skipped
        // both when reading and when writing.
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().apply {
            // Each (Type, adapter) pair from the map for TAG is registered for exactly that type,
            // because registerTypeAdapter does not cover subclasses.
            getSnippetCoreClassDeserializerMap(TAG).forEach { (type, adapter) -> registerTypeAdapter(type, adapter) }
        }.create()
        // Headers and footers know one type each; snippets use the program's type table.
        SnippetCoreKitConfigHolder.initialize(TAG, object : SnippetCommonsKitConfig {
            override fun getGsonInstance(): Gson = gson
            override fun getSnippetDeserializerType(type: String?): Type? = getCommonSnippetsDeserializerTypeHelper(type)
            // Only the exact lower-case string "snippet_header_type_4" maps to a class. Any other
            // header type gives null, and the third test relies on that to get a header with no
            // data.
            override fun getSnippetHeaderDeserializerType(type: String?): Type? =
                SnippetHeaderType4DataV2::class.java.takeIf { type == "snippet_header_type_4" }
            override fun getSnippetFooterDeserializerType(type: String?): Type? =
                TextSnippetType3Data::class.java.takeIf { type == "text_snippet_type_3" }
        })
        // The atomic kit's holder gets the same Gson under the same TAG, so both kits work with a
        // single instance.
        com.zomato.ui.atomiclib.init.AtomicKitConfigHolder.initialize(TAG, object : SnippetCommonsKitConfig {
            override fun getGsonInstance(): Gson = gson
        })
        // Only trackSnippetUsed calls are recorded, and only their argument at index 1. The first
        // test expects that argument to be the type string as written in the JSON. Other tracker
        // calls are ignored.
        AtomicUiKit.uiKitBridgeProvider = trackingBridge { name, args ->
            if (name == "trackSnippetUsed") used += args[1] as String?
        }
    }

    /**
     * Parses one JSON object as SnippetResponseData, so the registered adapter for that class does
     * the work.
     */
    private fun snippet(json: String) = gson.fromJson(json, SnippetResponseData::class.java)

    @Test
    fun `a snippet takes its type case-insensitively and is reported used once per type`() {
        val first = snippet("""{"id":"s","type":"Text_Snippet_Type_3","data":{"title":{"text":"Hi"}},"snippet_config":{}}""")
        // A second snippet of the same type, with no id and no config, must not add to used: after
        // two parses the expected list holds the type only once.
        snippet("""{"type":"Text_Snippet_Type_3","data":{}}""")

        assertEquals("s", first.id)
        // The nested title text proves the data object was read as TextSnippetType3Data, even
        // though the type was written in mixed case.
        assertEquals("Hi", (first.snippetData as TextSnippetType3Data).titleData?.text)
        // The reported string keeps the JSON's capitals: the lookup ignores case, but the report
        // does not lower-case the type.
        assertEquals(listOf("Text_Snippet_Type_3"), used)
    }

    @Test
    fun `an unknown snippet type keeps its type, has no data and is not reported`() {
        // A data object is present here, yet no class is found for the type.
        val unknown = snippet("""{"type":"no_such_snippet","data":{"title":{"text":"Hi"}}}""")

        assertEquals("no_such_snippet", unknown.type)
        // The type string survives while snippetData stays null, so the payload is dropped rather
        // than parsed into some default class.
        assertNull(unknown.snippetData)
        // A type that resolves to no class causes no trackSnippetUsed call.
        assertEquals(emptyList<String>(), used)
    }

    @Test
    fun `headers read their payload under their type and footers under the layout's snippet type`() {
        // A header's payload sits under a key equal to its own type, not under "data".
        val header = gson.fromJson(
            """{"type":"snippet_header_type_4","snippet_header_type_4":{"title":{"text":"Top"}}}""",
            SnippetHeaderResponseData::class.java,
        )
        // header_x has no class in the header lookup, so its payload is dropped but its type is
        // kept.
        val otherHeader = gson.fromJson("""{"type":"header_x","header_x":{}}""", SnippetHeaderResponseData::class.java)
        // For a footer, the top-level "type" is ignored. layout_config.snippet_type picks the
        // class, names the payload key, and becomes footer.type in place of "ignored".
        val footer = gson.fromJson(
            """{"type":"ignored","layout_config":{"snippet_type":"text_snippet_type_3"},"text_snippet_type_3":{"title":{"text":"End"}}}""",
            SnippetFooterResponseData::class.java,
        )

        assertEquals("Top", (header.data as SnippetHeaderType4DataV2).title?.text)
        assertEquals("header_x", otherHeader.type)
        assertNull(otherHeader.data)
        assertEquals("text_snippet_type_3", footer.type)
        assertEquals("End", (footer.data as TextSnippetType3Data).titleData?.text)
    }

    private companion object {
        const val TAG = "DESERIALIZER_TEST"
    }
}

/** A kit bridge whose tracker hands each call's name and arguments to [onCall]; its other services are off. */
internal fun trackingBridge(onCall: (String, Array<Any?>) -> Unit): AtomicUIKitBridgeProvider {
    // Each UiDataTrackerProvider method goes through this handler, which passes the method name
    // and its arguments to onCall and returns null. A method with no arguments gets an empty array
    // instead of the null the proxy receives.
    val tracker = Proxy.newProxyInstance(UiDataTrackerProvider::class.java.classLoader, arrayOf(UiDataTrackerProvider::class.java)) { _, m, args ->
        onCall(m.name, args ?: emptyArray())
        null
    } as UiDataTrackerProvider
    // The bridge answers by return type alone, whatever the method's name or arguments. Any method
    // returning UiDataTrackerProvider gets the recording tracker, boolean methods get false, int
    // methods get 0, and everything else gets null.
    return Proxy.newProxyInstance(AtomicUIKitBridgeProvider::class.java.classLoader, arrayOf(AtomicUIKitBridgeProvider::class.java)) { _, m, _ ->
        when (m.returnType) {
            UiDataTrackerProvider::class.java -> tracker
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    } as AtomicUIKitBridgeProvider
}
