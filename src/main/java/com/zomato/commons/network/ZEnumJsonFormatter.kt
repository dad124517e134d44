/*
 * Maps every text form of a Wire enum constant back to the constant and writes constants as their
 * numeric values. Accepted forms are the Java name, the number as a string and any declared proto
 * name.
 */
package com.zomato.commons.network

import com.squareup.wire.EnumAdapter
import com.squareup.wire.WireEnum
import com.squareup.wire.WireEnumConstant
import com.squareup.wire.internal.JsonFormatter

class ZEnumJsonFormatter<E : WireEnum>(adapter: EnumAdapter<E>) : JsonFormatter<E> {
  private val enumsByKey: MutableMap<String, E> = linkedMapOf()

  init {
    val keysByEnum: MutableMap<E, String> = linkedMapOf()
    @Suppress("UNCHECKED_CAST")
    val javaClass = adapter.type!!.java as Class<E>
    val enumConstants = javaClass.enumConstants

    for (e in enumConstants) {
      enumsByKey[(e as Enum<*>).name] = e
      // For a constant FOO with value 3, both "FOO" and "3" now resolve to it; a later constant
      // with a clashing key overwrites the earlier entry.
      enumsByKey[e.value.toString()] = e
      keysByEnum[e] = e.name

      val field = javaClass.getDeclaredField(e.name)
      val wireEnumConstant = field.getAnnotation(WireEnumConstant::class.java)
      // Empty declared names are skipped, so only a real declared name adds a third key.
      if (wireEnumConstant != null && wireEnumConstant.declaredName.isNotEmpty()) {
        val declaredName = wireEnumConstant.declaredName
        enumsByKey[declaredName] = e
        keysByEnum[e] = declaredName
      }
    }
  }

  override fun fromString(value: String): E? {
    // Exact, case-sensitive lookup; unknown text yields null.
    return enumsByKey[value]
  }

  override fun toStringOrNumber(value: E): Int {
    return value.value
  }
}
