/*
 * Lists credits rows: each row inflates item_credits, and CreditsViewHolder.populateView fills it
 * from the whole Credits list.
 */
package com.dortelor.mehndiapp.adapter

import android.content.Context

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.model.Credits
import com.dortelor.mehndiapp.viewHolder.CreditsViewHolder

class RecyclerAdapterCredits(items: ArrayList<Credits>, context: Context) :
    ItemsAdapter<Credits, CreditsViewHolder>(items, context, R.layout.item_credits, ::CreditsViewHolder, CreditsViewHolder::populateView)
