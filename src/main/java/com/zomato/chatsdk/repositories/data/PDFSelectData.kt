/*
 * Bundles a chosen PDF's URI and metadata with the text and icon used to display the file name;
 * every field may be null.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class PDFSelectData(
    val mediaUri: String?,
    val metaData: MediaMetaData?,
    val fileName: TextData?,
    val fileIcon: IconData?
) : Serializable
