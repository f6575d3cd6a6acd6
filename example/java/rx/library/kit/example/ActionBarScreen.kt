/*
 * An action bar screen that adds two menu items: a text item whose click calls showEmpty(true),
 * and an image item whose click calls showLoadingDialog(true).
 */
package rx.library.kit.example

import android.os.Bundle

import rx.library.kit.activity.BaseActionBarActivity

class ActionBarScreen : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addMenuItemTextView("Empty") { showEmpty(true) }
        addMenuItemImageView(android.R.drawable.ic_menu_rotate) { showLoadingDialog(true) }
    }
}
