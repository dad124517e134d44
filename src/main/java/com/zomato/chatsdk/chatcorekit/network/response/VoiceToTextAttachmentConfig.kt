/*
 * Reads the voice-to-text attachment toggle and its suggestion text from JSON config.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * The isEnabled field maps the key enabled; null means the key was absent, which is distinct from
 * false.
 */
data class VoiceToTextAttachmentConfig(
    @Expose @SerializedName("enabled") val isEnabled: Boolean?,
    @Expose @SerializedName("suggestion_text") val suggestionText: TextData?
) : Serializable
