/*
 * Layout type and section count, both mutable and null by default.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

data class SpanLayoutConfigData(var layoutType :String? = null, var sectionCount:Int? = null) :Serializable
