/*
 * Binds one design row: it loads the design image, draws a filled or outlined star from the
 * model's favourite flag and wires four tap targets that post zoom, download and favourite events
 * on the default EventBus. Each event carries the row position and the design value.
 */
package com.dortelor.mehndiapp.viewHolder

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.DesignModel
import com.dortelor.mehndiapp.eventBus.EventBusDownload
import com.dortelor.mehndiapp.eventBus.EventBusFavourite
import com.dortelor.mehndiapp.eventBus.EventBusZoom

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {

    private val design = view.findViewById<ImageView>(R.id.imageView3)
    private val download = view.findViewById<ImageView>(R.id.imageView4)
    private val favourite = view.findViewById<ImageView>(R.id.imageView5)
    private val expand = view.findViewById<ImageView>(R.id.expand)

    fun populateView(context: Context, items: ArrayList<DesignModel>) {

        Glide
            .with(context)
            .load(items[position].desing)
            .placeholder(R.drawable.wait)
            .into(design);


            // The star is drawn only here, from the model's flag, and uses the same drawable as
            // placeholder and image, so no wait image appears.
            if (items[position].isFavourite)
            {
                Glide
                    .with(context)
                    .load(R.drawable.ic_star_black_24dp)
                    .placeholder(R.drawable.ic_star_black_24dp)
                    .into(favourite)

            }
            else
            {
                Glide
                    .with(context)
                    .load(R.drawable.ic_star_border_black_24dp)
                    .placeholder(R.drawable.ic_star_border_black_24dp)
                    .into(favourite)

            }

        // Tapping the image and tapping the expand icon post the same "normal" zoom event.
        design.setOnClickListener {
            EventBus.getDefault().post(EventBusZoom(position,items[position].desing,"normal"))
        }

        expand.setOnClickListener{
            EventBus.getDefault().post(EventBusZoom(position,items[position].desing,"normal"))
        }

        download.setOnClickListener{
            EventBus.getDefault().post(EventBusDownload(position,items[position].desing))
        }

        // The tap only posts the event and does not redraw the star; the icon changes only when
        // populateView runs again with an updated flag.
        favourite.setOnClickListener{

            EventBus.getDefault().post(EventBusFavourite(position,items[position].desing))
        }



    }



}
