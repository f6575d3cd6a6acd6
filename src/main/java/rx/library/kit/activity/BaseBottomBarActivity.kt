/*
 * Sets up an activity whose layout holds a bottom navigation bar, attaches one badge to each menu
 * item, and lets callers change those badges one position at a time or all at once. onCreate
 * inflates the subclass's layout and menu, sends item taps to onItemSelectListener, and only then
 * builds the badges, because the item views exist only once the menu is inflated. The badge list
 * is the shared state: per-position methods index it directly, and the bulk setters loop over
 * every entry.
 */
package rx.library.kit.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import rx.library.kit.badgeview.Badge
import rx.library.kit.badgeview.QBadgeView
import java.util.ArrayList

/**
 * Subclasses supply the layout, the menu resource and the bar inside that layout;
 * getBottomNavigationView runs after setContentView, so it can look the bar up there.
 */
abstract class BaseBottomBarActivity : AppCompatActivity() {
    abstract fun getBottomNavigationView(): BottomNavigationView

    /**
     * Badges in item order; it is set in onCreate, so any setter called earlier throws because the
     * lateinit list is not yet initialized.
     */
    private lateinit var list: ArrayList<Badge>
    abstract fun getLayout(): Int
    abstract fun getMenuLayout(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        list = ArrayList()

        getBottomNavigationView().inflateMenu(getMenuLayout())
        getBottomNavigationView()
            .setOnNavigationItemSelectedListener(
                BottomNavigationView.OnNavigationItemSelectedListener() {
                    onItemSelectListener(it.itemId)
                    // Returning false tells the bar not to mark the tapped item as selected;
                    // subclasses only receive the id.
                    return@OnNavigationItemSelectedListener false
                })
        addBadgeView()
    }

    private fun addBadgeView() {
        list.clear();
        // The bar's first child is cast to the menu view that holds one child per item.
        var bottomNavigationMenuView =
            getBottomNavigationView().getChildAt(0) as BottomNavigationMenuView
        // The range includes childCount, where getChildAt returns null, so the null check below
        // skips that index.
        for (i in 0..bottomNavigationMenuView.childCount) {
            var bottomNavigationItemView =
                bottomNavigationMenuView.getChildAt(i) as BottomNavigationItemView?
            if (bottomNavigationItemView == null) continue
            var badgeView =
                QBadgeView(this)
            // Each badge starts at 0, which shows nothing until a number or text is set, pinned to
            // the item's top end. List index i matches the i-th item view.
            var badge = badgeView.bindTarget(bottomNavigationItemView)
                .setBadgeNumber(0)
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(40F, 0F, true)
                .setBadgeTextSize(10F, true);
            list.add(badge)
        }
    }

    /**
     * Called on every tap with the item's id; the default does nothing.
     */
    open fun onItemSelectListener(itemId: Int) {

    }

    fun setBadgeNumber(position: Int, number: Int) {
        // position is the item's menu index; one outside the list throws.
        list.get(position).setBadgeNumber(number)
    }

    fun setBadgeText(position: Int, text: String) {
        list.get(position).setBadgeText(text)
    }

    /**
     * Uses the same scaled mode (true) as addBadgeView.
     */
    fun setBadgeTextSize(size: Float) {
        list.forEach {
            it.setBadgeTextSize(size, true)
        }
    }

    fun setBadgeTextColor(color: Int) {
        list.forEach {
            it.setBadgeTextColor(color)
        }
    }

    fun setExactMode(isExact: Boolean) {
        list.forEach {
            it.setExactMode(isExact)
        }
    }

    fun setBadgeGravity(gravity: Int) {
        list.forEach {
            it.setBadgeGravity(gravity)
        }
    }

    fun setGravityOffset(x: Float, y: Float) {
        list.forEach {
            it.setGravityOffset(x, y, true)
        }
    }

    fun setBadgePadding(padding: Float) {
        list.forEach {
            it.setBadgePadding(padding, true)
        }
    }

    fun setBadgeBackgroundColor(color: Int) {
        list.forEach {
            it.setBadgeBackgroundColor(color)
        }
    }

    fun setBadgeBackground(drawable: Drawable) {
        list.forEach {
            it.setBadgeBackground(drawable)
        }
    }

    fun setShowShadow(showShadow: Boolean) {
        list.forEach {
            it.setShowShadow(showShadow)
        }
    }

    fun setOnDragStateChangedListener(listener: Badge.OnDragStateChangedListener) {
        list.forEach {
            it.setOnDragStateChangedListener(listener)
        }
    }

    fun hide(position: Int, animate: Boolean) {
        list.get(position).hide(animate)
    }
}
