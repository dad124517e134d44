/*
 * Keeps at most one checked child among the checkable children of a vertical LinearLayout, as a
 * radio group does. Each child that implements ICheckableInterface gets a view id and the one
 * shared childCheckedListener when it is added. Checking a child unchecks the child recorded in
 * checkedId, and both changes are reported to the group's listener. updatingChecked is raised
 * while the group unchecks the earlier child, so the callback that change triggers returns early
 * instead of running the logic again. checkedId holds -1 whenever nothing is checked.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ZCheckableStripRadioGroupV2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

    interface OnCheckedChangeListener {
        fun onCheckedChange(checkableStrip: ZCheckableStripRadioGroupV2, checkedId: Int, isChecked: Boolean)
    }

    /**
     * True only while the group is unchecking the earlier child; childCheckedListener returns at
     * once while it is set.
     */
    var updatingChecked = false

    /**
     * View id of the checked child, or -1 when none is; findViewById uses it to reach that child.
     */
    private var checkedId = -1

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    init {
        orientation = VERTICAL
    }

    override fun addView(child: View, index: Int, param: ViewGroup.LayoutParams) {
        // Children that don't implement ICheckableInterface are added as plain views, with no id
        // or listener changes.
        val checkableView = (child as? ICheckableInterface)

        checkableView?.apply {
            // The child's checkableId becomes its view id, and one is generated when it is unset
            // (-1), so findViewById can later locate it from checkedId.
            if (checkableId == -1) {
                checkableId = View.generateViewId()
            }
            child.id = checkableId
            setOnCheckedChangeListener(childCheckedListener)
            setCheckChangeAllowedListener(null)
            // A child that arrives already checked takes over. Adding checked child 7 while 3 is
            // checked unchecks 3 and reports it with false, then records 7 and reports it with
            // true.
            if (isChecked) {
                updatingChecked = true
                if (checkedId != -1) {
                    val checkedView = findViewById<View>(checkedId)
                    (checkedView as? ICheckableInterface)?.apply {
                        setChecked(false)
                        onCheckedChangeListener?.onCheckedChange(this@ZCheckableStripRadioGroupV2, checkedId, false)
                    }
                }
                updatingChecked = false
                setCheckedId(checkableId)
            }
        }

        super.addView(child, index, param)
    }

    override fun onViewRemoved(child: View?) {
        (child as? ICheckableInterface)?.run {
            // Removing a checked child resets checkedId to -1 without notifying the group
            // listener, and its listeners are detached so it no longer drives this group.
            if (isChecked)
                checkedId = -1
            setOnCheckedChangeListener(null)
            setCheckChangeAllowedListener(null)
        }
        super.onViewRemoved(child)
    }

    private val childCheckedListener = object : ZCheckableStripV2.OnCheckedChangeListener {
        override fun onCheckedChanged(view: ICheckableInterface, isChecked: Boolean) {
            // Ignores the callback caused by the group's own setChecked(false) on the earlier
            // child.
            if (updatingChecked)
                return

            updatingChecked = true

            // When a child is checked, the earlier child is unchecked and reported first, and only
            // then is the new id recorded through setCheckedId.
            if (isChecked && this@ZCheckableStripRadioGroupV2.checkedId != -1) {
                val checkedView = findViewById<View>(this@ZCheckableStripRadioGroupV2.checkedId)
                (checkedView as? ICheckableInterface)?.run {
                    setChecked(false)
                    onCheckedChangeListener?.onCheckedChange(this@ZCheckableStripRadioGroupV2, this@ZCheckableStripRadioGroupV2.checkedId, false)
                }
            }
            updatingChecked = false
            if (isChecked) {
                this@ZCheckableStripRadioGroupV2.setCheckedId(view.checkableId)
            } else {
                // An uncheck is reported before checkedId is cleared, and checkedId is reset only
                // when the unchecked child is the recorded one.
                onCheckedChangeListener?.onCheckedChange(this@ZCheckableStripRadioGroupV2, view.checkableId, isChecked)
                if (this@ZCheckableStripRadioGroupV2.checkedId == view.checkableId)
                    this@ZCheckableStripRadioGroupV2.checkedId = -1
            }
        }
    }

    private fun setCheckedId(id: Int) {
        // Assigned before the listener runs, so the lambda form, which reads checkedId, sees the
        // new id.
        checkedId = id
        onCheckedChangeListener?.onCheckedChange(this, id, true)
    }

    fun setOnCheckedChangeListener(listener: (ZCheckableStripRadioGroupV2, id: Int, isChecked: Boolean) -> Unit) {
        onCheckedChangeListener = object : OnCheckedChangeListener {
            override fun onCheckedChange(checkableStrip: ZCheckableStripRadioGroupV2, checkedId: Int, isChecked: Boolean) {
                // Passes the group's current checkedId, not the id it was given. For an uncheck
                // that field still holds the unchecked child's id, because it is cleared only
                // after the call.
                listener.invoke(checkableStrip, this@ZCheckableStripRadioGroupV2.checkedId, isChecked)
            }
        }
    }

    fun getCheckedId(): Int {
        // -1 when no child is checked.
        return checkedId
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // Both overloads write the same field, so this replaces a lambda set earlier, and null
        // removes the listener.
        onCheckedChangeListener = listener
    }
}
