/*
 * Checks RxKit's global setup, preferences, logging switch and title settings against screens
 * built after each setting.
 */
package rx.library.kit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import rx.library.kit.example.ActionBarScreen
import rx.library.kit.example.ToolBarScreen
import rx.library.kit.util.RxLog
import rx.library.kit.util.RxSharedPreferences

/**
 * Name order makes the init test run first, as its comment about the TBS log requires.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class RxKitTest {
    @Test
    fun initKeepsTheContextSetsUpPreferencesAndStartsX5WhileDebugSwitchesTheLog() {
        // ExampleApp, the application of every test, has called RxKit.init and RxKit.debug(true).
        val app = RuntimeEnvironment.getApplication()
        // ExampleApp is the application here and passes itself to RxKit.init.
        assertSame(app, RxKit.context)
        // commit writes synchronously, so the value can be read back at once through a file named
        // after the package.
        RxSharedPreferences.preferences.edit().putInt("opened", 3).commit()
        assertEquals(3, app.getSharedPreferences(app.packageName, 0).getInt("opened", 0))
        // QbSdk answers once a process, from its own thread: this test runs first in the process that
        // surefire forks for this class. Without an X5 core, the view init fails.
        for (wait in 1..500) {
            if (ShadowLog.getLogsForTag("TBS").isNotEmpty()) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("false"), ShadowLog.getLogsForTag("TBS").map { it.msg })

        // With the log off, RxLog.e drops "off", so only "on" is recorded under the tag.
        RxKit.debug(false)
        RxLog.e("Kit", "off")
        RxKit.debug(true)
        RxLog.e("Kit", "on")
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("Kit").map { it.msg })
    }

    @Test
    fun titleSettingsReachTheScreensAndFallBackToTheBundledOnes() {
        // A title text colour of 0 is expected to fall back to the bundled white, as the next
        // assertion on the title shows.
        RxKit.initTitleTextColor(0)
        RxKit.initTitleBackground(Color.RED)
        // The two layouts are swapped, so the kind of each child shows which layout each call
        // inflated.
        RxKit.loadingLayout = R.layout.kit_empty
        RxKit.emptyLayout = R.layout.kit_loading
        val screen = Robolectric.buildActivity(ActionBarScreen::class.java).setup().get()
        assertEquals(ContextCompat.getColor(screen, R.color.kit_white), screen.findViewById<TextView>(R.id.base_text).currentTextColor)
        val bundledIcon = screen.findViewById<ImageView>(R.id.base_back).drawable
        // With no back icon set, the bundled arrow is used.
        assertEquals(R.drawable.kit_arrow_back_black_24dp, shadowOf(bundledIcon).createdFromResId)
        // The status bar takes the title background colour.
        assertEquals(Color.RED, screen.window.statusBarColor)
        screen.showLoading(true)
        screen.showEmpty(true)
        val content = screen.getRootViewGroup()
        assertTrue(content.getChildAt(0) is TextView)
        assertTrue(content.getChildAt(1) !is TextView)
        // RxKit's settings are global to the process, so they are put back for the tests that
        // follow.
        RxKit.loadingLayout = R.layout.kit_loading
        RxKit.emptyLayout = R.layout.kit_empty

        val icon = ColorDrawable(Color.GREEN)
        RxKit.initTitleBackIcon(icon)
        // A back icon given as a drawable reaches the tool bar as the same object.
        assertSame(icon, Robolectric.buildActivity(ToolBarScreen::class.java).setup().get()
                .findViewById<Toolbar>(R.id.kit_toolbar).navigationIcon)
        RxKit.initTitleBackIcon(bundledIcon)
    }
}
