/*
 * Lists string rows: each inflates item_download, and DownloadsViewHolder.populateView fills it
 * from the whole list.
 */
package com.dortelor.mehndiapp.adapter

import android.content.Context

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.viewHolder.DownloadsViewHolder

class RecyclerAdapterDownloads(items: ArrayList<String>, context: Context) :
    ItemsAdapter<String, DownloadsViewHolder>(items, context, R.layout.item_download, ::DownloadsViewHolder, DownloadsViewHolder::populateView)
