/*
 * Wraps a single permission flag in a Serializable payload class with no other state.
 */
package com.zomato.ui.atomiclib.data.interfaces

import java.io.Serializable

class PermissionPayload(val hasPermission: Boolean) : Serializable
