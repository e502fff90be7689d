/*
 * Shows a list of sights in a RecyclerView, one row per SightData showing its name. A tapped row's
 * sight goes to a callback that every instance shares through the companion object. setData
 * replaces the whole list. Each row's click handler reads selectItem at tap time, not at bind
 * time, so reassigning the callback also affects rows already on screen.
 */
package ru.bramerex.ethnogid.modules.routes

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

class ListSightsAdapter : RecyclerView.Adapter<ListSightsAdapter.SightViewHolder>() {

    /**
     * Holds its own entries: setData copies them in, so later changes to the caller's list only
     * show after another setData call.
     */
    private val data = mutableListOf<SightData>()

    companion object {
        // Called when a sight in the list is clicked
        var selectItem: (SightData) -> Unit = {}
    }

    override fun onBindViewHolder(holder: SightViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SightViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sight, parent, false)
        return SightViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    fun setData(newData: List<SightData>) {
        data.clear()
        data.addAll(newData)
        // Redraws every row, since the old and new lists are never compared.
        notifyDataSetChanged()
    }

    inner class SightViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(sight: SightData) {
            val nameField = itemView.findViewById<TextView>(R.id.nameTxt)
            nameField.text = sight.name
            itemView.setOnClickListener { selectItem(sight) }
        }
    }
}
