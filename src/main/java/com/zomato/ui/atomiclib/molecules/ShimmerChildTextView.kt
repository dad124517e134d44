/*
 * Cycles through its phrases with one Runnable that reposts itself. Attaching starts the cycle and
 * detaching stops it, and setStringArray resets to the first phrase and restarts the timer.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import com.zomato.ui.atomiclib.atom.ZTextView

/**
 * A text line inside a shimmer placeholder that shows its phrases in turn, one every
 * PHRASE_DURATION_MILLIS while it is attached, starting again after the last.
 */
class ShimmerChildTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZTextView(context, attrs, defStyleAttr) {

    private var phrases: List<String> = emptyList()
    private var phraseIndex = 0

    private val showNextPhrase = object : Runnable {
        override fun run() {
            // With fewer than two phrases the runnable ends without reposting, so a single phrase
            // simply stays shown.
            if (phrases.size < 2) return
            phraseIndex = (phraseIndex + 1) % phrases.size
            text = phrases[phraseIndex]
            postDelayed(this, PHRASE_DURATION_MILLIS)
        }
    }

    fun setStringArray(arrayRes: Int) {
        setStringArray(resources.getStringArray(arrayRes).toList())
    }

    fun setStringArray(phrases: List<String>) {
        // Dropping the pending callback first keeps only one runnable queued, so setting a new
        // list doesn't speed up the cycle.
        removeCallbacks(showNextPhrase)
        this.phrases = phrases
        phraseIndex = 0
        // An empty list shows empty text.
        text = phrases.firstOrNull() ?: ""
        if (isAttachedToWindow) postDelayed(showNextPhrase, PHRASE_DURATION_MILLIS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(showNextPhrase)
        postDelayed(showNextPhrase, PHRASE_DURATION_MILLIS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(showNextPhrase)
        super.onDetachedFromWindow()
    }

    companion object {
        const val PHRASE_DURATION_MILLIS = 2000L
    }
}
