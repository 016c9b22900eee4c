/*
 * Hosts the driver's main screen: a toolbar and a left drawer whose items swap fragments into the
 * container, plus a drawer header with the driver's photo and first name. onCreate wires the
 * drawer and shows the dashboard. It also starts a network watch that runs the Gandalf version
 * check on each confirmed connection and posts connect or disconnect events; the check answers
 * through onAlert, onRequiredUpdate, onOptionalUpdate and the other callbacks. Between onStart and
 * onStop the activity listens on EventBus for profile, status, trip and payment events, and each
 * onResume polls the API for upcoming rides, the vehicle, a ride awaiting confirmation and a
 * payment awaiting collection.
 */
package com.ralnenia.driver.controller

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import app.ids.ImageRequestBuilder
import app.api.APIManager
import app.api.ErrorMessageHandler
import app.api.FirstReservationSuccessHandler
import app.api.PaymentWaitingErrorHandler
import app.api.ReflectionLog
import app.api.ReservationHandler
import app.api.ReservationManager
import app.api.VehicleErrorHandler
import app.api.VehicleParser
import app.api.logd
import app.api.logw
import app.api.FragmentNavigator.showFragment
import app.ui.dialog.AlertDialogs
import app.message.entity.Ride
import app.message.entity.SessionManager
import app.events.ProfileUpdatedEvent
import app.events.StatusEvent
import app.events.network.NetworkConnectedEvent
import app.events.network.NetworkDisconnectedEvent
import app.events.reservation.ReservationMessage
import app.events.trip.TripStart
import app.network.headers.HeaderInterceptor
import app.reservation.callbacks.ConfirmDialogRunnable
import app.reservation.callbacks.ReservationDeclineAction
import app.reservation.callbacks.DismissDialogConsumer
import app.reservation.callbacks.PrivacyPolicyFragment
import app.reservation.callbacks.ReservationConfirmAction
import app.reservation.callbacks.LogoutResultConsumer
import app.about.AboutFragment
import app.dashboard.DashboardFragment
import app.planning.ui.PlanningFragment
import app.report.periodic.ReportFragment
import app.reservations.ReservationsTabFragment

import com.ralnenia.driver.R
import com.ralnenia.driver.apiConnector.ActivityLogging
import com.ralnenia.driver.apiConnector.Security
import com.ralnenia.driver.controller.account.ProfileFragment
import com.ralnenia.driver.controller.dashboard.rideStep.AwaitingRideFragment
import com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment.PaymentCashActivity
import com.ralnenia.driver.controller.sponsoring.SponsoringFragment

import io.github.btkelly.gandalf.Gandalf
import io.github.btkelly.gandalf.models.Alert
import io.github.btkelly.gandalf.models.OptionalUpdate
import io.github.btkelly.gandalf.models.RequiredUpdate

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cn.nekocode.badge.BadgeDrawable

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.net.request.HttpClient
import com.bumptech.glide.request.RequestOptions
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.github.btkelly.gandalf.GandalfCallback
import io.github.btkelly.gandalf.utils.ActivityStateUtil
import io.github.btkelly.gandalf.utils.BootstrapDialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Acts as the single click listener for the drawer items wired in onCreate and as the Gandalf
 * callback for update checks started by the network watch.
 */
class MainDriverPageActivity : BaseActivityForAlerts(), View.OnClickListener, BootstrapDialogUtil.BootstrapDialogListener, GandalfCallback {
	var usernameView: TextView? = null
	var userImage: ImageView? = null
	lateinit var toolbar: Toolbar
	/**
	 * Shown once at startup; tapping the dashboard item later creates a fresh DashboardFragment
	 * instead of reusing this instance.
	 */
	val dashboardFragment = DashboardFragment()
	var confirmationDialog: androidx.appcompat.app.AlertDialog? = null
	// The connectivity watch, which ends with the activity.
	private var connectivity: Disposable? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		// A null saved state is replaced with an empty Bundle before the superclass receives it.
		super.onCreate(savedInstanceState ?: Bundle())
		logd(localClassName, ReflectionLog.getCallerMethodName())
		setContentView(R.layout.activity_main_page_driver)
		
		toolbar = findViewById(R.id.toolbar)
		setSupportActionBar(toolbar)
		// The page title goes into the title_page TextView instead, so the action bar's own title
		// is hidden; the !! relies on setSupportActionBar just above.
		supportActionBar!!.setDisplayShowTitleEnabled(false)
		
