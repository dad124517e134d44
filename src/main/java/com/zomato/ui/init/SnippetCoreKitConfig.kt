/*
 * Merges snippet deserializer lookup and atomic kit settings into one registrable config type.
 */
package com.zomato.ui.init

import com.zomato.ui.atomiclib.init.AtomicKitConfig

interface SnippetCoreKitConfig : SnippetDeserializerProvider, AtomicKitConfig
