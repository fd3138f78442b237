/*
 * Shows the palm designs from a string array resource in a RecyclerView and marks the ones saved
 * as favourites, with a banner ad loaded below. onCreateView runs init, which builds one
 * DesignModel per name, hands that list to RecyclerAdapter and then calls setRecyclerView to flag
 * favourites. The adapter and setRecyclerView share desingsModelList, so flags set on its entries
 * appear after notifyDataSetChanged. An EventBusDesignAdded event reruns setRecyclerView while the
 * fragment is registered with EventBus.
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

class PalmDesignFragment : Fragment() {

    lateinit var designModel: DesignModel

    lateinit var desingsList: ArrayList<String>

    lateinit var desingsModelList: ArrayList<DesignModel>
    private lateinit var adapter: RecyclerAdapter

    lateinit var recyclerView: RecyclerView

    lateinit var favouriteDesigns: ArrayList<String>

    private lateinit var progressBar : ProgressBar

    private lateinit var textView: TextView

    lateinit var adview :AdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater!!.inflate(R.layout.fragment_palm_design, container, false)
        init(view)
        // EventBus throws if the same subscriber registers twice, and this view can be created
        // again while the fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.title = "Palm Designs"
        return view
    }

    private fun init(view: View) {

        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)

        adview = view.findViewById(R.id.adViewlower)
        val adRequest = AdMobBannerAd()
        adview.loadAd(adRequest)

        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()
        desingsModelList = ArrayList()
        desingsList.addAll(resources.getStringArray(R.array.palm))
        desingsModelList.clear()

        // Every design starts unflagged, and setRecyclerView flips the ones whose name is in the
        // favourites.
        for (i in desingsList) {
            designModel = DesignModel(i, false)
            desingsModelList.add(designModel)
        }


        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        // The adapter keeps this same list, so later changes to its entries show after a notify.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE

        // An empty palm array leaves the list blank and shows the no-data text instead.
        if (desingsList.size==0) {
            textView.visibility = View.VISIBLE
        }
        else {
            textView.visibility = View.GONE
        }

        setRecyclerView()
    }


    // Reads the saved favourites, stored as a JSON list of design names
    fun getData(): ArrayList<String> {
        var myList: ArrayList<String> = ArrayList()
        val gson = Gson()
        val jsonText = DownloadsModel.getFavourites()
        val type: Type = object : TypeToken<List<String>>() {}.type
        // Null, empty or "[]" text skips parsing and returns an empty list, while text such as
        // ["a","b"] parses to a list of two names.
        if (!(jsonText == null || jsonText.isEmpty() || jsonText == "" || jsonText == "[]")) {
            myList = gson.fromJson(jsonText, type)

        }
        return myList
    }


    // Marks every design found in the favourites and refreshes the list
    fun setRecyclerView() {

        favouriteDesigns = getData()
        // Each design is compared with each favourite, so 20 designs and 5 favourites take 100
        // comparisons. Flags are only set to true here, so a marked entry stays marked until init
        // rebuilds the list.
        for (myDesigns in desingsModelList) {
            for (favDesing in favouriteDesigns) {
                if (myDesigns.getDesing().equals(favDesing))
                    myDesigns.setFavourite(true)
            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Delivery on the main thread is needed because setRecyclerView ends by notifying the adapter,
     * which updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {

        setRecyclerView()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration done in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    fun AdMobBannerAd(): AdRequest {

        val request = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
        return request

    }


}
