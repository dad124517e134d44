/*
 * A marker payload that carries no data. Every instance equals every other, and the constant hash
 * code keeps hashed collections consistent with that.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import java.io.Serializable

class SelectedMediaPayload : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SelectedMediaPayload
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "SelectedMediaPayload(selectedList=null, extraData=null)"
    }
}
