/*
 * Binds one favourite image with three tap targets, each posting a different event on the default
 * EventBus: zoom for the image, download for the download icon, delete for the star.
 */
package com.dortelor.mehndiapp.viewHolder

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.EventBusDeleteItem
import com.dortelor.mehndiapp.eventBus.EventBusDownload
import com.dortelor.mehndiapp.eventBus.EventBusZoom

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class FavoritesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val design = view.findViewById<ImageView>(R.id.imageView3)
    val download = view.findViewById<ImageView>(R.id.imageView4)
    private val favourite = view.findViewById<ImageView>(R.id.imageView5)

    fun populate(context: Context, items: ArrayList<String>) {

        Glide
            .with(context)
            .load(items[position])
            .placeholder(R.drawable.wait)
            .into(design);

        // Uses the "normalZ" tag, which differs from the tags in the other holders.
        design.setOnClickListener {
            EventBus.getDefault().post(EventBusZoom(position,items[position],"normalZ"))
        }

        download.setOnClickListener {
            EventBus.getDefault().post(EventBusDownload(position,items[position]))
        }

        favourite.setOnClickListener {
            // Posts the whole list along with the position, so the subscriber receives the shared
            // list that this holder was bound with.
            EventBus.getDefault().post(EventBusDeleteItem(position,items))
        }

    } // End Populate


}// End View Holder
