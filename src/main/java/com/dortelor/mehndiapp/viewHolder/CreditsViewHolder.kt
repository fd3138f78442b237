/*
 * Binds one credit row, showing the design and maker names and the channel link, and reports row
 * clicks on the default EventBus as an EventBusCredits event.
 */
package com.dortelor.mehndiapp.viewHolder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.EventBusCredits
import com.dortelor.mehndiapp.model.Credits

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class CreditsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val designName: TextView = view.findViewById(R.id.designName)
    private val makerName: TextView = view.findViewById(R.id.makerName)
    private val channelLink: TextView = view.findViewById(R.id.channelLink)
    private val channelLayout: LinearLayout = view.findViewById(R.id.linkLayout)

    fun populateView(context: Context, items: ArrayList<Credits>) {

        designName.text = items[position].videoName
        makerName.text = items[position].makerName

       // An empty channel string hides the whole link layout; any other value shows it with the
       // channel text.
       if(items[position].channel == "")
       {
           channelLayout.visibility = View.GONE
       }
        else
        {
            channelLayout.visibility = View.VISIBLE
            channelLink.text = items[position].channel
        }

        // The click lambda reads the holder's position when the click happens and posts it with
        // that entry's channel, even when the channel is empty and the link is hidden.
        itemView.setOnClickListener { v ->

            EventBus.getDefault().post(EventBusCredits(position,items[position].channel))

        }

    } // End Populate View


}//End View Holder