		// find the left drawer
		val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
		
		// hamburger toggle linking the toolbar to the drawer
		val toggle = ActionBarDrawerToggle(
			this, drawer, toolbar,
			R.string.navigation_drawer_open, R.string.navigation_drawer_close
		)
		drawer.addDrawerListener(toggle)
		// On any drawer state change, such as dragging, settling or going idle, the focused view
		// loses focus and the soft keyboard is hidden, so an open keyboard does not stay over the
		// drawer.
		drawer.addDrawerListener(
			object : DrawerLayout.DrawerListener {
				override fun onDrawerOpened(drawerView: View) {}
				override fun onDrawerClosed(drawerView: View) {}
				override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
				override fun onDrawerStateChanged(newState: Int) {
					val view: View? = this@MainDriverPageActivity.currentFocus
					if (view != null) {
						view.clearFocus()
						(this@MainDriverPageActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
							.hideSoftInputFromWindow(view.windowToken, 0)
					}
				}
			}
		)
		// Run after the listeners are attached so the hamburger icon matches the drawer's current
		// open or closed state.
		toggle.syncState()
				
		findViewById<TextView>(R.id.title_page).text = getString(R.string.navbar_dashboard)
		// The startup dashboard passes false, false, false to showFragment, while drawer
		// navigation in onClick passes true, false, true; the meaning of these flags lives in
		// showFragment.
		showFragment(this, dashboardFragment, dashboardFragment.javaClass.toString(), R.id.container, false, false, false)

		val menu = findViewById<View>(R.id.menu)
		
		menu.findViewById<View>(R.id.profile).setOnClickListener(this)
		userImage = menu.findViewById(R.id.usr_image)
		usernameView = menu.findViewById(R.id.username)
		menu.findViewById<View>(R.id.dashboard).setOnClickListener(this)
		menu.findViewById<View>(R.id.courses).setOnClickListener(this)
		// Kept in a local so the intent extra handled at the end of onCreate can replay a tap on
		// the planning item.
		val planningItem = menu.findViewById<View>(R.id.planning)
		planningItem.setOnClickListener(this)
		menu.findViewById<View>(R.id.activity).setOnClickListener(this)
		menu.findViewById<View>(R.id.navbar_partner_ll).setOnClickListener(this)
		menu.findViewById<View>(R.id.sponsoring).setOnClickListener(this)
		menu.findViewById<View>(R.id.aprop).setOnClickListener(this)
		menu.findViewById<View>(R.id.faq).setOnClickListener(this)
		menu.findViewById<View>(R.id.navbar_privacy_policy_text_view).setOnClickListener(this)
		menu.findViewById<View>(R.id.logout).setOnClickListener(this)
		
		// A null event still refreshes the header from SessionManager, so the photo and greeting
		// are filled before any trip event arrives.
		updateUserInfo(null)
		
		// The screen is kept awake only while the driver is FREE; onStatusChanged adds or clears
		// the same flag when the status changes later.
		if (SessionManager.userInfos?.status == SessionManager.UserInfos.UserStatus.FREE) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}
		
