/*
 * Gives activities a custom toolbar set as the action bar's custom view, plus helpers for toolbar
 * menu items, a loading dialog, loading and empty overlays, and status bar modes. onCreate calls
 * super first and then setCustomActionBar, which needs the support action bar to exist and reads
 * its colors and back icon from RxKit. The toolbar field is set there, so the menu and back-icon
 * helpers work only after onCreate. Overlays are inflated on demand and added to the content
 * frame, each kept in a field so repeated shows add it once and a hide removes it and clears the
 * field.
 */
package rx.library.kit.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import rx.library.kit.R
import rx.library.kit.RxKit
import rx.library.kit.StatusBar
import rx.library.kit.StatusBarUtil
import rx.library.kit.loading.LoadingView
import rx.library.kit.util.DensityUtils
import java.lang.reflect.Method

@SuppressLint("Registered")
open class BaseToolBarActivity : AppCompatActivity() {

    /**
     * Set in setCustomActionBar; every method that uses it needs onCreate to have run.
     */
    private lateinit var toolbar: Toolbar;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        // Full width and height, centered, so the inflated toolbar fills the action bar's custom
        // slot.
        var lp = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER
        );
        // Inflated with no parent; the layout params above are applied when it becomes the custom
        // view.
        var mActionBarView = LayoutInflater.from(this).inflate(R.layout.kit_toolbar, null);
        toolbar = mActionBarView.findViewById(R.id.kit_toolbar);
        // getTitleText is called during onCreate, so an override must not rely on fields a
        // subclass sets after super.onCreate.
        toolbar.title = getTitleText()
        toolbar.setTitleTextColor(getTitleTextColor())
        toolbar.setNavigationIcon(RxKit.titleBackIcon);
        // Zero removes the gap between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            backHomeClick()
        });
        toolbar.setBackgroundColor(RxKit.titleBackground);
        // Throws if the theme provides no action bar.
        var actionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(ColorDrawable(RxKit.titleBackground))
        actionBar.setCustomView(mActionBarView, lp)
        // Shows only the custom view, replacing the default title and home display options.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        // Tints the status bar with the title bar color so the two read as one strip.
        StatusBar.setColor(
            this,
            RxKit.titleBackground,
            0
        )
    }

    open fun backHomeClick() {
        finish()
    }

    open fun getTitleText(): String {
        return title.toString()
    }

    open fun getTitleTextColor(): Int {
        return RxKit.titleTextColor
    }

    fun setBackIcon(iconId: Int) {
        toolbar.setNavigationIcon(iconId);
    }

    private var loadingDialog: Dialog? = null
    /**
     * The dialog is created once and reused, but every call, hiding included, builds a new
     * LoadingView from the current RxKit color and size and sets it as content.
     */
    fun showLoadingDialog(show: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this)
        }
        // A transparent background and zero dim leave only the spinner visible over the screen.
        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog?.window?.setDimAmount(0.0f)
        loadingDialog?.setCanceledOnTouchOutside(false)
        val loadingView = LoadingView(this);
        loadingView.setColor(RxKit.loadingDialogColor)
        loadingView.setSize(DensityUtils.dp2px(RxKit.loadingDialogSize))
        loadingDialog?.setContentView(loadingView)
        // The isShowing checks make repeated calls with the same value do nothing.
        if (show) {
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        } else {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // A dialog still shown would leak its window and this activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    fun addMenuItemTextView(text: String, onClickListener: MenuItem.OnMenuItemClickListener) {
        addMenuItemTextView(text, getTitleTextColor(), onClickListener)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    fun addMenuItemTextView(
        text: String,
        color: Int,
        onClickListener: MenuItem.OnMenuItemClickListener
    ) {
        // The title goes in as a colored span, so its text color comes from the span rather than
        // the theme.
        toolbar.menu.add(addColor(text, color)).apply {
            setOnMenuItemClickListener(onClickListener);
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    fun addMenuItemImageView(
        @DrawableRes resId: Int,
        onClickListener: MenuItem.OnMenuItemClickListener
    ) {
        // Empty title; only the icon shows because the item is always on the bar.
        toolbar.menu.add("").apply {
            setIcon(resId)
            setOnMenuItemClickListener(onClickListener);
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * position counts items in the toolbar's menu; an index past the end throws.
     */
    fun getMenuItem(position: Int): MenuItem {
        return toolbar.menu.getItem(position)
    }

    private fun addColor(text: CharSequence, color: Int): SpannableStringBuilder {
        val ssBuilder = SpannableStringBuilder(text)
        // A color of 0 leaves the text unstyled, so addColor("Save", 0) returns plain "Save" in
        // the toolbar's default color.
        if (color != 0)
            ssBuilder.setSpan(
                ForegroundColorSpan(color),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        return ssBuilder
    }

    fun setStatusBarLightMode() {
        StatusBarUtil.setStatusBarLightMode(this)
    }

    fun setStatusBarDarkMode() {
        StatusBarUtil.setStatusBarDarkMode(this)
    }

    private var loadingView: View? = null
    /**
     * The overlay is added as the content frame's last child, so it draws over the activity's own
     * views; hiding clears the field so the next show inflates a fresh view.
     */
    fun showLoading(show: Boolean) {
        if (show) {
            if (loadingView == null) {
                loadingView = LayoutInflater.from(this).inflate(RxKit.loadingLayout, null)
                getRootViewGroup().addView(loadingView)
            }
        } else {
            getRootViewGroup().removeView(loadingView)
            loadingView = null
        }
    }

    private var emptyView: View? = null
    /**
     * Works like showLoading with RxKit.emptyLayout; the two overlays are independent, so both can
     * be shown at once, the later one on top.
     */
    fun showEmpty(show: Boolean) {
        if (show) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(RxKit.emptyLayout, null)
                getRootViewGroup().addView(emptyView)
            }
        } else {
            getRootViewGroup().removeView(emptyView)
            emptyView = null
        }
    }

    private fun getRootViewGroup(): ViewGroup {
        return getRootView() as ViewGroup;
    }

    private fun getRootView(): View {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return window.decorView.findViewById<View>(android.R.id.content)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handles the action bar's home id; the toolbar's own navigation icon already calls
        // backHomeClick through its listener. A null item throws here.
        when (item!!.itemId) {
            android.R.id.home -> backHomeClick()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("RestrictedApi")
    override fun onMenuOpened(featureId: Int, menu: Menu?): Boolean {
        Log.e("===", "菜单null -+++-")
        // The setter is looked up by name on the menu's runtime class, so only a class named
        // MenuBuilder is changed; any reflection failure is printed and the menu opens as usual.
        if (menu != null) {
            Log.e("===", "${menu.javaClass.simpleName} --")
            // Make icons visible in the overflow menu through MenuBuilder's hidden setter
            if (menu.javaClass.simpleName == "MenuBuilder") {
                try {
                    val method: Method =
                        menu.javaClass.getDeclaredMethod(
                            "setOptionalIconsVisible",
                            Boolean::class.java
                        )
                    method.setAccessible(true)
                    method.invoke(menu, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else
            Log.e("===", "菜单null --")
        return super.onMenuOpened(featureId, menu)
    }
}
