/*
 * Shows a vertical list of designs taken from a string array resource and marks the ones saved as
 * favourites. init builds one unmarked DesignModel per name, hands that list to RecyclerAdapter,
 * then calls setRecyclerView. setRecyclerView reads the favourites JSON through getData, flags
 * matching models and refreshes the adapter. The fragment registers with the default EventBus when
 * its view is created, so each EventBusDesignAdded event reruns that marking, and it unregisters
 * in onDestroy.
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


class IndianDesignFragment : Fragment() {
    /**
     * desingsList holds the raw names. desingsModelList has one model per name in the same order,
     * and the adapter shares that list, so flag changes appear after notifyDataSetChanged.
     */
    lateinit var desingsList: ArrayList<String>
    lateinit var favouriteDesigns: ArrayList<String>
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var recyclerView: RecyclerView
    lateinit var adview: AdView
    lateinit var designModel : DesignModel
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    private lateinit var adapter: RecyclerAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_indian_design, container, false)
        init(view)
        // onCreateView can run again on the same instance while it is still registered, and
        // EventBus throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle("Indian Designs")

        return view
    }

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)
        adview = view.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())
        desingsList = ArrayList()
        favouriteDesigns= ArrayList()
        favouriteDesigns = getData()
        desingsModelList= ArrayList()
        val stringarray = resources.getStringArray(R.array.indian)
        desingsList.addAll(stringarray)
        desingsModelList.clear()
        // Every model starts unmarked; setRecyclerView sets the favourite flags afterwards.
        for(desing in desingsList){
            designModel=DesignModel(
               desing,false
            )
            desingsModelList.add(designModel)
        }
        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The fragment must be attached here, since a null context fails at the non-null
        // assertion.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter

        //hiding the progress bar
        progressBar.visibility = View.GONE
        //if the data is empty showing no data message
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
        // This must come after the adapter is assigned, because setRecyclerView calls
        // notifyDataSetChanged on it.
        setRecyclerView()
    }

    fun getData(): ArrayList<String> {
        var favourites: ArrayList<String> = ArrayList<String>()
        val gson = Gson()
        val json = DownloadsModel.favourites
        val type: Type = object : TypeToken<List<String>?>() {}.type
        // A null, empty or "[]" string gives an empty list. Otherwise the string is parsed as a
        // JSON string array, so ["a","b"] gives [a, b].
        if (json != null && json.isNotEmpty() && json != "" && json != "[]") {
            favourites = gson.fromJson(json, type)
        }
        return favourites
    }

    /**
     * Each model name is compared with every favourite. For names [x, y] and favourites [y], only
     * y is set to true, and other flags keep their value.
     */
    fun setRecyclerView() {
        favouriteDesigns = getData()
        for (model in desingsModelList) {
            for (fav in favouriteDesigns) {
                if (model.desing.equals(fav)) {
                    model.favourite = true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN delivery keeps adapter updates on the UI thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    fun AdMobBannerAd(): AdRequest {
        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
        return adRequest
    }

    /**
     * Pairs with the registration in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        //unregister the EventBus
        EventBus.getDefault().unregister(this)
    }

}
