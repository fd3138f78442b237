/*
 * Lists favourite strings in item_favourite rows, filled by FavoritesViewHolder.populate (not a
 * populateView) from the whole list.
 */
package com.dortelor.mehndiapp.adapter

import android.content.Context

import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.viewHolder.FavoritesViewHolder

class RecyclerAdapterFavourites(items: ArrayList<String>, context: Context) :
    ItemsAdapter<String, FavoritesViewHolder>(items, context, R.layout.item_favourite, ::FavoritesViewHolder, FavoritesViewHolder::populate)
