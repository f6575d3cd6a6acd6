package rx.library.kit.util

import android.content.Context
import android.content.SharedPreferences

class RxSharedPreferences {
    companion object {
        /**
         * The app's shared preferences, named after its package; set by init, which RxKit.init calls.
         */
        @JvmStatic
        lateinit var preferences: SharedPreferences
            private set

        @JvmStatic
        fun init(context: Context) {
            preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }
    }
}
