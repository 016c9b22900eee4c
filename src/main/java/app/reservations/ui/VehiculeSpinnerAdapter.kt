/*
 * Backs a spinner with a list of vehicles, one row per entry, and uses each vehicle's own id as
 * the item id. getView either reuses a recycled row with the SpinnerViewHolder cached in its tag,
 * or inflates a new row and caches a holder for it. It then writes a label built from the
 * manufacturer, the model and the type string.
 */
package app.reservations.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.message.entity.VehicleInfo
import com.ralnenia.driver.R

/**
 * Spinner adapter for VehicleInfo entries. Each row shows the manufacturer, the model and a type name taken
 * from type.
 */
class VehiculeSpinnerAdapter(private var vehicules: MutableList<VehicleInfo>) : BaseAdapter() {

    override fun getCount(): Int = vehicules.size

    override fun getItem(position: Int): Any = vehicules[position]

    /**
     * Ids come from the vehicles rather than from positions, so the id of a selected row is that
     * vehicle's id.
     */
    override fun getItemId(position: Int): Long = vehicules[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: SpinnerViewHolder

        // A new row stores its holder in tag. A recycled row must carry that tag, as the cast in
        // the else branch expects.
        if (view == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.spinner_vehicule_row, parent, false)
            holder = SpinnerViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as SpinnerViewHolder
        }

        val vehicule = vehicules[position]

        var type_course_str: String? = null
        // Types 0 to 3 each map to their own type string. Any other value, negative included,
        // gets the unknown label.
        when (vehicule.type) {
            0 ->type_course_str = view!!.context.resources.getString(R.string.vehicle_type_0)
            1 ->type_course_str = view!!.context.resources.getString(R.string.vehicle_type_1)
            2 ->type_course_str = view!!.context.resources.getString(R.string.vehicle_type_2)
            3 ->type_course_str = view!!.context.resources.getString(R.string.vehicle_type_3)
            else -> {
                type_course_str = view!!.context.resources.getString(R.string.vehicle_type_unknown)
            }
        }
        // Formater le texte
        val s: String? = "${vehicule.manufacturer} ${vehicule.model} ($type_course_str)"
        // For example, manufacturer M, model X and type 2 give "M X (" followed by the
        // vehicle_type_2 string and ")".
        holder.nameView.text = s ?: "${vehicule.manufacturer} ${vehicule.model}"

        // view is non-null here, since the branches above either keep the recycled view or inflate
        // a new one.
        return view
    }

    inner class SpinnerViewHolder(view: View) {
        var nameView: TextView = view.findViewById(R.id.vehicule_item)
    }
}
