/*
 * Implements SnippetCommonsKitConfig by forwarding click-action type lookup and the Gson instance
 * to ChatUiKit.chatUiInitInterface, so both return null until that interface is set; snippet types
 * come from a shared helper instead.
 */
package com.zomato.chatsdk.chatuikit.init.providers

import com.google.gson.Gson
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.init.SnippetCommonsKitConfig
import com.zomato.ui.lib.utils.getCommonSnippetsDeserializerTypeHelper
import java.lang.reflect.Type

object SnippetCommonsKitConfigImpl : SnippetCommonsKitConfig{
    override fun getClickActionDeserializerType(type: String, deserializerType: String?): Type? {
        return ChatUiKit.chatUiInitInterface?.getAction(type, deserializerType)
    }
    override fun getGsonInstance(): Gson? {
        return ChatUiKit.chatUiInitInterface?.getGsonInstance()
    }

    override fun getSnippetDeserializerType(type: String?): Type? {
        return getCommonSnippetsDeserializerTypeHelper(type)
    }
}
