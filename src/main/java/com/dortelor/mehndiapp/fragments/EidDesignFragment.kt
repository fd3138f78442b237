/*
 * Shows the Eid designs from a string-array resource as a vertical list, each wrapped in a
 * DesignModel whose favourite flag comes from the JSON string list that DownloadsModel returns.
 * onCreateView runs init, which builds the models, attaches the adapter and then calls
 * setRecyclerView to apply the favourites. The fragment stays subscribed to EventBus from
 * onCreateView until onDestroy, so each EventBusDesignAdded event re-reads the favourites on the
 * main thread and refreshes the list.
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

class EidDesignFragment : Fragment() {
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var adview: AdView

    lateinit var desingsList: ArrayList<String>
    private lateinit var adapter: RecyclerAdapter
    lateinit var favouriteDesigns: ArrayList<String>
    /**
     * One DesignModel per entry of desingsList, in the same order, shared with the adapter so flag
     * changes show after a notify.
     */
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var designModel: DesignModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_eid_design, container, false)

        init(view)
        // The check keeps a recreated view from registering the same fragment twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The cast throws if the host activity is not an AppCompatActivity.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = "Eid Designs"

        return view
    }

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        textView = view.findViewById(R.id.tv_noData)
        adview = view.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())

        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        favouriteDesigns = getData()
        desingsModelList = ArrayList()
        desingsList.addAll(resources.getStringArray(R.array.eid))

        // The model list is rebuilt from the resource strings with every flag false; favourites
        // are applied afterwards by setRecyclerView.
        desingsModelList.clear()
        for (string in desingsList) {
            designModel = DesignModel(string, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // context!! relies on the fragment being attached, which holds while onCreateView runs.
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter

        progressBar.visibility = View.GONE
        // The empty-data text appears only when the resource array has no entries, not when there
        // are no favourites.
        if (desingsList.size == 0) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        setRecyclerView()
    }

    /**
     * Parses the stored favourites into a list of design names; a null, empty or "[]" string
     * yields a new empty list without calling Gson.
     */
    fun getData(): ArrayList<String> {
        var favouriteList = ArrayList<String>()
        var gson: Gson = Gson()
        val jsonString: String? = DownloadsModel.getFavourites()
        // The TypeToken keeps the List<String> element type, which a plain class literal would
        // lose to erasure.
        val type = object : TypeToken<List<String>>() {}.type

        if (jsonString == null || jsonString.isEmpty() || jsonString == "" || jsonString == "[]")
            return favouriteList

        favouriteList = gson.fromJson(jsonString, type)
        return favouriteList
    }

    /**
     * Re-reads favourites and marks each model whose name equals one of them; with 20 designs and
     * 3 favourites that is 60 comparisons. Flags are only ever set to true here.
     */
    fun setRecyclerView() {
        favouriteDesigns = getData()
        for (designModel in desingsModelList) {
            for (item in favouriteDesigns) {
                if (designModel.desing.equals(item)) {
                    designModel.isFavourite = true
                }
            }
        }
        // A full refresh is used because any row's flag may have changed.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the banner request used by init, registering the listed devices as test devices.
     */
    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }
}
