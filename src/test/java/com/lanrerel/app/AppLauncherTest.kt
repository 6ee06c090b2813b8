package com.lanrerel.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher would: the manifest's MAIN/LAUNCHER activity, then each screen
 * it hands on to, and writes the screen that stays to target/screenshots/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncherTest : AppTest() {

    @Test
    fun launcherWithoutSessionShowsLoginScreen() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        var intent = launch.setClassName(info.packageName, info.name)
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = shadowOf(activity).nextStartedActivity?.takeIf { activity.isFinishing } ?: break
        }
        idle()

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/launch.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(LoginActivity::class.java, activity.javaClass)
    }
}
