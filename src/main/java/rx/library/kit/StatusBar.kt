/*
 * Colours an activity's status bar, either a given colour darkened by an alpha or a translucent
 * black. Both paths go through one helper, which first switches the window over to drawing its own
 * bar background.
 */
package rx.library.kit

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

import androidx.annotation.ColorInt

class StatusBar {
    companion object {
        /**
         * Colours the status bar; alpha (0 to 255) darkens the colour, 0 keeps it as it is.
         */
        @JvmStatic
        fun setColor(activity: Activity, @ColorInt color: Int, alpha: Int) {
            // keep is the share of each channel that stays: alpha 0 gives 1 (unchanged), 255 gives
            // 0 (black), and 51 gives 0.8, so a red of 200 becomes 160.
            val keep = 1 - alpha / 255f
            drawStatusBar(activity, Color.rgb(
                    (Color.red(color) * keep).toInt(),
                    (Color.green(color) * keep).toInt(),
                    (Color.blue(color) * keep).toInt()))
        }

        /**
         * Makes the status bar a translucent black.
         */
        @JvmStatic
        fun setTranslucent(activity: Activity) {
            drawStatusBar(activity, Color.argb(112, 0, 0, 0))
        }

        /**
         * statusBarColor only shows once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
         * FLAG_TRANSLUCENT_STATUS is cleared, so both flags are set before the colour.
         */
        private fun drawStatusBar(activity: Activity, @ColorInt color: Int) {
            with(activity.window) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = color
            }
        }
    }
}
