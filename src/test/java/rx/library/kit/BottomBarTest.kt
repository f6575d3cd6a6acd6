/*
 * Drives the example's bottom bar screen under Robolectric. Each badge is drawn into a
 * DrawnCanvas, and the checks read what it recorded: texts, round rectangles and their paints.
 * Together they cover per-position setters, how each setting reaches the drawing, and the drag
 * states a badge reports.
 */
package rx.library.kit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_CANCELED
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_DRAGGING
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_START
import rx.library.kit.badgeview.Badge.OnDragStateChangedListener.Companion.STATE_SUCCEED
import rx.library.kit.example.BottomBarScreen
import rx.library.kit.example.DrawnCanvas
import rx.library.kit.example.badge

/**
 * The bottom bar screen of the example app: three items, each with its badge, only the second set
 * (to 3); 1dp is 2px.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class BottomBarTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from a freshly set up
     * screen with only the second badge at 3.
     */
    private val screen = Robolectric.buildActivity(BottomBarScreen::class.java).setup().get()

    /**
     * Draws the badge at that position now, so it reflects every setter called so far.
     */
    private fun drawn(position: Int) = DrawnCanvas(badge(screen, position))

    /**
     * One list per item; an empty list means that badge has nothing to show.
     */
    private fun texts() = (0..2).map { drawn(it).texts.map { text -> text.first } }

    @Test
    fun menuItemsGetBadgesThatShowOnlyWhenSetAndTapsReachTheScreen() {
        val navigation = screen.getBottomNavigationView()
        assertEquals(listOf("Home", "Messages", "Me"), (0..2).map { navigation.menu.getItem(it).title })
        assertEquals(listOf(listOf(), listOf("3"), listOf()), texts())
        // performClick on the item's view goes through the navigation view's listener to the
        // screen's onItemSelectListener, which sets the title.
        navigation.findViewById<View>(R.id.example_me).performClick()
        assertEquals("Me", screen.title)
        // The screen's listener answers false, so the tapped item is not selected.
        assertEquals(R.id.example_home, navigation.selectedItemId)
    }

    @Test
    fun eachPositionChangesItsOwnBadge() {
        // 120 shows as "99+" because exact mode is still off.
        screen.setBadgeNumber(0, 120)
        screen.setBadgeText(1, "new")
        screen.setBadgeNumber(2, 5)
        // hide(2, false) clears the 5 at once, so the third badge draws nothing.
        screen.hide(2, false)
        assertEquals(listOf(listOf("99+"), listOf("new"), listOf()), texts())
        screen.hide(1, true)
        // The fade runs on the main looper; idling it for a second lets the animation finish and
        // its end action clear the badge.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(listOf(listOf("99+"), listOf(), listOf()), texts())
        try {
            // There are only positions 0 to 2, so position 3 is expected to throw.
            screen.setBadgeNumber(3, 1)
            throw AssertionError("no fourth badge")
        } catch (expected: IndexOutOfBoundsException) {
        }
    }

    @Test
    fun everyBadgeDrawsWhatItIsGiven() {
        screen.setBadgeNumber(0, 120)
        screen.setBadgeNumber(2, 5)
        // The screen's badges start with a shadow, seen as a positive shadow radius on the
        // background paint.
        assertTrue(shadowOf(drawn(0).shapes.single().second).shadowRadius > 0)
        screen.setExactMode(true)
        // At xhdpi 1dp is 2px, so 20dp becomes the 40px text size checked below.
        screen.setBadgeTextSize(20f)
        screen.setBadgeTextColor(Color.BLUE)
        screen.setBadgeBackgroundColor(Color.GREEN)
        // 10dp of padding is 20px on each side, which is the +40 in the height check.
        screen.setBadgePadding(10f)
        screen.setBadgeGravity(Gravity.START or Gravity.BOTTOM)
        // 2dp and 3dp become 4px and 6px, which sets the left edge of 4 and the bottom of height
        // minus 6 under START|BOTTOM.
        screen.setGravityOffset(2f, 3f)
        screen.setShowShadow(false)
        for (position in 0..2) {
            val drawn = drawn(position)
            val (text, textPaint) = drawn.texts.single()
            // Exact mode turns the first badge's 120 into "120" instead of "99+".
            assertEquals(listOf("120", "3", "5")[position], text)
            assertEquals(40f, textPaint.textSize)
            assertEquals(Color.BLUE, textPaint.color)
            val (shape, shapePaint) = drawn.shapes.single()
            assertEquals(Color.GREEN, shapePaint.color)
            assertEquals(0f, shadowOf(shapePaint).shadowRadius)
            // drawBadge truncates the height to whole pixels, so the expected value is truncated
            // the same way.
            assertEquals((textPaint.fontMetrics.run { descent - ascent } + 40).toInt().toFloat(), shape.height())
            assertEquals(4f, shape.left)
            assertEquals(badge(screen, position).height - 6f, shape.bottom)
        }
        val background = ColorDrawable(Color.MAGENTA)
        screen.setBadgeBackground(background)
        for (position in 0..2) {
            // A background drawable replaces the round rectangle, and the drawable gets the
            // badge's bounds when drawn.
            assertTrue(drawn(position).shapes.isEmpty())
            assertFalse(background.bounds.isEmpty)
        }
        screen.setBadgeBackgroundColor(Color.GREEN)
        // Setting the colour again drops the drawable, so the round rectangle returns.
        assertEquals(Color.GREEN, drawn(2).shapes.single().second.color)
    }

    @Test
    fun draggingABadgeReportsItsStates() {
        // The second badge is the only one showing a number, so it is the one that can be grabbed.
        val badge = badge(screen, 1)
        val states = mutableListOf<Int>()
        screen.setOnDragStateChangedListener { state, dragged, target ->
            assertSame(badge, dragged)
            assertSame(badge.parent, target)
            states.add(state)
        }
        // The drawn rectangle is badgeRect, so aiming at its centre lands the down on the badge.
        val shape = drawn(1).shapes.single().first
        fun touch(action: Int, dx: Int) = badge.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, shape.centerX() + dx, shape.centerY(), 0))
        // A down at (0, 0) misses the badge, is refused, and reports no state.
        assertFalse(badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
        touch(MotionEvent.ACTION_DOWN, 0)
        // 5px of travel is well under three badge heights, so the release reports a cancel and the
        // badge keeps its 3.
        touch(MotionEvent.ACTION_MOVE, 5)
        touch(MotionEvent.ACTION_UP, 5)
        assertEquals(listOf("3"), drawn(1).texts.map { it.first })
        touch(MotionEvent.ACTION_DOWN, 0)
        // 200px is more than three badge heights here, so the release dismisses the badge.
        touch(MotionEvent.ACTION_MOVE, 200)
        touch(MotionEvent.ACTION_UP, 200)
        assertTrue(drawn(1).texts.isEmpty())
        assertEquals(listOf(STATE_START, STATE_DRAGGING, STATE_CANCELED, STATE_START, STATE_DRAGGING, STATE_SUCCEED), states)
    }
}
