/*
 * Shows the leg designs from the app's string array as a vertical list and marks those whose names
 * appear in the stored favourites JSON. init builds one DesignModel per name with favourite false
 * and attaches a RecyclerAdapter. It then calls setRecyclerView, which re-reads favourites through
 * getData, flags the matching models and refreshes the adapter. The fragment registers with the
 * default EventBus, so each EventBusDesignAdded event repeats that matching, and it unregisters in
 * onDestroy. A banner ad is loaded into the lower AdView when the view is built.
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

class LegDesignFragment : Fragment() {

    lateinit var desingsList: ArrayList<String>
    private lateinit var textView: TextView
    lateinit var desingsModelList: ArrayList<DesignModel>
    private lateinit var progressBar: ProgressBar
    lateinit var adview: AdView
    private lateinit var adapter: RecyclerAdapter
    lateinit var designModel: DesignModel
    lateinit var recyclerView: RecyclerView
    lateinit var favouriteDesigns: ArrayList<String>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_leg_design, container, false)
        init(view);
        // onCreateView can run again for the same fragment instance before onDestroy, and EventBus
        // throws on a second registration, so the check keeps registration to once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        (activity as AppCompatActivity).supportActionBar?.title = "Leg Designs"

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
        // The empty list created just above is replaced by the stored favourites; setRecyclerView
        // reads them again after the models exist.
        favouriteDesigns = getData()
        desingsModelList = ArrayList()

        val items = resources.getStringArray(R.array.leg)

        desingsList.addAll(items)
        desingsModelList.clear()

        // Every design starts unflagged, and favourites are applied afterwards by setRecyclerView,
        // so this loop must finish first.
        for (i in desingsList) {
            designModel = DesignModel(i, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // context!! throws if the fragment is detached; onCreateView runs while it is attached.
        this.adapter = RecyclerAdapter(desingsModelList, context!!)

        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE

        // The no-data text shows only when the string array yields no names.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE

        }

        setRecyclerView()
    }

    // Favourites are stored as a JSON array of design names
    fun getData(): ArrayList<String> {
        var arrayList: ArrayList<String>

        arrayList = ArrayList()
        val favouritesJosn = DownloadsModel.getFavourites()
        var gson = Gson()
        val type1 = object : TypeToken<List<String>>() {}.type
        // A null, empty or "[]" value leaves the empty list in place, so no parsing is attempted.
        if (favouritesJosn == null || favouritesJosn?.length == 0 || favouritesJosn == "" || favouritesJosn == "[]") {

        } else {
            arrayList = gson.fromJson<ArrayList<String>>(favouritesJosn, type1) as ArrayList<String>

        }

        return arrayList
    }

    fun setRecyclerView() {

        favouriteDesigns = getData()

        // Matching uses exact name equality. With favourites ["a"] and designs a and b, only a
        // gets favourite = true. Flags are set here but not cleared, and notifyDataSetChanged
        // redraws every row.
        for (desing in desingsModelList) {
            for (str in favouriteDesigns) {
                if (desing.desing.equals(str)) {
                    desing.favourite = true
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery runs the adapter refresh on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView();
    }

    /**
     * Builds the request that init passes to loadAd, with the listed IDs registered as test
     * devices.
     */
    fun AdMobBannerAd(): AdRequest {
        var adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
        return adRequest

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so the bus keeps no reference to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

}
