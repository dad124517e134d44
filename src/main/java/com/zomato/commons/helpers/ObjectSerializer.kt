/*
 * Turns Serializable objects into strings and back through Java object streams so they can be
 * stored as text. Failures are swallowed: serialize returns an empty string and deserialize
 * returns null.
 */
package com.zomato.commons.helpers

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.nio.charset.Charset

object ObjectSerializer {

    /**
     * ISO-8859-1 maps each byte 0-255 to one character, so the serialized bytes survive the trip
     * through a String unchanged.
     */
    const val CHARSET = "ISO-8859-1"

    fun <T : Serializable> serialize(obj: T?): String {
        if (obj == null) return ""
        try {
            val objStream = ByteArrayOutputStream()
            val objOStream = ObjectOutputStream(objStream)
            objOStream.writeObject(obj)
            objOStream.close()
            return objStream.toString(CHARSET)
        } catch (ignored: Exception) {
        }

        return ""
    }

    fun <T : Serializable> deserialize(string: String): T? {
        // Empty input is what serialize returns for null or on failure, so it maps straight back
        // to null.
        if (string.isEmpty()) return null
        var t: T? = null


        try {
            val strBytes = string.toByteArray(Charset.forName(CHARSET))
            val strStream = ByteArrayInputStream(strBytes)
            val objStream = ObjectInputStream(strStream)
            t = objStream.readObject() as T?
        } catch (ignored: Exception) {
        }

        return t
    }

    fun <T : Serializable> deserialize(string: String, clazz: Class<T>): T? = deserialize<T>(string)
}
