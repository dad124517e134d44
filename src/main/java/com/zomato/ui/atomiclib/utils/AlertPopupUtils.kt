/*
 * Builds, shows and tears down a custom popup dialog described by AlertData, including button
 * callbacks, cancel and dismiss handling, timed auto-dismiss and tracking. The two public show
 * methods resolve the activity via context.activity() and return early if it is missing, finishing
 * or destroyed; otherwise they delegate to createAlertDialog. createAlertDialog inflates the
 * layout, binds the data through CustomPopupDialogVH, shows the dialog, optionally schedules an
 * auto-dismiss, and sizes the window. One main-looper Handler is shared by the auto-dismiss timer
 * and the cancel and dismiss listeners, and those listeners clear it so no stale dismissal fires
 * later. On dismissal, either the activity finishes, or dismissAlertAction goes to actionHandler,
 * or dismissHandler runs.
 */
package com.zomato.ui.atomiclib.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.annotation.UiThread
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.rv.CustomPopupDialogCommunicator
import com.zomato.ui.atomiclib.utils.rv.CustomPopupDialogVH

object AlertPopupUtils {

    /**
     * A screen reader user gets twice the time before an auto-dismissed popup goes.
     */
    private val ACCESSIBILITY_POPUP_DELAY_DISMISS_FACTOR: Int
        get() = if (isAccessiblityEnabled()) 2 else 1

    /**
     * Fraction of the screen width given to the dialog window, e.g. a 1080 px wide screen gives an
     * 864 px wide dialog.
     */
    const val SHADE_MULTIPLIER = 0.8
    /**
     * When autoDismissData's click action has this type, any dismissal of the popup finishes the
     * host activity.
     */
    const val DISMISS_PAGE = "dismiss_page"

    /**
     * Returns nothing and passes no dismissCallback, so callers cannot hold the dialog or learn
     * about button clicks.
     */
    fun showAlertPopupSafely(
        actionData: AlertData?,
        context: Context?,
        actionHandler: (ButtonData) -> Unit,
        dialogCancelHandler: ((dialogInterface: DialogInterface) -> Unit)? = null,
        dialogDismissHandler: ((dialogInterface: DialogInterface) -> Unit)? = null,
    ) {
        // Also returns silently when context is null or resolves to no activity.
        context?.activity()?.takeIf { !it.isFinishing and !it.isDestroyed } ?: return
        createAlertDialog(
            data = actionData,
            context = context,
            actionHandler = actionHandler,
            cancelHandler = dialogCancelHandler,
            dismissHandler = dialogDismissHandler,
            dismissCallback = null,
        )

    }

    /**
     * Returns the dialog, or null when the activity check fails or actionData is null;
     * isDialogButtonClicked is passed on as dismissCallback.
     */
    fun showAlertPopupSafelyWithDialog(
        actionData: AlertData?,
        context: Context?,
        actionHandler: (ButtonData) -> Unit,
        dialogCancelHandler: ((dialogInterface: DialogInterface) -> Unit)? = null,
        dialogDismissHandler: ((dialogInterface: DialogInterface) -> Unit)? = null,
        isDialogButtonClicked: ((isActionButtonClicked: Boolean) -> Unit)? = null,

        ): Dialog? {
        var dialog: Dialog? = null
        context?.activity()?.takeIf { !it.isFinishing and !it.isDestroyed }?.apply {
            dialog = createAlertDialog(
                data = actionData,
                context = context,
                actionHandler = actionHandler,
                cancelHandler = dialogCancelHandler,
                dismissHandler = dialogDismissHandler,
                dismissCallback = isDialogButtonClicked
            )
        }
        return dialog
    }

