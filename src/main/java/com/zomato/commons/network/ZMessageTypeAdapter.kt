/*
 * Converts a Wire protobuf message to and from a Gson JSON object by pairing each field binding of
 * a runtime message adapter with a Gson type adapter. The constructor builds a name-to-field
 * lookup once. `read` looks up each incoming JSON name in that map and fills a builder. `write`
 * lets the runtime adapter walk the fields and emits each name/value pair. `jsonAdapters` must be
 * index-aligned with `fieldBindingsArray`, `jsonNames` and `jsonAlternateNames`.
 */
package com.zomato.commons.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.squareup.wire.Message
import com.squareup.wire.internal.FieldOrOneOfBinding
import com.squareup.wire.internal.RuntimeMessageAdapter

class ZMessageTypeAdapter<M : Message<M, B>, B : Message.Builder<M, B>>(
    private val messageAdapter: RuntimeMessageAdapter<M, B>,
    private val jsonAdapters: List<TypeAdapter<Any>>
) : TypeAdapter<M>() {
    /**
     * Filled only in init and read-only afterwards; keys are JSON names and values bundle the Gson
     * adapter with the Wire binding for that field.
     */
    private val fieldsByName = mutableMapOf<String, JsonField<M, B>>()

    init {
        // Loops over the indices of jsonAdapters, so position j must describe the same field in
        // all four sequences; fields past the end of jsonAdapters get no entry and are skipped on
        // read.
        for (j in jsonAdapters.indices) {
            val field = messageAdapter.fieldBindingsArray[j]
            val jsonField =
                JsonField(
                    jsonAdapters[j],
                    field
                )
            // The primary and alternate names map to the same JsonField, so either spelling fills
            // that field; if two fields share a name, the higher index wins.
            fieldsByName[messageAdapter.jsonNames[j]] = jsonField
            val alternateJsonName = messageAdapter.jsonAlternateNames[j]
            if (alternateJsonName != null) {
                fieldsByName[alternateJsonName] = jsonField
            }
        }
    }

    override fun read(input: JsonReader): M? {
        val builder = messageAdapter.newBuilder()

        input.beginObject()
        while (input.hasNext()) {
            val name = input.nextName()
            val field = fieldsByName[name]
            if (field == null) {
                // Unknown keys are consumed whole, including nested objects or arrays, so the
                // reader stays positioned on the next name instead of failing.
                input.skipValue()
            } else {
                val value = field.adapter.read(input)
                // A value read as null leaves the builder's field at its default rather than
                // clearing it.
                if (value != null) {
                    field.fieldBinding.set(builder, value)
                }
            }
        }
        input.endObject()

        return builder.build()
    }

    override fun write(out: JsonWriter, message: M?) {
        out.beginObject()
        // Which fields reach the callback is decided by writeAllFields; each callback writes one
        // name/value pair inside the object opened and closed here.
        messageAdapter.writeAllFields(
            message,
            jsonAdapters,
            null
        ) { fieldName, o, jsonAdapter ->
            writeField(
                out,
                fieldName,
                o,
                jsonAdapter
            )
        }
        out.endObject()
    }

    data class JsonField<M : Message<M, B>, B : Message.Builder<M, B>> (
        val adapter: TypeAdapter<Any>,
        val fieldBinding: FieldOrOneOfBinding<M, B>
    )

    companion object {
        private fun writeField(
            writer: JsonWriter,
            fieldName: String,
            o: Any?,
            jsonAdapter: TypeAdapter<Any>
        ) {
            writer.name(fieldName)
            jsonAdapter.write(writer, o)
        }
    }
}
