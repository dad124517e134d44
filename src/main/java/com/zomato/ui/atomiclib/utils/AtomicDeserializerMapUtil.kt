/*
 * Supplies custom JSON deserializers keyed by the Java Type they produce, so a parser can register
 * them all at once.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.BucketDataDeserializer
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorDataDeserializer
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.action.ActionItemJsonDeserializer
import java.lang.reflect.Type

/**
 * Each call creates new instances; tag is passed only to ActionItemJsonDeserializer.
 */
fun getAtomicKitClassDeserializerMap(
    tag: String
): Map<Type, Any> {
    return mapOf(
        ActionItemData::class.java to ActionItemJsonDeserializer(TAG = tag),
        ColorData::class.java to ColorDataDeserializer(),
        BucketData::class.java to BucketDataDeserializer()
    )
}
