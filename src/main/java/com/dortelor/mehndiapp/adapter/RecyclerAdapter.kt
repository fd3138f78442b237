/*
 * Lists design rows: each row inflates item_design, and ViewHolderItem.populateView fills it from
 * the whole DesignModel list.
 */
package com.dortelor.mehndiapp.adapter

import android.content.Context

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.eventBus.DesignModel
import com.dortelor.mehndiapp.viewHolder.ViewHolderItem

class RecyclerAdapter(items: ArrayList<DesignModel>, context: Context) :
    ItemsAdapter<DesignModel, ViewHolderItem>(items, context, R.layout.item_design, ::ViewHolderItem, ViewHolderItem::populateView)
