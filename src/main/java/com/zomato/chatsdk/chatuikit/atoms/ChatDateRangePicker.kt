package com.zomato.chatsdk.chatuikit.atoms

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.data.ChatDateRangePickerViewData
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * A form field for a range of dates: its title, a button that shows the chosen range and asks for
 * the picker when tapped, and the field's error text.
 */
class ChatDateRangePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val interaction: ChatDateRangePickerInteraction? = null
) : LinearLayout(context, attrs, defStyleAttr), DataBindable<ChatDateRangePickerViewData> {

    interface ChatDateRangePickerInteraction {
        fun openDateRangePicker(inputId: String)
    }

    private val titleView = ZTextView(context)
    private val button = ChatFormButton(context)
    private val errorView = ZTextView(context)
    private var data: ChatDateRangePickerViewData? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView)
        button.setInteraction(object : ChatFormButton.ChatFormButtonInteraction {
            override fun onClick(action: Any?) = openPicker()
            override fun onSuffixIconClick(action: Any?) = openPicker()
        })
    }

    private fun openPicker() {
        data?.id?.let { interaction?.openDateRangePicker(it) }
    }

    override fun setData(data: ChatDateRangePickerViewData?) {
        this.data = data ?: return
        titleView.setTextData(ZTextData.create(type = 24, textData = data.title, colorRes = R.color.sushi_grey_500))
        setButtonData()
        setErrorText()
    }

    /** Shows the range now held by the data. */
    fun setButtonData() {
        button.setData(data?.buttonData)
    }

    /** Shows the data's error text, or hides the line when there is none. */
    fun setErrorText() {
        errorView.setTextData(ZTextData.create(type = 12, textData = data?.errorText, colorRes = R.color.sushi_red_500))
    }
}