    /**
     * Must run on the UI thread because it inflates views and shows the dialog; returns null
     * without showing anything when data is null.
     */
    @UiThread
    fun createAlertDialog(
        data: AlertData?,
        context: Context,
        actionHandler: (ButtonData) -> Unit,
        cancelHandler: ((dialogInterface: DialogInterface) -> Unit)?,
        dismissHandler: ((dialogInterface: DialogInterface) -> Unit)?,
        dismissCallback: ((isButtonAction: Boolean) -> Unit)?,
    ): AlertDialog? {
        if (data == null) return null

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_custom_popup_dialog, null, false)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        // Shared with the cancel and dismiss listeners, which call
        // removeCallbacksAndMessages(null) so a pending auto-dismiss is dropped.
        val handler = Handler(Looper.getMainLooper())
        val dialog = builder.create()
        // Clears the default dialog background so only the inflated layout's own background is
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setOnCancelListener { di ->
            handleDialogCancel(
                context = context,
                handler = handler,
                dialog = dialog,
                cancelHandler = cancelHandler,
                di = di
            )
        }

        // Every button callback repeats one guarded sequence: dismissCallback(true), then
        // actionHandler, then dismiss, then tracking. Because dismiss() also fires the dismiss
        // listener, a button tap runs handleDialogDismiss as well.
        val vh = CustomPopupDialogVH(view, object : CustomPopupDialogCommunicator {

            override fun onNegativeButtonClicked(buttonData: ButtonData) {
                context.activity()
                    ?.takeIf { !it.isFinishing and !it.isDestroyed }
                    ?.let {
                        // Ignores taps once the dialog is no longer showing, e.g. a second tap
                        // after the first one has dismissed it.
                        if (dialog == null || dialog?.isShowing == false) return@let
                        if (dialog?.window?.decorView == null || dialog?.window?.decorView?.isAttachedToWindow == false) return@let
                        // Reports true before the action runs, so the caller knows a button closed
                        // the dialog rather than a cancel or a timeout.
                        dismissCallback?.invoke(true)
                        actionHandler.invoke(buttonData)
                        dialog?.dismiss()
                        AtomicUiKit.getUiDataTrackerProvider()?.trackPayloadWithDoubleFormatting(
                            trackingDataProvider = data,
                            trigger = "page_dismiss"
                        )
                    }
            }

            // Same guarded sequence as the negative button.
            override fun onNeutralButtonClicked(buttonData: ButtonData) {
                context.activity()
                    ?.takeIf { !it.isFinishing and !it.isDestroyed }
                    ?.let {
                        if (dialog == null || dialog?.isShowing == false) return@let
                        if (dialog?.window?.decorView == null || dialog?.window?.decorView?.isAttachedToWindow == false) return@let
                        dismissCallback?.invoke(true)
                        actionHandler.invoke(buttonData)
                        dialog?.dismiss()
                        AtomicUiKit.getUiDataTrackerProvider()?.trackPayloadWithDoubleFormatting(
                            trackingDataProvider = data,
                            trigger = "page_dismiss"
                        )
                    }
            }

            // Same guarded sequence as the negative button.
            override fun onPositiveButtonClicked(buttonData: ButtonData) {
                context.activity()
                    ?.takeIf { !it.isFinishing and !it.isDestroyed }
                    ?.let {
                        if (dialog == null || dialog?.isShowing == false) return@let
                        if (dialog?.window?.decorView == null || dialog?.window?.decorView?.isAttachedToWindow == false) return@let
                        dismissCallback?.invoke(true)
                        actionHandler.invoke(buttonData)
                        dialog?.dismiss()
                        AtomicUiKit.getUiDataTrackerProvider()?.trackPayloadWithDoubleFormatting(
                            trackingDataProvider = data,
                            trigger = "page_dismiss"
                        )
                    }
            }
        })

        // Only an explicit true for isBlocking makes the dialog non-cancelable; null and false
        // leave it cancelable.
        dialog.setCancelable(data.isBlocking != true)
        // A null cancellableOnOutsideTouch is treated as true.
        dialog.setCanceledOnTouchOutside(data.cancellableOnOutsideTouch ?: true)

