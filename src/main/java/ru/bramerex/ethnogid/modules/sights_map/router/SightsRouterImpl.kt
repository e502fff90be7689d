/*
 * Starts SightDescriptionActivity from the held activity. It passes the whole sight as a
 * parcelable extra under SIGHT_ARG, the key the description screen reads back.
 */
package ru.bramerex.ethnogid.modules.sights_map.router

import android.content.Intent
import android.support.v7.app.AppCompatActivity

import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.modules.sights_map.view.SightDescriptionActivity

class SightsRouterImpl(private val activity: AppCompatActivity) : SightsRouter {

    override fun openSightDescription(sight: SightData) {
        val intent = Intent(activity, SightDescriptionActivity::class.java)
        intent.putExtra(SightDescriptionActivity.SIGHT_ARG, sight)
        activity.startActivity(intent)
    }
}
