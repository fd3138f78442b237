/*
 * Shows the design names from the "simple" string-array resource in a vertical list, marking each
 * one as favourite when its name appears in a JSON list of favourites read from DownloadsModel.
 * onCreateView calls init, which loads a banner ad, wraps each name in a DesignModel, attaches the
 * adapter and then runs setRecyclerView to flag the favourites. The fragment registers with the
 * default EventBus, so an EventBusDesignAdded event re-reads the favourites and refreshes the
 * list. It unregisters in onDestroy.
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

class SimpleDesignFragment : Fragment() {
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var textView: TextView
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecyclerAdapter
    private lateinit var progressBar: ProgressBar
    lateinit var desingsList: ArrayList<String>
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var favouriteDesigns: ArrayList<String>
    lateinit var designModel: DesignModel
    lateinit var adview: AdView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_simple_design, container, false)
        init(view)
        // EventBus throws if the same subscriber registers twice, so this check allows the view to
        // be recreated while the fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle("Simple Designs")

        return view
    }

    private fun init(view: View) {

        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)
        adview = view.findViewById(R.id.adViewlower)

        adview.loadAd(AdMobBannerAd())

        desingsList = ArrayList<String>()
        favouriteDesigns = ArrayList()
        // This first read is replaced when setRecyclerView reads the favourites again at the end
        // of init.
        favouriteDesigns = getData()
        desingsModelList = ArrayList<DesignModel>()
        desingsList.addAll(resources.getStringArray(R.array.simple))
        desingsModelList.clear()
        for (desing in desingsList) {
            // Every design starts unfavourited, and setRecyclerView later flips the ones that
            // match.
            designModel = DesignModel(desing, false)
            desingsModelList.add(designModel)
        }
        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter and desingsModelList must be set before setRecyclerView runs, because both
        // are lateinit.
        adapter = RecyclerAdapter(desingsModelList, this.context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE
        // The no-data text is shown only when the resource array has no entries.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        setRecyclerView()
    }

    fun getData(): ArrayList<String> {
        var favourite = ArrayList<String>()
        val gson = Gson()
        val jsonText = DownloadsModel.getFavourites()
        val type = object : TypeToken<List<String?>?>() {}.type
        // A null, empty or "[]" value skips parsing and returns an empty list, which leaves every
        // flag unchanged.
        if (jsonText != null && jsonText.isNotEmpty() && jsonText != ""&&jsonText!="[]") {

            // Gson turns a JSON string array into the list, so ["a","b"] yields two names.
            favourite = gson.fromJson(jsonText, type)

        }
        return favourite
    }

    // Marks every design that appears in the stored favourites list
    fun setRecyclerView() {
        favouriteDesigns = getData()
        // Flags are only ever set to true here. For example, 3 designs and 2 favourites take 6
        // comparisons.
        for (i in desingsModelList) {
            for (j in favouriteDesigns) {
                if (i.desing.equals(j)) {
                    i.setFavourite(true)
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery runs notifyDataSetChanged on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(Settings.Secure.ANDROID_ID).build()
    }
    override fun onDestroy() {
        super.onDestroy()
        // This matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this)
    }
}
