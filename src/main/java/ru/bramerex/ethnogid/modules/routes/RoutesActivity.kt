/*
 * Shows one route passed in the launching Intent under ROUTES_ARG: its poster image, name,
 * description and the list of its sights. Tapping a sight opens SightDescriptionActivity with that
 * sight, through the callback this activity installs in ListSightsAdapter's shared companion slot.
 * The activity keeps its own reference to the installed lambda, so onDestroy can clear the slot
 * only while it still holds this activity's callback.
 */
package ru.bramerex.ethnogid.modules.routes

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity
import ru.bramerex.ethnogid.network.glide.GlideApp

class RoutesActivity : AppCompatActivity() {

    private val sightsAdapter = ListSightsAdapter()
    private val listSights = mutableListOf<SightData>()
    private var selectItem: (SightData) -> Unit = {}

    companion object {
        const val ROUTES_ARG = "ROUTES_ARG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route)

        // The extra is required: assigning a null platform value to the non-null RouteData type
        // throws here.
        val route: RouteData = intent.getParcelableExtra(ROUTES_ARG)


        // An empty image string leaves the poster view as laid out, with no load and no
        // placeholder.
        if (route.image.isNotEmpty()) {
            GlideApp.with(baseContext)
                    .load(route.image)
                    .placeholder(R.drawable.placeholder)
                    .override(500)
                    .dontAnimate()
                    .into(findViewById<ImageView>(R.id.posterImg))
        }

        val name = findViewById<TextView>(R.id.nameTxt)
        name.text = route.name

        val description = findViewById<TextView>(R.id.descriptionTxt)
        description.text = route.description

        val listRV = findViewById<RecyclerView>(R.id.listRV)
        listRV.adapter = sightsAdapter
        listSights.addAll(route.sights)
        sightsAdapter.setData(listSights)
        ListSightsAdapter.selectItem = {
            val intent = Intent(this, SightDescriptionActivity::class.java).apply {
                putExtra(SightDescriptionActivity.SIGHT_ARG, it)
            }
            startActivity(intent)
        }
        // Keeps the exact lambda instance, so the identity check in onDestroy can tell whether a
        // newer activity has replaced it since.
        selectItem = ListSightsAdapter.selectItem
    }

    /**
     * Releases the shared click callback, and with it this activity, unless a newer one has set its
     * own.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (ListSightsAdapter.selectItem === selectItem) ListSightsAdapter.selectItem = {}
    }
}
