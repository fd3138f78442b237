package com.dortelor.mehndiapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates the item layout for each row and lets the row's view holder populate itself from the
 * whole list, as the view holders of viewHolder/ expect.
 */
open class ItemsAdapter<T, VH : RecyclerView.ViewHolder>(
    private val items: ArrayList<T>,
    private val context: Context,
    private val layout: Int,
    private val create: (View) -> VH,
    private val populate: VH.(Context, ArrayList<T>) -> Unit
) : RecyclerView.Adapter<VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return create(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.populate(context, items)
    }

    override fun getItemCount(): Int = items.size
}
