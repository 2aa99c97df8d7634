package fast.motion.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (`mvn -Pstart test`): starts the manifest's launcher activity the way Android
 * would, with a shared video when `-Dstart.video=FILE` is given, prints the texts of the visible
 * views and, where native graphics runs, saves a picture of the screen to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        // orEmpty treats an unset property the same as an empty one, and both give a plain launch.
        val video = System.getProperty("start.video").orEmpty()
        val intent = if (video.isEmpty()) launch else Intent(Intent.ACTION_SEND)
            .setComponent(launch.component)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(video).absoluteFile))
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Screen of ${type.simpleName}:")
        printTexts(root)
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            // The bitmap takes the decor view's laid-out size.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/screen.png").absoluteFile
            // Creates target/start if it is missing; the result of mkdirs is ignored.
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: $file")
        }
    }

    /**
     * Depth-first walk in child order. It skips any view that is not shown, together with its
     * children, and prints each TextView whose text is not blank, indented by two spaces.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
