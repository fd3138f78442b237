/*
 * Lists downloaded images in a vertical RecyclerView, taking their names from the JSON string
 * DownloadsModel.dowloadsString. onCreateView sets the action bar title, loads a banner ad and
 * sets the layout manager. It then calls init, which attaches RecyclerAdapterDownloads to the
 * parsed list and hides the progress bar. The list is read only when the view is created, and
 * nothing here refreshes it later.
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
import com.dortelor.mehndiapp.adapter.RecyclerAdapterDownloads
import com.dortelor.mehndiapp.download.DownloadsModel

class DownloadsFragment : Fragment() {

        lateinit var desingsList: ArrayList<String>
        private lateinit var adapter: RecyclerAdapterDownloads
        private lateinit var fragmentView: View

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            fragmentView = inflater.inflate(R.layout.fragment_downloads, container, false)

            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar?.title = "Downloaded Images"

            // adview
            val adView = fragmentView.findViewById<AdView>(R.id.adViewlower)
            val adRequest = adMobBannerAd()
            adView.loadAd(adRequest)

            // Only the layout manager is set here; init looks the same view up again by id and
            // sets its adapter.
            val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            init()
            return fragmentView
        }

        private fun init() {
            desingsList = ArrayList()
            desingsList.addAll(getDownloadedData())
            // context!! throws if the fragment has no context.
            adapter = RecyclerAdapterDownloads(desingsList, context!!)
            val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter = adapter

            val progressBar = fragmentView.findViewById<ProgressBar>(R.id.progressBar)
            // Loading happens synchronously above, so the progress bar is hidden at once.
            progressBar.visibility = View.GONE
            if (desingsList.size == 0) {
                val textView = fragmentView.findViewById<TextView>(R.id.tv_noData)
                textView.visibility = View.VISIBLE
            } else {
                val textView = fragmentView.findViewById<TextView>(R.id.tv_noData)
                textView.visibility = View.GONE
            }

        }

        /**
         * When the string holds data, replaces the desingsList field with the Gson-parsed array
         * and returns that field. On null, empty or "[]" input it returns desingsList unchanged,
         * which is the new empty list init has just created. For example ["x.jpg"] makes
         * desingsList a one-item list.
         */
        private fun getDownloadedData(): ArrayList<String> {

            val gson = Gson()
            val recevedDownloads = DownloadsModel.dowloadsString
            var type = object : TypeToken<List<String>>() {}.type
            if (recevedDownloads != null && recevedDownloads.isNotEmpty() && recevedDownloads != "" && recevedDownloads != "[]") {
                desingsList = gson.fromJson(recevedDownloads, type)
            }
            return desingsList
        }


    /**
     * Builds the banner ad request with two test-device entries added before build.
     */
    private fun adMobBannerAd(): AdRequest {
        return AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB") // Test device ID
                .addTestDevice(Settings.Secure.ANDROID_ID)
                .build()
    }

}
