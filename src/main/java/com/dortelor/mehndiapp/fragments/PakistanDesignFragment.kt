/*
 * Shows a vertical list of designs taken from the string-array resource paki, each wrapped in a
 * DesignModel, and marks as favourite those whose string matches an entry in the JSON list from
 * DownloadsModel.getFavourites(). onCreateView inflates the layout and runs init, which builds the
 * models, adapter and banner ad. It then registers the fragment with the default EventBus. Each
 * EventBusDesignAdded event reruns setRecyclerView, which rereads the favourites and refreshes the
 * adapter, until onDestroy unregisters.
 */
package com.dortelor.mehndiapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.adapter.RecyclerAdapter
import com.dortelor.mehndiapp.download.DownloadsModel
import com.dortelor.mehndiapp.eventBus.DesignModel
import com.dortelor.mehndiapp.eventBus.EventBusDesignAdded

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PakistanDesignFragment : Fragment() {

    lateinit var recyclerView: RecyclerView

    lateinit var desingsList: ArrayList<String>
    lateinit var favouriteDesigns: ArrayList<String>
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var designModel: DesignModel
    private lateinit var adapter: RecyclerAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    lateinit var adview: AdView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pakistan_design, container, false)
        init(view)
        // The isRegistered check stops a repeated onCreateView on the same instance from
        // registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Assumes the host is an AppCompatActivity; the cast throws otherwise.
        val activity = activity as AppCompatActivity
        val actionBar = activity.supportActionBar
        actionBar?.title = "Pakistan Designs"
        return view
    }

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        textView = view.findViewById(R.id.tv_noData)

        // Ads
        adview = view.findViewById(R.id.adViewlower)
        val request = AdMobBannerAd()
        adview.loadAd(request)

        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()

        desingsModelList = ArrayList()
        val paki = resources.getStringArray(R.array.paki)
        desingsList.addAll(paki)

        desingsModelList.clear()
        // Every model starts unflagged; setRecyclerView at the end of init applies the favourites,
        // so it must run after the adapter exists.
        for (i in desingsList) {
            designModel = DesignModel(i, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE
        // The no-data text depends only on the size of the resource array, not on how many
        // favourites exist.
        desingsList.let {
            if (it.size == 0) {
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }
        // Favourite
        setRecyclerView()
    }

    /**
     * Returns an empty list when the stored JSON is null, empty or "[]"; otherwise Gson parses it
     * as strings, so ["a","b"] yields two entries.
     */
    fun getData(): ArrayList<String> {
        var list: ArrayList<String> = ArrayList()
        val gson = Gson()
        val json = DownloadsModel.getFavourites()
        val type = object : TypeToken<List<String>>() {}.type
        if (json != null && json.isNotEmpty() && json != "" && json != "[]") {
            list = gson.fromJson(json, type)
        }
        return list
    }

    /**
     * Only ever sets flags to true by exact string match, so a design removed from favourites
     * stays flagged until init rebuilds the models.
     */
    fun setRecyclerView() {
        favouriteDesigns = getData()
        for (designModel in desingsModelList) {
            for (s in favouriteDesigns) {
                if (designModel.desing.equals(s)) {
                    designModel.isFavourite = true
                }
            }
        }
        // Redraws every row, since any number of flags may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery keeps the adapter update on the UI thread whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
    }

    /**
     * Ends event delivery, balancing the registration made in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
