/*
 * Lists the designs saved as favourites, read as a JSON string list from DownloadsModel.
 * onCreateView wires the views, loads a banner ad, sets the layout manager and calls init, which
 * rebuilds the list and a new adapter from scratch. Each EventBusListUpdate event delivered on the
 * main thread runs init again, so the screen follows changes made elsewhere to the stored
 * favourites.
 */
package com.dortelor.mehndiapp.fragments

import android.os.Bundle
import android.provider.Settings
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
import com.dortelor.mehndiapp.adapter.RecyclerAdapterFavourites
import com.dortelor.mehndiapp.download.DownloadsModel
import com.dortelor.mehndiapp.eventBus.EventBusListUpdate

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavouritesFragment : Fragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var desingsList: ArrayList<String>
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView

    lateinit var adview: AdView
    private lateinit var adapter: RecyclerAdapterFavourites

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_favourites, container, false)

        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = "Favourite Designs"

        // Registration here is undone in onDestroy.
        EventBus.getDefault().register(this)
        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)

        adview = view.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())
        // The layout manager is set once, since init replaces only the adapter.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        init()

        return view
    }

    private fun init() {
        desingsList = ArrayList()
        // getData may replace desingsList with the parsed list, so the adapter below receives
        // whatever the field holds after this call.
        desingsList.addAll(getData())
        adapter = RecyclerAdapterFavourites(desingsList, context!!)
        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE
        // The empty-data text shows when no favourites are stored.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusListUpdate(eventBusListUpdate: EventBusListUpdate) {
        init()
    }

    /**
     * Unlike the Eid version, this stores the parsed list in desingsList and returns it; for a
     * null, empty or "[]" string the current desingsList is returned unchanged.
     */
    fun getData(): ArrayList<String> {
        var gson: Gson = Gson()
        val jsonString: String? = DownloadsModel.getFavourites()
        val type = object : TypeToken<List<String>>() {}.type
        if (jsonString == null || jsonString.isEmpty() || jsonString == "" || jsonString == "[]"
        ) {
            return desingsList
        }
        desingsList = gson.fromJson(jsonString, type)
        return desingsList
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }
}
