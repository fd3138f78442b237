/*
 * Checks HomeActivity's design lists through the UI. Each list is read back one row at a time:
 * tapping the row's image starts an activity whose url extra is the design. Stars are checked by
 * painting their drawable. Favourites are stored in DownloadsModel.favourites as a JSON array; the
 * tests seed it before opening Home and compare it afterwards.
 */
package com.dortelor.mehndiapp

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortelor.mehndiapp.activities.HomeActivity
import com.dortelor.mehndiapp.download.DownloadsModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The design lists and the favourites, from HomeActivity. */
class DesignListsTest : AppTest() {
    /**
     * All Designs joins these arrays in this order, with new_designs first, so rv_home's first
     * rows are new_designs' first entries.
     */
    private val homeArrays = listOf(R.array.new_designs, R.array.black_henna, R.array.bridal, R.array.eid,
        R.array.feet, R.array.finger, R.array.hand, R.array.honorable, R.array.indian, R.array.jewelry,
        R.array.kids, R.array.leg, R.array.paki, R.array.palm, R.array.simple)

    /**
     * Flattens the arrays in the given order: designs(a, b) is a's strings followed by b's.
     */
    private fun designs(vararg arrays: Int) = arrays.flatMap { app.resources.getStringArray(it).toList() }

    private fun list(home: HomeActivity, id: Int = R.id.recyclerViewLeg) =
        shown(home).requireView().findViewById<RecyclerView>(id)

    private fun noData(home: HomeActivity) = shown(home).requireView().findViewById<View>(R.id.tv_noData).visibility

    private fun star(list: RecyclerView, row: Int) = rows(list)[row].findViewById<ImageView>(R.id.imageView5)

    /** The designs that the list shows, each read from the zoom its image opens. */
    private fun shownDesigns(home: HomeActivity, list: RecyclerView) = rows(list).indices.map {
        tap(list, it, R.id.imageView3)
        // started drains the recorded intents, so after each tap the last one is this row's.
        started(home).last().getStringExtra("url")
    }

    @Test
    fun allDesignsListsEveryArrayWithTheSavedFavouritesStarred() {
        val all = designs(*homeArrays.toIntArray())
        // Stars the second design before Home opens, so row 1 must show filled and rows 0 and 2
        // empty.
        DownloadsModel.favourites = Gson().toJson(listOf(all[1]))
        val home = open(HomeActivity::class.java)
        assertEquals("All Designs", title(home))
        val list = list(home, R.id.rv_home)
        // Comparing whole lists checks every design and also their order.
        assertEquals(all, shownDesigns(home, list))
        assertEquals(View.GONE, noData(home))
        assertEquals(listOf(false, true, false), (0..2).map { filled(star(list, it)) })
    }

