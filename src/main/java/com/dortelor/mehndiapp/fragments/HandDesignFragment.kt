/*
 * Shows the hand designs from a string array resource in a vertical list and flags each entry
 * whose text appears in the saved favourites JSON. init builds one DesignModel per array entry and
 * hands the list to RecyclerAdapter. setRecyclerView then re-reads the favourites, flags matches
 * and refreshes the adapter. The fragment joins the default EventBus when its view is created and
 * leaves it in onDestroy. While it is registered, each EventBusDesignAdded posted reruns the
 * favourite pass on the main thread.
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

class HandDesignFragment : Fragment() {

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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_hand_design, container, false)
        init(view)
        // onCreateView can run again for the same fragment instance while it is still registered,
        // and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        (activity as AppCompatActivity).supportActionBar?.title = "Hand Designs"
        return view
    }

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        textView = view.findViewById(R.id.tv_noData)

        adview = view.findViewById<AdView>(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())


        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()
        desingsModelList = ArrayList()

        desingsList.addAll(resources.getStringArray(R.array.hand))

        desingsModelList.clear()

        // Every model starts unflagged; favourites are applied by setRecyclerView at the end of
        // init.
        for (s in desingsList) {
            designModel = DesignModel(s, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter must be assigned before setRecyclerView runs, because that method calls
        // notifyDataSetChanged on this lateinit field.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE
        // The empty-state text depends only on the resource array, not on favourites.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        setRecyclerView()
    }

    /**
     * Returns an empty list when the stored JSON is null, empty or "[]". Otherwise Gson parses it
     * as a list of strings, so ["x"] yields a one-element list.
     */
    fun getData(): ArrayList<String> {
//        Load Favourites
        var favouriteList = ArrayList<String>()
        val gson = Gson()
        val json: String? = DownloadsModel.getFavourites()
        val type: Type = object : TypeToken<List<String?>?>() {}.type
        if (json == null || json.length == 0 || json == "" || json == "[]") {

        } else {
            favouriteList = gson.fromJson(json, type)
        }
        return favouriteList
    }

    fun setRecyclerView() {
        favouriteDesigns = getData()
        // Compares every design with every favourite by string equality, so 30 designs and 5
        // favourites take 150 comparisons.
        for (designModel in desingsModelList) {

            for (string in favouriteDesigns) {
                if (designModel.desing.equals(string)) {
                    designModel.favourite = true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the adapter may be notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    /**
     * Builds the banner request with the emulator and the given id registered as test devices.
     */
    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("android_id")
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView so the default bus stops delivering events
        // to this fragment.
        EventBus.getDefault().unregister(this)
    }
}