		// Each connectivity change is confirmed with a real internet check on the IO scheduler and
		// delivered on the main thread. Every true result reruns the Gandalf check, so update
		// dialogs can reappear after each reconnection.
		connectivity = ReactiveNetwork.observeNetworkConnectivity(applicationContext)
			.flatMapSingle { ReactiveNetwork.checkInternetConnectivity() }
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				Consumer { connected: Boolean ->
					when (connected) {
						true -> {
							Gandalf.get().shallIPass(this)
							EventBus.getDefault().post(NetworkConnectedEvent())
						}
						else -> EventBus.getDefault().post(NetworkDisconnectedEvent())
					}
				}
			)
		
		// An intent extra can open a section directly; only "show_planning" is handled, by sending
		// the planning item through onClick, and any other value is ignored.
		intent.getStringExtra("intent_main_driver_activity_action")?.let { intentAction ->
			when (intentAction) {
				"show_planning" -> onClick(planningItem)
			}
		}
	}
	
	fun setPageTitle(@StringRes titleStringId: Int) {
		findViewById<TextView>(R.id.title_page).text = getString(titleStringId)
	}
	
	/**
	 * Works in two passes on the tapped item's id: the first picks a fragment and title, or
	 * launches an external page or the logout flow, and the second switches the toolbar between
	 * logo and title. Afterwards the disengage bar is hidden and the drawer closes, whatever was
	 * tapped.
	 */
	override fun onClick(v: View) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		var newFragment: Fragment? = null
		when (v.id) {
			R.id.dashboard -> {
				newFragment = DashboardFragment()
				setPageTitle(R.string.navbar_dashboard)
			}
			R.id.profile -> {
				newFragment = ProfileFragment()
				setPageTitle(R.string.navbar_account)
			}
			R.id.courses -> {
				newFragment = ReservationsTabFragment()
				setPageTitle(R.string.navbar_rides)
			}
			R.id.planning -> {
				newFragment = PlanningFragment()
				setPageTitle(R.string.navbar_planning)
			}
			R.id.activity -> {
				newFragment = ReportFragment()
				setPageTitle(R.string.navbar_activity)
			}
			R.id.navbar_partner_ll -> {
				// Hands the partner page to another app through ACTION_VIEW; no fragment is set,
				// so the current page stays in the container.
				val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://partner.ridehub.example/login"))
				startActivity(intent)
			}
			R.id.sponsoring -> {
				newFragment = SponsoringFragment()
				setPageTitle(R.string.navbar_sponsoring)
			}
			R.id.aprop -> {
				newFragment = AboutFragment()
				setPageTitle(R.string.navbar_help)
			}
			R.id.faq -> {
				newFragment = AboutFragment()
				setPageTitle(R.string.navbar_help)
			}
			R.id.navbar_privacy_policy_text_view -> {
				newFragment = PrivacyPolicyFragment()
				setPageTitle(R.string.location_services_permission_privacy_policy)
			}
			// Logout shows a non-cancelable progress dialog, then fires two calls: one stops
			// activity logging, with its result ignored and errors only printed, and one logs out.
			// The logout call dismisses the dialog through doOnEvent, which runs on success and on
			// error, and passes the outcome to LogoutResultConsumer.
			R.id.logout -> {
                logd(localClassName, ReflectionLog.getCallerMethodName())
                
                val progressDialog = ProgressDialog(this, R.style.AppCompatAlertDialogStyle).apply {
                    setMessage("Déconnexion en cours")
                    setCancelable(false)
                }
                progressDialog.show()
                
                (ActivityLogging.activityLoggingApi ?: run {
                    val logging = HttpLoggingInterceptor()
                    val httpClientBuilder = OkHttpClient.Builder()
                    httpClientBuilder.addInterceptor(logging)
                    val retrofitBuilder = Retrofit.Builder()
                        .baseUrl(getString(R.string.api_base_url))
                    httpClientBuilder.addInterceptor(HeaderInterceptor(this))
                    retrofitBuilder
                        .client(httpClientBuilder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .build()
                        .create(ActivityLogging.ActivityLoggingApi::class.java)
                        .also {
                            ActivityLogging.activityLoggingApi = it
                        }
                }).stop()
                    .subscribe({ }, { error -> error.printStackTrace() })
	
                (Security.securityApi ?: run {
                    // Same lazy build as above, cached in Security.securityApi; the two APIs get
                    // identical configuration but separate OkHttp clients.
                    val logging = HttpLoggingInterceptor()
                    val httpClientBuilder = OkHttpClient.Builder()
                    httpClientBuilder.addInterceptor(logging)
                    val retrofitBuilder = Retrofit.Builder()
                        .baseUrl(getString(R.string.api_base_url))
                    httpClientBuilder.addInterceptor(HeaderInterceptor(this))
                    retrofitBuilder
                        .client(httpClientBuilder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .build()
                        .create(Security.SecurityApi::class.java)
                        .also {
                            Security.securityApi = it
                        }
                }).logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(DismissDialogConsumer(progressDialog))
                .onErrorReturn { error -> error.printStackTrace(); null }
                .subscribe(LogoutResultConsumer(this))
			}
		}
		
		// Only branches that assigned newFragment navigate here; the partner and logout branches
		// leave the container as it is.
		newFragment?.let { frag ->
			showFragment(this, frag, frag.javaClass.toString(), R.id.container, true, false, true)
		}
		
		// Dashboard and About show the logo in place of the page title; every other item,
		// including partner and logout, hides the logo and shows the title.
		when (v.id) {
			R.id.dashboard -> {
				findViewById<ImageView>(R.id.menu_logo).apply {
					visibility = View.VISIBLE
				}.setImageDrawable(
					ContextCompat.getDrawable(
						this@MainDriverPageActivity,
						R.drawable.ic_logo
					)
				)
				findViewById<View>(R.id.title_page).visibility = View.GONE
			}
			R.id.aprop -> {
				findViewById<ImageView>(R.id.menu_logo).apply {
					visibility = View.VISIBLE
				}.setImageDrawable(
					ContextCompat.getDrawable(
						this@MainDriverPageActivity,
						R.drawable.ic_logo
					)
				)
				findViewById<View>(R.id.title_page).visibility = View.GONE
			}
			else -> {
				findViewById<View>(R.id.menu_logo).visibility = View.GONE
				findViewById<View>(R.id.title_page).visibility = View.VISIBLE
			}
		}
		
		// Runs for every item, so the disengage bar is hidden and the drawer closes even when no
		// fragment was shown.
		findViewById<View>(R.id.app_bar_disengage).visibility = View.GONE
		findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
	}
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.main_page, menu)
		// Returning true makes the inflated menu visible.
		return true
	}
	
	/**
	 * Affiche l'image et le prénom du conducteur en haut du menu
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun updateUserInfo(@Suppress("UNUSED_PARAMETER") tripStart: TripStart?) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		// The image URL is the API base URL followed by the stored image path with its leading
		// slashes trimmed; for example, a path "/photos/7.jpg" is appended as "photos/7.jpg", so a
		// base URL ending in a slash yields exactly one separator.
		val userImageBuilder = i.z.z.imageRequestManager(this).asBitmap()
		
		val userInfos = SessionManager.userInfos
		
		userImageBuilder.load("${getString(R.string.api_base_url)}${(userInfos?.image ?: "").trimStart('/')}")
		// Circle-cropped, with the logo used as the loading placeholder, on load error, and when
		// the model is null.
		val imageRequest = userImageBuilder.apply(RequestOptions.circleCropTransform())
			.placeholder(R.drawable.ic_logo)
			.error(R.drawable.ic_logo)
			.fallback(R.drawable.ic_logo)
		
		// Both views are found in onCreate before the first call, which the !! operators depend
		// on; the greeting is written only when a first name exists, so a missing name leaves the
		// previous text.
		imageRequest.into(userImage!!)
		userInfos?.prenom?.let { firstName ->
			usernameView!!.text = getString(R.string.navbar_hello, firstName)
		}
	}
	
	/**
	 * A blocking alert labels its button as closing the app and finishes the activity when
	 * pressed, provided it is still valid; a non-blocking alert only offers OK. The alert is saved
	 * through Gandalf right after the dialog is shown.
	 */
	override fun onAlert(alert: Alert) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		
		val okButtonText =
			if (alert.isBlocking())
				getString(R.string.close_app_button)
			else
				getString(R.string.general_ok)
		
		AlertDialogs.showDialog(
			this,
			getString(R.string.alert_title),
			alert.message!!,
			positiveText = okButtonText,
			positiveCompletion = { _: DialogInterface, _: Int ->
				if (alert.isBlocking() && ActivityStateUtil.isActivityValid(this)) {
					finish()
				}
			}
		)
		
		Gandalf.get().save(alert)
	}
	
	/**
	 * Offers no way past the update: download hands off to Gandalf's update listener, and close
	 * finishes the activity if it is still valid. Unlike the alert and the optional update, this
	 * one is not saved through Gandalf.
	 */
	override fun onRequiredUpdate(requiredUpdate: RequiredUpdate) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		AlertDialogs.showDialog(
			this,
			getString(R.string.update_required_title),
			requiredUpdate.message!!,
			positiveText = getString(R.string.download_update_button),
			positiveCompletion = { _: DialogInterface, _: Int ->
				Gandalf.get().onUpdateSelectedListener.onUpdateSelected(this)
			},
			negativeText = getString(R.string.close_app_button),
			negativeCompletion = { _: DialogInterface, _: Int ->
				if (ActivityStateUtil.isActivityValid(this)) {
					finish()
				}
			}
		)
	}
	
	override fun onOptionalUpdate(optionalUpdate: OptionalUpdate) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		
		val onDownloadButtonClicked: (DialogInterface, Int) -> Unit =
			{ _: DialogInterface, _: Int ->
				Gandalf.get().onUpdateSelectedListener.onUpdateSelected(this)
			}
		
		// Skipping only calls continueLoading(), which just logs.
		val onSkipButtonClicked: (DialogInterface, Int) -> Unit =
			{ _: DialogInterface, _: Int -> continueLoading() }
		
		AlertDialogs.showDialog(
			this,
			getString(R.string.update_available_title),
			optionalUpdate.message!!,
			positiveText = getString(R.string.download_update_button),
			positiveCompletion = onDownloadButtonClicked,
			negativeText = getString(R.string.skip_update_button),
			negativeCompletion = onSkipButtonClicked
		)
		
		Gandalf.get().save(optionalUpdate)
	}
	
	/**
	 * Only logs; nothing else resumes after a skipped update or a passed check.
	 */
	override fun continueLoading() {
		logd(localClassName, ReflectionLog.getCallerMethodName())
	}
	
	override fun onNoActionRequired() {
		// Only logs; no screen changes when Gandalf reports nothing to do.
		logd(localClassName, ReflectionLog.getCallerMethodName())
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		logd(localClassName, ReflectionLog.getCallerMethodName())
		// back to the dashboard when request 3 succeeded
		if (resultCode == RESULT_OK && requestCode == 3) {
			// performClick routes through onClick, so the title, logo, disengage bar and drawer
			// are reset as if the driver had tapped the item.
			findViewById<View>(R.id.dashboard).performClick()
		}
		// Location settings fixed through request 150 (ResolutionFailureListener): the waiting map
		// on the dashboard checks them again and starts its continuous location updates.
		if (resultCode == RESULT_OK && requestCode == 150) {
			// Only the child fragments of each top-level fragment are searched, so an
			// AwaitingRideFragment added directly to the activity, or nested deeper, is not
			// reached.
			supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
				.filterIsInstance<AwaitingRideFragment>()
				.forEach { it.checkLocationSettings(it) }
		}
	}
	
	override fun onBackPressed() {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START)
		} else {
			super.onBackPressed()
		}
	}
	
	override fun onStart() {
		super.onStart()
		logd(localClassName, ReflectionLog.getCallerMethodName())
		// The guard avoids registering twice, which EventBus rejects; events posted while the
		// activity is stopped are not delivered here.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
		
	}
	
	override fun onStop() {
		super.onStop()
		logd(localClassName, ReflectionLog.getCallerMethodName())
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this)
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Disposed in onDestroy rather than onStop, so connectivity events and Gandalf checks keep
		// running while the activity is in the background.
		connectivity?.dispose()
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onAccountUpdated(@Suppress("UNUSED_PARAMETER") accountUpdated: ProfileUpdatedEvent) {
		// Redraws the drawer header from the updated SessionManager data; the event's content is
		// not read.
		updateUserInfo(null)
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onStatusChanged(event: StatusEvent) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		if (event.status == SessionManager.UserInfos.UserStatus.FREE) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}
	}
	
	/**
	 * Priority 2 puts this subscriber ahead of lower-priority subscribers that are delivered on
	 * the same thread, so the payment screen opens before they handle the message.
	 */
	@Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
	fun onReservationPaymentNeeded(reservationPaymentNeeded: ReservationMessage) {
		logd(localClassName, ReflectionLog.getCallerMethodName())
		val reservationId = reservationPaymentNeeded.reservationID
		val displayMessage = reservationPaymentNeeded.displayMessage
		
		startActivity(
			Intent(this, PaymentCashActivity::class.java).apply {
				// The extra keys must match what PaymentCashActivity reads back.
				putExtra("reservation_id_intent", reservationId)
				putExtra("display_message_intent", displayMessage)
			}
		)
	}
	
	/**
	 * Sends four independent requests on every resume, so returning to the screen repeats the
	 * polling; their callbacks can arrive in any order.
	 */
	public override fun onResume() {
		super.onResume()
		logd(localClassName, ReflectionLog.getCallerMethodName())
		APIManager.fetchUpcomingReservations(
			this,
			{
				// Runs after the upcoming reservations are fetched, so the badge count reflects
				// them; failures are only logged and leave the badge as it was.
				updateUpcomingBadge()
			},
			{ errorMessage: String ->
				logw(localClassName, "${ReflectionLog.getCallerMethodName()} - $errorMessage")
			}
		)
		
		// The vehicle response goes to VehicleParser; failures are only logged.
		APIManager.sendRequest(
			this,
			HttpClient.HttpMethod.GET,
			"https://driver.ridehub.example/api/vehicule",
			onSuccess = VehicleParser,
			onError = VehicleErrorHandler { errorMessage: String ->
				logw(localClassName, "${ReflectionLog.getCallerMethodName()} - $errorMessage")
			}
		)
		
		/* ************************* */
		/* Get first waiting for confirmation reservation. */
		/* ************************* */
		APIManager.sendRequest(
			context = this,
			method = HttpClient.HttpMethod.GET,
			url = "https://driver.ridehub.example/api/reservations/waiting-confirmation",
			onSuccess = FirstReservationSuccessHandler { reservation: Ride? ->
				reservation?.let { nextReservation ->
					showReservationConfirmation(this, nextReservation,
						buildString {
							// The dialog text has three lines: departure time, departure address
							// and customer name.
							append(nextReservation.getDepartureTimeText())
							append('\n')
							append(nextReservation.departureAddress)
							append('\n')
							append(nextReservation.toCustomerProfile()?.name)
						}
					)
				} ?: run {
					// An empty answer only logs, so no dialog appears.
					logd(localClassName, "${ReflectionLog.getCallerMethodName()} - no reservation to confirm")
				}
			},
			onError = ErrorMessageHandler { errorMessage: String ->
				logw(localClassName, "${ReflectionLog.getCallerMethodName()} - $errorMessage")
			}
		)

		/* ************************* */
		/* Get first waiting for payment reservation. */
		/* ************************* */
		APIManager.sendRequest(
			context = this,
			method = HttpClient.HttpMethod.GET,
			url = "https://driver.ridehub.example/reservation/api/payincar/waiting",
			onSuccess = ReservationHandler { reservationId: Long?, displayMessage: String? ->
				showPaymentWaiting(this, reservationId.toString(), displayMessage)
			},
			onError = PaymentWaitingErrorHandler { errorMessage: String ->
				logw(localClassName, "${ReflectionLog.getCallerMethodName()} - $errorMessage")
			}
		)
	}

	/**
	 * Counts ReservationManager.pendingReservations at call time. Zero hides the badge view and
	 * returns early; a count of 3 shows the view and writes a light-blue numbered badge as
	 * spannable text.
	 */
	fun updateUpcomingBadge() {
		logd(localClassName, ReflectionLog.getCallerMethodName())

		val reservationsCount = ReservationManager.pendingReservations.size

		if (reservationsCount == 0) {
			findViewById<View>(R.id.nb_wicourses_upcoming).visibility = View.GONE
			return
		}

		findViewById<View>(R.id.nb_wicourses_upcoming).visibility = View.VISIBLE

		val badgeBuilder = BadgeDrawable.Builder().apply {
			type(BadgeDrawable.TYPE_NUMBER)
			number(reservationsCount)
			badgeColor(ContextCompat.getColor(this@MainDriverPageActivity, R.color.bleu_clair))
		}
		val badge = badgeBuilder.build()

		findViewById<TextView>(R.id.nb_wicourses_upcoming).text = badge.toSpannable()

	}

	/**
	 * A null display message means no payment is waiting, so only a log is written. Otherwise the
	 * message is handed straight to onReservationPaymentNeeded, without going through EventBus,
	 * and that method opens PaymentCashActivity.
	 */
	fun showPaymentWaiting(
		mainDriverPageActivity: MainDriverPageActivity,
		reservationIdString: String,
		displayMessage: String?
	) {
		if (displayMessage == null) {
			logd(
				mainDriverPageActivity.localClassName,
				"${ReflectionLog.getCallerMethodName()} - no payment waiting for confirmation"
			)
			return
		}

		logd(mainDriverPageActivity.localClassName, ReflectionLog.getCallerMethodName())
		mainDriverPageActivity.onReservationPaymentNeeded(
			ReservationMessage(
				reservationIdString,
				displayMessage
			)
		)

	}
	
	/**
	 * runOnUiThread runs the dialog at once when already on the main thread and posts it
	 * otherwise, so the callers may call this from any thread. The confirm and decline actions
	 * receive the same ride.
	 */
	fun showReservationConfirmation(
		mainDriverPageActivity: MainDriverPageActivity,
		nextReservation: Ride,
		reservationInfo: String
	) {
		logd(mainDriverPageActivity.localClassName, ReflectionLog.getCallerMethodName())
		mainDriverPageActivity.runOnUiThread(
			ConfirmDialogRunnable(
				mainDriverPageActivity,
				reservationInfo,
				ReservationConfirmAction(mainDriverPageActivity, nextReservation),
				ReservationDeclineAction(mainDriverPageActivity, nextReservation)
			)
		)
	}
}
