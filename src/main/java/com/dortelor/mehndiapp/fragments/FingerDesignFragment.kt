/*
 * Lists finger designs from a string array resource in a vertical RecyclerView, flags those named
 * in the saved favourites JSON, and loads a banner ad. onCreateView runs init, which builds one
 * DesignModel per name, attaches the adapter and applies favourites, then registers the fragment
 * with EventBus. Each EventBusDesignAdded event re-reads favourites and refreshes the list;
 * onDestroy unregisters.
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

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FingerDesignFragment : Fragment() {
    private lateinit var adapter: RecyclerAdapter
    /**
     * Same order as the finger array; the adapter holds this list, so flag changes show only after
     * notifyDataSetChanged.
     */
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var designModel: DesignModel
    lateinit var desingsList: ArrayList<String>
    lateinit var recyclerView: RecyclerView
    lateinit var adview: AdView
    private lateinit var textView: TextView
    private lateinit var progressBar: ProgressBar
    lateinit var favouriteDesigns: ArrayList<String>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_finger_design, container, false)
        init(view)
        // EventBus rejects a second registration of the same subscriber, so the check matters when
        // the view is recreated while the instance stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The cast assumes the host is an AppCompatActivity.
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.title = "Fingers Designs"
        return view
    }

    private fun init(v : View) {
        progressBar = v.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = v.findViewById(R.id.tv_noData)

        adview = v.findViewById<View>(R.id.adViewlower) as AdView
        adview.loadAd(AdMobBannerAd())
        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()!!
        desingsModelList = ArrayList<DesignModel>()
        desingsList.addAll(resources.getStringArray(R.array.finger))

        desingsModelList.clear()
        // Every model starts unflagged; setRecyclerView sets the favourite ones.
        for (i in desingsList.indices) {
            designModel = DesignModel(desingsList.get(i), false)
            desingsModelList.add(designModel)
        }

        recyclerView = v.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE


        // An empty finger array shows the no-data text over the empty list.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        setRecyclerView()


    }

    /**
     * Parses the stored favourites as a list of strings; null, empty or "[]" returns an empty list
     * without calling Gson.
     */
    fun getData(): ArrayList<String> {
        var designList: ArrayList<String> = ArrayList()
        val gson = Gson()
        val json: String? = DownloadsModel.getFavourites()
        val type: Type = object : TypeToken<List<String>>() {}.getType()
        if (json != null && json.length != 0 && json != "" && json != "[]") {
            designList = gson.fromJson(json, type)
        }
        return designList
    }

    fun setRecyclerView() {
        favouriteDesigns = getData()!!
        // Matching is exact string equality: favourites ["a","c"] over designs a, b, c flag a and
        // c. Flags are only set to true here, never cleared.
        for (x in desingsModelList) {
            for (c in favouriteDesigns) {
                if (x.desing.equals(c)) x.setFavourite(true)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery keeps the adapter refresh on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView so the bus stops delivering to this
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}
