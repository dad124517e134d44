/*
 * Renders a vertical card that builds one ZMultiSelectDropdownContainer per bound item, followed
 * by an optional bottom button. setData stores the data and clears its finalSelectionMap. It then
 * rebuilds the child containers and applies padding plus a rounded, stroked background. Each
 * child's callback merges that child's selections into the shared finalSelectionMap on
 * snippetData, so the map holds only choices reported since the last setData. Tapping the bottom
 * button hands the current snippetData, with that map, to the interaction.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

/*
    1. Given a list of ZMultiSelectDropdownContainerData, it will create a dropdown container for each item
    2. The final selection map will be the union of all the selected values for all the elements in the ZMultiSelectDropdownContainerData
 */

class ZMultiSelectDropdownCheckboxSnippet @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttributes: Int = 0,
    val interaction: ZMultiSelectDropdownCheckboxSnippetInteraction? = null,
) : LinearLayout(
    context,
    attributeSet,
    defaultStyleAttributes
),
    DataBindable<ZMultiSelectDropdownCheckboxSnippetData> {

    /**
     * Assigned only by setData; the child callbacks and the bottom button read this field at event
     * time, not the data captured when they were created.
     */
    var snippetData: ZMultiSelectDropdownCheckboxSnippetData? = null
    val parentContainer: LinearLayout?
    val bottomButton: ZButton?

    init {
        // Inflating with this view as root attaches the layout to it, so findViewById searches the
        // inflated children; a missing id leaves the field null and the null-safe calls below skip
        // it.
        val view = inflate(context, R.layout.chat_multiselect_dropdown_checkbox_snippet, this)
        parentContainer = view.findViewById(R.id.parent_container)
        bottomButton = view.findViewById(R.id.bottom_button)
        orientation = VERTICAL

        // Attached once here; because the click reads snippetData when it fires, rebinding needs
        // no new listener.
        attachClickListener()
    }

    private fun setBottomButtonData(buttonData: ButtonData?) {
        if (buttonData != null) {
            bottomButton?.visibility = VISIBLE
            bottomButton?.setButtonData(buttonData)
        } else {
            bottomButton?.visibility = GONE
        }
    }

    private fun setParentContainerData(parentContainerData: List<ZMultiSelectDropdownContainerData>?) {
        // Clearing first keeps a rebind from stacking new containers on top of old ones.
        parentContainer?.removeAllViews()

        if (parentContainerData != null) {
            for (childData in parentContainerData) {
                val dropDownContainer = ZMultiSelectDropdownContainer(
                    context = context,
                    interaction = object : ZMultiSelectDropdownContainer.ZMultiSelectDropdownContainerInteraction {
                        // Writes into whatever snippetData is bound when the callback fires.
                        override fun onZMultiSelectDropdownContainerClicked(data: ZMultiSelectDropdownContainerData?) {
                            // A non-empty selection is merged into the final map, an empty one removes this container's entry
                            val currentSelectedValuesMap = data?.selectedCheckboxesMap ?: hashMapOf()
                            // When the bound map is null a fresh map is created and stored back
                            // below; otherwise the existing map instance is mutated in place.
                            val prevFinalSelectionMap = snippetData?.finalSelectionMap ?: mutableMapOf()

                            if (currentSelectedValuesMap.isNotEmpty()) {
                                // putAll overwrites matching keys and keeps the rest, e.g. stored
                                // {a, c} plus reported {a, b} gives {a, b, c}.
                                prevFinalSelectionMap.putAll(currentSelectedValuesMap)
                            } else {
                                prevFinalSelectionMap.remove(data?.id)
                            }
                            snippetData?.finalSelectionMap = prevFinalSelectionMap
                        }
                    }
                )
                dropDownContainer.setData(childData)
                val layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Leaves 16dp below every container, including the last.
                layoutParams.setMargins(0, 0, 0, dpToPX(16))
                dropDownContainer.layoutParams = layoutParams

                parentContainer?.addView(dropDownContainer)
            }
        }
        parentContainer?.let {
            // A null or empty item list hides the container entirely.
            it.visibility = if (it.childCount > 0) VISIBLE else GONE
        }
        // A null button in the data hides the bottom button.
        setBottomButtonData(snippetData?.button)
    }

    fun attachClickListener() {
        bottomButton?.setOnClickListener {
            onBottomButtonClicked(this, it)
        }
    }

    override fun setData(data: ZMultiSelectDropdownCheckboxSnippetData?) {
        // Null data leaves the previously bound state and views untouched.
        if (data == null) return
        snippetData = data
        // reset final selection
        data.finalSelectionMap?.clear()
        setParentContainerData(snippetData?.items)
        if (snippetData?.layoutConfigData != null) {
            // layoutConfigData takes precedence; spacingConfigData is used only when it is absent.
            setPaddingFromLayoutConfigData(this, snippetData?.layoutConfigData!!)
        } else {
            setPaddingFromSpacingConfigData(this, snippetData?.spacingConfigData)
        }

        // Falls back to the theme's color_surface_primary when the data gives no usable color.
        val bgColor = getColorFromData(context, snippetData?.snippetBGColor)
            ?: getColorFromAttr(
                context,
                R.attr.color_surface_primary
            )

        // Each corner falls back to the common corner radius
        val cornerRadiusTL: Float? = snippetData?.snippetCornerRadiusData?.topLeftRadius
            ?: snippetData?.cornerRadius
        val cornerRadiusTR: Float? = snippetData?.snippetCornerRadiusData?.topRightRadius
            ?: snippetData?.cornerRadius
        val cornerRadiusBL: Float? = snippetData?.snippetCornerRadiusData?.bottomLeftRadius
            ?: snippetData?.cornerRadius
        val cornerRadiusBR: Float? = snippetData?.snippetCornerRadiusData?.bottomRightRadius
            ?: snippetData?.cornerRadius

        // Values are in dp and converted here; e.g. topLeftRadius null with cornerRadius 12 gives
        // 12dp in pixels, and both null gives 0F.
        val topLeftRadius = cornerRadiusTL?.let { dpToPXFloat(it) } ?: 0F
        val topRightRadius = cornerRadiusTR?.let { dpToPXFloat(it) } ?: 0F
        val bottomLeftRadius = cornerRadiusBL?.let { dpToPXFloat(it) } ?: 0F
        val bottomRightRadius = cornerRadiusBR?.let { dpToPXFloat(it) } ?: 0F

        // Order is top-left, top-right, bottom-right, bottom-left, each repeated for the x and y
        // radius.
        val cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )

        // pick first border color or grey
        val borderColor = snippetData?.border?.colors?.getSafely(0).let {
            // let is applied without a safe call, so getColorFromData runs even when there is no
            // border color, and the grey attribute is used whenever it returns null.
            getColorFromData(context, it)
        } ?: (getColorFromAttr(context, R.attr.color_base_grey_050))

        // border width in px or 0
        val borderWidth = snippetData?.border?.width?.dpToPX() ?: 0

        // Background, corners and stroke are set together so each bind replaces the previous
        // drawable.
        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            bgColor,
            cornerRadii,
            borderColor,
            borderWidth
        )
    }

    /**
     * The default empty body lets implementers skip the callback.
     */
    interface ZMultiSelectDropdownCheckboxSnippetInteraction {
        fun onZMultiSelectDropdownCheckboxSnippetClicked(
            data: ZMultiSelectDropdownCheckboxSnippetData?
        ) {
        }
    }

    fun onBottomButtonClicked(view: ZMultiSelectDropdownCheckboxSnippet?, v: View?) {
        // snippetData is null here if setData has never received non-null data.
        view?.interaction?.onZMultiSelectDropdownCheckboxSnippetClicked(view.snippetData)
    }
}
