/*
 * Builds a non-null checkbox model from an optional CheckBoxData. It fills text and subtitle
 * through ZTextData.create and turns nullable flags into plain booleans.
 */
package com.zomato.ui.atomiclib.data.checkbox

import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

data class ZCheckboxData(
    override val id: String?,
    var isChecked: Boolean,
    val text: ZTextData,
    val subtitle: ZTextData,
    val clickActionData: ActionItemData? = null,
    val makeTextStyleBold: Boolean = false,
    val applyFontSize: Boolean = false,
    var isMandatory: Boolean = false
) : Serializable, IdentifierInterface, UniversalRvData {
    companion object {
        /**
         * Accepts a null checkBoxData: id becomes null, and isChecked and isMandatory become false
         * because only an explicit true passes the == true check. Size, disabled state, action ids
         * and animation fields are not carried over.
         */
        fun create(
                checkBoxData: CheckBoxData?,
                textColorRes: Int = Int.MIN_VALUE,
                subtitleColorRes: Int = Int.MIN_VALUE,
                makeTextStyleBold: Boolean = false,
                applyFontSize: Boolean = false
        ): ZCheckboxData {
            // The title gets 24 and the subtitle 13 as the first ZTextData.create argument. Each
            // has its own color resource, which defaults to Int.MIN_VALUE when the caller passes
            // none.
            return ZCheckboxData(
                    id = checkBoxData?.id,
                    isChecked = checkBoxData?.isChecked == true,
                    text =
                            ZTextData.create(
                                    24,
                                    checkBoxData?.text,
                                    colorRes = textColorRes,
                            ),
                    subtitle =
                            ZTextData.create(
                                    13,
                                    checkBoxData?.subtitle,
                                    colorRes = subtitleColorRes,
                            ),
                    clickActionData = checkBoxData?.clickActionData,
                makeTextStyleBold = makeTextStyleBold,
                applyFontSize = applyFontSize,
                isMandatory = checkBoxData?.isMandatory == true
            )
        }
    }
}
