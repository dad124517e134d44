// Stand-in for wire-gson-support 3/4 (not served by any registry): reads and writes
// google.protobuf.Any as JSON, {"@type": <type url>, <fields of the packed message>}.
package com.squareup.wire

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

class AnyMessageTypeAdapter(
    private val gson: Gson,
    private val typeUrlToAdapter: Map<String, ProtoAdapter<*>>
) : TypeAdapter<AnyMessage>() {

    override fun write(out: JsonWriter, value: AnyMessage?) {
        if (value == null) {
            out.nullValue()
            return
        }
        val adapter = adapterFor(value.typeUrl)
        val fields = gson.toJsonTree(value.unpack(adapter), adapter.type!!.java).asJsonObject
        val json = JsonObject().apply { addProperty("@type", value.typeUrl) }
        fields.entrySet().forEach { (name, field) -> json.add(name, field) }
        gson.toJson(json, out)
    }

    override fun read(input: JsonReader): AnyMessage? {
        val json = JsonParser.parseReader(input)
        if (json.isJsonNull) return null
        val fields = json.asJsonObject
        val typeUrl = fields.remove("@type")?.asString ?: throw IOException("missing @type at ${input.path}")
        val message = gson.fromJson(fields, adapterFor(typeUrl).type!!.java) as Message<*, *>
        return AnyMessage.pack(message)
    }

    private fun adapterFor(typeUrl: String): ProtoAdapter<*> =
        typeUrlToAdapter[typeUrl] ?: throw IOException("Cannot resolve type: $typeUrl")
}
