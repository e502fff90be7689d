/*
 * Shows each route's name as one RecyclerView row and sends row taps to a single click handler
 * stored in the companion object, which all instances share. setData replaces the contents and
 * refreshes the whole list.
 */
package ru.bramerex.ethnogid.modules.listOfRoutes

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.Route

class RoutesAdapter : RecyclerView.Adapter<RoutesAdapter.RouteViewHolder>() {

    /**
     * The adapter keeps its own list; setData copies elements into it, so later changes to the
     * caller's list appear only after another setData.
     */
    private val data = mutableListOf<Route>()

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        return RouteViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_route, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<Route>){
        // Clear-then-add makes an empty input produce an empty list rather than keep old rows.
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    inner class RouteViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(route: Route) {
            with(itemView) {
                findViewById<TextView>(R.id.nameTxt).text = route.name
                setOnClickListener {
                    // The companion handler is read when the tap happens, not at bind time, so a
                    // handler installed after binding still receives the tap.
                    selectItem(route)
                }
            }
        }
    }

    /**
     * The default empty lambda makes taps do nothing until an activity installs a handler.
     */
    companion object{
        // Click handler shared by all adapter instances
        var selectItem: (Route) -> Unit = {}
    }
}
