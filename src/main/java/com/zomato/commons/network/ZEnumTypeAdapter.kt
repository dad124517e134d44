/*
 * Gson adapter for Wire enums that writes the numeric value and reads any string form the
 * formatter knows.
 */
package com.zomato.commons.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.squareup.wire.WireEnum
import java.io.IOException

class ZEnumTypeAdapter<E>(private val enumJsonFormatter: ZEnumJsonFormatter<E>) : TypeAdapter<E>()
    where E : WireEnum {

  @Throws(IOException::class)
  override fun write(out: JsonWriter, value: E) {
    out.value(enumJsonFormatter.toStringOrNumber(value))
  }

  @Throws(IOException::class)
  override fun read(input: JsonReader): E {
    // Captured before nextString advances the reader, so the error points at the value's own
    // location.
    val path: String = input.path
    val result = input.nextString()
    // An unknown value raises IOException instead of yielding null.
    return enumJsonFormatter.fromString(result!!)
        ?: throw IOException("Unexpected $result at path $path")
  }
}
