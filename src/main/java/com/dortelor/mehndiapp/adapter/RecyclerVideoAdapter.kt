/*
 * Lists Video rows: each inflates item_video, and VideoViewHolder.populateView fills it from the
 * context and whole list.
 */
package com.dortelor.mehndiapp.adapter

import android.content.Context

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.model.Video
import com.dortelor.mehndiapp.viewHolder.VideoViewHolder

class RecyclerVideoAdapter(items: ArrayList<Video>, context: Context) :
    ItemsAdapter<Video, VideoViewHolder>(items, context, R.layout.item_video, ::VideoViewHolder, VideoViewHolder::populateView)
