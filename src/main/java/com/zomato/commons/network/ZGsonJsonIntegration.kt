/*
 * Supplies Wire's JSON layer with Gson TypeAdapters. Plain field types use Gson's own adapter.
 * Repeated fields, maps and formatted scalars get small hand-written adapters, built around the
 * element adapter, value adapter or formatter that Wire passes in. Every adapter is wrapped with
 * nullSafe, so a JSON null reads as null and a null value writes null without reaching the inner
 * read or write.
 */
package com.zomato.commons.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.squareup.wire.internal.JsonFormatter
import com.squareup.wire.internal.JsonIntegration
import java.lang.reflect.Type

/**
 * Gson adapters for the fields of Wire messages, as ZMessageTypeAdapter reads and writes them.
 */
@Suppress("UNCHECKED_CAST")
object ZGsonJsonIntegration : JsonIntegration<Gson, TypeAdapter<Any>>() {

    /**
     * Gson's own adapter for the field's Java type, cast so Wire can hold it as TypeAdapter<Any>.
     */
    override fun frameworkAdapter(framework: Gson, type: Type): TypeAdapter<Any> =
        framework.getAdapter(TypeToken.get(type)).nullSafe() as TypeAdapter<Any>

    /**
     * Writes each element with elementAdapter inside one JSON array, and reads the elements back
     * in array order into a mutable list.
     */
    override fun listAdapter(elementAdapter: TypeAdapter<Any>): TypeAdapter<Any> =
        object : TypeAdapter<List<Any?>>() {
            override fun write(out: JsonWriter, value: List<Any?>) {
                out.beginArray()
                value.forEach { elementAdapter.write(out, it) }
                out.endArray()
            }

            override fun read(input: JsonReader): List<Any?> {
                val result = mutableListOf<Any?>()
                input.beginArray()
                while (input.hasNext()) result += elementAdapter.read(input)
                input.endArray()
                return result
            }
        }.nullSafe() as TypeAdapter<Any>

    /**
     * Map keys become JSON names through keyFormatter and are parsed back through it; values go
     * through valueAdapter.
     */
    override fun mapAdapter(
        framework: Gson,
        keyFormatter: JsonFormatter<*>,
        valueAdapter: TypeAdapter<Any>
    ): TypeAdapter<Any> = object : TypeAdapter<Map<Any?, Any?>>() {
        override fun write(out: JsonWriter, value: Map<Any?, Any?>) {
            out.beginObject()
            for ((key, entry) in value) {
                // JSON names must be strings, so a numeric key from toStringOrNumber is written as
                // its text; for example, key 5 becomes the name "5".
                out.name((keyFormatter as JsonFormatter<Any?>).toStringOrNumber(key).toString())
                valueAdapter.write(out, entry)
            }
            out.endObject()
        }

        override fun read(input: JsonReader): Map<Any?, Any?> {
            // linkedMapOf keeps the entries in the order they appear in the JSON object.
            val result = linkedMapOf<Any?, Any?>()
            input.beginObject()
            while (input.hasNext()) {
                val name = input.nextName()
                // A name the formatter cannot parse ends the read with an IOException instead of
                // storing a null key.
                result[keyFormatter.fromString(name) ?: throw java.io.IOException("Unexpected key $name")] =
                    valueAdapter.read(input)
            }
            input.endObject()
            return result
        }
    }.nullSafe() as TypeAdapter<Any>

    /**
     * Struct fields take whatever JSON value is present, so they use Gson's adapter for Any, which
     * reads into plain maps, lists and scalars.
     */
    override fun structAdapter(framework: Gson): TypeAdapter<Any> =
        framework.getAdapter(Any::class.java).nullSafe() as TypeAdapter<Any>

    override fun formatterAdapter(jsonStringAdapter: JsonFormatter<*>): TypeAdapter<Any> =
        object : TypeAdapter<Any>() {
            // A Number from the formatter is written as a JSON number; anything else is written as
            // its string form.
            override fun write(out: JsonWriter, value: Any) {
                when (val written = (jsonStringAdapter as JsonFormatter<Any>).toStringOrNumber(value)) {
                    is Number -> out.value(written)
                    else -> out.value(written.toString())
                }
            }

            override fun read(input: JsonReader): Any {
                // JsonReader.nextString also accepts a number token and returns its literal text,
                // so a value written either as a number or as a string reaches fromString as text.
                val text = if (input.peek() == JsonToken.NUMBER) input.nextString() else input.nextString()
                return jsonStringAdapter.fromString(text) ?: throw java.io.IOException("Unexpected $text")
            }
        }.nullSafe()
}
