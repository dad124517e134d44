package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.molecules.data.FileUploadProgressViewData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * What ChatSDKDialogFragment shows: an image, a title, an optional upload progress view and up to
 * two buttons. A blocking dialog cannot be dismissed by back or an outside tap.
 */
data class ChatSDKDialogViewData(
    val image: ImageData? = null,
    val title: TextData? = null,
    val fileUploadProgressViewData: FileUploadProgressViewData? = null,
    val positiveAction: ButtonData? = null,
    val neutralAction: ButtonData? = null,
    val isBlocking: Boolean = false,
    val showTopDragIcon: Boolean = false,
) : Serializable {

    /**
     * The form used for progress dialogs: the progress view, with the negative button in the
     * neutral slot.
     */
    constructor(
        dialogData: FileUploadProgressViewData?,
        positiveButton: ButtonData?,
        negativeButton: ButtonData?,
        showTopDragIcon: Boolean,
    ) : this(null, null, dialogData, positiveButton, negativeButton, false, showTopDragIcon)
}
