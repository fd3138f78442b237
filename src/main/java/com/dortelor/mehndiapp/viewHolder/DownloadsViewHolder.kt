/*
 * Loads one downloaded image into a row and posts a zoom request on the default EventBus when the
 * image is tapped.
 */
package com.dortelor.mehndiapp.viewHolder

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.EventBusZoom

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class DownloadsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val design = view.findViewById<ImageView>(R.id.imageView3)

    fun populateView(context: Context, items: ArrayList<String>) {

        // Glide shows the wait drawable until the image from the string at this position loads.
        Glide
            .with(context)
            .load(items[position])
            .placeholder(R.drawable.wait)
            .into(design);


        // The "downloads" tag goes with the zoom event so the subscriber can tell where the image
        // came from.
        design.setOnClickListener {
            EventBus.getDefault().post(EventBusZoom(position,items[position],"downloads"))
        }


    } // End Populate View


}// End View Holder
