package rx.library.kit.example

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import rx.library.kit.R
import rx.library.kit.badgeview.QBadgeView

/**
 * The example's start: runs each screen of the example app under Robolectric, the Android host
 * here, and prints what it shows. `mvn -q test -Dtest=ExampleStart`
 */
@RunWith(RobolectricTestRunner::class)
class ExampleStart {
    @Test
    fun start() {
        val actionBar = Robolectric.buildActivity(ActionBarScreen::class.java).setup().get()
        println("${actionBar.findViewById<TextView>(R.id.base_text).text}: menu '${actionBar.getMenuItemTextView(0).text}' and an image")
        val toolBar = Robolectric.buildActivity(ToolBarScreen::class.java).setup().get()
        println("${toolBar.findViewById<Toolbar>(R.id.kit_toolbar).title}: menu '${toolBar.getMenuItem(0).title}' and an image")
        val bottomBar = Robolectric.buildActivity(BottomBarScreen::class.java).setup().get()
        val menu = bottomBar.getBottomNavigationView().menu
        println("${bottomBar.title}: " + (0 until menu.size()).joinToString {
            "${menu.getItem(it).title} with badge ${DrawnCanvas(badge(bottomBar, it)).texts.map { text -> text.first }}"
        })
    }
}

/**
 * The badge of the bottom bar's item at position.
 */
fun badge(screen: BottomBarScreen, position: Int): QBadgeView {
    val item = (screen.getBottomNavigationView().getChildAt(0) as ViewGroup).getChildAt(position) as ViewGroup
    return item.getChildAt(item.childCount - 1) as QBadgeView
}

/**
 * A canvas that keeps what a badge draws on it: its texts and round rectangles, with their paints.
 */
class DrawnCanvas(view: QBadgeView) : Canvas() {
    val texts = mutableListOf<Pair<String, Paint>>()
    val shapes = mutableListOf<Pair<RectF, Paint>>()

    init {
        view.draw(this)
    }

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        texts.add(text to paint)
    }

    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
        shapes.add(RectF(rect) to paint)
    }
}
