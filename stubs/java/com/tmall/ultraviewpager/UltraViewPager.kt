/*
 * Stand-in for UltraViewPager (com.tmall.ultraviewpager), which no registry serves: a horizontal
 * ViewPager with a dot indicator, an infinite loop and auto scroll, holding only what the app calls.
 */
package com.tmall.ultraviewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class UltraViewPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class ScrollMode { HORIZONTAL }

    enum class Orientation { HORIZONTAL }

    private val viewPager = ViewPager(context)
    private var indicator: Indicator? = null
    private var infiniteLoop = false
    private var interval = 0L
    private val scroller = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            // When infinite loop is on, this stub only makes auto scroll jump back to page 0
            // without animation after the last page, and swiping by hand still stops at either
            // end. UltraViewPager instead wraps the adapter so pages can also be swiped past the
            // ends.
            if (viewPager.currentItem + 1 < count) viewPager.currentItem = viewPager.currentItem + 1
            else if (infiniteLoop && count > 0) viewPager.setCurrentItem(0, false)
            handler.postDelayed(this, interval)
        }
    }
    private val handler = Handler(Looper.getMainLooper())

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.invalidate()
            }
        })
    }

    /** Only horizontal paging exists. */
    fun setScrollMode(scrollMode: ScrollMode) {}

    fun setAdapter(adapter: PagerAdapter?) {
        viewPager.adapter = adapter
        indicator?.invalidate()
    }

    fun initIndicator(): Indicator {
        indicator?.let { removeView(it) }
        return Indicator().also { indicator = it }
    }

    fun getIndicator(): Indicator = indicator!!

    fun setInfiniteLoop(infiniteLoop: Boolean) {
        this.infiniteLoop = infiniteLoop
    }

    /** Moves to the next page every [intervalMs] milliseconds on the main thread. */
    fun setAutoScroll(intervalMs: Int) {
        handler.removeCallbacks(scroller)
        interval = intervalMs.toLong()
        handler.postDelayed(scroller, interval)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(scroller)
        super.onDetachedFromWindow()
    }

    /** One dot per page, the current one in the focus colour. */
    inner class Indicator : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var focusColor = 0
        private var normalColor = 0
        private var radius = 0
        private var gravity = Gravity.CENTER

        /**
         * The orientation argument is ignored and the dots are always drawn in a row, unlike
         * UltraViewPager, whose indicator can also be laid out vertically.
         */
        fun setOrientation(orientation: Orientation) = this

        fun setFocusColor(color: Int) = apply { focusColor = color }

        fun setNormalColor(color: Int) = apply { normalColor = color }

        fun setRadius(px: Int) = apply { radius = px }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun build() {
            if (parent == null) addView(this, LayoutParams(LayoutParams.MATCH_PARENT, radius * 4, gravity))
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val count = viewPager.adapter?.count ?: 0
            val span = count * radius * 3 - radius
            val left = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> radius
                Gravity.RIGHT -> width - span - radius
                else -> (width - span) / 2
            }
            for (i in 0 until count) {
                paint.color = if (i == viewPager.currentItem) focusColor else normalColor
                canvas.drawCircle((left + i * radius * 3 + radius).toFloat(), height / 2f, radius.toFloat(), paint)
            }
        }
    }
}
