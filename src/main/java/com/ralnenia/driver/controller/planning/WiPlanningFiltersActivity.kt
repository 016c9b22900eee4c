/*
 * Lets the user edit planning filters (an address, a zone value from a seek bar, a start and end
 * date, and an optional hour-and-minute window) and returns them to the caller as Intent extras.
 * onCreate reads the current values from the launching Intent, fills the views and wires clicks
 * through ClickListener, whose which code selects submit, back, address picker, date picker or
 * locate user. Picker results are written into adresse, dateDebut and dateFin by the companion
 * apply functions, and the submit branch reads those fields back. Keep-screen-on follows the
 * session status at creation and StatusEvent posts on EventBus while the window is attached.
 */
package com.ralnenia.driver.controller.planning

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ids.ViewIds
import app.events.StatusEvent
import app.message.entity.AddressInfo
import app.message.entity.SessionManager
import app.planning.ui.AddressPickerResultHandler
import app.planning.ui.CompletedResultFilter
import app.planning.ui.DatePickerResultHandler
import app.planning.ui.FunctionConsumer
import app.planning.ui.UserLocationListener
import app.planning.ui.ValidResultFilter
import app.planning.ui.ZoneSeekBarInit
import app.planning.ui.ZoneSeekBarListener
import app.permission.RxPermissions
import com.gengqiquan.result.Result
import com.gengqiquan.result.RxActivityResult
import com.bruce.pickerview.LoopView
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.SimpleAdressPickerActivity
import com.ralnenia.driver.controller.SimpleDatePickerActivity
import com.google.android.gms.location.LocationServices
import i.z.z
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WiPlanningFiltersActivity : AppCompatActivity() {

    /**
     * Selected address. It is set from the launching Intent or by applyAdresseResult, and is put
     * under the adresse key on submit even when null.
     */
    var adresse: AddressInfo? = null
    /**
     * Start and end of the date range. They stay null until given by Intent extras or set by
     * applyDateResult, and on submit each is added as a Date extra only when non-null.
     */
    var dateDebut: Calendar? = null
    var dateFin: Calendar? = null

    /**
     * The isRegistered check matters because EventBus throws when a subscriber that is already
     * registered is registered again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(EventBus.getDefault().isRegistered(this).not()) EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A null savedInstanceState is replaced by an empty Bundle before it reaches the
        // superclass.
        super.onCreate(savedInstanceState ?: Bundle())

        setContentView(R.layout.activity_wiplanning_filters)

        if(intent.hasExtra("adresse")) {
            adresse = intent.getSerializableExtra("adresse") as AddressInfo
        }

        // Both the key and a non-null value are required, so a date_debut key holding null leaves
        // dateDebut null instead of failing the cast to Date.
        if(intent.hasExtra("date_debut") && intent.extras?.get("date_debut") != null) {
            dateDebut = Calendar.getInstance().apply {
                time = intent.getSerializableExtra("date_debut") as Date
            }
        }

        if(intent.hasExtra("date_fin") && intent.extras?.get("date_fin") != null) {
            dateFin = Calendar.getInstance().apply {
                time = intent.getSerializableExtra("date_fin") as Date
            }
        }

        // Header
        findViewById<ImageView>(ViewIds.back_button).setOnClickListener(ClickListener(1,this))

        // Filtre Zone
        findViewById<CardView>(ViewIds.container_adresse).setOnClickListener(ClickListener(2,this));
        z.styleLabel(findViewById<TextView>(ViewIds.zone_label))

        val zoneSeekBar = findViewById<AppCompatSeekBar>(ViewIds.zone_seekbar)

        // The thumb and progress drawables are tinted with SRC_ATOP, which keeps each shape and
        // replaces its color. Each is then assigned back to the seek bar.
        val thumb = zoneSeekBar.thumb
        thumb.setColorFilter(z.getColor(this@WiPlanningFiltersActivity, R.color.bleu_fonce), PorterDuff.Mode.SRC_ATOP)
        zoneSeekBar.thumb = thumb

        val progress = zoneSeekBar.progressDrawable
        progress.setColorFilter(z.getColor(this@WiPlanningFiltersActivity, R.color.bleu_clair), PorterDuff.Mode.SRC_ATOP)
        zoneSeekBar.progressDrawable = progress

        zoneSeekBar.refreshDrawableState()

        // Initialization is posted to the view's message queue, so it runs after onCreate returns.
        zoneSeekBar.post(ZoneSeekBarInit(zoneSeekBar,this@WiPlanningFiltersActivity))
        zoneSeekBar.setOnSeekBarChangeListener(ZoneSeekBarListener(this@WiPlanningFiltersActivity))

        // Filtre intervalle
        z.styleLabel(findViewById<TextView>(ViewIds.period_label))

        findViewById<LinearLayout>(ViewIds.container_date).setOnClickListener(ClickListener(3,this))

        // The date labels are filled only when a date came in; otherwise they keep the text from
        // the layout.
        dateDebut?.also {
            findViewById<TextView>(ViewIds.from_textview).text = SimpleDateFormat.getDateInstance().format(it.time)
        }

        dateFin?.also {
            findViewById<TextView>(ViewIds.to_textview).text = SimpleDateFormat.getDateInstance().format(it.time)
        }

        // Filtre horaire
        z.styleLabel(findViewById<TextView>(ViewIds.horaire_label))

        // The switch only shows or hides the time pickers. On submit, its checked state decides
        // whether the four time extras are sent.
        findViewById<SwitchCompat>(ViewIds.enable_horaire).setOnCheckedChangeListener { _, isChecked ->
            when(isChecked) {
                true -> findViewById<LinearLayout>(ViewIds.container_horaire).visibility = View.VISIBLE
                false -> findViewById<LinearLayout>(ViewIds.container_horaire).visibility = View.GONE
            }
        }

        // Each picker lists two-digit strings starting at 00, so position equals value: hour 14
        // selects position 14, the label 14. The default comes from the range date or, when there
        // is none, the current time.
        findViewById<LoopView>(ViewIds.hour_debut).apply {
            setDataList(buildTwoDigitRange(0, 23))
            this.setInitPosition((dateDebut ?: Calendar.getInstance()).get(Calendar.HOUR_OF_DAY))
        }

        // An explicit heure_debut extra overrides that default and turns the switch on. The three
        // blocks below do the same, so any one time extra enables the time filter and, through the
        // listener above, shows the pickers.
        if(intent.hasExtra("heure_debut")) {
            findViewById<LoopView>(ViewIds.hour_debut).setInitPosition(intent.getIntExtra("heure_debut",-1))
            findViewById<SwitchCompat>(ViewIds.enable_horaire).isChecked = true
        }

        findViewById<LoopView>(ViewIds.minute_debut).apply {
            setDataList(buildTwoDigitRange(0, 59))
            setInitPosition((dateDebut ?: Calendar.getInstance()).get(Calendar.MINUTE))
        }

        if(intent.hasExtra("minute_debut")) {
            findViewById<LoopView>(ViewIds.minute_debut).setInitPosition(intent.getIntExtra("minute_debut",-1))
            findViewById<SwitchCompat>(ViewIds.enable_horaire).isChecked = true
        }

        findViewById<LoopView>(ViewIds.hour_fin).apply {
            setDataList(buildTwoDigitRange(0, 23))
            setInitPosition((dateFin ?: Calendar.getInstance()).get(Calendar.HOUR_OF_DAY))
        }

        if(intent.hasExtra("heure_fin")) {
            findViewById<LoopView>(ViewIds.hour_fin).setInitPosition(intent.getIntExtra("heure_fin",-1))
            findViewById<SwitchCompat>(ViewIds.enable_horaire).isChecked = true
        }

        findViewById<LoopView>(ViewIds.minute_fin).apply {
            setDataList(buildTwoDigitRange(0, 59))
            setInitPosition((dateFin ?: Calendar.getInstance()).get(Calendar.MINUTE))
        }

        if(intent.hasExtra("minute_fin")) {
            findViewById<LoopView>(ViewIds.minute_fin).setInitPosition(intent.getIntExtra("minute_fin",-1))
            findViewById<SwitchCompat>(ViewIds.enable_horaire).isChecked = true
        }

        // Footer
        findViewById<ImageView>(ViewIds.locate_user).setOnClickListener(ClickListener(4,this))

        // An address passed in is shown directly. Without one, the activity asks for location
        // permission, and on a grant LocationPermissionCallback requests the last known location.
        when {
            adresse != null && intent.hasExtra("adresse") -> {
                findViewById<TextView>(ViewIds.adresse_textview).text = (intent.getSerializableExtra("adresse") as AddressInfo).address
            }
            else -> {
                requestLocationPermission()
            }
        }

        findViewById<CardView>(ViewIds.submit).setOnClickListener(ClickListener(0,this));

        // Keeps the screen on when the session user status is FREE at creation; onStatusChanged
        // keeps the flag in step afterwards.
        if(SessionManager.userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Paired with the registration in onAttachedToWindow, so StatusEvent stops arriving once the
     * window is gone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, where window flags are changed. FREE sets keep-screen-on and any
     * other status clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStatusChanged(event: StatusEvent) {
        when(event.status) {
            SessionManager.UserInfos.UserStatus.FREE -> window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Formats each integer of the inclusive range with a string resource. For example, 0 to 23
     * yields 24 entries, and because every call here starts at 0, an entry's index is its number.
     */
    fun buildTwoDigitRange(from: Int, to: Int): List<String> {
        return (from..to).map { getString(R.string.wiplanning_filters_generate_range_two_digits, it) };
    }

    // which: 0 submit, 1 back, 2 address picker, 3 date picker, 4 locate user
    class ClickListener(
        val which: Int,
        val activity: WiPlanningFiltersActivity
    ) : View.OnClickListener {

        /**
         * Dispatches on which; a code outside 0 to 4 does nothing.
         */
        override fun onClick(v: View?) {
            when(which) {
                0 -> {
                    // Submit builds the result Intent. zone is the seek bar's current progress,
                    // and the dates go as Date values under the same keys onCreate reads.
                    val output = Intent();
                    output.putExtra("adresse",activity.adresse)
                    output.putExtra("zone",activity.findViewById<AppCompatSeekBar>(ViewIds.zone_seekbar).progress)
                    if(activity.dateDebut != null) output.putExtra("date_debut",activity.dateDebut!!.time)
                    if(activity.dateFin != null) output.putExtra("date_fin",activity.dateFin!!.time)

                    if(activity.findViewById<SwitchCompat>(ViewIds.enable_horaire).isChecked) {
                        // The four time extras use the keys that onCreate reads with getIntExtra
                        // to restore the pickers when the result is passed back in.
                        output.putExtra("heure_debut", activity.findViewById<LoopView>(ViewIds.hour_debut).selectedItem);
                        output.putExtra("minute_debut", activity.findViewById<LoopView>(ViewIds.minute_debut).selectedItem);
                        output.putExtra("heure_fin", activity.findViewById<LoopView>(ViewIds.hour_fin).selectedItem);
                        output.putExtra("minute_fin", activity.findViewById<LoopView>(ViewIds.minute_fin).selectedItem);
                    }

                    activity.setResult(Activity.RESULT_OK,output)
                    activity.finish()
                }

                1 -> {
                    // Back finishes with RESULT_CANCELED and no data Intent.
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }

                2 -> {
                    // The address picker opens with the current address. Only results that pass
                    // CompletedResultFilter reach AddressPickerResultHandler, which is given the
                    // Result.
                    val activityResultRequester = RxActivityResult.with(activity)

                    val request = Intent(activity, SimpleAdressPickerActivity::class.java)
                        .apply { putExtra("adresse",activity.adresse) }

                    activityResultRequester.startActivityWithResult(request)
                        .filter(CompletedResultFilter.instance)
                        .subscribe(FunctionConsumer { AddressPickerResultHandler(activity)(it as Result) });
                }

                3 -> {
                    val activityResultRequester = RxActivityResult.with(activity)

                    // The date picker always gets both bounds, falling back to the current time
                    // for a missing one, so with no range set it opens on today.
                    val request = Intent(activity, SimpleDatePickerActivity::class.java).apply {
                        putExtra("date_debut",(activity.dateDebut ?: Calendar.getInstance()).time)
                        putExtra("date_fin",(activity.dateFin ?: Calendar.getInstance()).time)
                    }

                    activityResultRequester.startActivityWithResult(request)
                        .filter(ValidResultFilter.instance)
                        .subscribe(FunctionConsumer { DatePickerResultHandler(activity)(it as Result) });
                }
                4 -> {
                    // Locate user repeats the permission request and location lookup that onCreate
                    // runs when no address was given.
                    activity.requestLocationPermission()
                }
            }
        }
    }

    /**
     * CheckResult is suppressed because the subscription is not kept. LocationPermissionCallback
     * receives each value the request emits.
     */
    @SuppressLint("CheckResult")
    fun requestLocationPermission() {
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(LocationPermissionCallback(this));
    }

    class LocationPermissionCallback(val activity: WiPlanningFiltersActivity) : Consumer<Any> {
        /**
         * The emitted value is ignored and the permission is checked again directly. Only when it
         * is granted is the last location requested, and UserLocationListener receives the
         * completed task.
         */
        override fun accept(t: Any?) {
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.getFusedLocationProviderClient(activity).lastLocation.addOnCompleteListener(UserLocationListener(this))
            }
        }
    }

    /**
     * Instance entry points that forward to the companion functions with this activity.
     */
    fun handleAdressPickerResult(result: Result) = applyAdresseResult(this, result)

    fun handleDatePickerResult(result: Result) = applyDateResult(this, result)

    companion object {
        @JvmStatic
        fun applyAdresseResult(activity: WiPlanningFiltersActivity,result: Result) {
            // The result must carry an AddressInfo under adresse, or the cast fails; the label
            // then shows its address field.
            activity.adresse = result.data.getSerializableExtra("adresse") as AddressInfo
            activity.findViewById<TextView>(ViewIds.adresse_textview).text = activity.adresse?.address
        }

        @JvmStatic
        fun applyDateResult(activity: WiPlanningFiltersActivity,result: Result) {
            // Both extras must be present as Date values. Each is wrapped in a new Calendar, and
            // the labels use the default locale's date style, the same format onCreate uses.
            val dateDebut = result.data.extras?.getSerializable("date_debut") as Date
            val dateFin = result.data.extras?.getSerializable("date_fin") as Date

            activity.dateDebut = Calendar.getInstance().apply { time = dateDebut }
            activity.dateFin = Calendar.getInstance().apply { time = dateFin }

            activity.findViewById<TextView>(R.id.from_textview).text = SimpleDateFormat.getDateInstance().format(dateDebut)
            activity.findViewById<TextView>(R.id.to_textview).text = SimpleDateFormat.getDateInstance().format(dateFin)
        }

        @JvmStatic
        fun requestLocationFromActivity(activity: WiPlanningFiltersActivity) {
            activity.requestLocationPermission()
        }
    }
}