    @Test
    fun withoutAConnectionHomeShowsTheInternetError() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, Home is expected to show an alert titled Internet Error on
        // start.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        open(HomeActivity::class.java)
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Internet Error", shadowOf(alert).title)
    }

    @Test
    fun eachDrawerItemOpensItsCategoryWhoseStarFillsAndHomeComesBack() {
        val categories = mapOf(
            R.id.arabicFragment to ("Arabic Designs" to R.array.arabic),
            R.id.blackFragment to ("Black Henna Designs" to R.array.black_henna),
            R.id.bridalFragment to ("Bridal Designs" to R.array.bridal),
            R.id.eidFragment to ("Eid Designs" to R.array.eid),
            R.id.indianFragment to ("Indian Designs" to R.array.indian),
            R.id.kidsFragment to ("Kids Designs" to R.array.kids),
            R.id.pakistanFragment to ("Pakistan Designs" to R.array.paki),
            R.id.handFragment to ("Hand Designs" to R.array.hand),
            R.id.feetFragment to ("Feet Designs" to R.array.feet),
            R.id.fingerFragment to ("Fingers Designs" to R.array.finger),
            R.id.jewelleryFragment to ("Jewellery Designs" to R.array.jewelry),
            R.id.legFragment to ("Leg Designs" to R.array.leg),
            R.id.palmFragment to ("Palm Designs" to R.array.palm),
            R.id.honorableFragment to ("Honorable Designs" to R.array.honorable),
            R.id.simpleFragment to ("Simple Designs" to R.array.simple))
        val home = open(HomeActivity::class.java)
        // One Home serves all fifteen categories, so each drawer step also leaves the previous
        // category, and each star tap adds that category's first design to the stored favourites.
        for ((item, category) in categories) {
            drawer(home, item)
            assertEquals(category.first, title(home))
            assertEquals(designs(category.second), shownDesigns(home, list(home)))
            tap(list(home), 0, R.id.imageView5)
            assertTrue(filled(star(list(home), 0)))
        }
        drawer(home, R.id.homeFragment)
        assertEquals("All Designs", title(home))
        // The count, rather than the designs read back, is checked here: it equals the sum of all
        // fifteen home arrays.
        assertEquals(designs(*homeArrays.toIntArray()).size, list(home, R.id.rv_home).adapter!!.itemCount)
    }

    @Test
    fun theBottomBarOpensNewDesignsWhoseStarFills() {
        val home = open(HomeActivity::class.java)
        // New Designs is reached from the bottom bar, and its list uses the same recyclerViewLeg
        // id as the categories.
        bottomBar(home, R.id.newDesigns)
        assertEquals("New Designs", title(home))
        assertEquals(designs(R.array.new_designs), shownDesigns(home, list(home)))
        tap(list(home), 0, R.id.imageView5)
        assertTrue(filled(star(list(home), 0)))
    }

    @Test
    fun aStarAddsTheDesignOnceAndFillsTheStarOfTheListShown() {
        val home = open(HomeActivity::class.java)
        drawer(home, R.id.bridalFragment)
        val list = list(home)
        assertFalse(filled(star(list, 0)))
        // The first tap adds the bridal design and shows a toast; the second tap on the same row
        // must not add it again.
        tap(list, 0, R.id.imageView5)
        assertEquals("Design added to favourites.", toast())
        assertTrue(filled(star(list, 0)))
        assertFalse(filled(star(list, 1)))
        tap(list, 0, R.id.imageView5)
        assertEquals("Design already exists.", toast())
        // The stored JSON holds exactly one entry, the first bridal design, so the duplicate was
        // refused.
        assertEquals(Gson().toJson(designs(R.array.bridal).take(1)), DownloadsModel.favourites)
    }

    @Test
    fun favouritesListsTheStoredDesignsAndItsStarDeletesOne() {
        val home = open(HomeActivity::class.java)
        val all = list(home, R.id.rv_home)
        // Stars rows 1 and then 0 of All Designs, that is new_designs[1] then new_designs[0];
        // Favourites lists them in that order.
        tap(all, 1, R.id.imageView5)
        tap(all, 0, R.id.imageView5)
        bottomBar(home, R.id.favouritesFragment)
        assertEquals("Favourite Designs", title(home))
        val designs = designs(R.array.new_designs)
        assertEquals(listOf(designs[1], designs[0]), shownDesigns(home, list(home)))
        // Deleting row 0 removes new_designs[1] and leaves one row, so the no-data text stays
        // hidden.
        tap(list(home), 0, R.id.imageView5)
        assertEquals("Design Deleted", toast())
        assertEquals(listOf(designs[0]), shownDesigns(home, list(home)))
        assertEquals(View.GONE, noData(home))
        // Deleting the last favourite empties the list, which must bring up the no-data text.
        tap(list(home), 0, R.id.imageView5)
        assertEquals(View.VISIBLE, noData(home))
    }

    @Test
    fun deletingAStoredFavouriteKeepsTheOthersInOrder() {
        // Seeds three favourites directly; deleting row 1 must leave ["a","c"] in storage and two
        // rows on screen.
        DownloadsModel.favourites = Gson().toJson(listOf("a", "b", "c"))
        val home = open(HomeActivity::class.java)
        bottomBar(home, R.id.favouritesFragment)
        tap(list(home), 1, R.id.imageView5)
        assertEquals(Gson().toJson(listOf("a", "c")), DownloadsModel.favourites)
        assertEquals(2, list(home).adapter!!.itemCount)
    }
}
