/*
 * A bottom bar screen over the example_bottom layout and menu. It hands the base class its
 * navigation view, sets one badge at start, and titles itself after whichever item id reaches
 * onItemSelectListener.
 */
package rx.library.kit.example

import android.os.Bundle

import com.google.android.material.bottomnavigation.BottomNavigationView

import rx.library.kit.R
import rx.library.kit.activity.BaseBottomBarActivity

class BottomBarScreen : BaseBottomBarActivity() {
    override fun getBottomNavigationView(): BottomNavigationView = findViewById(R.id.example_navigation)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Position 1 is the second item ("Messages" in the tests), so only that badge shows a
        // number, 3.
        setBadgeNumber(1, 3)
    }

    override fun getLayout() = R.layout.example_bottom

    override fun getMenuLayout() = R.menu.example_bottom

    /**
     * itemId is a menu item id such as R.id.example_me, not a position.
     */
    override fun onItemSelectListener(itemId: Int) {
        title = getBottomNavigationView().menu.findItem(itemId).title
    }
}
