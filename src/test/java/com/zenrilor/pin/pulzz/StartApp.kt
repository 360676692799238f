/*
 * Starts the manifest's launcher activity from the package manager's launch intent and reports
 * whether a dialog shows over it. It then renders the screen and any dialog into one PNG. The
 * qualifiers fix screen size and density, so the image has the same dimensions on every run.
 */
package com.zenrilor.pin.pulzz

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: launches the manifest's launcher activity as a device would, prints what shows
 * and writes target/screen.png. It is not part of the test suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Only a dialog still showing counts; a dismissed one can remain the latest.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Showing: ${activity.javaClass.simpleName}" + (dialog?.let { " with a dialog" } ?: ""))
        val root = activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        root.draw(canvas)
        dialog?.window?.decorView?.let {
            // The dialog is drawn like a modal: the whole screen is dimmed with black at alpha
            // 120, then the dialog's decor view is drawn centred on top.
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        // The path is relative to the working directory the run starts in.
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }
}
