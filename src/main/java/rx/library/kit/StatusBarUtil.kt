package rx.library.kit

import android.app.Activity
import android.view.View

class StatusBarUtil {
    companion object {
        /**
         * Dark status bar icons, for a light status bar.
         */
        @JvmStatic
        fun setStatusBarLightMode(activity: Activity) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        /**
         * Light status bar icons again, for a dark status bar.
         */
        @JvmStatic
        fun setStatusBarDarkMode(activity: Activity) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
