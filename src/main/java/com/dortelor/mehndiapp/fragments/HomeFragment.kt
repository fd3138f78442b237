/*
 * Shows every mehndi design as one vertical list and marks the ones saved as favourites. init
 * reads fifteen string-array resources into desingsList, wraps each name in a DesignModel that
 * starts as not favourite, and gives the models to RecyclerAdapter. setRecyclerView then reads the
 * stored favourites JSON from DownloadsModel and flags matching models. The fragment registers on
 * the default EventBus in onCreateView and unregisters in onDestroy, and each EventBusDesignAdded
 * event repeats the favourite marking.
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
import java.lang.reflect.Type

class HomeFragment : Fragment() {
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var recyclerView: RecyclerView
    lateinit var desingsList: ArrayList<String>
    private lateinit var adapter: RecyclerAdapter
    private lateinit var textView: TextView
    private lateinit var progressBar: ProgressBar
    lateinit var designModel: DesignModel
    lateinit var adview: AdView
    lateinit var favouriteDesigns: ArrayList<String>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // init runs before EventBus registration, so adapter is already set when an event calls
        // setRecyclerView; reading the lateinit adapter before that would throw.
        init(view)
        (activity as AppCompatActivity).supportActionBar?.title =
            "All Designs"
        // onCreateView can run again for the same fragment instance without onDestroy between, and
        // EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)
        textView = view.findViewById(R.id.tv_noData)
        recyclerView = view.findViewById(R.id.rv_home)
        adview = view.findViewById(R.id.adViewlower)
        adview.loadAd(AdMobBannerAd())

        desingsList = ArrayList()
        favouriteDesigns = ArrayList()
        desingsModelList = ArrayList()
        // The order of these calls sets the row order, and duplicates are kept: a name found in
        // two arrays gives two rows.
        desingsList.addAll(resources.getStringArray(R.array.new_designs))
        desingsList.addAll(resources.getStringArray(R.array.black_henna))
        desingsList.addAll(resources.getStringArray(R.array.bridal))
        desingsList.addAll(resources.getStringArray(R.array.eid))
        desingsList.addAll(resources.getStringArray(R.array.feet))
        desingsList.addAll(resources.getStringArray(R.array.finger))
        desingsList.addAll(resources.getStringArray(R.array.hand))
        desingsList.addAll(resources.getStringArray(R.array.honorable))
        desingsList.addAll(resources.getStringArray(R.array.indian))
        desingsList.addAll(resources.getStringArray(R.array.jewelry))
        desingsList.addAll(resources.getStringArray(R.array.kids))
        desingsList.addAll(resources.getStringArray(R.array.leg))
        desingsList.addAll(resources.getStringArray(R.array.paki))
        desingsList.addAll(resources.getStringArray(R.array.palm))
        desingsList.addAll(resources.getStringArray(R.array.simple))
        desingsModelList.clear()
        // Every model starts as not favourite; only setRecyclerView sets the flag.
        for (i in desingsList.indices) {
            designModel = DesignModel(desingsList[i], false)
            desingsModelList.add(designModel)
        }

        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.adapter = adapter
        // The lists are built synchronously, so the progress bar is shown and hidden within this
        // one call.
        progressBar.setVisibility(View.GONE)

        // The empty-state text shows only when all fifteen arrays are empty.
        if (desingsList.size == 0) {
            textView.setVisibility(View.VISIBLE)
        } else {
            textView.setVisibility(View.GONE)
        }
        setRecyclerView()
    }

    /**
     * The list is parsed again on each access. A null, empty or "[]" value gives an empty list;
     * for example, a stored value of ["a"] gives a one-item list.
     */
    val data: ArrayList<String>
        get() {
            var list = ArrayList<String>()
            val gson = Gson()
            val json: String? = DownloadsModel.getFavourites()
            val type: Type = object : TypeToken<List<String?>?>() {}.type
            if (json != null && json.length != 0 && json != "" && json != "[]") {
                list = gson.fromJson(json, type)
            }
            return list
        }

    /**
     * This only sets flags to true and never clears them, so it can safely run more than once on
     * the same models.
     */
    fun setRecyclerView() {
        favouriteDesigns = data
        for (designModel in desingsModelList) {
            for (s in favouriteDesigns) {
                // The match is exact and case-sensitive, and it compares every design with every
                // favourite.
                if (designModel.getDesing().equals(s, ignoreCase = false)) {
                    designModel.setFavourite(true)
                }
            }
        }
        // Refreshes all rows, because any number of flags may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN mode delivers the event on the UI thread, whatever thread posted it, so the adapter can
     * be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    /**
     * Builds the banner request loaded in init, with two test devices registered.
     */
    fun AdMobBannerAd(): AdRequest {
        return AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice(Settings.Secure.ANDROID_ID)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so the bus no longer holds the fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
