/*
 * Sets up the driver app process once at start and then follows which activities are in the
 * foreground. onCreate moves old clear preferences into an encrypted file, reads the saved session
 * token, opens the ObjectBox store from a model it builds by hand, creates notification channels,
 * registers itself for activity callbacks and installs the version gate. The lifecycle callbacks
 * count started activities, so the activity-logging API gets start on the first start and stop
 * when the last one stops. EventBus registration follows the same foreground and background edges.
 * Three public flags record whether the main page or one of the two reservation dialogs is
 * showing.
 */
package com.ralnenia.driver

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.core.common.data.MessageInfo
import app.message.entity.NotificationChannelInfo
import app.core.common.data.SessionStore
import app.core.common.event.ServiceStoppedUnexpectidlyEvent
import app.core.common.event.lifecycle.StartupEvent
import app.core.common.network.interceptor.ApiInterceptor
import app.core.common.util.LogContext
import app.core.common.util.NotificationChannels
import app.core.common.util.SecurePreferences
import app.core.common.util.SessionRefresher
import app.core.common.util.notification.NotifyUtils
import app.net.util.NetworkHelpers
import com.ralnenia.driver.apiConnector.ActivityLogging
import com.ralnenia.driver.controller.ConfirmReservationDialogActivity
import com.ralnenia.driver.controller.MainDriverPageActivity
import com.ralnenia.driver.controller.NewReservationAvailableDialogActivity
import com.ralnenia.driver.services.TrackerService
import io.github.btkelly.gandalf.Gandalf
import io.github.btkelly.gandalf.checker.DefaultHistoryChecker
import io.github.btkelly.gandalf.checker.DefaultVersionChecker
import io.github.btkelly.gandalf.checker.GateKeeper
import io.github.btkelly.gandalf.holders.DialogStringsHolder
import io.github.btkelly.gandalf.utils.LoggerUtil
import io.github.btkelly.gandalf.utils.PlayStoreUpdateListener
import io.github.btkelly.gandalf.utils.StringUtils
import io.intercom.android.sdk.Intercom
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import java.io.File
import java.lang.reflect.Method
import io.objectbox.ModelBuilder
import io.objectbox.model.IdUid
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import support.extensions.Extensions

/**
 * It is registered as its own ActivityLifecycleCallbacks in onCreate, so one instance holds both
 * the startup work and the foreground state.
 */
