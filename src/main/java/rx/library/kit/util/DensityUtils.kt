package rx.library.kit.util

import rx.library.kit.RxKit

class DensityUtils {
    companion object {
        /**
         * Converts dp to whole pixels with the density of RxKit's context.
         */
        @JvmStatic
        fun dp2px(dp: Float): Int {
            return (dp * RxKit.context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
