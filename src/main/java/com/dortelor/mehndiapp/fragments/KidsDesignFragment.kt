/*
 * Shows the kids designs from a string-array resource in a vertical list and marks those whose
 * names appear in the JSON favourites string held on DownloadsModel. onCreateView calls init,
 * which wraps each design name in a DesignModel with its favourite flag false, passes the list to
 * RecyclerAdapter and then calls setRecyclerView to set the flags. The fragment subscribes on the
 * default EventBus, so each EventBusDesignAdded re-runs setRecyclerView, and it unregisters in
 * onDestroy. A bottom banner ad is requested while the view is built.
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
import com.dortelor.mehndiapp.adapter.RecyclerAdapter
import com.dortelor.mehndiapp.download.DownloadsModel
import com.dortelor.mehndiapp.eventBus.DesignModel
import com.dortelor.mehndiapp.eventBus.EventBusDesignAdded

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KidsDesignFragment : Fragment() {

    private lateinit var adapter: RecyclerAdapter

    lateinit var recyclerView: RecyclerView

    lateinit var desingsList: ArrayList<String>

    private lateinit var textView: TextView

    private lateinit var progressBar: ProgressBar

    lateinit var designModel: DesignModel
    lateinit var desingsModelList: ArrayList<DesignModel>

    lateinit var adview: AdView

    lateinit var favouriteDesigns: ArrayList<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainview: View = inflater.inflate(R.layout.fragment_kids_design, container, false)
        init(mainview)
        // The isRegistered check stops a second onCreateView on the same instance from registering
        // again, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle("Kids Designs")
        return mainview
    }

    private fun init(mainview: View) {

        progressBar = mainview.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        textView = mainview.findViewById(R.id.tv_noData)
        adview = mainview.findViewById(R.id.adViewlower)

        adview.loadAd(AdMobBannerAd())

        desingsList = ArrayList()
        favouriteDesigns = ArrayList()

        favouriteDesigns=getData()

        desingsModelList = ArrayList()

        desingsList.addAll(resources.getStringArray(R.array.kids))

        desingsModelList.clear()

        for (desingn in desingsList) {
            designModel = DesignModel(desingn, false)
            desingsModelList.add(designModel)
        }

        recyclerView = mainview.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        // context is non-null here because onCreateView runs only while the fragment is attached.
        adapter = RecyclerAdapter(desingsModelList, context!!)

        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE
        // The empty-state label depends only on the resource array, not on the favourites, so an
        // empty array shows the no-data text over an empty list.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        setRecyclerView()
    }

    /**
     * Parses the stored string as a JSON array of strings, so "[\"a\",\"b\"]" yields [a, b]; a
     * null, blank or "[]" value skips Gson and returns a new empty list.
     */
    fun getData(): ArrayList<String> {

        var designs: ArrayList<String> = ArrayList<String>()

        val gson = Gson()

        val favourites = DownloadsModel.favourites
        val type = object : TypeToken<List<String?>?>() {}.type


        if (favourites != null && favourites.length != 0 && favourites != "" && favourites!="[]") {
            designs = gson.fromJson(favourites, type)
        }
        return designs
    }

    /**
     * Matching is by exact string equality over every design and favourite pair, and
     * notifyDataSetChanged then redraws all rows.
     */
    fun setRecyclerView() {
        favouriteDesigns  = getData()
        // mark every design that is stored among the favourites
        for(desingmodel in desingsModelList){
            for(desingString in favouriteDesigns){
                if(desingmodel.desing==desingString) desingmodel.isFavourite = true
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN mode delivers the event on the UI thread, where the adapter notification in
     * setRecyclerView must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
       setRecyclerView()
    }


    /**
     * Builds the request for the banner loaded in init, registering two test-device identifiers on
     * the builder.
     */
    fun AdMobBannerAd(): AdRequest {

        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
