/*
 * Merges click-action deserializer lookup and Gson supply into one contract.
 */
package com.zomato.ui.atomiclib.init

import com.zomato.ui.atomiclib.init.providers.GsonInstanceProvider

interface AtomicKitConfig : ClickActionDeserializerProvider, GsonInstanceProvider
