/*
 * Builds the type-to-deserializer map for one TAG by pairing the snippet, header, footer and
 * background layout models with their deserializers and then appending the atomic kit's map.
 */
package com.zomato.ui.lib.utils

import com.zomato.ui.atomiclib.utils.getAtomicKitClassDeserializerMap
import com.zomato.ui.lib.organisms.snippets.models.BGLayoutDeserializer
import com.zomato.ui.lib.organisms.snippets.models.BGLayoutModel
import com.zomato.ui.lib.organisms.snippets.models.SnippetFooterResponseData
import com.zomato.ui.lib.organisms.snippets.models.SnippetHeaderResponseData
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.lang.reflect.Type

/**
 * Map.plus lets an entry from the atomic kit map replace one here when both use the same Type key.
 */
fun getSnippetCoreClassDeserializerMap(tag: String): Map<Type, Any> {
    return mapOf<Type, Any>(
        Pair(SnippetResponseData::class.java, SnippetJsonDeserializer(tag)),
        Pair(SnippetHeaderResponseData::class.java, HeaderJsonDeserializer(tag)),
        Pair(SnippetFooterResponseData::class.java, FooterJsonDeserializer(tag)),
        Pair(BGLayoutModel::class.java, BGLayoutDeserializer(tag)),
    ) + getAtomicKitClassDeserializerMap(tag)
}
