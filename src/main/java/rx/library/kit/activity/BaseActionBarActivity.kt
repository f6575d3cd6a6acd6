/*
 * Replaces the support action bar's content with the kit_base_titlebar layout, filling its title,
 * text color, back icon and background from RxKit and from open hooks that subclasses can
 * override. Menu buttons are appended to the bar's base_menu container and fetched later by child
 * index. Loading and empty overlays are inflated from RxKit's layouts and added to
 * android.R.id.content. A lazily created Dialog shows a LoadingView with no dim and no cancel on
 * touch outside, and onDestroy dismisses it.
 */
package rx.library.kit.activity

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import rx.library.kit.R
import rx.library.kit.RxKit
import rx.library.kit.StatusBar
import rx.library.kit.StatusBarUtil
import rx.library.kit.loading.LoadingView
import rx.library.kit.util.DensityUtils
import rx.library.kit.util.RxDeviceInfo

/**
 * description: 带有ActionBar的Activity
 */

open class BaseActionBarActivity : AppCompatActivity() {
    /**
     * Set in setCustomActionBar during onCreate; setBackIcon or the menu methods called before
     * that throw.
     */
    private lateinit var backView: ImageView
    private lateinit var menuView: LinearLayout
    /**
     * Null means no overlay is attached; showLoading relies on this to avoid adding a second one.
     */
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        val lp = ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        )

        val mActionBarView = LayoutInflater.from(this).inflate(R.layout.kit_base_titlebar, null)
        (mActionBarView.findViewById(R.id.base_text) as TextView).apply {
            // The hooks are read once here, so changes after onCreate do not refresh the bar.
            text = getTitleText()
            setTextColor(getTitleTextColor())
        }

        backView = mActionBarView.findViewById(R.id.base_back)
        backView.setImageDrawable(RxKit.titleBackIcon)
        backView.setOnClickListener { backHomeClick() }
        menuView = mActionBarView.findViewById(R.id.base_menu)

        // The theme must supply a support action bar, or this !! throws.
        with(supportActionBar!!) {
            setBackgroundDrawable(ColorDrawable(RxKit.titleBackground))
            setCustomView(mActionBarView, lp)
            // Replaces all display flags with only DISPLAY_SHOW_CUSTOM; the next calls turn home
            // back on and title off.
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            setDisplayShowCustomEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        // The status bar takes the same RxKit.titleBackground color as the bar.
        StatusBar.setColor(this, RxKit.titleBackground, 0)
    }

    /**
     * 后退按钮点击功能
     */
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
        backView.setImageResource(iconId)
    }

    fun showLoadingDialog(show: Boolean) {
        // Created once and reused across calls.
        if (loadingDialog == null) loadingDialog = Dialog(this)
        val dialog = loadingDialog!!
        with(dialog) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setDimAmount(0f)
            setCanceledOnTouchOutside(false)
            // Runs on every call, hide included: a new LoadingView replaces the content, with
            // color and size reread from RxKit.
            val loadingView = LoadingView(this@BaseActionBarActivity).apply {
                setColor(RxKit.loadingDialogColor)
                setSize(DensityUtils.dp2px(RxKit.loadingDialogSize))
            }
            setContentView(loadingView)
        }
        // The isShowing checks make repeated calls with the same flag no-ops.
        if (show) {
            if (!dialog.isShowing) dialog.show()
        } else {
            if (dialog.isShowing) dialog.dismiss()
        }
    }

    override fun onDestroy() {
        // A dialog still shown would leak its window and this activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 在菜单栏中添加文本按钮
     * @param text 显示的文字
     * @param onClickListener 点击事件监听器
     */
    fun addMenuItemTextView(text: String, onClickListener: View.OnClickListener) {
        // Text follows getTitleTextColor, so overriding that hook also recolors menu text.
        addMenuItemTextView(text, getTitleTextColor(), onClickListener)
    }

    /**
     * 在菜单栏中添加文本按钮
     * @param text 显示的文字
     * @param color 文字的颜色
     * @param onClickListener 点击事件监听器
     */
    fun addMenuItemTextView(text: String, color: Int, onClickListener: View.OnClickListener) {
        val textView = LayoutInflater.from(this).inflate(R.layout.kit_menu_text, null) as TextView
        textView.text = text
        val linearParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // Raw pixels, not dp.
        linearParams.topMargin = 20
        linearParams.bottomMargin = 20
        textView.setTextColor(color)
        textView.layoutParams = linearParams
        textView.setOnClickListener(onClickListener)
        menuView.addView(textView)
    }

    /**
     * 在菜单栏中添加图片按钮
     * @param resId 图片的资源Id
     * @param onClickListener 点击事件监听器
     */
    fun addMenuItemImageView(@DrawableRes resId: Int, onClickListener: View.OnClickListener) {
        val imageView = LayoutInflater.from(this).inflate(R.layout.kit_menu_image, null) as ImageView
        // Width equals RxDeviceInfo.getNavigationBarHeight() in pixels; height fills the bar.
        val linearParams = LinearLayout.LayoutParams(
                RxDeviceInfo.getNavigationBarHeight(),
                LinearLayout.LayoutParams.MATCH_PARENT)
        linearParams.topMargin = 20
        linearParams.bottomMargin = 20
        imageView.layoutParams = linearParams
        imageView.setImageResource(resId)
        imageView.setOnClickListener(onClickListener)
        menuView.addView(imageView)
    }

    /**
     * Position counts text and image items together in the order they were added; a wrong type or
     * an empty slot makes the cast throw.
     */
    fun getMenuItemImageView(position: Int): ImageView {
        return menuView.getChildAt(position) as ImageView
    }

    fun getMenuItemTextView(position: Int): TextView {
        return menuView.getChildAt(position) as TextView
    }

    fun setStatusBarLightMode() {
        StatusBarUtil.setStatusBarLightMode(this)
        StatusBar.setTranslucent(this)
        StatusBar.setColor(this, RxKit.titleBackground, 0)
    }

    fun showLoading(show: Boolean) {
        if (show) {
            // A second show while the overlay is shown does nothing; the overlay is added last, so
            // it draws over the content.
            if (null == loadingView) {
                loadingView = LayoutInflater.from(this).inflate(RxKit.loadingLayout, null)
                getRootViewGroup().addView(loadingView)
            }
        } else {
            getRootViewGroup().removeView(loadingView)
            // Cleared so the next show inflates a fresh view.
            loadingView = null
        }
    }

    /**
     * Mirrors showLoading; both overlays can be shown together, and the one added later sits on
     * top.
     */
    fun showEmpty(show: Boolean) {
        if (show) {
            if (null == emptyView) {
                emptyView = LayoutInflater.from(this).inflate(RxKit.emptyLayout, null)
                getRootViewGroup().addView(emptyView)
            }
        } else {
            getRootViewGroup().removeView(emptyView)
            emptyView = null
        }
    }

    fun getRootViewGroup(): ViewGroup {
        return getRootView() as ViewGroup
    }

    fun getRootView(): View {
        // android.R.id.content holds the layout passed to setContentView, so overlays cover the
        // activity's own views.
        return window.decorView.findViewById(android.R.id.content)
    }
}
