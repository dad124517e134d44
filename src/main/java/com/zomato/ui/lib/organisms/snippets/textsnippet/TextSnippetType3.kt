/*
 * Shows a full-width row with a title, a vertical stack of subtitle lines and an optional right
 * icon. The init block inflates the layout once, keeps the three child views and registers both
 * click listeners. setData fills those views from one TextSnippetType3Data. Both listeners read
 * the data field at tap time, so a tap reports whatever item was bound last.
 */
package com.zomato.ui.lib.organisms.snippets.textsnippet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.lib.utils.rv.data.TextSnippetType3Data
import com.zomato.ui.snippet.commons.R

/**
 * A title over a list of subtitles, with an optional right icon. A tap on the snippet goes to
 * onTextSnippetType3Click, a tap on the icon to onTextSnippetType3RightIconClick with the icon's
 * click action.
 */
class TextSnippetType3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var snippetInteraction: TextSnippetType3Interaction? = null,
) : LinearLayout(context, attrs, defStyleAttr), DataBindable<TextSnippetType3Data> {

    /**
     * The last non-null item passed to setData; taps before any bind pass null to the interaction.
     */
    private var data: TextSnippetType3Data? = null
    private val titleView: ZTextView
    private val subtitlesContainer: LinearLayout
    private val rightIconView: ZIconFontTextView

    init {
        inflate(context, R.layout.text_snippet_type_3, this)
        titleView = findViewById(R.id.title)
        subtitlesContainer = findViewById(R.id.vertical_subtitles)
        rightIconView = findViewById(R.id.right_icon)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The lambda reads data on every tap instead of capturing it, so rebinding changes what is
        // reported without registering the listener again.
        setOnClickListener { snippetInteraction?.onTextSnippetType3Click(data) }
        rightIconView.setOnClickListener { snippetInteraction?.onTextSnippetType3RightIconClick(data?.rightIcon?.clickAction) }
    }

    override fun setData(t: TextSnippetType3Data?) {
        // A null item returns here, so the previous item's content and data stay in place.
        data = t ?: return
        // snippetBgColor wins over bgColor; when neither yields a color, 0 makes the background
        // fully transparent.
        setBackgroundColor(getColorFromData(context, t.snippetBgColor ?: t.bgColor) ?: 0)
        titleView.setTextData(ZTextData.create(type = 14, textData = t.titleData))
        // The view can be rebound with another item, so old subtitle views are dropped first;
        // without this, subtitles from earlier binds would pile up.
        subtitlesContainer.removeAllViews()
        t.verticalSubtitles?.forEach { subtitle ->
            subtitlesContainer.addView(ZTextView(context).apply { setTextData(ZTextData.create(type = 12, textData = subtitle)) })
        }
        // A null or empty subtitle list leaves no children, so the container is GONE and takes no
        // space.
        subtitlesContainer.visibility = if (subtitlesContainer.childCount > 0) View.VISIBLE else View.GONE
        rightIconView.setIconData(t.rightIcon)
    }
}
