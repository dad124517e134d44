/*
 * Serializable bundle pairing a selected PDF with optional shared send-message details.
 */
package com.zomato.chatsdk.repositories.data

import java.io.Serializable

data class SendPDFData(
    val pdfSelectData: PDFSelectData,
    val sendMessageCommonData: SendMessageCommonData?
) : Serializable
