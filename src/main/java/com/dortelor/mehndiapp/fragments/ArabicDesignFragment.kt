/*
 * Shows a vertical list of Arabic designs from a string-array resource, with a banner ad below it,
 * and marks each design whose name appears in the stored JSON favourites. onCreateView inflates
 * the layout, runs init to wrap each name in a DesignModel and attach the adapter, then registers
 * with the default EventBus. setRecyclerView reloads the favourites and flags matching models. It
 * runs at the end of init and again for each EventBusDesignAdded event.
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

class ArabicDesignFragment : Fragment() {

    lateinit var desingsList: ArrayList<String>
    /**
     * The adapter holds this list. setRecyclerView changes its items in place and then notifies
     * the adapter, so the list object must stay the same after the adapter is built.
     */
    lateinit var desingsModelList: ArrayList<DesignModel>
    lateinit var favouriteDesigns: ArrayList<String>
    lateinit var designModel: DesignModel
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecyclerAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var textView: TextView
    lateinit var adview: AdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_arabic_design,container,false)
        init(view)
        // onCreateView can run again for the same fragment while it is still registered, and
        // EventBus throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // This cast assumes the host is an AppCompatActivity. Any other host throws
        // ClassCastException.
        var toolBarTitle:AppCompatActivity = activity as AppCompatActivity
        toolBarTitle.supportActionBar?.title="Arabic Designs"
        return view
    }
    private fun adMobBannerAd(): AdRequest{
        return AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .addTestDevice("android_id")
            .build()
    }
    private fun init(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        progressBar.setVisibility(View.VISIBLE)
        textView = view.findViewById(R.id.tv_noData)

        adview=view.findViewById(R.id.adViewlower)
        adview.loadAd(adMobBannerAd())
        favouriteDesigns = ArrayList()
        desingsList = ArrayList()
        favouriteDesigns = getData()

        desingsModelList = ArrayList()
        desingsList.addAll(resources.getStringArray(R.array.arabic))
        desingsModelList.clear()
        for (desing in desingsList) {
            // Every design starts as not a favourite. The stored favourites are applied later by
            // setRecyclerView, called at the end of init.
            designModel = DesignModel(desing, false)
            desingsModelList.add(designModel)
        }

        recyclerView = view.findViewById(R.id.recyclerViewLeg)
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        )

        adapter = RecyclerAdapter(desingsModelList, context!!)
        recyclerView.setAdapter(adapter)
        progressBar.setVisibility(View.GONE)
        // The tv_noData message shows only when R.array.arabic has no items.
        if (desingsList.size == 0) {
            textView.setVisibility(View.VISIBLE)
        } else textView.setVisibility(View.GONE)

        setRecyclerView()
    }

    // Favourites are stored as a JSON array of design names
    fun getData(): ArrayList<String> {
        var favouriteList: ArrayList<String> = ArrayList()
        val gson = Gson()
        val json = DownloadsModel.getFavourites()
        val type = object : TypeToken<List<String>>() {}.type
        // A null, empty or "[]" value leaves the list empty, so no design gets flagged. For
        // example, ["a","b"] parses to a list holding a and b.
        if (json != null && json.isNotEmpty() && json != "" && json != "[]") favouriteList =
            gson.fromJson(json, type)
        return favouriteList
    }

    fun setRecyclerView() {
        favouriteDesigns = getData()
        for (designModel in desingsModelList) {
            run {
                for (favourite in favouriteDesigns) {
                    // Matching uses exact string equality, checking every design against every
                    // favourite.
                    if (designModel.desing.equals(favourite)) designModel.setFavourite(true)
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * MAIN mode delivers the event on the UI thread, which setRecyclerView needs because it calls
     * notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusDesignAdded(eventBusDesignAdded: EventBusDesignAdded) {
        setRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The registration lasts until the fragment itself is destroyed, so it spans each
        // recreated view.
        EventBus.getDefault().unregister(this)
    }

}
