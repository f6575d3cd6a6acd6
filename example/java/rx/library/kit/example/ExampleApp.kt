/*
 * Sets up RxKit once per process: its context, debug logging, and the title background and text
 * colours that every screen reads.
 */
package rx.library.kit.example

import android.app.Application
import android.graphics.Color

import rx.library.kit.RxKit

class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        RxKit.init(this)
        RxKit.debug(true)
        RxKit.initTitleBackground(Color.rgb(63, 81, 181))
        RxKit.initTitleTextColor(Color.YELLOW)
    }
}
