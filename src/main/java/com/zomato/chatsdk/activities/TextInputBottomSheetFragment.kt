/*
 * Shows a bottom-sheet dialog that collects one piece of free text and reports it to the hosting
 * Context. onCreate reads the serialized data from the arguments. onCreateView inflates and styles
 * the views, builds the title rows and configures the submit button from that data. onViewCreated
 * starts with submit disabled and attaches a BlankTextWatcher that gets this fragment as its
 * CompletionCallback. Click handlers are wired in onActivityCreated, once the views exist, and
 * they pass to companion functions. Both submit and cancel report through
 * TextInputListener.onSubmitted and then dismiss; cancel always passes null.
 */
package com.zomato.chatsdk.activities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.BaseBottomSheetFragment
import com.zomato.chatsdk.chatsdk.BlankTextWatcher
import com.zomato.chatsdk.chatsdk.ChatRefreshListener
import com.zomato.chatsdk.chatsdk.CompletionCallback
import com.zomato.chatsdk.chatuikit.helpers.enableScrolling
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.utils.helpers.createThemedInflater
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.ColorTokenResolver
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setCircularBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class TextInputBottomSheetFragment : BaseBottomSheetFragment(), CompletionCallback {

    /**
     * The view references stay null until onCreateView assigns them, so each use goes through a
     * safe call.
     */
    var scrollView: NestedScrollView? = null
    var editText: EditText? = null
    var submitButton: ZButton? = null
    var closeButton: ZIconFontTextView? = null
    var titleLayout: LinearLayout? = null
    var data: TextInputBottomSheetFragmentData? = null
    var listener: TextInputListener? = null

    /**
     * This runs after onCreateView, so the buttons found there are already set when the listeners
     * are attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        submitButton?.setOnClickListener {
            onSubmitClicked(this, it)
        }
        closeButton?.setOnClickListener {
            onCancelClicked(this, it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the attaching Context implements TextInputListener.
        // Otherwise it stays null and every result is dropped.
        listener = context as? TextInputListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetEditTextDialogTheme)
        // If the "DATA" argument is missing or of another type, data is null, and the sheet shows
        // no titles and leaves the submit button unconfigured.
        data = arguments?.getSerializable("DATA") as? TextInputBottomSheetFragmentData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createThemedInflater(inflater).inflate(R.layout.fragment_text_input_bottom_sheet, container, false)

        scrollView = view.findViewById(R.id.innerLayout)
        editText = view.findViewById(R.id.editText)

        // The size comes from the pixel dimension of text type 14, and falls back to 15dp when
        // there is no context.
        editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(ZTextView.resolveZTextType(14))?.toFloat() ?: 15f.dpToPXFloat())

        submitButton = view.findViewById(R.id.submitButtom)
        closeButton = view.findViewById(R.id.closeButton)
        titleLayout = view.findViewById(R.id.titleLayout)

        editText?.apply {
            setRoundedRectangleBackgroundDrawableWithStroke(
                this,
                ColorTokenResolver.getResolvedColorToken(this@TextInputBottomSheetFragment.context, ColorToken.COLOR_SURFACE_PRIMARY),
                AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_mini).toFloat(),
                ResourceThemeResolver.getColor(this@TextInputBottomSheetFragment.context, R.color.sushi_grey_400),
                AtomicUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
            )
            setTextColor(ColorTokenResolver.getResolvedColorToken(this@TextInputBottomSheetFragment.context, ColorToken.COLOR_TEXT_DEFAULT))
        }

        scrollView?.apply {
            // Rounds the top corners using sushi_spacing_base, or 12dp when there is no context.
            clipTopView(cornerRadius = this@TextInputBottomSheetFragment.context?.resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_base)?.toFloat() ?: 12f.dpToPXFloat())
        }

        data?.apply {
            titles.let { titleList ->
                titleLayout?.apply {
                    // Old title views are cleared first so the titles are not added twice if the
                    // view is built again.
                    removeAllViews()
                    titleList.forEach {
                        addView(
                            ZTextView(context).apply {
                                setTextDataWithMarkdown(
                                    ZTextData.create(
                                        type = 12,
                                        textData = it,
                                        colorAttr = R.attr.color_text_default
                                    )
                                )
                            }
                        )
                    }
                }
            }
            // Only the first button entry is used. Its type is set to "solid" on the data object
            // itself before it is applied.
            buttons.getSafely(0)?.let {
                submitButton?.let { button ->
                    it.type = "solid"
                    button.setButtonData(it)
                }
            }
        }

        // The sheet is expanded fully as soon as it is shown.
        dialog?.setOnShowListener {
            expandOnShow(it)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText.enableScrolling()
        // Submit starts disabled and has no text yet.
        submitButton?.isEnabled = false
        editText?.addTextChangedListener(BlankTextWatcher(this))
        setCircularBackgroundDrawableWithStroke(closeButton, ContextCompat.getColor(requireContext(), R.color.sushi_grey_400), null, null)
    }

    /**
     * A completion from the text watcher is reported as null, the same as a cancel.
     */
    override fun onComplete() {
        listener?.onSubmitted(null)
    }

    interface TextInputListener : ChatRefreshListener {
        fun onSubmitted(data: TextInputBottomSheetFragmentData?)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        fun expandOnShow(di: DialogInterface) {
            val dialog = di as? BottomSheetDialog
            dialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        fun onCancelClicked(fragment: TextInputBottomSheetFragment, view: View) {
            // Cancel reports null, then hides the keyboard and dismisses.
            fragment.listener?.onSubmitted(null)
            fragment.activity?.let {
                // The keyboard is hidden only while the activity is neither finishing nor
                // destroyed.
                if (!it.isFinishing and !it.isDestroyed) {
                    fragment.requireView().hideKeyboard(it)
                }
            }
            // Dismiss comes after the listener call, so the listener runs while the fragment is
            // still attached.
            fragment.dismiss()
        }

        fun onSubmitClicked(fragment: TextInputBottomSheetFragment, view: View) {
            fragment.listener?.onSubmitted(
                fragment.data.apply {
                    this?.editableText = fragment.editText?.text?.toString()?.trim()
                }
            )
            fragment.activity?.let {
                if (!it.isFinishing and !it.isDestroyed) {
                    fragment.requireView().hideKeyboard(it)
                }
            }
            fragment.dismiss()
        }
    }
}
