/*
 * Renders a vertical list of radio options and separators from ZiaRadioSelectionSnippetData,
 * followed by a submit button. setData rebuilds the whole list and starts the button in its
 * disabled look unless an option is selected by default. Picking an option copies its payload into
 * the child data, marks only that option as selected in the data, refreshes every radio view and
 * switches the button to the theme colour. The submit click only notifies the interaction; the
 * chosen payload is read from the data.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.snippets.data.ZiaRadioSelectionSnippetData
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.organisms.snippets.radiobutton.type8.RadioButtonDataType8
import com.zomato.ui.lib.organisms.snippets.radiobutton.type8.RadioButtonSnippetType8
import com.zomato.ui.lib.snippets.SnippetConfigSeparatorTypeView

class ZiaRadioSelectionSnippet @JvmOverloads constructor(
    ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0,
    val interaction: Interaction? = null
) : LinearLayout(ctx, attributeSet, defStyle, defStyleRes), DataBindable<ZiaRadioSelectionSnippetData>{

    var snippetData: ZiaRadioSelectionSnippetData? = null
    /**
     * Created once and re-added at the end of every setData, after removeAllViews has detached it.
     */
    private val submitButton: ZButton = ZButton(ctx)

    init {
        setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY))
        setPaddingDimens(R.dimen.sushi_spacing_base, null, R.dimen.sushi_spacing_base)
        orientation = LinearLayout.VERTICAL
        // The listener passes no data; the receiver must read the selection from the data object.
        submitButton.setOnClickListener { interaction?.onRadioSubmitButtonClicked() }
    }

    /**
     * One LayoutParams instance is shared by every radio view added in setData.
     */
    private val itemParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT).apply {
        bottomMargin = context.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
    }

    private val separatorParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT).apply {
        bottomMargin = context.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        // The negative start margin shifts separators back by the same spacing used for this
        // layout's padding.
        marginStart = - context.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
    }
    private val radioInteraction = object : RadioButtonSnippetType8.Interaction{
        override fun onRadioButtonSnippet8SelectedChanged(data: RadioButtonDataType8?) {
            // A null selection clears the stored payload.
            snippetData?.ziaInteractiveChildData?.optionPayLoad = data?.payload
            snippetData?.snippets?.let { responses->
                responses.forEach { response->
                    if(response is RadioButtonDataType8){
                        // Only the matching id stays selected. Example: ids a, b, c with b picked
                        // → b true, a and c false.
                        response.isDefaultSelected = data?.id == response.id
                    }
                }
            }
            // Views redraw from the flags just updated, so the data loop must run first.
            children.forEach { view ->
                if (view is RadioButtonSnippetType8) {
                    view.updateSnippetSelection()
                }
            }
            // Any selection enables the action, so the colour check below always picks the theme
            // colour here.
            snippetData?.buttonData?.isActionDisabled = 0
            submitButton.buttonColor = if(snippetData?.buttonData?.isActionDisabled == 1) ChatUiKit.getColor(
                    context,
                    R.color.sushi_grey_500
                ) else getColorFromAttr(
                    context, R.attr.themeColor500
                )
        }
    }
    /**
     * Rebuilds the list from scratch; a null argument leaves only the submit button in the layout.
     */
    override fun setData(t: ZiaRadioSelectionSnippetData?) {
        snippetData = t
        removeAllViews()
        // The button starts disabled and is only re-enabled below by a default-selected option.
        t?.buttonData?.isActionDisabled = 1
        // A single option shown without a radio button counts as already chosen
        snippetData?.let { snippetData ->
            snippetData.snippets?.let { snippets ->
                if (snippets.size == 1) {
                    (snippets.getSafely(0) as? RadioButtonDataType8)?.let { option ->
                        if (option.shouldShowRadioButton == false) {
                            // The payload is set up front, but the button still stays disabled
                            // unless this option is also default-selected.
                            snippetData.ziaInteractiveChildData?.optionPayLoad = option.payload
                        }
                    }
                }
            }
        }
        snippetData?.snippets?.let { snippets ->
            snippets.forEach { itemData ->
                when (itemData) {
                    is RadioButtonDataType8 -> {
                        // A default-selected option means a choice already exists, so the submit
                        // action starts enabled.
                        if (itemData.isDefaultSelected == true) {
                            t?.buttonData?.isActionDisabled = 0
                        }
                        RadioButtonSnippetType8(
                            context,
                            interaction = radioInteraction
                        ).apply {
                            setData(itemData)
                        }.run {
                            addView(this, itemParams)
                        }
                        if (itemData.isDefaultSelected == true) {
                            t?.buttonData?.isActionDisabled = 0
                        }
                    }
                    is SnippetConfigSeparatorType -> {
                        val view = SnippetConfigSeparatorTypeView(context)
                        view.setData(itemData)
                        addView(view, separatorParams)
                    }
                }
            }
        }
        // Type and size are forced on the button data before it is applied, replacing any incoming
        // values.
        t?.buttonData?.type = "solid"
        t?.buttonData?.size = "medium"
        submitButton.setButtonData(t?.buttonData)
        // The submit button is always the last child, below all options.
        addView(submitButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Example: three options with none default-selected → grey; any default-selected option →
        // theme colour.
        submitButton.buttonColor = if(snippetData?.buttonData?.isActionDisabled == 1) ChatUiKit.getColor(
                context,
                R.color.sushi_grey_500
            ) else getColorFromAttr(
                context, R.attr.themeColor500
            )
    }

    /**
     * Callback for the submit button.
     */
    interface Interaction {
        fun onRadioSubmitButtonClicked()
    }
}
