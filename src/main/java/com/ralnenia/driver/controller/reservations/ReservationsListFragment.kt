/*
 * Shows a list of rides in a RecyclerView through a ReservationAdapter and swaps in an empty view
 * whenever the adapter holds no items. Subclasses supply the rides through the reservations
 * property, plus the image and text for the empty state. onViewCreated binds the views, builds the
 * adapter and loads the first list. Between onStart and onStop the fragment is registered on the
 * default EventBus, and each ReservationsLoaded event pushes the current reservations into the
 * adapter again. onDestroyView then calls the onReleaseResources hook.
 */
package com.ralnenia.driver.controller.reservations

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.ReservationsLoaded
import app.message.entity.Ride
import app.reservations.ui.ReservationAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.ralnenia.driver.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class ReservationsListFragment : Fragment() {
    @BindView(R.id.list)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.vide)
    lateinit var emptyView: LinearLayoutCompat

    /**
     * Read again on every fill, both at view creation and on each ReservationsLoaded event, so a
     * getter that recomputes gives the latest rides each time.
     */
    abstract val reservations: List<Ride>

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReservationsLoaded(appEvent: ReservationsLoaded) {
        // Reloads the subclass's reservations on every ReservationsLoaded. It is delivered on the main
        // thread because it updates the adapter and its views.
        val adapter = recyclerView.adapter as ReservationAdapter
        adapter.setReservations(reservations)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reservations_list_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a second onStart from registering twice, which EventBus
        // rejects with an exception.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here means events stop reaching the fragment while it is stopped, even
        // though its view may still exist.
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding must come before any use of recyclerView or emptyView, which are lateinit. The
        // empty view's layout must have an ImageView as its first child and a TextView as its
        // second, or the casts below throw.
        ButterKnife.bind(this, view)

        (emptyView.getChildAt(0) as ImageView).setImageDrawable(getEmptyImage())
        (emptyView.getChildAt(1) as TextView).text = getEmptyText()

        val ctx = this.context

        // Without a context no adapter is created, so the list has no adapter and the empty view
        // is never toggled.
        if (ctx != null) {
            val adapter = ReservationAdapter(ctx)

            // Toggle between the list and the empty view depending on the item count
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    // Only the whole-data onChanged callback is overridden, so the toggle reacts
                    // only when the adapter signals a full change. Item-range notifications leave
                    // the visibility as it was.
                    val itemsCount = this@ReservationsListFragment.recyclerView.adapter!!.itemCount
                    if (itemsCount == 0) {
                        recyclerView.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                    }
                }
            })

            recyclerView.layoutManager = LinearLayoutManager(ctx)
            recyclerView.adapter = adapter

            // The observer is registered before this first fill, so a full-change notification
            // from it already sets the initial visibility.
            adapter.setReservations(reservations)
        }
    }

    // Called from onDestroyView; subclasses may override it
    open fun onReleaseResources() {
    }

    /**
     * Called once per view creation to fill the empty view's image.
     */
    abstract fun getEmptyImage(): Drawable

    abstract fun getEmptyText(): String

    override fun onDestroyView() {
        super.onDestroyView()
        // The subclass hook runs after the superclass has torn down the view.
        onReleaseResources()
    }
}
