/*
 * The app's start in its host: Robolectric stands for the phone. Not part of the default test run;
 * the README's start command runs it (mvn test -Dtest=StartApp) with the backend stand-in started.
 * It does the host's part only: creates WelcomeActivity as the launcher does, runs the main looper
 * in real time, starts each activity that the app asks for and takes the previous one through its
 * lifecycle, and prints each screen: its texts, toasts, dialogs, and the player's state and media.
 */
package com.telvivel.live.gmtv

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import com.tmall.ultraviewpager.UltraViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.telvivel.live.gmtv", WelcomeActivity::class.java.name)
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup()
        var shown = ""
        var toasts = 0
        val end = System.currentTimeMillis() + 1000 * System.getProperty("start.seconds", "45").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            val current = controller.get()
            val next = shadowOf(current).nextStartedActivity
            // Only intents that name a component in this package are started; an implicit intent
            // has no component and is only printed below, even where Android would resolve it to
            // one of the app's own activities.
            if (next?.component?.packageName == current.packageName) {
                controller.pause()
                @Suppress("UNCHECKED_CAST")
                val started = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup()
                controller.stop()
                if (current.isFinishing) controller.destroy()
                controller = started
            } else if (next != null) {
                println("[host] opens outside the app: ${next.action} ${next.dataString}")
            } else if (current.isFinishing) {
                println("[host] ${current.javaClass.simpleName} finished; the app is closed")
                return
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("[toast] ${ShadowToast.getTextOfLatestToast()}")
            }
            val screen = describe(controller.get())
            if (screen != shown) {
                shown = screen
                println(screen)
            }
        }
    }

    private fun describe(activity: Activity): String {
        val lines = mutableListOf("[screen] ${activity.javaClass.simpleName}")
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotEmpty()) lines += "  text: ${view.text}"
            if (view is RecyclerView) lines += "  list: ${view.adapter?.itemCount ?: 0} items"
            if (view is PlayerView) view.player?.let {
                lines += "  player: ${arrayOf("", "IDLE", "BUFFERING", "READY", "ENDED")[it.playbackState]}, media ${it.currentMediaItem?.playbackProperties?.uri}"
            }
            if (view is UltraViewPager) lines += "  pager: ${(view.getChildAt(0) as ViewPager).adapter?.count ?: 0} pages"
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            lines += "  dialog: " + if (dialog is AlertDialog) shadowOf(dialog).run { "$title / $message" } else "fullscreen player"
        }
        return lines.joinToString("\n")
    }
}
