/*
 * Binds one editable text field of a chat form inside a RecyclerView row, together with its title
 * and error text. The init block styles the field once and attaches a text watcher and a focus
 * listener that read whatever item was bound last through viewData. bind stores the item first,
 * then sets input type, line limits, hint, enabled state and value, so edits and focus loss report
 * the current item's id to the interaction.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.ChatInputTextField
import com.zomato.chatsdk.chatuikit.helpers.enableScrolling
import com.zomato.chatsdk.chatuikit.helpers.setInputFromType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.data.ChatInputTextViewData
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData

class ChatInputTextVH(view: View, interaction: ChatInputTextVHInteraction) :
    RecyclerView.ViewHolder(view) {
    val inputField: ChatInputTextField = view.findViewById(R.id.text_input_field) as ChatInputTextField
    val titleView: ZTextView = view.findViewById(R.id.input_title) as ZTextView
    val errorView: ZTextView = view.findViewById(R.id.error_text) as ZTextView
    /**
     * The item from the latest bind; the listeners do nothing while it, or its id, is null.
     */
    var viewData: ChatInputTextViewData? = null

    init {
        // Each colour tries a design token first and falls back to a fixed resource when the token
        // does not resolve.
        val bgColor = ChatUiKit.getColor(
            view.context,
            ColorData(bucketData = BucketData(ColorToken.COLOR_SURFACE_PRIMARY))
        ) ?: ChatUiKit.getColor(
            view.context,
            R.color.sushi_white
        )
        inputField.setRoundedRectangleBackgroundDrawableWithStroke(
            bgColor,
            ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base).toFloat(),
            ChatUiKit.getColor(
                view.context,
                ColorData(bucketData = BucketData(ColorToken.COLOR_BORDER_SUBTLE))
            ) ?: ChatUiKit.getColor(
                view.context,
                R.color.sushi_grey_300
            ),
            ChatUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_pico),
            null
        )
        inputField.gravity = Gravity.START or Gravity.TOP
        inputField.setTextColor(
            ChatUiKit.getColor(
                view.context,
                ColorData(bucketData = BucketData(ColorToken.COLOR_TEXT_PRIMARY))
            ) ?: ChatUiKit.getColor(view.context, R.color.sushi_grey_900)
        )

        inputField.setPaddingDimens(
            top = R.dimen.sushi_spacing_base,
            bottom = R.dimen.sushi_spacing_base
        )
        inputField.enableScrolling()
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Writes the typed text back into the bound item, so rebinding the same item
                // restores it, then reports it under the item's id.
                viewData?.let { data ->
                    data.id?.let {
                        viewData?.valueText?.text = s.toString()
                        interaction.onTextChange(it, s.toString())
                    }
                }
            }
        })
        inputField.setOnFocusChangeListener { _, hasFocus ->
            viewData?.let {
                it.id?.let { id ->
                    if (!hasFocus) {
                        interaction.onFocusRemoved(id)
                    }
                }
            }
        }
    }

    fun bind(item: ChatInputTextViewData) {
        // Assigned before setText below, so the watcher fired by that call reports this item's id
        // and value, not the previous item's.
        viewData = item

        item.inputType?.let {
            inputField.setInputFromType(it)
        } ?: run {
            // A missing input type falls back to "text".
            inputField.setInputFromType("text")
        }

        // Each single-line assignment comes before the line-count call, because changing
        // single-line mode on a TextView resets line limits; the count set afterwards is the one
        // that stands.
        inputField.isSingleLine = false
        item.minLines?.let {
            // setLines fixes both minimum and maximum to the count, which is why maxLines is
            // applied after it; for example min 2 and max 5 gives a 2 to 5 line field.
            inputField.isSingleLine = (it == 1)
            inputField.setLines(it)
        } ?: inputField.setLines(1)

        item.maxLines?.let {
            // When both limits are given, maxLines decides single-line mode; min 1 with max 3 ends
            // multi-line.
            inputField.isSingleLine = (it == 1)
            inputField.maxLines = it
        } ?: inputField.setMaxLines(Int.MAX_VALUE)

        titleView.setTextData(
            ZTextData.create(
                type = 24,
                textData = item.title,
                colorRes = R.color.sushi_grey_500
            )
        )
        item.hint?.text?.takeUnless { it.isNullOrEmpty() }?.let { hint ->
            inputField.hint = hint
        } ?: run {
            // An empty hint is cleared rather than left from the previous item.
            inputField.hint = ""
        }

        // A missing isDisabled leaves the field enabled.
        inputField.isEnabled = item.isDisabled?.not() ?: true

        // A blank value, including whitespace only, clears the field instead of showing it; both
        // branches refresh the error text.
        item.valueText?.text?.takeUnless { it.isNullOrBlank() }?.let {
            inputField.setText(item.valueText?.text)
            setErrorText()
        } ?: run {
            inputField.text?.clear()
            setErrorText()
        }
    }

    /**
     * Shows the bound item's error text in red, reading viewData at call time, so it can refresh
     * the error after bind.
     */
    fun setErrorText() {
        errorView.setTextData(
            ZTextData.create(
                type = 21,
                textData = viewData?.errorText,
                colorRes = R.color.sushi_red_500
            )
        )
    }

    interface ChatInputTextVHInteraction {
        fun onTextChange(inputId: String, input: String)
        fun onFocusRemoved(inputId: String)
    }
}
