package com.zomato.chatsdk.utils.helpers

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.io.File

/** Opens a picked file in another app; the work is FragmentActivity.openFile's. */
object FileOpenHelper {
    fun openFile(activity: FragmentActivity, uri: Uri) = activity.openFile(uri)
}

/** The chat window's name for openPdfFile. */
fun FragmentActivity.openPdfViewer(file: File) = openPdfFile(file)
