/*
 * Shows a bottom sheet with a title and close button that hosts a ChatFormFragment built from the
 * FormBottomSheetData in the "DATA" argument. The attached context becomes the
 * ChannelSelectionListener in onAttach, and the data is read in onCreate, both before any view
 * exists. onViewCreated adds the form fragment with a weak link back to this sheet. The form's
 * results come back through onActionsReceived or onComplete and are handed on to the listener.
 * Only onActionsReceived and the close button dismiss the sheet, after hiding the keyboard.
 */
package com.zomato.chatsdk.activities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatsdk.BaseBottomSheetFragment
import com.zomato.chatsdk.chatsdk.ChatFormFragment
import com.zomato.chatsdk.chatsdk.CompletionCallback
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.utils.helpers.createThemedInflater
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import java.lang.ref.WeakReference

class ChatGenericBottomSheetFragment : BaseBottomSheetFragment(), CompletionCallback, ChatFormFragment.FormActionListener {

    var closeButton: ZIconFontTextView? = null
    var title: ZTextView? = null
    var data: FormBottomSheetData? = null
    var listener: ChannelSelectionListener? = null

    fun setupCloseButton() {
        val ctx = context ?: return
        closeButton?.apply {
            setCircularBackgroundDrawableWithStroke(
                this,
                ChatUiKit.getColor(ctx, R.color.sushi_grey_400),
                null,
                null
            )
            setOnClickListener {
                onCloseClicked(this@ChatGenericBottomSheetFragment, it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the hosting context does not implement ChannelSelectionListener; both
        // callbacks then report nothing.
        listener = context as? ChannelSelectionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetEditTextDialogTheme)
        // Null when the argument is missing or of another type; the title and the form then get
        // null data.
        data = arguments?.getSerializable("DATA") as? FormBottomSheetData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createThemedInflater(inflater).inflate(R.layout.fragment_chat_generic_bottom_sheet, container, false)
        // The dialog already exists here, so the sheet opens fully expanded and not at its peek
        // height.
        dialog?.setOnShowListener {
            expandOnShow(it)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton = this.view?.findViewById(R.id.closeButton)
        val container = this.view?.findViewById<FrameLayout>(R.id.container)

        title = this.view?.findViewById(R.id.title)
        // Uses the base spacing dimension, or 12dp converted to pixels when there is no context.
        title?.clipTopView(context?.resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_base)?.toFloat() ?: 12f.dpToPXFloat())
        setupCloseButton()

        title?.setTextDataWithMarkdown(ZTextData.create(47, data?.title))

        // The child transaction is made only while this fragment is attached and its activity is
        // neither finishing nor destroyed.
        if (isAdded) {
            activity?.let {
                if (!it.isFinishing and !it.isDestroyed) {
                    val transaction = childFragmentManager.beginTransaction()
                    val formFragment = ChatFormFragment()
                    // A weak reference, so the form does not keep this sheet alive; results come
                    // back through onActionsReceived.
                    formFragment.actionListenerRef = WeakReference(this)
                    formFragment.arguments = Bundle().apply {
                        putSerializable("DATA", data)
                        putBoolean("dismissBottomSheetOnButtonClick", false)
                    }
                    transaction.replace(R.id.container, formFragment)
                        .addToBackStack(null)
                        .commit()
                }
            }
        }
    }

    override fun onComplete() {
        // A completion with no channel is reported as a null channel and null actions, and the
        // sheet stays open.
        listener?.onChannelSelected(null, null)
    }

    override fun onActionsReceived(channel: ChatSessionPubSubChannel?, actions: List<ActionItemData>?) {
        // The listener hears first; the keyboard is then hidden and the sheet dismissed only while
        // the activity is alive.
        listener?.onChannelSelected(channel, actions)
        activity?.let {
            if (!it.isFinishing and !it.isDestroyed) {
                requireView().hideKeyboard(it)
                dismiss()
            }
        }
    }

    interface ChannelSelectionListener {
        fun onChannelSelected(channel: ChatSessionPubSubChannel?, actions: List<ActionItemData>?)
    }

    public companion object {
        /**
         * Does nothing when the dialog is not a BottomSheetDialog.
         */
        fun expandOnShow(di: DialogInterface) {
            val dialog = di as? BottomSheetDialog
            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * Same guard as onActionsReceived: the keyboard is hidden and the sheet dismissed only
         * while the activity is still running.
         */
        fun onCloseClicked(fragment: ChatGenericBottomSheetFragment, view: View) {
            fragment.activity?.let {
                if (!it.isFinishing and !it.isDestroyed) {
                    fragment.requireView().hideKeyboard(it)
                    fragment.dismiss()
                }
            }
        }
    }
}
