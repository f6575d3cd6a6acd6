/*
 * Holds process-wide settings for the kit in a companion object: the context stored by init, plus
 * the title bar colors, back icon, loading dialog size and color, and loading and empty layouts
 * that BaseActionBarActivity reads. init must run before any getter that falls back to a resource
 * or returns context, because those read the lateinit mContext and would throw otherwise. init
 * also sets up RxSharedPreferences and starts QbSdk's X5 environment.
 */
package rx.library.kit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.tencent.smtt.sdk.QbSdk

import rx.library.kit.util.RxLog
import rx.library.kit.util.RxSharedPreferences

class RxKit {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var mContext: Context

        @JvmStatic
        fun init(context: Context) {
            // Kept for the life of the process; every resource fallback below resolves through it.
            mContext = context

            RxSharedPreferences.init(mContext)
            // onViewInitFinished reports through RxLog.e whether the X5 core is in use;
            // onCoreInitFinished is ignored.
            val cb = object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(isX5Core: Boolean) {
                    // x5内核初始化完成的回调
                    RxLog.e("TBS", isX5Core.toString())
                }

                override fun onCoreInitFinished() {}
            }
            //x5内核初始化接口
            QbSdk.initX5Environment(mContext, cb)
        }

        @JvmStatic
        fun debug(open: Boolean) {
            // Only switches RxLog and does not touch mContext, so it may be called before or after
            // init.
            RxLog.init(open)
        }

        /**
         * Read by each activity in onCreate, so a new color only reaches activities created
         * afterwards.
         */
        private var titleBackgroundColor: Int = Color.BLACK

        @JvmStatic
        val titleBackground: Int
            get() = titleBackgroundColor

        @JvmStatic
        fun initTitleBackground(@ColorInt color: Int) {
            titleBackgroundColor = color
        }

        // 0 means no custom color was set, so the default white is used
        @JvmStatic
        var titleTextColor: Int = 0
            get() {
                // Example: initTitleTextColor(Color.TRANSPARENT) stores 0, so this getter still
                // returns kit_white.
                return if (field == 0)
                    ContextCompat.getColor(mContext, R.color.kit_white)
                else
                    field
            }
            private set

        @JvmStatic
        fun initTitleTextColor(@ColorInt color: Int) {
            titleTextColor = color
        }

        /**
         * With no custom icon, each read loads the bundled arrow drawable again; the !! throws if
         * that resource cannot be loaded.
         */
        @JvmStatic
        val titleBackIcon: Drawable
            get() = backDrawable ?: ContextCompat.getDrawable(mContext, R.drawable.kit_arrow_back_black_24dp)!!

        @JvmStatic
        fun initTitleBackIcon(drawable: Drawable) {
            backDrawable = drawable
        }

        /**
         * In dp; showLoadingDialog converts it with DensityUtils.dp2px.
         */
        @JvmStatic
        var loadingDialogSize = 45f
        @JvmStatic
        var loadingDialogColor = Color.GRAY
        @JvmStatic
        var loadingLayout = R.layout.kit_loading
        @JvmStatic
        var emptyLayout = R.layout.kit_empty

        /**
         * Null until initTitleBackIcon; after that, this one Drawable instance is handed to every
         * back button that reads titleBackIcon.
         */
        private var backDrawable: Drawable? = null

        /**
         * Throws if init has not run.
         */
        @JvmStatic
        val context: Context
            get() = mContext
    }
}
