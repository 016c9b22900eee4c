/*
 * Lists AddressInfo entries for a filterable list widget. Each row shows the text before the first
 * comma as a title, with the whole address underneath. The constructor's list is kept as given and
 * not copied, so getCount, getItem and getView all index into that same list, and getItemId is
 * just the position.
 */
package app.reservations.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import app.message.entity.AddressInfo
import com.ralnenia.driver.R

class AddressAdapter(private val context: Context, private val addresses: List<AddressInfo>) :
    BaseAdapter(), Filterable {
    override fun getCount(): Int = addresses.size

        override fun getFilter(): Filter {

            return object : Filter() {

                override fun performFiltering(charSequence: CharSequence): FilterResults {

                    // Tu peux implémenter la logique de filtrage si nécessaire

                    return FilterResults()

                }

                /**
                 * A positive count tells observers the data changed. A null or zero-count result
                 * marks the data set as invalid instead.
                 */
                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults?) {

                    if (filterResults != null && filterResults.count > 0) {

                        notifyDataSetChanged()

                    } else {

                        notifyDataSetInvalidated()

                    }

                }

            }

        }

    override fun getItem(position: Int): Any {
        return addresses[position]
    }

    override fun getItemId(i: Int): Long = i.toLong()
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        var convertView = convertView

        // A recycled row is reused as it is. A new row is inflated using viewGroup's layout params
        // but is not attached to it, because the list adds the returned view itself.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adress_item, viewGroup, false)

        }

        val address: TextView = convertView!!.findViewById<TextView>(R.id.adresse)

        // For example, "12 Rue X, Paris," gives ["12 Rue X", " Paris"] and the title "12 Rue X".
        // An empty or comma-only address leaves the array empty, and the title empty.
        val addressParts: Array<String>  = this.addresses[position].address.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

        address.setText(addressParts.firstOrNull())

        val desc: TextView = convertView.findViewById<TextView>(R.id.description)

        // The description shows the full, unsplit address, so the title repeats its first part.
        desc.setText(addresses[position].address)

        return convertView

    }

}
