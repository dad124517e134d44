/*
 * Gson factory that supplies JSON adapters for Wire-generated types: enums, the
 * google.protobuf.Any wrapper, and messages. It returns null for any other type, so Gson falls
 * through to its other factories. Message adapters are built from a runtime message adapter plus
 * per-field Gson adapters from ZGsonJsonIntegration, then wrapped in ZMessageTypeAdapter. The
 * factory itself is never mutated; `plus` returns a new instance with a merged type-URL map.
 */
package com.zomato.commons.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.squareup.wire.AnyMessage
import com.squareup.wire.AnyMessageTypeAdapter
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.RuntimeEnumAdapter
import com.squareup.wire.WireEnum
import com.squareup.wire.internal.createRuntimeMessageAdapter

class ZWireTypeAdapterFactory @JvmOverloads constructor(

        /**
         * The [ProtoAdapter] instances to use, keyed by the value of the type_url field within
         * google.protobuf.Any.
         */
        val typeUrlToAdapter: Map<String, ProtoAdapter<*>> = mapOf(),

        /**
         * If true, field values that are equal to their identity values will be included in the
         * output JSON.
         */
        val writeIdentityValues: Boolean = false
) : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType

        // The exact AnyMessage match is tested before the broader Message check, so Any always
        // gets its type-URL-based adapter instead of the generic message path.
        return when {
            WireEnum::class.java.isAssignableFrom(rawType) -> {
                val adapter = RuntimeEnumAdapter.create(rawType as Class<WireEnum>)
                // nullSafe makes JSON null read and write as null without reaching
                // ZEnumTypeAdapter.
                ZEnumTypeAdapter(ZEnumJsonFormatter(adapter)).nullSafe() as TypeAdapter<T>
            }

            AnyMessage::class.java == rawType -> {
                AnyMessageTypeAdapter(gson, typeUrlToAdapter) as TypeAdapter<T>
            }

            Message::class.java.isAssignableFrom(rawType) -> {
                // The concrete message class is only known at runtime, so Nothing stands in for
                // the generic arguments. writeIdentityValues is passed through here, and the
                // message class's own loader is used to resolve its related classes.
                val adapter =
                        createRuntimeMessageAdapter<Nothing, Nothing>(
                                rawType as Class<Nothing>,
                                writeIdentityValues,
                                rawType.classLoader
                        )

                val jsonAdapters = ZGsonJsonIntegration.jsonAdapters(adapter, gson)

                ZMessageTypeAdapter(adapter, jsonAdapters).nullSafe() as TypeAdapter<T>
            }

            else -> null
        }
    }

    /** Returns a [ZWireTypeAdapterFactory] which also handles the types in `adapters`. */
    operator fun plus(adapters: List<ProtoAdapter<*>>): ZWireTypeAdapterFactory {
        // Works on a copy so this factory's map is unchanged; an adapter whose type URL is already
        // present, or repeats within the list, replaces the earlier entry.
        val newTypeUrlToAdapter = typeUrlToAdapter.toMutableMap()
        for (adapter in adapters) {
            // The map is keyed by type URL, so an adapter without one cannot be stored and is
            // rejected with IllegalArgumentException.
            val typeUrl = adapter.typeUrl ?: throw IllegalArgumentException(
                    "recompile ${adapter.type} to use it with WireTypeAdapterFactory")
            newTypeUrlToAdapter[typeUrl] = adapter
        }
        return ZWireTypeAdapterFactory(newTypeUrlToAdapter, writeIdentityValues)
    }

    /** Returns a [ZWireTypeAdapterFactory] which also handles `adapter`. */
    operator fun plus(adapter: ProtoAdapter<*>) = plus(listOf(adapter))
}
