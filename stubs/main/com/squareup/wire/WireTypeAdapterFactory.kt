// Stand-in for wire-gson-support 3/4 (not served by any registry): the factory the code builds in
// ZWireTypeAdapterFactory.plus. It hands its work on to the project's ZWireTypeAdapterFactory.
package com.squareup.wire

import com.google.gson.TypeAdapterFactory
import com.zomato.commons.network.ZWireTypeAdapterFactory

class WireTypeAdapterFactory(
    typeUrlToAdapter: Map<String, ProtoAdapter<*>> = mapOf(),
    writeIdentityValues: Boolean = false
) : TypeAdapterFactory by ZWireTypeAdapterFactory(typeUrlToAdapter, writeIdentityValues)
