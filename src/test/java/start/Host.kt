package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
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
import java.net.URLEncoder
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
    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    /** Starts the app and goes on as far as the steps take it; the activity on top at the end. */
    fun run(): Activity? {
        startProviders()
        installBrowser()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow()
    }

    /**
     * Goes on from where the app is now (after [run], or after the test's own taps): starts the
     * activities the app started, then takes [more] steps; the activity on top at the end.
     */
    fun follow(more: List<String> = emptyList()): Activity? {
        taps.addAll(more)
        var steps = 0
        while (steps++ < 40) {
            settle()
            val next = nextStarted()
            if (next != null) {
                start(next)
                continue
            }
            if (finishFinished()) continue
            val top = running.lastOrNull { !it.get().isFinishing } ?: break
            if (!tap(top.get())) break
        }
        return running.lastOrNull { !it.get().isFinishing }?.get()?.also { show(it) }
    }

    /** Opens [intent] (a notification's, say) over what runs now and goes on from there with [more] steps. */
    fun open(intent: Intent, more: List<String> = emptyList()): Activity? {
        start(intent)
        return follow(more)
    }

    /** The content providers of the manifest, which Android creates when the process starts. */
    private fun startProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /**
     * The device's browser, as AppAuth looks for one: a package whose activity opens http and https
     * pages and which names a custom-tabs service. Its pages are loaded by [browse].
     */
    private fun installBrowser() {
        val name = "org.example.browser"
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = name
            versionName = "1"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(byteArrayOf(1)))
            applicationInfo = ApplicationInfo().apply { packageName = name }
        })
        val activity = ComponentName(name, "$name.Browser")
        packages.addActivityIfNotPresent(activity)
        packages.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        val tabs = ComponentName(name, "$name.CustomTabs")
        packages.addServiceIfNotPresent(tabs)
        packages.addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        // It offers no warm-up: binding to the service fails, and pages open as plain intents.
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
    }

    /** Starts [intent]: an activity of the app, or a web page that a browser would show. */
    private fun start(intent: Intent) {
        val asker = resultTo
        resultTo = null
        val uri = intent.data
        if (intent.action == Intent.ACTION_VIEW && uri != null && uri.scheme in setOf("http", "https")) {
            cover()
            browse(uri)
            return
        }
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        if (name == null) {
            if (printing) println("(nothing here handles $intent)")
            return
        }
        running.firstOrNull { it.get().javaClass.name == name && !it.get().isFinishing }
            ?.takeIf { intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 }
            ?.let {
                it.newIntent(intent)
                if (stopped.remove(it)) it.restart().resume()
                return
            }
        cover()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<Activity>
        running += Robolectric.buildActivity(type, Intent(intent).setClassName(app, name))
        asker?.let { results[running.last()] = it }
        running.last().setup()
        settle()
        show(running.last().get())
    }

    /**
     * Finished activities are destroyed, as Android does once they leave the screen, and the one
     * below comes back to the foreground. False when none had finished.
     */
    private fun finishFinished(): Boolean {
        val finished = running.filter { it.get().isFinishing }
        if (finished.isEmpty()) return false
        finished.forEach {
            running -= it
            if (stopped.remove(it)) it.destroy() else it.pause().stop().destroy()
            // its result goes to the activity that asked for it
            results.remove(it)?.let { (starter, request) ->
                val done = shadowOf(it.get())
                if (starter in running) shadowOf(starter.get()).receiveResult(request, done.resultCode, done.resultIntent)
            }
        }
        running.lastOrNull()?.takeIf { stopped.remove(it) }?.restart()?.resume()
        return true
    }

    /** The activity on top goes to the background, as another screen comes over it. */
    private fun cover() {
        running.lastOrNull { !it.get().isFinishing && it !in stopped }?.let {
            it.pause().stop()
            stopped += it
        }
    }

    /**
     * The browser: loads the page and follows its redirects until one leads back into the app. A
     * page with a form is filled in with the next step, "field=value&field=value" (the user's
     * part), and sent.
     */
    private fun browse(uri: Uri) {
        var url = uri.toString()
        var form: String? = null
        repeat(10) {
            println("browser: $url")
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            form?.let {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { out -> out.write(it.toByteArray()) }
            }
            val location = connection.getHeaderField("Location")
            val page = if (location == null) connection.inputStream.bufferedReader().readText() else ""
            connection.disconnect()
            if (location != null) {
                if (!location.startsWith("http")) {
                    start(Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE))
                    return
                }
                url = location
                form = null
                return@repeat
            }
            val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(page)?.groupValues?.get(1) ?: return
            val input = taps.firstOrNull()?.takeIf { '=' in it } ?: return
            taps.removeFirst()
            println("fill in: ${input.replace(Regex("password=[^&]*"), "password=***")}")
            val hidden = Regex("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").findAll(page)
                .joinToString("&") { m -> enc(unescape(m.groupValues[1])) + "=" + enc(unescape(m.groupValues[2])) }
            url = URL(URL(url), action).toString()
            form = hidden + "&" + input.split('&').joinToString("&") { p -> p.split('=', limit = 2).let { enc(it[0]) + "=" + enc(it.getOrElse(1) { "" }) } }
        }
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun unescape(s: String) =
        s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")

    /**
     * The user leaves [activity] for a while (for example for a system settings screen that the
     * host does not show) and comes back to it; then goes on as [follow] does.
     */
    fun leaveAndComeBack(activity: Activity): Activity? {
        running.first { it.get() === activity }.pause().resume()
        return follow()
    }

    /** The device turns: [activity] is made again from its saved state, as Android does; the new one. */
    fun turn(activity: Activity): Activity {
        val controller = running.first { it.get() === activity }
        controller.recreate()
        settle()
        return controller.get()
    }

    /**
     * The user leaves the app for good: every activity is destroyed, top first, so the screens'
     * onDestroy runs (state they keep in statics does not reach the next test).
     */
    fun close() {
        running.reversed().forEach {
            runCatching { if (it !in stopped) it.pause().stop() }
            runCatching { it.destroy() }
        }
        running.clear()
    }

    /**
     * The next activity that the app started. Robolectric notes each start in two queues, the
     * second with its request code (-1 when no result is asked; an entry whose intent a test took
     * from the first is passed over); for a result, the activity on top asked for it.
     */
    private fun nextStarted(): Intent? {
        val intent = shadowOf(app).nextStartedActivity ?: return null
        val request = running.firstOrNull()?.let { shadowOf(it.get()) }
            ?.let { queue -> generateSequence { queue.nextStartedActivityForResult }.firstOrNull { it.intent === intent } }
        if (request != null && request.requestCode >= 0) {
            resultTo = running.lastOrNull { !it.get().isFinishing }?.let { it to request.intent }
        }
        return intent
    }

    /** The activity that asked for the result of the one started next, and its request. */
    private var resultTo: Pair<ActivityController<out Activity>, Intent>? = null
    private val results = mutableMapOf<ActivityController<out Activity>, Pair<ActivityController<out Activity>, Intent>>()

    /**
     * Lets the main thread and the app's background work run until nothing is left to do; the
     * main thread's clock moves on as the wall clock does, so delays and animations run too.
     */
    fun settle() {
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
