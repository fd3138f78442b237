/*
 * Shows a vertical list of feet designs taken from a string array resource, flags the ones stored
 * as favourites, and loads a banner ad below the list. onCreateView inflates the layout, calls
 * init to build one DesignModel per design and attach the RecyclerAdapter, then registers with
 * EventBus. setRecyclerView needs the adapter and model list that init creates, so init must run
 * first. Each EventBusDesignAdded event makes setRecyclerView reread the stored favourites and
 * refresh the list. The subscription lasts until onDestroy.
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

class FeetDesignFragment : Fragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var desingsList: ArrayList<String>
    lateinit var favouriteDesigns: ArrayList<String>
    lateinit var designModel: DesignModel
    lateinit var desingsModelList: ArrayList<DesignModel>
    private lateinit var adapter: RecyclerAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    lateinit var adview: AdView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var r=inflater.inflate(R.layout.fragment_feet_design,container,false)
        init(r)
        // onCreateView can run again for the same fragment while it is still registered, and
        // registering twice with EventBus throws, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The cast throws if the host activity is not an AppCompatActivity.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.title = "Feet Designs"
        }
        return r
    }

    private fun init(r: View) {
        progressBar = r.findViewById<ProgressBar>(R.id.progressBar) as ProgressBar
        progressBar.visibility = View.VISIBLE
        textView = r.findViewById<TextView>(R.id.tv_noData)
        adview = r.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())
        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()

        desingsModelList = ArrayList()

        var desingsArray= resources.getStringArray(R.array.feet)
        desingsList.addAll(desingsArray)

        desingsModelList.clear()
        for (s in desingsList)
        {
            // Every design starts unflagged; setRecyclerView applies the stored favourites
            // afterwards.
            designModel= DesignModel(s,false)
            desingsModelList.add(designModel)
        }
        recyclerView=r.findViewById<RecyclerView>(R.id.recyclerViewLeg)
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // context!! throws if the fragment is detached; during onCreateView it is attached.
        adapter= RecyclerAdapter(desingsModelList,context!!)
        recyclerView.setAdapter(adapter);
        progressBar.visibility = View.GONE

        // The "no data" text is shown only when the array resource has no entries.
        if(desingsList.size ==0)
        {
            textView.visibility =View.VISIBLE
        }
        else
        {
            textView.visibility = View.GONE
        }

        setRecyclerView()
    }

    // Reads the stored favourites, saved as a JSON list of design names
    fun getData(): ArrayList<String> {
        var data: ArrayList<String> = ArrayList()
        val gson = Gson()
        val json: String? = DownloadsModel.getFavourites()
        val type = object : TypeToken<List<String>>() {}.type
        // A null or empty string, or "[]", gives an empty list without parsing; otherwise Gson
        // parses it, so ["a","b"] becomes [a, b].
        if (json != null && json.length != 0) {
            if (json != "" && json != "[]") data = gson.fromJson(json, type)
        }
        return data
    }

    fun setRecyclerView()
    {
        favouriteDesigns = getData()
        // Compares every model with every favourite name; favourites ["b"] sets favourite on the
        // model whose desing is "b".
        for(model in desingsModelList)
        {
            for(s in favouriteDesigns)
            {
                if(model.desing.equals(s))
                {
                    model.favourite=true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN mode runs the handler on the UI thread, so the adapter is notified there whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }
    /**
     * Builds the banner request passed to loadAd in init, marking the listed devices as test
     * devices.
     */
    fun AdMobBannerAd(): AdRequest? {
       return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("android_id")
            .build()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in onCreateView, so the bus stops delivering events to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