class FredDriver : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * Activities started minus activities stopped, so 0 means no activity is in the foreground.
     * onActivityStarted acts when the count is 0 before it increments, and onActivityStopped acts
     * when the count reaches 0 after it decrements.
     */
    var activityStartCount = 0

    /**
     * True while MainDriverPageActivity is the last activity seen created, started or resumed. It
     * is cleared when that class pauses, stops, saves state or is destroyed.
     */
    var mainPageVisible = false

    /**
     * Same rule as mainPageVisible, for NewReservationAvailableDialogActivity.
     */
    var reservationDialogVisible = false

    /**
     * Same rule as mainPageVisible, for ConfirmReservationDialogActivity.
     */
    var confirmDialogVisible = false

    /**
     * Set in onCreate before any activity runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var boxStore: BoxStore

    /**
     * Created, started and resumed each set all three flags from the arriving activity alone, so
     * another activity coming up clears the others. For example, resuming
     * ConfirmReservationDialogActivity over the main page leaves only confirmDialogVisible true.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mainPageVisible = activity.javaClass == MainDriverPageActivity::class.java
        reservationDialogVisible = activity.javaClass == NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = activity.javaClass == ConfirmReservationDialogActivity::class.java
    }

    override fun onActivityResumed(activity: Activity) {
        mainPageVisible = activity.javaClass == MainDriverPageActivity::class.java
        reservationDialogVisible = activity.javaClass == NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = activity.javaClass == ConfirmReservationDialogActivity::class.java
    }

    /**
     * Leaving callbacks only clear the flag for the leaving activity's own class and keep the
     * rest. For example, pausing a dialog while mainPageVisible is true keeps mainPageVisible
     * true.
     */
    override fun onActivityPaused(activity: Activity) {
        mainPageVisible = mainPageVisible && activity.javaClass != MainDriverPageActivity::class.java
        reservationDialogVisible = reservationDialogVisible && activity.javaClass != NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = confirmDialogVisible && activity.javaClass != ConfirmReservationDialogActivity::class.java
    }

    /**
     * A count of 0 here means the app is coming into the foreground from no started activity, as
     * on first launch or on return from the background.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activityStartCount == 0) {
            var activityLoggingApi = ActivityLogging.activityLoggingApi
            // ActivityLogging.activityLoggingApi is shared. It is built here or in onActivityStopped, whichever
            // runs first, and reused afterwards.
            if (activityLoggingApi == null) {
                // The client carries an HTTP logging interceptor and an ApiInterceptor bound to
                // this application, and the base URL comes from the api_base_url string.
                val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
                clientBuilder.addInterceptor(ApiInterceptor(this))
                activityLoggingApi = NetworkHelpers.createService(
                    retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                    ActivityLogging.ActivityLoggingApi::class.java
                ) as ActivityLogging.ActivityLoggingApi
                ActivityLogging.activityLoggingApi = activityLoggingApi
            }
            // Tells the server the app came to the foreground. subscribe() starts the async call
            // and its result is not used.
            activityLoggingApi.start().onErrorReturn { _: Throwable -> null }.subscribe()

            // Back from the background, where onActivityStopped unregistered it.
            if (!EventBus.getDefault().isRegistered(this)) {
                // EventBus throws if the same subscriber registers twice, hence the check, since
                // onCreate may already have registered this object.
                EventBus.getDefault().register(this)
            }
        }
        // The increment comes after the check, so the check sees the count from before this start.
        // A then B starting goes 0 to 1, which sends start, then 1 to 2, which sends nothing.
        activityStartCount += 1

        mainPageVisible = activity.javaClass == MainDriverPageActivity::class.java
        reservationDialogVisible = activity.javaClass == NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = activity.javaClass == ConfirmReservationDialogActivity::class.java
    }

    override fun onActivityStopped(activity: Activity) {
        // The decrement comes first. With A and B started, stopping A goes 2 to 1 and sends
        // nothing, and stopping B goes 1 to 0 and sends stop.
        activityStartCount -= 1
        if (activityStartCount == 0) {
            var activityLoggingApi = ActivityLogging.activityLoggingApi
            // Same client setup as in onActivityStarted. The stored API is reused by whichever
            // callback needs it next.
            if (activityLoggingApi == null) {
                val clientBuilder = NetworkHelpers.newClientBuilder(HttpLoggingInterceptor())
                val retrofitBuilder = Retrofit.Builder().baseUrl(getString(R.string.api_base_url))
                clientBuilder.addInterceptor(ApiInterceptor(this))
                activityLoggingApi = NetworkHelpers.createService(
                    retrofitBuilder.client(clientBuilder.build())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()),
                    ActivityLogging.ActivityLoggingApi::class.java
                ) as ActivityLogging.ActivityLoggingApi
                ActivityLogging.activityLoggingApi = activityLoggingApi
            }
            // Reports the move to the background; like start, the call is fire and forget.
            activityLoggingApi.stop().onErrorReturn { _: Throwable -> null }.subscribe()

            // While unregistered, onServiceStoppedUnexpectidly receives no events.
            // onActivityStarted registers again on the next return to the foreground.
            EventBus.getDefault().unregister(this)
        }

        mainPageVisible = mainPageVisible && activity.javaClass != MainDriverPageActivity::class.java
        reservationDialogVisible = reservationDialogVisible && activity.javaClass != NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = confirmDialogVisible && activity.javaClass != ConfirmReservationDialogActivity::class.java
    }

    /**
     * Saving instance state is treated as leaving, the same as a pause.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        mainPageVisible = mainPageVisible && activity.javaClass != MainDriverPageActivity::class.java
        reservationDialogVisible = reservationDialogVisible && activity.javaClass != NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = confirmDialogVisible && activity.javaClass != ConfirmReservationDialogActivity::class.java
    }

    /**
     * Destruction also clears only the destroyed class's own flag.
     */
    override fun onActivityDestroyed(activity: Activity) {
        mainPageVisible = mainPageVisible && activity.javaClass != MainDriverPageActivity::class.java
        reservationDialogVisible = reservationDialogVisible && activity.javaClass != NewReservationAvailableDialogActivity::class.java
        confirmDialogVisible = confirmDialogVisible && activity.javaClass != ConfirmReservationDialogActivity::class.java
    }

    /**
     * Order matters here. Preferences and the session token are set before StartupEvent is posted,
     * lifecycle callbacks are registered before any activity starts, and the EventBus subscriber
     * registers only near the end.
     */
    override fun onCreate() {
        super.onCreate()

        // Prefer encrypted preferences and move any clear preferences into them
        var preferences: SharedPreferences? = null
        // Encrypted preferences need API 23 or higher. Below that, or when keystore or file setup
        // throws, preferences stays null and the clear file is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fileName = packageName + "_encrypted"
            val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
            preferences = try {
                // Creates the AES-256-GCM master key in the Android keystore on first run and
                // returns the existing alias after that.
                val masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec)
                EncryptedSharedPreferences.create(
                    fileName,
                    masterKeyAlias,
                    this,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (exception: Exception) {
                Log.e("AKSharedPreferences", "Cannot get encrypted shared preferences", exception)
                null
            }
        }
        if (preferences == null) {
            Log.w(
                "AKSharedPreferences",
                "Cannot use encrypted shared preferences, returning an instance of clear shared preferences"
            )
            // The fallback uses the same clear file that the migration reads, so values already
            // stored stay visible.
            preferences = getSharedPreferences("PREFERENCES_AZUR_KIT", MODE_PRIVATE)
        } else {
            // Migration copies each readable entry of the clear file into the encrypted file with
            // its own type, then removes it from the clear file.
            val clearSharedPreferences = getSharedPreferences("PREFERENCES_AZUR_KIT", MODE_PRIVATE)
            val clearSharedPreferencesMap = clearSharedPreferences.all
            if (clearSharedPreferencesMap.isNotEmpty()) {
                Log.d("AKSharedPreferences", "Converting all clear shared preferences to encrypted shared preferences")
                val editor = preferences.edit()
                val convertedKeys = HashSet<String>()
                // apply() and the clear-file removal run inside this loop, so after each entry
                // every key converted so far is written and removed.
                for ((key, value) in clearSharedPreferencesMap) {
                    Log.d("Preferences values", key)
                    if (value != null) {
                        val converted = when (value) {
                            is Boolean -> {
                                editor.putBoolean(key, value)
                                true
                            }
                            is Float -> {
                                editor.putFloat(key, value)
                                true
                            }
                            is Int -> {
                                editor.putInt(key, value)
                                true
                            }
                            is Long -> {
                                editor.putLong(key, value)
                                true
                            }
                            is String -> {
                                editor.putString(key, value)
                                true
                            }
                            is Set<*> -> {
                                // Only sets made of strings can be stored
                                @Suppress("UNCHECKED_CAST")
                                val stringSet = (if (value.all { it is String }) value else null) as Set<String>?
                                if (stringSet == null || editor.putStringSet(key, stringSet) == null) {
                                    // A set with any non-string member is logged and stays in the
                                    // clear file, and so does a value of any other type in the
                                    // else branch.
                                    Log.e(
                                        "AKSharedPreferences",
                                        "Unknown type for preference $key of type Set<Unknown>"
                                    )
                                    false
                                } else {
                                    true
                                }
                            }
                            else -> {
                                Log.e("AKSharedPreferences", "Unknown type for preference $key of type unknown")
                                false
                            }
                        }
                        if (converted) {
                            Log.d("AKSharedPreferences", "Converted preference $key")
                            convertedKeys.add(key)
                        }
                    } else {
                        Log.d("AKSharedPreferences", "Value is null")
                        // A null value passed to putString removes the key from the encrypted
                        // file, and the key is then dropped from the clear file too.
                        editor.putString(key, null)
                        convertedKeys.add(key)
                    }
                    Log.d("AKSharedPreferences", "Saving encrypted shared preferences")
                    editor.apply()
                    if (convertedKeys.isNotEmpty()) {
                        Log.d("AKSharedPreferences", "Removing unencrypted shared preferences converted")
                        val clearEditor = clearSharedPreferences.edit()
                        convertedKeys.forEach { clearEditor.remove(it) }
                        clearEditor.apply()
                    }
                }
            }
        }
        // From here on SecurePreferences hands out this instance, whether it is encrypted or
        // clear.
        SecurePreferences.preferences = preferences
        SecurePreferences.initialized = false

        // The session token comes from a separate clear file, not from the preferences just set
        // up. A null token skips the session refresh at the end of onCreate.
        val sp = this.getSharedPreferences("SP_NAME", MODE_PRIVATE)
        SessionStore.sessionToken = sp.getString("PREF_USER_SESSION_TOKEN", null)

        // Posted before this object registers with EventBus further down, so only subscribers
        // registered elsewhere receive it.
        EventBus.getDefault().post(StartupEvent())

        // create box store
        // Flat buffer model of the Message entity
        val modelBuilder = ModelBuilder()
        // ObjectBox matches entities and properties against the database files by these ids and
        // uids. Changing them changes which stored schema this model describes.
        modelBuilder.lastEntityId = 4
        modelBuilder.lastEntityUid = 9051754675814133963L
        modelBuilder.lastIndexId = 3
        modelBuilder.lastIndexUid = 9181845685258626153L
        modelBuilder.lastRelationId = 0
        modelBuilder.lastRelationUid = 0L
        val entityBuilder = modelBuilder.entity("Message")
        entityBuilder.checkNotFinished()
        entityBuilder.id = 2
        entityBuilder.uid = 627790815832900774L
        entityBuilder.checkNotFinished()
        entityBuilder.lastPropertyId = 3
        entityBuilder.lastPropertyUid = 6854564272644383090L
        entityBuilder.flags = 1
        // Three properties are defined, id, content and sentBy, and each gets its own id and uid
        // pair.
        val idProperty = entityBuilder.property("id", 6)
        idProperty.id(1, 2403995279515505258L)
        idProperty.checkNotFinished()
        idProperty.flags = 1
        entityBuilder.property("content", 9).id(2, 720844190352147848L)
        val sentByProperty = entityBuilder.property("sentBy", 5)
        sentByProperty.id(3, 6854564272644383090L)
        sentByProperty.checkNotFinished()
        sentByProperty.flags = 4
        entityBuilder.checkNotFinished()
        entityBuilder.checkFinishProperty()
        entityBuilder.finished = true
        // The entity is written by hand as a flatbuffer table. Its strings and vectors are created
        // before startTable, because a flatbuffer table cannot be built while another object is
        // open.
        val entityNameOffset = modelBuilder.fbb.createString(entityBuilder.name)
        val propertiesOffset = modelBuilder.createVector(entityBuilder.propertyOffsets)
        // No relation was added, so relationOffsets is empty, the offset stays 0 and the relations
        // field is left out of the table.
        val relationsOffset = if (entityBuilder.relationOffsets.isEmpty()) {
            0
        } else {
            modelBuilder.createVector(entityBuilder.relationOffsets)
        }
        modelBuilder.fbb.startTable(7)
        modelBuilder.fbb.addOffset(1, entityNameOffset, 0)
        modelBuilder.fbb.addOffset(2, propertiesOffset, 0)
        if (relationsOffset != 0) {
            modelBuilder.fbb.addOffset(4, relationsOffset, 0)
        }
        val entityId = entityBuilder.id
        // Optional fields are added only when set, and addStruct writes each id and uid pair
        // inline in the table.
        if (entityId != null && entityBuilder.uid != null) {
            val idUid = IdUid.createIdUid(modelBuilder.fbb, entityId.toLong(), entityBuilder.uid)
            modelBuilder.fbb.addStruct(0, idUid, 0)
        }
        val lastPropertyId = entityBuilder.lastPropertyId
        if (lastPropertyId != null) {
            val idUid = IdUid.createIdUid(modelBuilder.fbb, lastPropertyId.toLong(), entityBuilder.lastPropertyUid)
            modelBuilder.fbb.addStruct(3, idUid, 0)
        }
        val entityFlags = entityBuilder.flags
        if (entityFlags != null) {
            modelBuilder.fbb.addInt(5, entityFlags, 0)
        }
        // endTable returns the entity's offset, which is collected so the model table can list it.
        modelBuilder.entityOffsets.add(modelBuilder.fbb.endTable())
        // The model table holds a name, the entity vector and the last assigned id and uid pairs.
        val modelNameOffset = modelBuilder.fbb.createString("default")
        val entitiesOffset = modelBuilder.createVector(modelBuilder.entityOffsets)
        modelBuilder.fbb.startTable(9)
        modelBuilder.fbb.addOffset(1, modelNameOffset, 0)
        modelBuilder.fbb.addInt(0, 2, 0)
        modelBuilder.fbb.addLong(2, 1L, 0L)
        modelBuilder.fbb.addOffset(3, entitiesOffset, 0)
        val lastEntityId = modelBuilder.lastEntityId
        if (lastEntityId != null) {
            val idUid = IdUid.createIdUid(modelBuilder.fbb, lastEntityId.toLong(), modelBuilder.lastEntityUid)
            modelBuilder.fbb.addStruct(4, idUid, 0)
        }
        val lastIndexId = modelBuilder.lastIndexId
        if (lastIndexId != null) {
            val idUid = IdUid.createIdUid(modelBuilder.fbb, lastIndexId.toLong(), modelBuilder.lastIndexUid)
            modelBuilder.fbb.addStruct(5, idUid, 0)
        }
        val lastRelationId = modelBuilder.lastRelationId
        if (lastRelationId != null) {
            val idUid = IdUid.createIdUid(modelBuilder.fbb, lastRelationId.toLong(), modelBuilder.lastRelationUid)
            modelBuilder.fbb.addStruct(7, idUid, 0)
        }
        val modelOffset = modelBuilder.fbb.endTable()
        // finish marks the model table as the root, and sizedByteArray copies out exactly the
        // bytes written, for BoxStoreBuilder.
        modelBuilder.fbb.finish(modelOffset)
        val model = modelBuilder.fbb.sizedByteArray()

        val storeBuilder = BoxStoreBuilder(model)
        // MessageInfo supplies the bindings for the Message entity described in the model bytes.
        storeBuilder.entityInfoList.add(MessageInfo.__INSTANCE)
        val applicationContext = try {
            // Uses reflection on this Application. Any failure is rethrown as a RuntimeException,
            // so the app does not start without a store.
            javaClass.getMethod("getApplicationContext").invoke(this)
        } catch (exception: Exception) {
            throw RuntimeException("context must be a valid Android Context", exception)
        }
        storeBuilder.context = applicationContext
        val baseFilesDir: File? = try {
            val getFilesDirMethod: Method = javaClass.getMethod("getFilesDir")
            var dir = getFilesDirMethod.invoke(this) as File?
            if (dir == null) {
                // A null files dir gets one more try, and a second null fails below with
                // IllegalStateException.
                System.err.println("getFilesDir() returned null - retrying once...")
                dir = getFilesDirMethod.invoke(this) as File?
            }
            dir
        } catch (exception: Exception) {
            throw RuntimeException(
                "Could not init with given Android context (must be sub class of android.content.Context)",
                exception
            )
        }
        if (baseFilesDir == null) {
            throw IllegalStateException("Android files dir is null")
        }
        if (!baseFilesDir.exists()) {
            throw IllegalStateException("Android files dir does not exist")
        }
        // Store files live under filesDir/objectbox. mkdir creates only that one level, since
        // filesDir was already checked to exist.
        val objectBoxDir = File(baseFilesDir, "objectbox")
        if (!objectBoxDir.exists()) {
            objectBoxDir.mkdir()
            if (!objectBoxDir.exists()) {
                throw RuntimeException("Could not init Android base dir at ${objectBoxDir.absolutePath}")
            }
        }
        if (!objectBoxDir.isDirectory) {
            throw RuntimeException("Android base dir is not a dir: ${objectBoxDir.absolutePath}")
        }
        storeBuilder.baseDirectory = objectBoxDir
        // With no directory and no name set, the name becomes objectbox and the directory becomes
        // filesDir/objectbox/objectbox.
        if (storeBuilder.directory == null) {
            var storeName = storeBuilder.name
            if (storeName == null) {
                storeName = "objectbox"
            }
            storeBuilder.name = storeName
            val baseDirectory = storeBuilder.baseDirectory
            storeBuilder.directory = if (baseDirectory != null) File(baseDirectory, storeName) else File(storeName)
        }
        // boxStore is set only when every step above has succeeded; otherwise onCreate throws
        // before reaching this line.
        boxStore = BoxStore(storeBuilder)

        val notificationManager = NotifyUtils.getNotificationManager(this)

        // Notification channels exist only on API 26 or higher, so below that these steps are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Extensions.prepareChannels(notificationManager)
            val name = "Services"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("background_services", name, importance)
            // VISIBILITY_PRIVATE shows the notification on the lock screen with its content
            // hidden.
            mChannel.lockscreenVisibility = android.app.Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(mChannel)
        }

        /*
         * Create and register new AppChannels.
         */
        val defaultNotificationDescription = getString(R.string.notification_default_description)
        // The arguments are channel id, name, description and sound; the default channel has no
        // sound.
        val defaultChannel = NotificationChannelInfo(
            "firebase_push_notification_default",
            defaultNotificationDescription,
            defaultNotificationDescription,
            null
        )
        val planningUpdateNotificationDescription =
            getString(R.string.notification_planning_description)
        // Planning updates play the raw ride_on_agenda resource, which is set on their channel.
        val planningUpdateSound = Extensions.rawResourceUri(this, R.raw.ride_on_agenda)
        val planningUpdateChannel = NotificationChannelInfo(
            "firebase_push_notification_planning_update",
            planningUpdateNotificationDescription,
            planningUpdateNotificationDescription,
            planningUpdateSound
        )
        // The two channels are appended to the shared list, so the loop below creates a channel
        // for them and for any entry already in the list.
        NotificationChannels.channelDetails.add(defaultChannel)
        NotificationChannels.channelDetails.add(planningUpdateChannel)

        for (channel in NotificationChannels.channelDetails) {
            // The version check runs for each entry. On older devices the list is still filled but
            // no channel is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(channel.channelId, channel.channelName, NotificationManager.IMPORTANCE_DEFAULT)
                mChannel.description = channel.channelDescription
                val sound = channel.sound
                if (sound != null) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                    // Android ignores a new sound for a channel id that already exists on the
                    // device, so a sound change takes effect only under a new channel id.
                    mChannel.setSound(sound, audioAttributes)
                }
                val notificationManager = NotifyUtils.getNotificationManager(this)
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        // Application.onCreate runs before any activity, so the first activity's onActivityStarted
        // sees activityStartCount at 0.
        registerActivityLifecycleCallbacks(this)

        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")

        // RxJava errors that cannot reach a subscriber come here and are dropped, instead of the
        // default handling that crashes the process.
        RxJavaPlugins.setErrorHandler { }

        // Install the update checker once for the whole application
        val appPackageName = packageName
        // The URL is the api_base_url string followed by api/versions/ and the package name, so
        // the string resource needs a trailing slash for the path to join.
        val bootstrapUrl = getString(R.string.api_base_url) + "api/versions/" + packageName
        // Locks on the Gandalf class so the single-instance check and the assignment happen
        // together. A second run in the same process throws IllegalStateException.
        synchronized(Gandalf::class.java) {
            if (Gandalf.gandalfInstance != null) {
                throw IllegalStateException("Install can only be called once and should be called inside your application onCreate()")
            }
            if (StringUtils.isBlank(bootstrapUrl)) {
                throw IllegalStateException("You must supply a bootstrap url")
            }
            if (StringUtils.isBlank(appPackageName)) {
                throw IllegalStateException("You must supply a package name or a custom OnUpdateSelectedListener")
            }
            val updateDialogs = DialogStringsHolder(this)
            val updateSelectedListener = PlayStoreUpdateListener(appPackageName)
            val updateStorage = DefaultHistoryChecker(this)
            // Turns off the update library's own logging.
            LoggerUtil.setLogLevel(LoggerUtil.NONE)
            val versionParser = DefaultVersionChecker()
            val updateChecker = GateKeeper(this, versionParser, updateStorage)
            // Stored as the library's single instance. The same history checker is passed to
            // GateKeeper and Gandalf, so both read the same update history.
            Gandalf.gandalfInstance = Gandalf(
                this,
                null,
                bootstrapUrl,
                updateStorage,
                updateChecker,
                updateSelectedListener,
                null,
                updateDialogs
            )
        }

        // onActivityStopped unregisters when the app goes to the background, and onActivityStarted
        // registers again on return.
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }

        // Runs only with a saved token. Success is ignored, and a failure is logged with the
        // caller's method name.
        if (SessionStore.sessionToken != null) {
            SessionRefresher.fetchInfos(
                this,
                { },
                { message: String -> Log.e("FredDriver", "${LogContext.callerMethodName()} - $message") }
            )
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Extensions.clearMemoryCache(this)!!
    }

    /**
     * Every trim level clears the cache, including UI_HIDDEN, which arrives when the app only
     * moves to the background.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Extensions.clearMemoryCache(this)!!
    }

    /**
     * Runs on the main thread, and only while this object is registered with EventBus. Stopping a
     * TrackerService that is not running has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServiceStoppedUnexpectidly(event: ServiceStoppedUnexpectidlyEvent) {
        stopService(Intent(this, TrackerService::class.java))
    }

}
