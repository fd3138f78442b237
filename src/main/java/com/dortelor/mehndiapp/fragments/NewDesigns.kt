/*
 * Shows the "New Designs" list. It reads design names from a string-array resource, wraps each in
 * a DesignModel that starts as not favourite, and shows them in a vertical RecyclerView with a
 * banner ad below. Favourite flags come from the JSON string in DownloadsModel.favourites: getData
 * parses it and setRecyclerView applies it. The fragment registers with the default EventBus when
 * its view is created and reruns setRecyclerView on the main thread for each EventBusDesignAdded
 * event, so the adapter must exist before any event arrives.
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

class NewDesigns : Fragment() {
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    lateinit var desingsList : ArrayList<String>
    lateinit var favouriteDesigns : ArrayList<String>
    lateinit var desingsModelList : ArrayList<DesignModel>
    lateinit var  designModel : DesignModel
    private lateinit var textView: TextView
    private lateinit var adapter: RecyclerAdapter
    lateinit var adview: AdView

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val v: View = inflater.inflate(R.layout.fragment_leg_design, container, false)
        init(v)
        // onCreateView can run again for the same fragment instance while registration lasts until
        // onDestroy, and EventBus rejects a second register call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The cast throws if the host is not an AppCompatActivity, and the title is set only when
        // a support action bar exists.
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.title = "New Designs"
        return v
    }

    private fun init(view: View) {
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById<TextView>(R.id.tv_noData)
        adview=view.findViewById<AdView>(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())
        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns= getData()
        desingsModelList = ArrayList()

        // Each string in the array becomes one row, in array order.
        desingsList.addAll(resources.getStringArray(R.array.new_designs))
        desingsModelList.clear()
        for (i in desingsList){
            designModel = DesignModel(i,false)
            desingsModelList.add(designModel)


        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewLeg)
        recyclerView.layoutManager =
            LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter = RecyclerAdapter(desingsModelList,context!!)
        recyclerView.adapter = adapter
        progressBar.visibility = View.GONE

        // The label depends only on the resource array, so an empty array shows it above an empty
        // list.
        if (desingsList.size==0) {
            textView.visibility = View.VISIBLE
        }else{
            textView.visibility = View.GONE
        }
        setRecyclerView()
    }

    // Favourites are kept as a JSON array of design names
    fun getData(): ArrayList<String> {
        var list = ArrayList<String>()
        val gson = Gson()
        val oldList = DownloadsModel.favourites
        val type = object : TypeToken<List<String>>() {}.type
        // Null, empty or "[]" strings skip parsing and return an empty list, so no design is
        // marked favourite.
        if (oldList != null && oldList.isNotEmpty() && oldList!="" && oldList!="[]") {
            list = gson.fromJson(oldList, type)
        }
        return list
    }

    fun setRecyclerView(){
        favouriteDesigns= getData()

        // Every model is compared with every favourite name, and flags are only ever set to true
        // here, never cleared.
        for(designModel in desingsModelList){
            for (design in favouriteDesigns){
                if (designModel.desing.equals(design)) designModel.setFavourite(true)
            }
        }
        // A full refresh is used because any row's flag may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery keeps the adapter update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }
    /**
     * Builds the banner request that init loads, adding two test-device entries to the builder.
     */
    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(Settings.Secure.ANDROID_ID).build()
    }

    /**
     * This pairs with the registration in onCreateView, and no further events reach the fragment
     * after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
