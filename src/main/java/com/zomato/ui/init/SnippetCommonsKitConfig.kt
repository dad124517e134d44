/*
 * Extends the core kit config, and each override here only delegates to the SnippetCoreKitConfig
 * default. An implementer therefore gets the core behaviour for Gson and for snippet, header,
 * footer, click-action, background-layout and UI-config lookups unless it overrides one of these
 * methods itself.
 */
package com.zomato.ui.init

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type

interface SnippetCommonsKitConfig : SnippetCoreKitConfig {
    override fun getGsonInstance(): Gson? = super.getGsonInstance()

    override fun getSnippetDeserializerType(type: String?): Type? =
        super.getSnippetDeserializerType(type)

    override fun getSnippetHeaderDeserializerType(type: String?): Type? =
        super.getSnippetHeaderDeserializerType(type)

    override fun getSnippetFooterDeserializerType(type: String?): Type? =
        super.getSnippetFooterDeserializerType(type)

    /**
     * Unlike the other lookups, type is non-null here and the action name is optional.
     */
    override fun getClickActionDeserializerType(
        type: String,
        actionName: String?
    ): Type? =
        super.getClickActionDeserializerType(type, actionName)

    override fun getBgLayoutDeserializerType(type: String?): Type? =
        super.getBgLayoutDeserializerType(type)

    /**
     * Returns Any rather than a Type, and passes the tag and raw JSON through to the core lookup.
     */
    override fun getUiConfigDeserializerType(
        tag: String,
        uiConfigDataJson: JsonElement?,
        type: String?
    ): Any? =
        super.getUiConfigDeserializerType(tag, uiConfigDataJson, type)
}
