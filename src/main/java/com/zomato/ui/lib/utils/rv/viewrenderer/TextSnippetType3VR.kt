/*
 * Creates rows for TextSnippetType3Data items as TextSnippetType3 views that share the renderer's
 * optional interaction, which is passed as null when none is given. No viewWidth argument reaches
 * the base renderer.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.lib.organisms.snippets.textsnippet.TextSnippetType3
import com.zomato.ui.lib.organisms.snippets.textsnippet.TextSnippetType3Interaction
import com.zomato.ui.lib.utils.rv.data.TextSnippetType3Data

class TextSnippetType3VR(
    private val snippetInteraction: TextSnippetType3Interaction? = null
) : DataBindableViewRenderer<TextSnippetType3Data>(TextSnippetType3Data::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<TextSnippetType3Data> {
        val textSnippetType3 = TextSnippetType3(parent.context, snippetInteraction = snippetInteraction)
        // The same view instance is passed as both holder arguments.
        return DataBindableViewHolder(textSnippetType3, textSnippetType3)
    }
}
