/*
 * Hooks into view inflation as a Factory2 and rewrites the text of TextView and StaticTextView
 * views from their android:text resource id. An optional delegate factory is asked first. If the
 * name resolves to one of those classes, the view is created when the delegate gave none, and its
 * text is looked up again through a VernacContextWrapper built over the strings provider. Names
 * that fail to resolve are cached so that later inflations skip reflection. Both onCreateView
 * overloads route into createVernacView, which reports any throwable and returns null so
 * LayoutInflater can create the view itself.
 */
package com.zomato.kits.zcommonscore.vernac.layoutinflator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacContextWrapper
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacStringsProvider
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView

/**
 * LayoutInflater.Factory2 that intercepts TextView creation and applies vernacular strings.
 *
 * When a TextView is inflated with android:text, this factory:
 * 1. Reads the android:text attribute to get the string resource ID
 * 2. Resolves the text for that ID through a [VernacContextWrapper]
 * 3. Sets the resolved text directly on the view if it differs
 *
 * Supports StaticTextView and TextView (including subclasses) inflation.
 * Can wrap an optional delegate factory to chain view creation logic.
 */
class VernacTextViewInflaterFactory(
    private val stringsProvider: VernacStringsProvider,
    private val delegateFactory: LayoutInflater.Factory2? = null
) : LayoutInflater.Factory2 {
    /**
     * Holds built class names that failed to load or are not text views; it belongs to this
     * factory instance and keeps each name once.
     */
    private val unresolvedViewNames: HashSet<String> = HashSet()

    companion object {
        // Matching uses isAssignableFrom, so subclasses of either class count as text views too.
        private val textViewClasses = listOf(TextView::class.java, StaticTextView::class.java)
    }

    fun createVernacView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        try {
            // The delegate's result, possibly null, is what gets returned for names that are
            // already cached as unresolved.
            var view = delegateFactory?.onCreateView(parent, name, context, attrs)

            // Only the bare name TextView gets the android.widget. prefix; any other short name
            // stays as written, e.g. Button becomes className Button, which Class.forName cannot
            // load, so it ends up cached.
            val prefix = if (name == "TextView") "android.widget." else ""
            val className = "$prefix$name"

            // Skip names already known not to be text views
            if (className in unresolvedViewNames) return view

            // runCatching turns a class-loading failure into null, which sends the name to the
            // unresolved cache below.
            val clazz: Class<*>? = runCatching { Class.forName(className) }.getOrNull()

            if (clazz != null && textViewClasses.any { it.isAssignableFrom(clazz) }) {
                // With an empty prefix, name must be a fully qualified class; for TextView the
                // prefix gives android.widget.TextView.
                if (view == null) {
                    view = LayoutInflater
                        .from(context)
                        .cloneInContext(context)
                        .createView(name, prefix, attrs)
                }

                when (view) {
                    is TextView -> {
                        val textAttr = view.text
                        // Inflation has already put android:text into view.text, so an empty value
                        // means nothing is worth re-resolving.
                        if (textAttr != null && textAttr.isNotEmpty()) {
                            // Text is fetched through the wrapper so that getText goes to
                            // VernacResources; a context that is already wrapped is reused as it
                            // is.
                            val vernacContext = if (view.context !is VernacContextWrapper) {
                                VernacContextWrapper.wrap(view.context, stringsProvider)
                            } else {
                                view.context
                            }
                            val attributeSet = view.context.obtainStyledAttributes(
                                attrs,
                                intArrayOf(android.R.attr.text)
                            )
                            // Index 0 is android:text, the only requested attribute; a literal
                            // string or a missing attribute gives -1 and skips the lookup.
                            val resId = attributeSet.getResourceId(0, -1)
                            val vernacTextValue = if (resId != -1) {
                                vernacContext.getText(resId)
                            } else {
                                null
                            }
                            // The TypedArray is recycled once the id has been read, and on every
                            // path through this block.
                            attributeSet.recycle()
                            if (vernacTextValue != null) {
                                // setText runs only when the resolved text differs, so unchanged
                                // views are left alone.
                                if (view.text != vernacTextValue) {
                                    view.text = vernacTextValue
                                }
                            }
                        }
                    }

                    is StaticTextView -> {
                        // Mirrors the TextView branch for StaticTextView, using its getText and
                        // setText methods.
                        val textAttr = view.getText()
                        if (textAttr != null && textAttr.isNotEmpty()) {
                            val vernacContext = if (view.context !is VernacContextWrapper) {
                                VernacContextWrapper.wrap(view.context, stringsProvider)
                            } else {
                                view.context
                            }
                            val attributeSet = view.context.obtainStyledAttributes(
                                attrs,
                                intArrayOf(android.R.attr.text)
                            )
                            val resId = attributeSet.getResourceId(0, -1)
                            val vernacTextValue = if (resId != -1) {
                                vernacContext.getText(resId)
                            } else {
                                null
                            }
                            attributeSet.recycle()
                            if (vernacTextValue != null) {
                                if (view.getText() != vernacTextValue) {
                                    view.setText(vernacTextValue)
                                }
                            }
                        }
                    }
                }
            } else {
                unresolvedViewNames.add(className)
            }
            return view
        } catch (e: Throwable) {
            // Any failure, including one from the delegate, is reported and the method then
            // returns null.
            ZCommonCore.getCommunicator()?.onThrowable(e)
        }
        return null
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? =
        createVernacView(parent, name, context, attrs)

    /**
     * The older Factory signature has no parent, so null is passed for it.
     */
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? =
        createVernacView(null, name, context, attrs)
}
