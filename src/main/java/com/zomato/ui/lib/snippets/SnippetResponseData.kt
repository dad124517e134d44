/*
 * Gson model for one snippet entry in a response. Each property reads the JSON key held in a
 * companion constant. snippetData and uiConfig are typed Any, so their shape is left to the code
 * that reads them.
 */
package com.zomato.ui.lib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.snippets.LoadMoreConfig
import com.zomato.ui.atomiclib.snippets.SnippetConfig
import com.zomato.ui.lib.organisms.snippets.models.LayoutData

import java.io.Serializable

open class SnippetResponseData : Serializable {
    @Expose
    @SerializedName(TYPE_KEY)
    var type: String? = null

    @Expose
    @SerializedName(ID_KEY)
    var id: String? = null

    /**
     * The property name and the key differ: layoutData reads layout_config.
     */
    @Expose
    @SerializedName(LAYOUT_DATA_KEY)
    var layoutData: LayoutData? = null

    @Expose
    @SerializedName(DATA_KEY)
    var snippetData: Any? = null

    /**
     * snippetConfig reads the snippet_config key stored in SNIPPET_DATA_KEY, while snippetData
     * reads the data key.
     */
    @Expose
    @SerializedName(SNIPPET_DATA_KEY)
    var snippetConfig: SnippetConfig? = null

    @Expose
    @SerializedName(LOAD_MORE_CONFIG_KEY)
    var loadMoreConfig: LoadMoreConfig? = null

    @Expose
    @SerializedName(UI_CONFIG)
    var uiConfig: Any? = null

    companion object {
        const val TYPE_KEY = "type"
        const val ID_KEY = "id"
        const val LAYOUT_DATA_KEY = "layout_config"
        const val DATA_KEY = "data"
        const val SNIPPET_DATA_KEY = "snippet_config"
        const val LOAD_MORE_CONFIG_KEY = "load_more_config"
        const val UI_CONFIG = "ui_config"
    }
}
