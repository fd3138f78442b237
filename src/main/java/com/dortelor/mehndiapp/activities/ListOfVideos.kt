/*
 * Lists videos read from the fixed "Videos" node of the Firebase Realtime Database, with a banner
 * ad below. onCreate registers on the default EventBus, sets the title, creates the empty
 * videosList, and builds the RecyclerView and its adapter over that list in initView. It then
 * attaches a value listener that refills the same list on each change. The progress bar shows
 * while waiting, and the empty-state text shows when no child was read or the read is cancelled.
 * An EventBusVideo event opens its modelList in an in-app web view, and onDestroy unregisters from
 * the bus and detaches the listener.
 */
package com.dortelor.mehndiapp.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dortelor.mehndiapp.R
import com.dortelor.mehndiapp.adapter.RecyclerVideoAdapter
import com.dortelor.mehndiapp.eventBus.EventBusVideo
import com.dortelor.mehndiapp.model.Video
import com.thefinestartist.finestwebview.FinestWebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListOfVideos : AppCompatActivity() {
    var database: FirebaseDatabase? = null
    var databaseReference: DatabaseReference? = null
    /**
     * Held so that onDestroy removes exactly the listener attached in getFireBaseData.
     */
    private var valueEventListener: ValueEventListener? = null
    /**
     * The adapter keeps this list, and onDataChange fills it in place, so it must exist before
     * initView runs.
     */
    lateinit var videosList: ArrayList<Video>
    lateinit var adapter: RecyclerVideoAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var adview: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_of_videos)

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "List of Videos"

        videosList = arrayListOf()
        // Order matters: the listener callback calls the lateinit adapter, so initView goes first.
        initView()
        getFireBaseData()

    }

    /**
     * Every menu item, the up arrow included, finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    private fun getFireBaseData()
    {  findViewById<ProgressBar>(R.id.progress).visibility=View.VISIBLE
        // The progress bar shown just above stays until the first callback, success or cancel,
        // hides it.
        database=FirebaseDatabase.getInstance()
        databaseReference=database?.reference?.child("Videos")

        // This listener stays attached until onDestroy. It runs once with the current data and
        // again on each change, listing every child anew each time.
        valueEventListener = databaseReference?.addValueEventListener(object :ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Clearing before the loop keeps one row per child, so a second delivery of 4
                // children leaves 4 rows, not 8.
                videosList.clear()
                adapter.notifyDataSetChanged()
                for (snapshot in dataSnapshot.children){
                    var video= snapshot.getValue(Video::class.java)!!
                    videosList.add(video)
                    adapter.notifyDataSetChanged()
                  }
                findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                // A size of 0 shows the empty-state text, and any larger size hides it.
                if (videosList.size>0)
                {
                    findViewById<TextView>(R.id.tv_noData).visibility=View.GONE

                }
                else
                    findViewById<TextView>(R.id.tv_noData).visibility=View.VISIBLE


            }

            // A cancelled read leaves the list as it was but still shows the empty-state text.
            override fun onCancelled(databaseError: DatabaseError) {
                findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                findViewById<TextView>(R.id.tv_noData).visibility=View.VISIBLE
            }

        })
    }

    private fun initView() {
        recyclerView = findViewById(R.id.rv_videos)
        adview= findViewById(R.id.adViewlower)
        adview.loadAd(adMobBannerAd())

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The activity's adapter field is set first and then given to the RecyclerView, which
            // is what a bare adapter means inside with.
            this@ListOfVideos.adapter = RecyclerVideoAdapter(videosList,this@ListOfVideos)
            adapter = this@ListOfVideos.adapter
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Detaching stops further onDataChange calls into the views of this destroyed activity.
        valueEventListener?.let { databaseReference?.removeEventListener(it) }
    }

    /**
     * The event is handled on the main thread and opens the tapped video's link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusVideo(eventBusVideo: EventBusVideo) {
        FinestWebView.Builder(this).webViewLoadsImagesAutomatically(true)
                .webViewJavaScriptEnabled(true)
                .webViewUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.65 Safari/537.36")
                .show(eventBusVideo.modelList)
    }
    /**
     * Builds the banner request with two device IDs marked as test devices.
     */
    private fun adMobBannerAd():AdRequest{
        return AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("android_id").build()
    }
}
