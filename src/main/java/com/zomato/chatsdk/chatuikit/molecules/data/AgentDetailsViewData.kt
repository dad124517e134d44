/*
 * Serializable holder for an agent header: image, name, subtitle, left and right buttons, a
 * lottieUrl string and a nested message count.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Every field is nullable, so any part may be missing, and MessageCountData is Serializable too,
 * so the whole object stays serializable.
 */
class AgentDetailsViewData(
    val agentImage: ImageData?,
    val agentName: TextData?,
    val agentSubtitle: TextData?,
    val leftButton: ButtonData?,
    val rightButton: ButtonData?,
    val lottieUrl: String?,
    val messageCount: MessageCountData?
) : Serializable
