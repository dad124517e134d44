/*
 * Builds list rows for CheckBoxModel items, each a CheckboxSnippet wired to the renderer's
 * FormFieldInteraction. viewWidth is passed straight to DataBindableViewRenderer.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.google.android.flexbox.FlexboxLayoutManager
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.data.textfield.FormFieldInteraction
import com.zomato.ui.lib.organisms.snippets.checkbox.type1.CheckBoxModel
import com.zomato.ui.lib.organisms.snippets.checkbox.type1.CheckboxSnippet

class FormFieldCheckboxVR(private val formFieldInteraction: FormFieldInteraction, @ViewWidth viewWidth: Int = 1) :
    DataBindableViewRenderer<CheckBoxModel>(CheckBoxModel::class.java, viewWidth) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<CheckBoxModel> {
        val context = parent.context
        val checkboxSnippet = CheckboxSnippet(context = context, formFieldInteraction = formFieldInteraction)
        // Flexbox layout params with MATCH_PARENT width and WRAP_CONTENT height, so in a
        // FlexboxLayoutManager list the checkbox fills its whole line and its height follows its
        // content.
        checkboxSnippet.layoutParams = FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The same snippet instance is given for both constructor arguments.
        return DataBindableViewHolder(checkboxSnippet, checkboxSnippet)
    }
}
