/*
 * Carries HTML rendering limits from the "exclude_tags" and "max_lines" keys. Neither property has
 * a default, so both constructor arguments are required, though either may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HtmlConfig(@SerializedName("exclude_tags") @Expose val tagsToExclude: List<String>?, @SerializedName("max_lines") @Expose val maxLines: Int?) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HtmlConfig) return false

        if (tagsToExclude != other.tagsToExclude) return false
        if (maxLines != other.maxLines) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tagsToExclude?.hashCode() ?: 0
        // An Int hashes to its own value, so maxLines is added directly. For example, null tags
        // with maxLines 3 give 31 * 0 + 3 = 3. A null maxLines and a maxLines of 0 hash alike, but
        // equals still tells them apart.
        result = 31 * result + (maxLines ?: 0)
        return result
    }

    override fun toString(): String {
        return "HtmlConfig(tagsToExclude=$tagsToExclude, maxLines=$maxLines)"
    }



}
