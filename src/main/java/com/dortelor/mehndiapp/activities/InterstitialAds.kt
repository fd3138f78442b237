/*
 * Shows a full-screen interstitial ad. onCreate finds an image view and a text view and hands them
 * to adMobInterstitialAd, which keeps them visible while a new InterstitialAd loads, using the
 * unit id from the string resources. The ad listener hides both views once loading ends, shows the
 * ad if it is loaded, and calls onBackPressed to close the activity.
 */
package com.dortelor.mehndiapp.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dortelor.mehndiapp.R

class InterstitialAds : AppCompatActivity() {
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var imageView:ImageView
    lateinit var textViewads:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interstitial_ads)
        mInterstitialAd = InterstitialAd(this)
          imageView=findViewById(R.id.image)


       textViewads=findViewById(R.id.textView)
        adMobInterstitialAd(mInterstitialAd,this,imageView,textViewads)

    }
    private fun adMobInterstitialAd(mInterstitialAd:InterstitialAd,context:Context,imageView: ImageView,textViewads:TextView) {

        val mInterstitialAd = InterstitialAd(context)
        // The unit id must be set before loadAd, because the SDK needs it to request an ad.
        mInterstitialAd.adUnitId = context.getString(R.string.interstitial_id)
        // The image and text stay visible as a placeholder until onAdLoaded or onAdFailedToLoad
        // hides them.
        imageView.visibility=View.VISIBLE
        textViewads.visibility=View.VISIBLE
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // The listener shows the ad once it has loaded, and leaves this screen on every callback.
        mInterstitialAd.adListener = object : AdListener() {
              override fun onAdLoaded() {
                  imageView.visibility=View.GONE
                  textViewads.visibility=View.GONE
                  showInterstitial(mInterstitialAd)
                onBackPressed()

            }

            override fun onAdFailedToLoad(i: Int) {

                onBackPressed()
                imageView.visibility=View.GONE
                textViewads.visibility=View.GONE

                super.onAdFailedToLoad(i)
            }

            override fun onAdClosed() {
                onBackPressed()
                super.onAdClosed()

            }

            override fun onAdClicked() {

                onBackPressed()
                super.onAdClicked()

            }
        }
    }

    /**
     * The isLoaded check keeps show from being called on an ad that has not loaded.
     */
    private fun showInterstitial(mInterstitialAd:InterstitialAd) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }

    }
}
