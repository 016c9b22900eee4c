/*
 * Fills a customer row from a ride: the operator as a tag, the customer's name and a round photo
 * loaded with Glide. The row stays hidden until the first bind and is shown on every bind after
 * that. Each branch of bind either sets or clears each view, so a row reused for another ride
 * never keeps stale text or a stale image.
 */
package app.reservation.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import app.message.entity.Ride
import com.bumptech.glide.request.RequestOptions
import com.ralnenia.driver.R
import i.z.z

class ReservationCustomerHolder(
    private val context: Context,
    layoutInflater: LayoutInflater,
    root: ViewGroup?
) {

    val contentView: View = layoutInflater.inflate(R.layout.reservation_customer_view, root, false)

    private val imageView: ImageView = contentView.findViewById(R.id.iv_customer)
    private val nameTextView: TextView = contentView.findViewById(R.id.tv_customer_name)
    private val tagTextView: TextView = contentView.findViewById(R.id.tv_customer_tag)

    init {
        contentView.visibility = View.GONE
    }

    fun bind(reservation: Ride) {

        // Show
        contentView.visibility = View.VISIBLE

        // Tag
        val tag = reservation.operator
        // A null or empty operator hides the tag.
        if (!tag.isNullOrEmpty()) {
            tagTextView.text = tag
            tagTextView.visibility = View.VISIBLE
        }
        // Both checks test the same value, so exactly one of the two branches applies on each
        // bind.
        if (tag.isNullOrEmpty()) {
            tagTextView.visibility = View.GONE
        }

        // Customer
        val customer = reservation.toCustomerProfile()
        // No customer, or one with no photo, cancels any pending Glide load into this view and
        // shows the logo instead.
        if (customer == null || customer.photoUrl.isNullOrEmpty()) {
            // A reused row keeps no other customer's name or picture.
            if (customer == null) nameTextView.text = ""
            Glide.with(context).clear(imageView)
            imageView.setImageResource(R.drawable.ic_logo)
        }
        customer?.let {

            // Name
            nameTextView.text = it.name

            // Image
            val rawImageUrl = it.photoUrl
            if (!rawImageUrl.isNullOrEmpty()) {
                // The photo path is appended to api_base_url as is, so a base ending in "/api" and
                // a path "/p/1.jpg" give ".../api/p/1.jpg"; no separator is added or removed.
                val imageUrl =
                    context.resources.getString(R.string.api_base_url) + rawImageUrl
                val request: RequestBuilder<Bitmap> = z.imageRequestManager(context).asBitmap()
                request.load(imageUrl)
                // Circle crops the bitmap and shows the logo while loading, on a load error and
                // when the model is null.
                request.apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.ic_logo)
                    .error(R.drawable.ic_logo)
                    .fallback(R.drawable.ic_logo)
                    .into(imageView)
            }
        }
    }
}
