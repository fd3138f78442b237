/*
 * Shows a vertical list of designs from the honorable string array and marks those whose text
 * matches an entry in the favourites JSON held by DownloadsModel. onCreateView builds the views
 * through init, which loads a banner ad, wraps each string in a DesignModel with favourite false,
 * attaches a RecyclerAdapter and then calls setRecyclerView to apply favourites. The fragment
 * registers on the default EventBus, so each EventBusDesignAdded event reruns that marking on the
 * main thread, and it unregisters in onDestroy. init must run before setRecyclerView, because the
 * adapter and the model list are lateinit.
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

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HonorableDesignFragment : Fragment() {
    lateinit var  recyclerView: RecyclerView
    lateinit var desingsList : ArrayList<String>
    lateinit var desingsModelList  :ArrayList<DesignModel>
    lateinit var designModel :DesignModel
    lateinit var favouriteDesigns :ArrayList<String>
    lateinit var  adview:AdView
    private lateinit var adapter: RecyclerAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        var view: View =
            inflater.inflate(R.layout.fragment_honorable_design, container, false)
        init(view)
        // Registration is guarded because onCreateView can run again for the same fragment
        // instance, and EventBus throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = "Honorable Designs"
        return view

    }
    private fun init(v: View){
        progressBar = v.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = v.findViewById(R.id.tv_noData)
        adview = v.findViewById(R.id.adViewlower)
        val adRequest = AdMobBannerAd()
        adview.loadAd(adRequest)

        desingsList= ArrayList()
        favouriteDesigns=ArrayList()
        favouriteDesigns = getData()
        desingsModelList= ArrayList<DesignModel>()
        desingsList.addAll(resources.getStringArray(R.array.honorable))
        desingsModelList.clear()
        for (item in desingsList) {
            designModel = DesignModel(item, false)
            desingsModelList.add(designModel)
        }
        recyclerView = v.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE
        // The empty-state text shows only when the honorable array has no entries.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        setRecyclerView()     //Marking favourites and refreshing the list
    }

    fun getData():ArrayList<String>{
        var list = ArrayList<String>()
        val gson = Gson()
        val arrayListString = DownloadsModel.favourites
        val type: Type =
            object : TypeToken<List<String>>() {}.type
        // Parsing happens only when the stored string is non-empty and not an empty JSON array;
        // otherwise the empty list is returned. For example, ["a","b"] yields a list of two
        // strings.
        if (arrayListString != null && arrayListString.length != 0 && arrayListString != "" && arrayListString != "[]") {
            list = gson.fromJson(arrayListString, type)
        }
        return list
    }

    fun setRecyclerView(){
        favouriteDesigns = getData()
        // Each model is compared with every favourite by exact, case-sensitive text. Flags are
        // only ever set to true here, so a design stays marked until init rebuilds the model list.
        for(favourites in desingsModelList){
            for (url in favouriteDesigns) {
                if (favourites.desing.equals(url, ignoreCase = false)) {
                    favourites.favourite = true

                }
            }
        }
        // The whole list is refreshed because any row's flag may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN thread mode lets notifyDataSetChanged touch views even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(event: EventBusDesignAdded) {
        setRecyclerView()
    }

    /**
     * Builds the banner request with two devices registered as test devices.
     */
    fun  AdMobBannerAd() : AdRequest {
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("android_id").build()
        return adRequest
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreateView, so the bus holds no reference to the
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
