package support

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.api.VehicleManager
import app.message.entity.SessionManager
import app.net.request.HttpClient
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.SplashActivity
import io.github.btkelly.gandalf.Gandalf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Robolectric's part as the app's host: starts activities as Android would, lets the main looper
 * run while the app's background work (network, timers) goes on, and reads what is on screen.
 */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] holds or [timeoutMs] passes; true when it held. */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Lets the main looper run for [ms] milliseconds of real time. */
    fun idleFor(ms: Long) {
        idleUntil(ms) { false }
    }

    /**
     * Cancels the app's HTTP requests still in flight, as the end of its process would: Volley then
     * hands none of their answers to the app.
     */
    fun cancelRequests() {
        httpQueue()?.cancelAll(RequestQueue.RequestFilter { true })
    }

    /**
     * Lets the main looper run until the app's HTTP queue has no request left, each answer handled
     * (the last tests' requests, canceled, may stay there: their answers were dropped).
     */
    fun drain(timeoutMs: Long = 30_000): Boolean {
        val queue = httpQueue() ?: return true
        val current = RequestQueue::class.java.getDeclaredField("mCurrentRequests").apply { isAccessible = true }.get(queue) as Set<*>
        return idleUntil(timeoutMs) { synchronized(current) { current.all { (it as Request<*>).isCanceled } } }
    }

    /** The app's HTTP queue (HttpClient's Volley queue), null before its first request. */
    private fun httpQueue() =
        HttpClient::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(HttpClient) as RequestQueue?

    private var providersOf: Any? = null

    /**
     * Creates the content providers that the manifest declares (Firebase's and WorkManager's
     * initialisation, the file provider), as Android does when the process starts and Robolectric
     * does not. Done once per application.
     */
    fun installProviders() {
        if (providersOf === app) return
        providersOf = app
        // Android names the app's default process after its package (WorkManager runs work only there)
        app.applicationInfo.processName = app.packageName
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (p in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
        }
    }

    private var top: ActivityController<out Activity>? = null

    /**
     * Starts an activity from its intent and brings it to the front; an activity that the manifest
     * declares singleTop and that is already in front gets the intent instead (onNewIntent).
     */
    fun <T : Activity> start(intent: Intent): T {
        installProviders()
        val cls = Class.forName(intent.component!!.className)
        val front = top?.get()?.takeIf { it.application === app && !it.isFinishing && cls.isInstance(it) }
        if (front != null && app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            top!!.newIntent(intent)
            @Suppress("UNCHECKED_CAST")
            return front as T
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<T>, intent).setup()
        top = controller
        return controller.get()
    }

    /** The launcher activity, as the manifest declares it (SplashActivity). */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** Intents the app started that leave it (a browser, a mail app, a navigation app ...). */
    val leaving = ArrayList<Intent>()

    /**
     * Waits for the next activity of the app that the app starts, and starts it. Intents for
     * other apps are kept in [leaving].
     */
    fun next(timeoutMs: Long = 10_000): Activity? {
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            intent = shadowOf(app).nextStartedActivity
            if (intent != null && intent!!.component?.packageName != app.packageName) {
                val resolved = app.packageManager.resolveActivity(intent!!, 0)?.activityInfo
                if (resolved != null && resolved.packageName == app.packageName) {
                    intent!!.setClassName(app, resolved.name)
                } else {
                    leaving.add(intent!!)
                    intent = null
                }
            }
            intent != null
        }
        return intent?.let { start(it) }
    }

    /** Follows the activities that the app starts until [cls] is reached. */
    fun <T : Activity> followTo(cls: Class<T>, timeoutMs: Long = 20_000): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            val a = next(end - System.currentTimeMillis()) ?: break
            if (cls.isInstance(a)) return cls.cast(a)
        }
        throw AssertionError("${cls.simpleName} was not reached")
    }

    /** The texts on screen: text views, fields (their hint when empty) and buttons, in order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The device's last known position, with the location permission granted. */
    fun knownPosition(latitude: Double, longitude: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis()
        })
    }

    /** Saves a session as logging in does, for a seeded driver. */
    fun saveSession(email: String) {
        app.getSharedPreferences("SP_NAME", 0).edit()
            .putString("PREF_USER_SESSION_TOKEN", Stub.session(email)).commit()
    }

    /**
     * A new process with a seeded driver's saved session (location granted when they logged in),
     * from the launcher up to the main page, once the driver's profile has arrived.
     */
    fun mainPage(email: String): MainDriverPageActivity {
        saveSession(email)
        SessionManager.userInfos = null
        VehicleManager.vehicles = ArrayList()
        Gandalf.gandalfInstance = null
        app.onCreate()
        // The profile that the application asks for arrives before the launcher's screens, as the
        // splash and the main page's easy-drive switch read it when they are created.
        idleUntil { SessionManager.userInfos != null }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        launch()
        return followTo(MainDriverPageActivity::class.java)
    }

    fun splash(): Class<SplashActivity> = SplashActivity::class.java

    /** The texts of a dialog (title, message, buttons), in order. */
    fun texts(dialog: android.app.Dialog): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return out
    }

    /** Waits for a dialog on screen that shows [text]. */
    fun dialog(text: String, timeoutMs: Long = 10_000): android.app.Dialog {
        var found: android.app.Dialog? = null
        idleUntil(timeoutMs) {
            found = org.robolectric.shadows.ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it).contains(text) }
            found != null
        }
        return found ?: throw AssertionError("no dialog shows \"$text\"; shown: " +
            org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it) })
    }

    /** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE). */
    fun press(dialog: android.app.Dialog, which: Int) {
        (dialog as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idleFor(50)
    }

    /** The texts under a view (a screen's part, a list row, a dialog), as [texts] reads them. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            when (v) {
                is Button -> out.add("[${v.text}]")
                is EditText -> out.add("<${if (v.text.isNullOrEmpty()) v.hint ?: "" else v.text}>")
                is TextView -> if (!v.text.isNullOrBlank()) out.add(v.text.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Lets the main looper's clock run [ms] ahead, for the app's delayed tasks (Handler.postDelayed). */
    fun advance(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
    }

    /** The dialog showing on top, or null. */
    fun dialog(): android.app.Dialog? = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Back to [caller] from [started], which it started for a result and which has finished, as
     * Android does it: the caller stops, then restarts, gets the result and resumes.
     */
    fun back(caller: Activity, started: Activity) {
        val controller = controller(caller)
        controller.pause().stop().restart()
        shadowOf(caller).receiveResult(started.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
        controller.resume()
    }

    /** The controller that drives [activity]'s lifecycle (pause, stop, restart ...). */
    fun controller(activity: Activity): ActivityController<*> =
        org.robolectric.shadows.ShadowActivity::class.java.getDeclaredField("controller")
            .apply { isAccessible = true }.get(shadowOf(activity)) as ActivityController<*>

    /**
     * Runs [block] while the device's clock goes on in real time, as it does on a device: the main
     * looper's delayed tasks come due even while a task that posts itself again at once keeps the
     * looper busy, where Robolectric's clock would stand still.
     */
    fun <T> clockRunning(block: () -> T): T {
        val running = java.util.concurrent.atomic.AtomicBoolean(true)
        val ticker = Thread {
            while (running.get()) {
                Thread.sleep(1)
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1))
            }
        }
        ticker.isDaemon = true
        ticker.start()
        try {
            return block()
        } finally {
            running.set(false)
            ticker.join()
        }
    }

    private var servicesOf: Any? = null
    private val services = HashMap<String, android.app.Service>()
    private val startsRun = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Intent, Boolean>())

    /**
     * Runs the starts of the app's service [cls] that have not run yet, as Android does (Robolectric
     * only records them): the first creates the service, each runs its onStartCommand, and from
     * then on binding to it hands over its binder. The service, or null when it was never started.
     */
    fun <T : android.app.Service> runService(cls: Class<T>): T? {
        if (servicesOf !== app) {
            servicesOf = app
            services.clear()
            startsRun.clear()
        }
        for (intent in shadowOf(app).allStartedServices) {
            if (intent.component?.className != cls.name || !startsRun.add(intent)) continue
            val service = services.getOrPut(cls.name) {
                Robolectric.buildService(cls, intent).create().get().also {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, cls), intent.component, it.onBind(intent))
                }
            }
            service.onStartCommand(intent, 0, startsRun.size)
        }
        return services[cls.name]?.let { cls.cast(it) }
    }
}
