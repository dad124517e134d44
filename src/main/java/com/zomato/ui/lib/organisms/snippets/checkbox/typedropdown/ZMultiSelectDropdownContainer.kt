/*
 * Renders a parent checkbox, a collapsible list of child checkboxes and an optional bottom
 * separator in a vertical layout, and keeps track of which checkbox ids are checked. setData
 * resets the selection and binds the parent, then the children, then padding and a rounded,
 * stroked background. Each checkbox click, and each child as it is bound, goes through
 * updateSelectedCheckboxes. That method copies the local id list into the data's
 * selectedCheckboxesMap under the dropdown id and notifies the interaction. The parent's right
 * icon toggles the child list and flips isExpanded on the data.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithText
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData
import com.zomato.ui.lib.utils.collapse
import com.zomato.ui.lib.utils.expand
import com.zomato.ui.snippet.commons.R
import java.util.LinkedHashMap

class ZMultiSelectDropdownContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val interaction:
        ZMultiSelectDropdownContainerInteraction? = null
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
),
    DataBindable<ZMultiSelectDropdownContainerData> {

    private var dropdownData: ZMultiSelectDropdownContainerData? = null
    /**
     * Holds checked ids in the order they were added; an id added twice stays twice, and remove
     * drops only its first occurrence.
     */
    private val selectedCheckboxIds = ArrayList<String>()
    private var parentCheckboxSnippet: ZCheckboxSnippet? = null
    private var childCheckboxesLayout: LinearLayout? = null
    private var bottomSeparator: ZSeparatorWithText? = null

    private var rightIcon: StaticIconView? = null

    init {
        // Inflating with this as root attaches the layout here, so the lookups below search this
        // container.
        val view = inflate(context, R.layout.multiselect_dropdown_checkbox_container, this)

        parentCheckboxSnippet = view.findViewById(R.id.parent_checkbox)
        childCheckboxesLayout = view.findViewById(R.id.child_checkboxes_layout)
        bottomSeparator = view.findViewById(R.id.bottom_separator)
        // The icon is looked up inside the parent checkbox's own layout, so the expand toggle
        // rides on the parent row.
        rightIcon = parentCheckboxSnippet?.findViewById(R.id.right_icon)

        orientation = VERTICAL
        setupClickListeners()
    }

    /**
     * Null data leaves the previous binding untouched. The selection is cleared on the data's own
     * map before the children are bound, so checked children can rebuild it.
     */
    override fun setData(data: ZMultiSelectDropdownContainerData?) {
        if (data == null) return
        dropdownData = data
        selectedCheckboxIds.clear()
        dropdownData?.selectedCheckboxesMap?.clear()
        setParentCheckboxData(dropdownData?.parentCheckbox)
        setChildCheckboxes(dropdownData?.childCheckboxes)
        // layoutConfigData takes priority; spacingConfigData is used only when it is null.
        dropdownData?.layoutConfigData?.let {
            this.setPaddingFromLayoutConfigData(it)
        } ?: run {
            this.setPaddingFromSpacingConfigData(dropdownData?.spacingConfigData)
        }
        val snippetBGColor =
            context.getColorFromData(dropdownData?.snippetBGColor) ?: (context.getColorFromAttr(R.attr.color_surface_primary))

        val cornerRadiusData = dropdownData?.snippetCornerRadiusData

        // Falls back to the common corner radius when the specific corner is not set
        fun getCornerRadiusPx(defaultRadius: Float?) =
            (defaultRadius ?: dropdownData?.cornerRadius)?.dpToPXFloat() ?: 0f

        val topLeft = getCornerRadiusPx(cornerRadiusData?.topLeftRadius)
        val topRight = getCornerRadiusPx(cornerRadiusData?.topRightRadius)
        val bottomLeft = getCornerRadiusPx(cornerRadiusData?.bottomLeftRadius)
        val bottomRight = getCornerRadiusPx(cornerRadiusData?.bottomRightRadius)

        // Radii go in x,y pairs clockwise from top-left; e.g. a null topLeftRadius with
        // cornerRadius 8 gives 8dp, converted to px, in the first pair.
        val cornerRadii = floatArrayOf(
            topLeft, topLeft, topRight, topRight,
            bottomRight, bottomRight, bottomLeft, bottomLeft
        )

        // Only the first border colour is used; grey applies when there is no first colour or it
        // does not resolve.
        val borderColor =
            data?.border?.colors?.getSafely(0)?.let {
                context.getColorFromData(it)
            } ?: context.getColorFromAttr(R.attr.color_base_grey_050)

        this.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            snippetBGColor,
            cornerRadii,
            borderColor,
            (data?.border?.width)?.dpToPX() ?: 0
        )
    }

    private fun setParentCheckboxData(parentCheckboxData: ZCheckboxSnippetData?) {
        parentCheckboxSnippet?.apply {
            if (parentCheckboxData != null) {
                visibility = VISIBLE
                setData(parentCheckboxData)
                // The listener is replaced on every bind, so only the latest binding reports
                // clicks.
                interaction = object : ZCheckboxSnippet.ZChecboxSnippetInteraction {
                    override fun onZCheckboxSnippetClicked(data: ZCheckboxSnippetData?) {
                        updateSelectedCheckboxes(data)
                    }
                }
            } else {
                visibility = GONE
            }
        }
    }

    private fun setupClickListeners() {
        rightIcon?.setOnClickListener { toggleExpansion(it) }
    }

    private fun toggleExpansion(view: View) {
        val duration = 500L
        // Each tap rotates the icon another 180 degrees, so it alternates between two
        // orientations.
        view.animate().setDuration(duration).rotationBy(180f).start()

        childCheckboxesLayout?.apply {
            if (dropdownData?.isExpanded == true) {
                // The lambda's argument is divided by screen density, truncated, then tripled;
                // e.g. 300 at density 2.0 gives 150, then 450.
                collapse { interpolatedTime ->
                    (interpolatedTime / resources.displayMetrics.density).toLong() * 3
                }
            } else {
                expand { duration ->
                    (duration / resources.displayMetrics.density).toLong() * 3
                }
            }
            // The flag lives on the data, so the next tap and any rebind see the current open
            // state.
            dropdownData?.isExpanded = dropdownData?.isExpanded == false
        }
    }

    private fun setChildCheckboxes(childCheckboxesData: List<ZCheckboxSnippetData>?) {
        // Old child views are removed so rebinding does not duplicate them.
        childCheckboxesLayout?.removeAllViews()

        childCheckboxesLayout?.apply {
            // The child area takes the parent checkbox's background colour, falling back to the
            // surface colour.
            this.setBackgroundColor(context.getColorFromData(dropdownData?.parentCheckbox?.snippetBGColor) ?: (context.getColorFromAttr(R.attr.color_surface_primary)))
        }

        childCheckboxesData?.forEach { checkboxData ->
            val checkboxSnippet = ZCheckboxSnippet(context, interaction = object : ZCheckboxSnippet.ZChecboxSnippetInteraction {
                override fun onZCheckboxSnippetClicked(data: ZCheckboxSnippetData?) {
                    updateSelectedCheckboxes(data)
                }
            }).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    // The 12dp left and top margins indent each child under the parent row.
                    setMargins(12.dpToPX(), 12.dpToPX(), 0, 0)
                }
            }
            checkboxSnippet.setData(checkboxData)
            childCheckboxesLayout?.addView(checkboxSnippet)
            // Registers each child's initial checked state, and each call also fires the container
            // interaction.
            updateSelectedCheckboxes(checkboxData)
        }
        childCheckboxesLayout?.visibility =
            if (dropdownData?.isExpanded == true && (childCheckboxesLayout?.childCount ?: 0) > 0) {
                VISIBLE
            } else {
                GONE
            }
        setBottomSeparatorData(dropdownData?.bottomSeparator)
    }

    private fun setBottomSeparatorData(separatorData: ZSeparatorWithTextData?) {
        separatorData?.let {
            bottomSeparator?.setData(it)
            bottomSeparator?.visibility = VISIBLE
        } ?: run {
            bottomSeparator?.visibility = GONE
        }
    }

    private fun updateSelectedCheckboxes(data: ZCheckboxSnippetData?) {
        // Without both ids, the selection is not recorded and no callback fires.
        val dropdownId = dropdownData?.id ?: ""
        val checkboxId = data?.id ?: ""

        if (dropdownId.isNullOrEmpty() || checkboxId.isNullOrEmpty()) {
            return
        }

        // A missing map is replaced by a new one, which is stored back on the data below.
        val currentMap = dropdownData?.selectedCheckboxesMap ?: LinkedHashMap()
        val isChecked = data?.checkbox?.isChecked == true

        if (isChecked) {
            selectedCheckboxIds.add(checkboxId)
            // The map holds its own copy of the list, so it is re-put after every change.
            currentMap[dropdownId] = ArrayList(selectedCheckboxIds)
        } else {
            selectedCheckboxIds.remove(checkboxId)
            // The entry is dropped when nothing is left, so the map only keys dropdowns that have
            // a selection.
            if (selectedCheckboxIds.isEmpty()) {
                currentMap.remove(dropdownId)
            } else {
                currentMap[dropdownId] = ArrayList(selectedCheckboxIds)
            }
        }
        dropdownData?.selectedCheckboxesMap = currentMap
        interaction?.onZMultiSelectDropdownContainerClicked(dropdownData)
    }

    /**
     * The default empty body lets implementers skip the callback.
     */
    interface ZMultiSelectDropdownContainerInteraction {
        fun onZMultiSelectDropdownContainerClicked(data: ZMultiSelectDropdownContainerData?) {}
    }
}