        // Binds the data before show() so the content is in place when the dialog appears.
        vh.setData(data)
        AtomicUiKit.getUiDataTrackerProvider()?.trackSnippetImpression(data)
        dialog.show()

        // Delay in ms = seconds * 1000 * factor, e.g. 3 s with factor 2 gives 6000 ms.
        data.autoDismissData?.timeInSeconds?.let { time ->
            handler.postDelayed({
                // Checks again when the timer fires, because the activity or dialog may have gone
                // away during the delay.
                dismissDialogIfVisible(context = context, dialog = dialog)
            }, time * 1000L * ACCESSIBILITY_POPUP_DELAY_DISMISS_FACTOR)
        }

        // Dialog.cancel() also dismisses, so this listener runs after taps, cancels and
        // auto-dismissals alike.
        dialog.setOnDismissListener { di ->
            handleDialogDismiss(
                handler = handler,
                data = data,
                context = context,
                actionHandler = actionHandler,
                dismissHandler = dismissHandler,
                dialog = dialog,
                di = di
            )
        }

        // Starts from the window's current attributes so that only the width and, if given, the
        // dim amount are overridden.
        val params = WindowManager.LayoutParams()
        val screenWidth = context.getScreenWidth()
        params.copyFrom(dialog.window?.attributes)
        params.width = (screenWidth * SHADE_MULTIPLIER).toInt()
        data.dimAmount?.let { dimAmount ->
            params.dimAmount = dimAmount
        }
        dialog.window?.attributes = params

        return dialog
    }

    /**
     * Calls cancelHandler only while the activity is alive, but always clears the auto-dismiss
     * timer.
     */
    private fun handleDialogCancel(
        context: Context,
        handler: Handler,
        dialog: AlertDialog?,
        cancelHandler: ((dialogInterface: DialogInterface) -> Unit)?,
        di: DialogInterface
    ) {
        context.activity()
            ?.takeIf { !it.isFinishing and !it.isDestroyed }
            ?.let {
                // The cancel listener runs after cancel() has already dismissed the dialog, so
                // it is not required to still be showing.
                cancelHandler?.invoke(di)
            }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing unless the activity is alive, the dialog is showing and its decor view is
     * attached.
     */
    private fun dismissDialogIfVisible(
        context: Context,
        dialog: AlertDialog?
    ) {
        context.activity()
            ?.takeIf { !it.isFinishing and !it.isDestroyed }
            ?.let {
                if (dialog == null || !dialog.isShowing) return@let
                if (dialog.window?.decorView == null || dialog.window?.decorView?.isAttachedToWindow == false) return@let
                dialog.dismiss()
            }
    }

    /**
     * Runs once per dismissal: announces the dismissal for TalkBack, stops the timer, then takes
     * exactly one of three outcomes.
     */
    private fun handleDialogDismiss(
        handler: Handler,
        data: AlertData,
        context: Context,
        actionHandler: (ButtonData) -> Unit,
        dismissHandler: ((dialogInterface: DialogInterface) -> Unit)?,
        dialog: AlertDialog?,
        di: DialogInterface
    ) {
        globalAnnounceTalkbackText(
            AtomicUiKit.context,
            AtomicUiKit.getString(R.string.accessibility_popup_dismissed)
        )
        handler.removeCallbacksAndMessages(null)
        // The DISMISS_PAGE branch returns early, so neither dismissAlertAction nor dismissHandler
        // runs even when the activity is no longer alive.
        if (data.autoDismissData?.clickAction != null &&
            data.autoDismissData?.clickAction?.actionType == AlertPopupUtils.DISMISS_PAGE
        ) {
            context.activity()
                ?.takeIf { !it.isFinishing and !it.isDestroyed }
                ?.let {
                    if (dialog == null) return@let

                    it.finish()
                }
            return
        }
        // dismissAlertAction takes priority; dismissHandler is called only when it is null.
        data.dismissAlertAction?.also { dismissData ->
            actionHandler.invoke(dismissData)
        } ?: dismissHandler?.invoke(di)
    }
}
