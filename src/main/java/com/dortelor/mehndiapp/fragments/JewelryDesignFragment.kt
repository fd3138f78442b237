/*
 * Shows the jewellery designs from a string-array resource in a vertical RecyclerView and marks
 * the ones whose text appears in the favourites JSON held by DownloadsModel.favourites. The view
 * is built in init(). This wraps each design in a DesignModel with favourite false, attaches the
 * adapter, then calls setRecyclerView() to set the flags. The fragment is subscribed to EventBus
 * from onCreateView to onDestroy. Each EventBusDesignAdded event re-reads the favourites and
 * refreshes the list, and a banner ad loads when the view is created.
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

class JewelryDesignFragment : Fragment() {

    lateinit var designModel: DesignModel
    lateinit var desingsList: ArrayList<String>
    lateinit var desingsModelList: ArrayList<DesignModel>
     /**
      * Replaced by the list getData() returns, both in init and on every setRecyclerView call.
      */
     lateinit var favouriteDesigns: ArrayList<String>
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecyclerAdapter
    lateinit var adview: AdView
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootview = inflater.inflate(R.layout.fragment_jewelry_design, container, false)
        init(rootview)
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle("Jewellery Designs")
        return rootview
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
        // getData() returns a new list, so the empty list created just above is discarded.
        favouriteDesigns = getData()
        desingsModelList = ArrayList()

        desingsList.addAll(resources.getStringArray(R.array.jewelry))
        desingsModelList.clear()
        // Every design starts with favourite false. setRecyclerView() turns on the ones found in
        // the stored favourites.
        for (desing in desingsList) {
            designModel = DesignModel(desing,false)
            desingsModelList.add(designModel)
        }


        recyclerView = view.findViewById(R.id.recyclerViewLeg)

        recyclerView.layoutManager =LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        adapter = RecyclerAdapter(desingsModelList,context!!)
        recyclerView.adapter=adapter

        progressBar.visibility = View.GONE
        // The empty-state text is shown only when the string-array resource has no entries.
        if (desingsList.size==0){
            textView.visibility = View.VISIBLE
        }else{
            textView.visibility = View.GONE
        }

        // This must come after the adapter is assigned, because setRecyclerView() calls
        // notifyDataSetChanged on it and the lateinit field would throw otherwise.
        setRecyclerView()


    }



    /**
     * Parses the stored favourites as a JSON array of strings. For example, ["a","b"] gives a list
     * of two entries, while null, empty or "[]" give an empty list.
     */
    fun getData(): ArrayList<String> {
        var favourites_list = ArrayList<String>()
        val gson = Gson()
        val listfav = DownloadsModel.favourites
        val type: Type = object : TypeToken<List<String?>?>() {}.type
        if (listfav != null && !(listfav.isEmpty()) && listfav != "" && listfav != "[]") {
            favourites_list = gson.fromJson(listfav, type)
        }
        return favourites_list
    }

    /**
     * Compares each design with each favourite using string equality and sets the flag on a match.
     * The cost is designs times favourites comparisons.
     */
    fun setRecyclerView() {
        favouriteDesigns = getData()
        for (desigmodel in desingsModelList) {
            for (item in favouriteDesigns){
                if(desigmodel.desing.equals(item)){
                    desigmodel.favourite=true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, so the handler can notify the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {

        setRecyclerView()
    }

    /**
     * Builds the banner request with two test-device entries added before build().
     */
    fun AdMobBannerAd(): AdRequest {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."

        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this)
    }


}
