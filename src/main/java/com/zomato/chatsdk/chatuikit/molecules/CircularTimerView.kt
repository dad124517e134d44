package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.CircularTimerViewData
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * A countdown in a ring: the indicator arc shrinks from the full track as the remaining seconds run
 * out, with a header and the time left in the middle. At the transition time the ring takes its end
 * colours and the interaction hears of it; at zero the interaction is told that the time ended.
 */
class CircularTimerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr) {

    interface CircularTimerViewInteraction {
        fun onTimeEnd()
        fun onTransitionStateReached() {}
    }

    private var interaction: CircularTimerViewInteraction? = null
    private var data: CircularTimerViewData? = null
    private var timer: CountDownTimer? = null
    var remainingTime: Int = 0
        private set
    private var transitioned = false

    private val headerText = ZTextView(ctx)
    private val timeText = ZTextView(ctx)
    private val stroke = resources.getDimension(R.dimen.sushi_spacing_micro)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arc = RectF()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setWillNotDraw(false)
        addView(headerText)
        addView(timeText)
    }

    fun setInteraction(interaction: CircularTimerViewInteraction?) {
        this.interaction = interaction
    }

    fun setData(data: CircularTimerViewData?) {
        this.data = data ?: return
        timer?.cancel()
        transitioned = false
        headerText.setTextData(ZTextData.create(type = 13, textData = data.middleHeaderText))
        applyColors()
        tick(data.remainingTime)
        if (remainingTime <= 0) return
        startTimer()
    }

    private fun startTimer() {
        timer = object : CountDownTimer(remainingTime * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tick(((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                tick(0)
            }
        }.start()
    }

    private fun tick(seconds: Int) {
        remainingTime = seconds.coerceAtLeast(0)
        val d = data ?: return
        timeText.setTextData(
            ZTextData.create(
                type = 24,
                textData = TextData(d.middleTimeText?.text ?: "%d:%02d".format(remainingTime / 60, remainingTime % 60))
            )
        )
        val transitionTime = d.transitionTime
        if (!transitioned && transitionTime != null && remainingTime <= transitionTime) {
            transitioned = true
            applyColors()
            interaction?.onTransitionStateReached()
        }
        invalidate()
        if (remainingTime == 0) {
            timer?.cancel()
            timer = null
            interaction?.onTimeEnd()
        }
    }

    private fun applyColors() {
        val d = data ?: return
        val track = (if (transitioned) d.endTrackColor else null) ?: d.trackColor
        val bg = (if (transitioned) d.endBgColor else null) ?: d.bgColor
        trackPaint.color = ChatUiKit.getColor(context, track) ?: ChatUiKit.getColor(context, R.color.sushi_grey_200)
        indicatorPaint.color = ChatUiKit.getColor(context, d.indicatorColor) ?: ChatUiKit.getAccentColor(context)
        bgPaint.color = ChatUiKit.getColor(context, bg) ?: ChatUiKit.getColor(context, R.color.sushi_white)
    }

    override fun onDraw(canvas: Canvas) {
        val total = data?.totalTime ?: 0
        val inset = stroke / 2
        arc.set(inset, inset, width - inset, height - inset)
        canvas.drawOval(arc, bgPaint)
        canvas.drawOval(arc, trackPaint)
        if (total > 0) {
            canvas.drawArc(arc, -90f, 360f * remainingTime / total, false, indicatorPaint)
        }
        super.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timer == null && data != null && remainingTime > 0) startTimer()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}
