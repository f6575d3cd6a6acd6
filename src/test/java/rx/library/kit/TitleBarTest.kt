/*
 * Builds both title bar screens and checks titles, colours, back icons, menu items, the loading
 * dialog, the loading and empty views, and the status bar icon mode. Each setting is checked
 * through the views and the window the base activities create.
 */
package rx.library.kit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

import rx.library.kit.example.ActionBarScreen
import rx.library.kit.example.ToolBarScreen
import rx.library.kit.loading.LoadingView

/**
 * The action bar and tool bar screens of the example app, in the title colours that ExampleApp sets.
 */
@RunWith(RobolectricTestRunner::class)
class TitleBarTest {
    /**
     * The same title background colour ExampleApp sets.
     */
    private val background = Color.rgb(63, 81, 181)
    private val close = android.R.drawable.ic_menu_close_clear_cancel
    private val add = android.R.drawable.ic_menu_add
    /**
     * Fresh screens are built for each test method, so items added in one test don't carry into
     * another.
     */
    private val action = Robolectric.buildActivity(ActionBarScreen::class.java).setup().get()
    private val tool = Robolectric.buildActivity(ToolBarScreen::class.java).setup().get()
    private val toolbar = tool.findViewById<Toolbar>(R.id.kit_toolbar)

    /**
     * Robolectric records the resource id a drawable was created from, which lets icons be
     * compared by id.
     */
    private fun iconId(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * The first toolbar child of the given type; the title is a TextView and the navigation icon
     * an ImageButton.
     */
    private fun <T : View> child(type: Class<T>) = (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance(type).first()

    @Test
    fun actionBarShowsTheTitleInItsColoursWithTheBackIconAndGoesBack() {
        val title = action.findViewById<TextView>(R.id.base_text)
        assertEquals("Action bar", title.text)
        assertEquals(Color.YELLOW, title.currentTextColor)
        assertEquals(background, action.window.statusBarColor)
        val back = action.findViewById<ImageView>(R.id.base_back)
        assertEquals(R.drawable.kit_arrow_back_black_24dp, iconId(back))
        // setBackIcon takes a drawable resource id.
        action.setBackIcon(close)
        assertEquals(close, iconId(back))
        // Clicking the back icon finishes the screen.
        back.performClick()
        assertTrue(action.isFinishing)
    }

    @Test
    fun actionBarMenuItemsReachTheirListeners() {
        val clicked = mutableListOf<String>()
        // The screen already added items at positions 0 and 1, so these land at 2 and 3. An
        // explicit colour overrides the title text colour.
        action.addMenuItemTextView("Red", Color.RED) { clicked.add("Red") }
        action.addMenuItemImageView(add) { clicked.add("Add") }
        // A text item added without a colour takes the title text colour.
        assertEquals(Color.YELLOW, action.getMenuItemTextView(0).currentTextColor)
        assertEquals(Color.RED, action.getMenuItemTextView(2).currentTextColor)
        val image = action.getMenuItemImageView(3)
        assertEquals(add, iconId(image))
        // The image item gets a real width in its layout params, not wrap or match.
        assertTrue(image.layoutParams.width > 0)
        action.getMenuItemTextView(2).performClick()
        image.performClick()
        assertEquals(listOf("Red", "Add"), clicked)
    }

    @Test
    fun toolBarShowsTheTitleInItsColoursWithTheNavigationIconAndGoesBack() {
        assertEquals("Tool bar", toolbar.title)
        assertEquals(Color.YELLOW, child(TextView::class.java).currentTextColor)
        assertEquals(background, (toolbar.background as ColorDrawable).color)
        val navigation = child(ImageButton::class.java)
        assertEquals(R.drawable.kit_arrow_back_black_24dp, iconId(navigation))
        tool.setBackIcon(close)
        assertEquals(close, iconId(navigation))
        navigation.performClick()
        assertTrue(tool.isFinishing)
        val other = Robolectric.buildActivity(ToolBarScreen::class.java).setup().get()
        // The home item reaching onOptionsItemSelected finishes the screen as well.
        other.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(other.isFinishing)
    }

    @Test
    fun toolBarMenuItemsReachTheirListenersAndShowIconsInTheOverflow() {
        val clicked = mutableListOf<String>()
        // A colour of 0 leaves the title plain: no spans at all.
        tool.addMenuItemTextView("Plain", 0) { clicked.add("Plain") }
        tool.addMenuItemImageView(add) { clicked.add("Add") }
        val empty = tool.getMenuItem(0).title as Spanned
        // The default text item's title carries exactly one colour span, in the title text colour.
        assertEquals(Color.YELLOW, empty.getSpans(0, empty.length, ForegroundColorSpan::class.java).single().foregroundColor)
        val plain = tool.getMenuItem(2).title as Spanned
        assertEquals(0, plain.getSpans(0, plain.length, Any::class.java).size)
        assertEquals(add, shadowOf(tool.getMenuItem(3).icon).createdFromResId)
        // Lets the toolbar finish building its menu views before they are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val items = child(ActionMenuView::class.java)
        items.getChildAt(2).performClick()
        items.getChildAt(3).performClick()
        assertEquals(listOf("Plain", "Add"), clicked)

        val overflow = MenuBuilder(tool)
        overflow.add("More").setIcon(add)
        // A plain MenuBuilder hides icons in the overflow until the screen's onMenuOpened turns
        // them on.
        assertFalse((overflow.getItem(0) as MenuItemImpl).shouldShowIcon())
        tool.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, overflow)
        assertTrue((overflow.getItem(0) as MenuItemImpl).shouldShowIcon())
    }

    @Test
    fun loadingDialogShowsOnceInItsColourAndSizeThenGoes() {
        RxKit.loadingDialogColor = Color.RED
        // At the default density here the size becomes a 30px measured width.
        RxKit.loadingDialogSize = 30f
        for (showLoadingDialog in listOf(action::showLoadingDialog, tool::showLoadingDialog)) {
            val shown = ShadowDialog.getShownDialogs().size
            showLoadingDialog(true)
            // A second show while the dialog is up adds no new dialog.
            showLoadingDialog(true)
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
            val dialog = ShadowDialog.getLatestDialog()
            val spinner = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LoadingView
            assertEquals(Color.RED, spinner.indeterminateTintList!!.defaultColor)
            // LoadingView ignores the measure specs and always measures to its set size.
            spinner.measure(0, 0)
            assertEquals(30, spinner.measuredWidth)
            // Hiding dismisses the same dialog that was shown.
            showLoadingDialog(false)
            assertFalse(dialog.isShowing)
        }
        // RxKit is global, so the dialog colour and size are put back for the other tests.
        RxKit.loadingDialogColor = Color.GRAY
        RxKit.loadingDialogSize = 45f
    }

    @Test
    fun loadingAndEmptyViewsAreAddedOnceOverTheContentAndRemoved() {
        for ((screen, show) in listOf(action to action::showLoading, action to action::showEmpty,
                tool to tool::showLoading, tool to tool::showEmpty)) {
            val content = screen.findViewById<ViewGroup>(android.R.id.content)
            // Showing twice still leaves one view over the content, and hiding removes it.
            show(true)
            show(true)
            assertEquals(1, content.childCount)
            show(false)
            assertEquals(0, content.childCount)
        }
    }

    @Test
    fun statusBarIconsTurnDarkAndLightWhileItsColourStays() {
        val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Light mode sets the light-status-bar flag on the decor view and leaves the status bar
        // colour as the title background.
        action.setStatusBarLightMode()
        tool.setStatusBarLightMode()
        for (screen in listOf(action, tool)) {
            assertEquals(light, screen.window.decorView.systemUiVisibility and light)
            assertEquals(background, screen.window.statusBarColor)
        }
        // Dark mode clears only that flag.
        tool.setStatusBarDarkMode()
        assertEquals(0, tool.window.decorView.systemUiVisibility and light)
    }
}
