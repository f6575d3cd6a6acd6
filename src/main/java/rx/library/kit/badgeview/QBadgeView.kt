/*
 * Draws a number or text badge as a rounded shape over a target it fills, and lets the badge be
 * dragged off once a drag listener is set. Each setter goes through change, which updates state,
 * invalidates and returns the badge. drawBadge measures the text, places badgeRect by gravity and
 * offsets, then paints the background and the text. onTouchEvent hit-tests that same badgeRect.
 * While a drag is in progress, onDraw paints nothing and an overlay drawable on the root view
 * paints the badge at the finger instead. On release, the badge either returns to its place or is
 * cleared.
 */
package rx.library.kit.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_CANCELED
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_DRAGGING
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_START
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_SUCCEED

/**
 * A badge that bindTarget adds on top of its target, as large as the target, and that draws itself
 * at its gravity on it.
 */
class QBadgeView(context: Context) : View(context), Badge {
    /**
     * Pixels per dp. The defaults below are 11dp text and 4dp padding, so at density 2 that is
     * 22px text and 8px padding.
     */
    private val density = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 11 * density
    }
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE84E40.toInt() }
    private var badgeDrawable: Drawable? = null
    private var badgeNumber = 0
    private var badgeText: String? = null
    private var exact = false
    private var badgeGravity = Gravity.END or Gravity.TOP
    private var offsetX = 0f
    private var offsetY = 0f
    private var padding = 4 * density
    /**
     * The badge's rectangle in this view's coordinates from the last draw. Touch hit-testing
     * relies on it, so it is only right once the badge has been drawn.
     */
    private val badgeRect = Rect()
    /**
     * Set by bindTarget; drag callbacks pass it as the target view.
     */
    private lateinit var target: ViewGroup
    private var listener: Badge.OnDragStateChangedListener? = null

    // A drag draws the badge over the whole window, so that it can leave its target.
    private var dragging = false
    /**
     * This view's position in the window, taken on ACTION_DOWN.
     */
    private val location = IntArray(2)
    private var downX = 0f
    private var downY = 0f
    private var dragX = 0f
    private var dragY = 0f
    /**
     * Moves the canvas by the view's window position plus the finger's travel since the down.
     * Example: view at (100, 200), down at (50, 10), finger now at (80, 10) gives a shift of (130,
     * 200), so the badge is drawn 30px right of its resting place.
     */
    private val dragDrawable = object : Drawable() {
        override fun draw(canvas: Canvas) {
            canvas.save()
            canvas.translate(location[0] + dragX - downX, location[1] + dragY - downY)
            drawBadge(canvas)
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    init {
        // The shadow of a shape is drawn in software only, before Android 9.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Shadow is on by default; the badge tests expect a shadow radius above 0 before it is
        // switched off.
        setShowShadow(true)
    }

    /**
     * A set text wins over the number. Number 0 gives null, so nothing is drawn and no touch is
     * taken. 120 gives "99+", or "120" in exact mode.
     */
    private fun shownText(): String? = badgeText
            ?: if (badgeNumber == 0) null else if (badgeNumber > 99 && !exact) "99+" else badgeNumber.toString()

    private fun px(value: Float, isDp: Boolean) = if (isDp) value * density else value

    /**
     * Every setter goes through here, so each change redraws and returns this for chaining.
     */
    private fun change(block: () -> Unit): Badge {
        block()
        invalidate()
        return this
    }

    /**
     * Added as the target's last child at full size, so the rectangle drawBadge places within is
     * the target's own area. The example's badge helper finds the badge by taking that last child.
     */
    override fun bindTarget(targetView: ViewGroup) = change {
        target = targetView
        targetView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Clearing the text lets the new number show even if a text was set before.
     */
    override fun setBadgeNumber(badgeNumber: Int) = change {
        this.badgeNumber = badgeNumber
        badgeText = null
    }

    override fun setBadgeText(badgeText: String?) = change { this.badgeText = badgeText }

    override fun setBadgeTextSize(size: Float, isDp: Boolean) = change { textPaint.textSize = px(size, isDp) }

    override fun setBadgeTextColor(color: Int) = change { textPaint.color = color }

    override fun setExactMode(isExact: Boolean) = change { exact = isExact }

    override fun setBadgeGravity(gravity: Int) = change { badgeGravity = gravity }

    override fun setGravityOffset(offsetX: Float, offsetY: Float, isDp: Boolean) = change {
        this.offsetX = px(offsetX, isDp)
        this.offsetY = px(offsetY, isDp)
    }

    override fun setBadgePadding(padding: Float, isDp: Boolean) = change { this.padding = px(padding, isDp) }

    /**
     * Dropping the drawable makes the round rectangle in this colour come back.
     */
    override fun setBadgeBackgroundColor(color: Int) = change {
        backgroundPaint.color = color
        badgeDrawable = null
    }

    override fun setBadgeBackground(drawable: Drawable?) = change { badgeDrawable = drawable }

    override fun setShowShadow(showShadow: Boolean) = change {
        // Shadow radius 2dp, moved 1dp down.
        if (showShadow) backgroundPaint.setShadowLayer(2 * density, 0f, density, 0x66000000)
        else backgroundPaint.clearShadowLayer()
    }

    override fun setOnDragStateChangedListener(listener: Badge.OnDragStateChangedListener?) =
            change { this.listener = listener }

    /**
     * The animated path fades to alpha 0 and then calls hide(false). That sets the number to 0,
     * which also clears the text, and restores alpha 1 so a later number is visible again.
     */
    override fun hide(animate: Boolean) {
        if (animate) {
            animate().alpha(0f).withEndAction { hide(false) }
        } else {
            setBadgeNumber(0)
            alpha = 1f
        }
    }

    /**
     * During a drag the overlay draws the badge, so skipping here keeps it from showing twice.
     */
    override fun onDraw(canvas: Canvas) {
        if (!dragging) drawBadge(canvas)
    }

    /**
     * The height is the font's height plus padding on both sides. The width is never less than the
     * height, so a single digit gives a circle. Gravity.apply then places that box inside the full
     * view with the offsets pushing it inwards. With START|BOTTOM and an offset of (4, 6) px, left
     * is 4 and bottom is view height minus 6.
     */
    private fun drawBadge(canvas: Canvas) {
        val text = shownText() ?: return
        val metrics = textPaint.fontMetrics
        val height = (metrics.descent - metrics.ascent + 2 * padding).toInt()
        val width = maxOf(height, (textPaint.measureText(text) + 2 * padding).toInt())
        // layoutDirection lets START and END resolve for right-to-left layouts.
        Gravity.apply(badgeGravity, width, height, Rect(0, 0, getWidth(), getHeight()),
                offsetX.toInt(), offsetY.toInt(), badgeRect, layoutDirection)
        val drawable = badgeDrawable
        if (drawable == null) {
            // A corner radius of half the height makes the ends fully round.
            canvas.drawRoundRect(RectF(badgeRect), height / 2f, height / 2f, backgroundPaint)
        } else {
            // The drawable's bounds are reset to badgeRect on every draw, so it follows gravity
            // and size changes.
            drawable.bounds = badgeRect
            drawable.draw(canvas)
        }
        // Subtracting the midpoint of ascent and descent puts the text's visual centre, not its
        // baseline, on the rectangle's centre.
        canvas.drawText(text, badgeRect.exactCenterX(),
                badgeRect.exactCenterY() - (metrics.ascent + metrics.descent) / 2, textPaint)
    }

    /**
     * Only a touch that starts on the badge, with a listener set, is taken; the rest go to the target.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listener, every event is refused and falls through to the target.
        val listener = listener ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // badgeRect keeps its last value after the badge is cleared, so the text check keeps a
            // hidden badge from being grabbed.
            if (shownText() == null || !badgeRect.contains(event.x.toInt(), event.y.toInt())) return false
            dragging = true
            downX = event.x
            downY = event.y
            getLocationInWindow(location)
            // Stops the parent from taking the gesture over, for example to scroll, while the
            // badge is moved.
            parent.requestDisallowInterceptTouchEvent(true)
            // The overlay covers the whole root view, so the badge can be drawn anywhere in the
            // window.
            dragDrawable.setBounds(0, 0, rootView.width, rootView.height)
            rootView.overlay.add(dragDrawable)
            // Redraws this view so onDraw, now seeing dragging, leaves the resting place empty.
            invalidate()
            listener.onDragStateChanged(STATE_START, this, target)
        }
        // Moves and releases that follow a refused down are refused too.
        if (!dragging) return false
        dragX = event.x
        dragY = event.y
        dragDrawable.invalidateSelf()
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> listener.onDragStateChanged(STATE_DRAGGING, this, target)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                rootView.overlay.remove(dragDrawable)
                // Released more than three badge heights away, the badge is dismissed.
                val far = Math.hypot((dragX - downX).toDouble(), (dragY - downY).toDouble()) > 3 * badgeRect.height()
                // ACTION_CANCEL always sends the badge back, however far it was dragged.
                if (far && event.actionMasked == MotionEvent.ACTION_UP) {
                    // hide(false) sets the number to 0, so the dismissed badge stays gone until a
                    // new number or text is set.
                    hide(false)
                    listener.onDragStateChanged(STATE_SUCCEED, this, target)
                } else {
                    invalidate()
                    listener.onDragStateChanged(STATE_CANCELED, this, target)
                }
            }
        }
        return true
    }
}
