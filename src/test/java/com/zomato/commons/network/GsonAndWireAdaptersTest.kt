/*
 * Checks the Gson instances the network kit builds for each tag. It covers three behaviours:
 * values of the wrong type are dropped while the rest is kept, a tag's network Gson is a separate
 * instance from its app Gson, and tags with the proto converter read and write Wire enums. Each
 * test gets its Gson through gsonFor, which registers a communicator and a config for a tag of its
 * own before asking BaseGsonParser for that tag's Gson.
 */
package com.zomato.commons.network

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.zomato.commons.network.utils.AdapterFactoryTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GsonAndWireAdaptersTest {

    /**
     * Both fields are nullable, so a value the parser drops can be read back as null.
     */
    class Order(val id: Int? = null, val items: List<String>? = null)

    /** An enum in the shape Wire generates for a proto enum. */
    enum class Status(override val value: Int) : WireEnum {
        /**
         * The numbers are the proto values; the proto test expects DELIVERED to be written as 2
         * and read back from 2.
         */
        PLACED(1), DELIVERED(2);

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<Status> = object : EnumAdapter<Status>(Status::class, Syntax.PROTO_3, PLACED) {
                override fun fromValue(value: Int) = Status.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int) = entries.firstOrNull { it.value == value }
        }
    }

    /**
     * The communicator is registered before the config. The proto flag reaches the kit only
     * through the overridden shouldUseProtoGsonConverter.
     */
    private fun gsonFor(tag: String, proto: Boolean = false): com.google.gson.Gson {
        NetworkConfigHolder.initialiseCommunicator(TestCommunicator())
        NetworkConfigHolder.initialise(tag, NetworkConfig(object : TestPreferences("http://localhost/") {
            override fun shouldUseProtoGsonConverter() = proto
        }))
        return BaseGsonParser.getGson(tag)
    }

    @Test
    fun `the kit's Gson drops a badly typed value and keeps the rest`() {
        // "id" holds a string where an Int is declared, so only that field is expected to come
        // back null.
        val order = gsonFor("GSON").fromJson("""{"id":"not a number","items":["a","b"]}""", Order::class.java)

        assertNull(order.id)
        assertEquals(listOf("a", "b"), order.items)
    }

    @Test
    fun `the kit's Gson skips a badly typed array of several entries whole`() {
        // A two-element array where an Int is declared is expected to be skipped as a whole,
        // leaving the parser positioned to read "items".
        val order = gsonFor("GSON").fromJson("""{"id":[1,2],"items":["a"]}""", Order::class.java)

        assertNull(order.id)
        assertEquals(listOf("a"), order.items)
    }

    @Test
    fun `a tag's network Gson is not the app Gson built first`() {
        // gsonFor builds the tag's default Gson first. The NETWORK Gson for the same tag is then
        // expected to be a different instance.
        assertNotSame(gsonFor("TYPES"), BaseGsonParser.getGson(AdapterFactoryTypes.NETWORK, "TYPES"))
    }

    @Test
    fun `proto tags read Wire enums by name or number and write the number`() {
        val gson = gsonFor("PROTO", proto = true)

        assertEquals(Status.DELIVERED, gson.fromJson("\"DELIVERED\"", Status::class.java))
        // A bare number reads to the entry with that value, the same as its name does.
        assertEquals(Status.DELIVERED, gson.fromJson("2", Status::class.java))
        assertEquals("2", gson.toJson(Status.DELIVERED))
    }
}
