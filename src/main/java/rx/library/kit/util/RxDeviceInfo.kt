package rx.library.kit.util

import rx.library.kit.RxKit

class RxDeviceInfo {
    companion object {
        /**
         * The system's navigation bar height in pixels, or 0 where the system defines none.
         */
        @JvmStatic
        fun getNavigationBarHeight(): Int {
            val resources = RxKit.context.resources
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
    }
}
