/*
 * Shows the black henna design names from a string array resource in a vertical list, wrapping
 * each name in a DesignModel whose favourite flag is set when the name matches one in the saved
 * favourites JSON. onCreateView builds the views through init and then registers with the default
 * EventBus. Each EventBusDesignAdded event re-reads the favourites and marks matching designs, so
 * the list follows additions made elsewhere. The fragment unregisters in onDestroy, and a banner
 * ad is loaded during setup.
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
import androidx.recyclerview.widget.GridLayoutManager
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

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlackHennaFragment : Fragment() {

    lateinit var designModel: DesignModel
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    lateinit var desingsList: ArrayList<String>
    private lateinit var gridLayoutManager:GridLayoutManager
    lateinit var recyclerView: RecyclerView
    lateinit var favouriteDesigns:ArrayList<String>
    private lateinit var adapter: RecyclerAdapter
    lateinit var adview: AdView
    lateinit var desingsModelList: ArrayList<DesignModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_black_henna, container, false)
        init(view)
        // The check is needed because onDestroy is the only place that unregisters, and the view
        // can be recreated while this instance lives on; registering twice would make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle("Black Henna Designs")
        return view
    }

    private fun init(view:View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)
        adview = view.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())
        desingsList = ArrayList<String>()
        favouriteDesigns = ArrayList()
        // The getData result replaces the empty list from the line above, and setRecyclerView
        // reads the favourites again anyway.
        favouriteDesigns = getData()
        desingsModelList= ArrayList()
        desingsList.addAll(resources.getStringArray(R.array.black_henna))
        desingsModelList.clear()
        // Every name starts with favourite set to false; only setRecyclerView sets the flags to
        // true.
        for(i in desingsList){
            designModel= DesignModel(i,false)
            desingsModelList.add(designModel)
        }
        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The !! throws if the fragment is detached, but this runs from onCreateView, where a
        // context is present.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE
        // Only an empty design array shows the no-data text; the favourites have no effect on it.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        setRecyclerView()
    }

    // Reads the saved favourites JSON list; empty list when nothing is stored
    fun getData(): ArrayList<String> {
        var arrayList: ArrayList<String>  = ArrayList()
        val gson = Gson()
        val json: String? = DownloadsModel.favourites
        val type: Type = object : TypeToken<List<String>>() {}.type
        // If the stored value is null, empty or an empty JSON array, parsing is skipped and the
        // empty list is returned.
        if (json != null && !json.isEmpty() && json != "" && json != "[]") {
            arrayList= gson.fromJson(json, type)
        }
        return arrayList
    }
    fun setRecyclerView() {
        favouriteDesigns = getData()
        // Matching is case-sensitive: with favourites ["a.png"], the model "a.png" is marked but
        // "A.png" is not.
        for(model in desingsModelList){
            for(favDesing in favouriteDesigns){
                if (model.desing.equals(favDesing,false)){
                    model.favourite=true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which is where the adapter is notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    /**
     * Builds the request that init passes to the lower banner view.
     */
    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("android_id")
                .build()
    }
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
    }
}
