package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Does the host's part for a run of the app under Robolectric: creates the manifest's content
 * providers, starts the launcher activity and then each activity that the app starts, loads the
 * pages it opens in a browser from the stand-in server, and takes the user's [taps] in turn.
 * With [printing], what each screen shows is printed and saved as a screenshot in target/start/.
 */
class Host(taps: List<String>, private val printing: Boolean = false) {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val running = mutableListOf<ActivityController<out Activity>>()
    private val taps = ArrayDeque(taps)
    private var screens = 0
    private var answered: Any? = null

    /** Starts the app and goes on as far as the steps take it; the activity on top at the end. */
    fun run(): Activity? {
        startProviders()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var steps = 0
        while (steps++ < 40) {
            settle()
            val next = nextStarted()
            if (next != null) {
                start(next)
                continue
            }
            val top = running.lastOrNull { !it.get().isFinishing } ?: break
            if (!tap(top.get())) break
        }
        return running.lastOrNull { !it.get().isFinishing }?.get()?.also { show(it) }
    }

    /** The content providers of the manifest, which Android creates when the process starts. */
    private fun startProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Starts [intent]: an activity of the app, or a web page that a browser would show. */
    private fun start(intent: Intent) {
        val uri = intent.data
        if (intent.action == Intent.ACTION_VIEW && uri != null && uri.scheme in setOf("http", "https")) {
            browse(uri)
            return
        }
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        if (name == null) {
            println("(nothing here handles $intent)")
            return
        }
        running.firstOrNull { it.get().javaClass.name == name && !it.get().isFinishing }
            ?.takeIf { intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 }
            ?.let {
                it.newIntent(intent)
                return
            }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<Activity>
        running += Robolectric.buildActivity(type, Intent(intent).setClassName(app, name)).setup()
        settle()
        show(running.last().get())
    }

    /** The browser: loads the page and follows its redirects until one leads back into the app. */
    private fun browse(uri: Uri) {
        var url = uri.toString()
        repeat(10) {
            println("browser: $url")
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            val location = connection.getHeaderField("Location")
            connection.disconnect()
            if (location == null) return
            if (!location.startsWith("http")) {
                start(Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE))
                return
            }
            url = location
        }
    }

    private fun nextStarted(): Intent? =
        shadowOf(app).nextStartedActivity
            ?: running.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }

    /**
     * Lets the main thread and the app's background work run until nothing is left to do; the
     * main thread's clock moves on as the wall clock does, so delays and animations run too.
     */
    private fun settle() {
        var quiet = 0
        val until = System.currentTimeMillis() + 20_000
        while (quiet < 8 && System.currentTimeMillis() < until) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle && looper.nextScheduledTaskTime.isZero) quiet++ else quiet = 0
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    /**
     * Takes the next step of -Dstart.tap once it can be taken: "grant" or "deny" answers the
     * system's permission prompt, any other word taps the view with that id ("android:button1"
     * for a dialog's first button) in the dialog on top, else on the screen. False when there is
     * no step to take.
     */
    private fun tap(activity: Activity): Boolean {
        val name = taps.firstOrNull() ?: return false
        val asked = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }
        if (name == "grant" || name == "deny") {
            asked ?: return false
            answered = asked
            taps.removeFirst()
            println("permission ${asked.requestedPermissions.joinToString()}: $name")
            if (name == "grant") shadowOf(app).grantPermissions(*asked.requestedPermissions)
            val granted = asked.requestedPermissions.map {
                if (name == "grant") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted.toIntArray())
        } else {
            val (pkg, entry) = if (name.startsWith("android:")) "android" to name.substring(8) else activity.packageName to name
            val id = activity.resources.getIdentifier(entry, "id", pkg)
            val view = (listOfNotNull(dialog()?.window?.decorView) + activity.window.decorView)
                .firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown } } ?: return false
            taps.removeFirst()
            println("tap: $name")
            view.performClick()
        }
        settle()
        show(activity)
        return true
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Prints the texts that the screen shows and saves a screenshot of it. */
    private fun show(activity: Activity) {
        if (!printing) return
        val root = activity.window.decorView
        println("== screen ${++screens}: ${activity.javaClass.simpleName}")
        print(root)
        dialog()?.let {
            println("  -- dialog:")
            print(it.window!!.decorView)
        }
        val dir = File("target/start").apply { mkdirs() }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(dir, "%02d-%s.png".format(screens, activity.javaClass.simpleName)).outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }

    private fun print(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            println("  [${id ?: view.javaClass.simpleName}] ${view.text.toString().replace('\n', ' ')}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
