/*
 * A tool bar screen that adds a text item calling showEmpty(true) and an image item calling
 * showLoadingDialog(true); both click listeners answer true.
 */
package rx.library.kit.example

import android.os.Bundle

import rx.library.kit.activity.BaseToolBarActivity

class ToolBarScreen : BaseToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addMenuItemTextView("Empty") { showEmpty(true); true }
        addMenuItemImageView(android.R.drawable.ic_menu_rotate) { showLoadingDialog(true); true }
    }
}
