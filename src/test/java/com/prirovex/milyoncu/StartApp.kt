package com.prirovex.milyoncu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way the launcher does, lets the splash pass, writes a PNG of the screen it reaches
 * (target/start-screen.png) and prints the texts it shows (a picture button by its description). Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h820dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = TestHost.launchApp()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start-screen.png")).absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.supportFragmentManager.fragments.lastOrNull()?.tag}, picture: $png")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        val text = if (view is TextView) view.text else view.contentDescription
        if (!text.isNullOrBlank()) println("  $text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
