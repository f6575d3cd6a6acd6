package rx.library.kit.badgeview

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

/**
 * A badge over a view: a number or a text. The setters return the badge, so that calls chain.
 */
interface Badge {
    fun bindTarget(targetView: ViewGroup): Badge

    /**
     * 0 shows no badge; above 99 the badge shows 99+ unless exact mode is on.
     */
    fun setBadgeNumber(badgeNumber: Int): Badge

    /**
     * Shown instead of the number until the number is set again.
     */
    fun setBadgeText(badgeText: String?): Badge

    fun setBadgeTextSize(size: Float, isDp: Boolean): Badge

    fun setBadgeTextColor(color: Int): Badge

    fun setExactMode(isExact: Boolean): Badge

    /**
     * A Gravity, such as Gravity.END or Gravity.TOP, of the badge on its target.
     */
    fun setBadgeGravity(gravity: Int): Badge

    /**
     * Moves the badge from the target's edges that its gravity names, inwards.
     */
    fun setGravityOffset(offsetX: Float, offsetY: Float, isDp: Boolean): Badge

    fun setBadgePadding(padding: Float, isDp: Boolean): Badge

    fun setBadgeBackgroundColor(color: Int): Badge

    /**
     * Drawn instead of the background colour, until that colour is set again.
     */
    fun setBadgeBackground(drawable: Drawable?): Badge

    fun setShowShadow(showShadow: Boolean): Badge

    /**
     * With a listener set, the badge can be dragged off its target; without one, it can't.
     */
    fun setOnDragStateChangedListener(listener: OnDragStateChangedListener?): Badge

    fun hide(animate: Boolean)

    fun interface OnDragStateChangedListener {
        fun onDragStateChanged(dragState: Int, badge: Badge, targetView: View)

        companion object {
            const val STATE_START = 1
            const val STATE_DRAGGING = 2

            /** Released near its place: the badge goes back. */
            const val STATE_CANCELED = 3

            /** Released far enough away: the badge is dismissed. */
            const val STATE_SUCCEED = 4
        }
    }
}
