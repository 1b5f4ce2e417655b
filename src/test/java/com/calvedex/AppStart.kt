package com.calvedex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (not a test): Robolectric hosts the app. Run with `mvn -B test -Dtest=AppStart`.
 * Launches the manifest's launcher activity, follows the screens the app opens by itself, then prints
 * the screen it lands on with its visible texts and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        var screen: Activity = Screens.open(Screens.app.packageManager.getLaunchIntentForPackage(Screens.app.packageName)!!)
        while (true) {
            Screens.idle(2)
            screen = Screens.follow() ?: break
        }
        val view = screen.window.decorView
        println("Screen: ${screen.javaClass.simpleName}")
        Screens.texts(view).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }
}
