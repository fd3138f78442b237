/*
 * Shows a video's thumbnail and, on tap, posts the video's link with the row position on the
 * default EventBus as an EventBusVideo event.
 */
package com.dortelor.mehndiapp.viewHolder

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.EventBusVideo
import com.dortelor.mehndiapp.model.Video

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val design = view.findViewById<ImageView>(R.id.designImage)

    fun populateView(context: Context, items: ArrayList<Video>) {

        // Unlike the image holders, the placeholder here is icon4, not the wait drawable.
        Glide
            .with(context)
            .load(items[position].image)
            .placeholder(R.drawable.icon4)
            .into(design)
         // The position is read when the click happens, so it indexes the list that was passed in
         // at bind time.
         design.setOnClickListener {

             EventBus.getDefault().post(EventBusVideo(position,items[position].link))
         }
    }

}
