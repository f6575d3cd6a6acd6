package rx.library.kit.util

import android.util.Log

class RxLog {
    companion object {
        private var open = false

        /**
         * Turns the log on or off; RxKit.debug calls it.
         */
        @JvmStatic
        fun init(open: Boolean) {
            this.open = open
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            if (open) Log.e(tag, msg)
        }
    }
}
