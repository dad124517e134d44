/*
 * Shows a rounded dialog described by ChatSDKDialogViewData. onViewCreated finds the views, routes
 * both button clicks to listener and calls bindViewData, which reads dialogViewData at that
 * moment. It then draws a rounded surface background and sets the window width to 80% of the
 * screen. ChatSDKDialogHelper works only on a fragment added under the tag "ChatSDKDialogFragment"
 * in a CallbackActivity. If there is no such fragment, or it is of another type, its methods do
 * nothing.
 */
package com.zomato.chatsdk.chatsdk

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.CallbackActivity
import com.zomato.chatsdk.chatuikit.data.ChatSDKDialogViewData
import com.zomato.chatsdk.chatuikit.molecules.FileUploadProgressView
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.getTextAlignment
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ChatSDKDialogFragment : TrackedDialogFragment() {

    /**
     * Both callbacks get the dialog itself. The fragment never dismisses itself on a click, so any
     * dismissal is left to the listener.
     */
    interface DialogActionListener {
        fun onPositiveAction(dialog: ChatSDKDialogFragment)
        fun onNeutralAction(dialog: ChatSDKDialogFragment)
    }

    /**
     * These view fields stay null until onViewCreated. They are public so ChatSDKDialogHelper can
     * change them while loading.
     */
    var imageView: ZRoundedImageView? = null
    var titleView: ZTextView? = null
    var positiveButton: ZButton? = null
    var neutralButton: ZButton? = null
    var progressBar: ProgressBar? = null
    var fileUploadProgressView: FileUploadProgressView? = null

    /**
     * With a null listener, button clicks have no effect.
     */
    var listener: DialogActionListener? = null
    var dialogViewData: ChatSDKDialogViewData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_sdk_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.alert_image)
        titleView = view.findViewById(R.id.popup_title)
        positiveButton = view.findViewById(R.id.positive_button)
        neutralButton = view.findViewById(R.id.neutral_button)
        progressBar = view.findViewById(R.id.progress_bar)
        fileUploadProgressView = view.findViewById(R.id.file_progress_view)

        // The transparent window background leaves only the rounded-rectangle background drawn on
        // the root view visible.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        positiveButton?.setOnClickListener { onPositiveClicked(this, it) }
        neutralButton?.setOnClickListener { onNeutralClicked(this, it) }
        bindViewData()

        // Corner Radius
        val cornerRadius = context?.resources?.getDimension(R.dimen.corner_radius)
        // With no context, no background is set at all. A missing dimension instead gives a radius
        // of 0F, which means square corners.
        context?.let {
            setRoundedRectangleBackgroundDrawable(
                view,
                getResolvedColorToken(
                    it,
                    ColorToken.COLOR_SURFACE_PRIMARY
                ),
                cornerRadius ?: 0F
            )
        }

        // Copies the current window attributes and overrides only the width. For example, a 1080
        // px wide screen gives 1080 × 0.8 = 864 px.
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(dialog?.window?.attributes)
            width = (getScreenWidth().times(0.8)).toInt()
        }
        dialog?.window?.attributes = layoutParams
    }

    private fun onPositiveClicked(fragment: ChatSDKDialogFragment, view: View) {
        listener?.onPositiveAction(fragment)
    }

    private fun onNeutralClicked(fragment: ChatSDKDialogFragment, view: View) {
        listener?.onNeutralAction(fragment)
    }

    fun bindViewData() {
        val data = dialogViewData

        // The dialog is not cancelable only when isBlocking is true. Null data or a null
        // isBlocking leaves it cancelable.
        isCancelable = !(data?.isBlocking ?: false)

        val defaultWidth = context?.resources?.getDimension(R.dimen.size_80)?.toInt() ?: dpToPX(80)

        // Changes the image width only when the data gives one, converting it from dp. An image
        // with no width keeps the layout's own width.
        data?.image?.takeIf { it.width != null }?.let {
            imageView?.layoutParams?.width = it.width?.let { width -> dpToPX(width) } ?: defaultWidth
        }

        imageView.setImageDataWithVisibility(data?.image)
        titleView?.setTextDataWithMarkdown(
            ZTextData.create(
            type = 25,
            textData = data?.title,
            colorAttr = R.attr.color_text_default
        ))
        // This uses plain let rather than ?.let, so the block also runs when the alignment is
        // null, and Gravity.CENTER is then applied.
        data?.title?.alignment.let {
            titleView?.gravity = it?.let { alignment -> getTextAlignment(alignment) } ?: Gravity.CENTER
        }

        positiveButton?.setButtonDataWithVisibility(data?.positiveAction)
        neutralButton?.setButtonDataWithVisibility(data?.neutralAction)

        // The upload progress view is shown and filled when its data exists; otherwise it is GONE.
        data?.fileUploadProgressViewData?.let {
            fileUploadProgressView?.setData(it)
            fileUploadProgressView?.visibility = View.VISIBLE
        } ?: kotlin.run {
            fileUploadProgressView?.visibility = View.GONE
        }
    }

    object ChatSDKDialogHelper {

        @JvmStatic
        fun CallbackActivity.dismissDialog() {
            val dialog = supportFragmentManager
                .findFragmentByTag("ChatSDKDialogFragment") as? ChatSDKDialogFragment
            dialog?.dismiss()
        }

        @JvmStatic
        fun CallbackActivity.showLoading() {
            val dialog = supportFragmentManager
                .findFragmentByTag("ChatSDKDialogFragment") as? ChatSDKDialogFragment
            // Clears the positive label, blocks both buttons and makes the dialog non-cancelable.
            // No further click reaches the listener until hideLoading runs.
            dialog?.apply {
                progressBar?.visibility = View.VISIBLE
                positiveButton?.text = ""
                positiveButton?.isClickable = false
                neutralButton?.isClickable = false
                isCancelable = false
            }
        }

        @JvmStatic
        fun CallbackActivity.hideLoading() {

            val dialog = supportFragmentManager
                .findFragmentByTag("ChatSDKDialogFragment") as? ChatSDKDialogFragment
            // Restores the positive label from dialogViewData. Cancelability becomes true here
            // whatever isBlocking was.
            dialog?.apply {
                progressBar?.visibility = View.GONE
                positiveButton?.text = dialogViewData?.positiveAction?.text
                positiveButton?.isClickable = true
                neutralButton?.isClickable = true
                isCancelable = true
            }
        }
    }
}
