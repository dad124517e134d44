/*
 * Serializable payload that carries only a nullable identifier string.
 */
package com.zomato.ui.atomiclib.data.zbutton

import java.io.Serializable

data class ExpandCollapsePayload(
    val identifier: String?
) : Serializable
