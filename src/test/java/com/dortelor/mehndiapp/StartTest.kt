/*
 * Checks the launch path: the manifest's launcher intent must open SplashScreen, and once the main
 * looper has run three seconds the splash must be finishing and must have started HomeActivity. It
 * also starts InterstitialAds only when the database's show_ads node is the string "true". All
 * three tests go through start(); the first also checks that the home list holds every design from
 * the fifteen design arrays.
 */
package com.dortelor.mehndiapp

import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.activities.HomeActivity
import com.dortelor.mehndiapp.activities.InterstitialAds
import com.dortelor.mehndiapp.activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The launcher activity, its delay and the show_ads flag read from the database. */
class StartTest : AppTest() {
    /** Starts the manifest's launcher activity and returns the classes it opened after its delay. */
    private fun start(): List<String> {
        // The launch intent is looked up from the package manager, so the test depends on the
        // manifest marking SplashScreen as the launcher.
        val splash = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(SplashScreen::class.java, splash.javaClass)
        // Advancing the main looper by three seconds runs whatever the splash posted within that
        // window, so its delay must be three seconds or less for the finishing check to pass.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        // Each started intent must name an explicit component, or the !! throws.
        return started(splash).map { it.component!!.className }
    }

    @Test
    fun theSplashOpensHomeWhichListsTheDesigns() {
        val opened = start()
        assertEquals(listOf(HomeActivity::class.java.name), opened)
        val home = open(HomeActivity::class.java)
        assertEquals("All Designs", title(home))
        // The expected row count is the sum of all fifteen arrays' lengths, so the home list must
        // show every entry of each array once, with nothing else.
        val designs = listOf(R.array.new_designs, R.array.black_henna, R.array.bridal, R.array.eid, R.array.feet,
            R.array.finger, R.array.hand, R.array.honorable, R.array.indian, R.array.jewelry, R.array.kids,
            R.array.leg, R.array.paki, R.array.palm, R.array.simple).sumOf { app.resources.getStringArray(it).size }
        assertEquals(designs, rows(home.findViewById<RecyclerView>(R.id.rv_home)).size)
    }

    @Test
    fun showAdsTrueAlsoOpensTheInterstitialAfterHome() {
        database("""{"show_ads": "true"}""")
        assertEquals(listOf(HomeActivity::class.java.name, InterstitialAds::class.java.name), start())
    }

    /**
     * Only the exact string "true" may enable ads: "TRUE" differs only in case, and a JSON null
     * comes back from DataSnapshot.getValue as null.
     */
    @Test
    fun showAdsOtherThanExactlyTrueOpensNoAdScreen() {
        for (value in listOf("\"false\"", "\"TRUE\"", "null")) {
            // State is cleared before each pass so that each value is checked on its own.
            clearState()
            database("""{"show_ads": $value}""")
            assertEquals(listOf(HomeActivity::class.java.name), start())
        }
    }
}
