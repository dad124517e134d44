/*
 * Reads a finished CameraX focus-and-metering result, flags the preview's blinker green only when
 * focus succeeded, runs the blinker, and logs any failure.
 */
package com.zomato.android.zmediakit.photos.photos.view

import androidx.camera.core.FocusMeteringResult

import com.google.common.util.concurrent.ListenableFuture
import com.zomato.ui.atomiclib.init.AtomicUiKit

class FocusResultTask(private val future: ListenableFuture<FocusMeteringResult?>, private val preview: CameraXPreview) : Runnable {

    override fun run() {
        try {
            val result = future.get()
            preview.blinker?.run {
                // A null result counts as a failed focus.
                isGreen = result?.isFocusSuccessful ?: false
                run()
            }
        } catch (e: Throwable) {
            AtomicUiKit.logException(e)
        }
    }
}
