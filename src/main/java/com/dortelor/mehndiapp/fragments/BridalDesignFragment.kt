/*
 * Shows the bridal design names from the R.array.bridal string resource as a vertical list and
 * marks each one that also appears in the favourites JSON held by DownloadsModel. onCreateView
 * inflates the layout and runs init. init loads the banner ad, builds one DesignModel per name,
 * hands the list to RecyclerAdapter and then calls setRecyclerView to flag favourites. The
 * fragment registers on the default EventBus, so each EventBusDesignAdded re-runs that flagging on
 * the main thread until onDestroy unregisters it.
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BridalDesignFragment : Fragment() {
    private var gridLayoutManager: GridLayoutManager? = null
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecyclerAdapter
    lateinit var designModel: DesignModel
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var desingsList: ArrayList<String>
    lateinit var adview: AdView
    lateinit var favouriteDesigns: ArrayList<String>

    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView

    /*
        onCreateView Called
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bridal_design, container, false)
        init(view)
        // The isRegistered check stops a recreated view from registering the same subscriber
        // twice, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The cast requires the host to be an AppCompatActivity, and supportActionBar may be null,
        // hence the safe call.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = "Bridal Designs"

        return view
    }

    /*
        Initialization Function
    */

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)

        // Adview
        adview = view.findViewById(R.id.adViewlower)
        val adRequest = adMobBannerAd()
        adview.loadAd(adRequest)


        desingsList = ArrayList<String>()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()

        desingsModelList = ArrayList()
        desingsList = ArrayList()

        // Getting Data
        desingsList.addAll(resources.getStringArray(R.array.bridal))

        // initializing DesignModels
        desingsModelList.clear()
        // Every design starts with favourite false; setRecyclerView at the end of init sets the
        // flags, so the adapter is built before any favourites are known.
        for (i in desingsList) {
            designModel = DesignModel(i, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // context!! throws if the fragment has no context at this point.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE
        // An empty resource array shows the tv_noData text in place of an empty list.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        setRecyclerView()
    }

    /*
        getter of Favourites
    */
    fun getData(): ArrayList<String> {
        // Parses DownloadsModel.favourites as a JSON array of strings; null, empty or "[]" text
        // skips Gson and returns an empty list, so callers never get null. For example ["a","b"]
        // yields a two-item list.
        var favouriteList = ArrayList<String>()
        val gson = Gson()
        val favourites = DownloadsModel.favourites
        var type = object : TypeToken<List<String>>() {}.type
        if (favourites != null && favourites.isNotEmpty() && favourites != "" && favourites != "[]") {
            favouriteList = gson.fromJson(favourites, type)
        }
        return favouriteList

    }

    fun setRecyclerView() {

        // checking previous favourites
        favouriteDesigns = getData()
        // Each design is compared with each favourite using case-sensitive equals; flags are only
        // ever set to true here, never cleared back to false.
        for (designItem in desingsModelList) {
            for (favourites in favouriteDesigns)
                if (designItem.desing.equals(favourites, false)) {
                    designItem.favourite = true
                }
        }
        // The whole list is redrawn because any number of rows may have changed.
        adapter.notifyDataSetChanged()
    }


    /*
        Events Bus Callback
    */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        // ThreadMode.MAIN delivers this on the main thread, so updating the adapter is allowed
        // even when the event was posted from another thread.
        setRecyclerView()

    }
    /*
        Ad Functions
    */

    private fun adMobBannerAd(): AdRequest {
        return AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // Test device ID
                .addTestDevice(Settings.Secure.ANDROID_ID)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView; the subscription lasts until the fragment
        // itself is destroyed, outliving any single view.
        EventBus.getDefault().unregister(this)
    }
}
