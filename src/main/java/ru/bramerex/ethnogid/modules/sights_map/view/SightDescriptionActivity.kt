/*
 * Shows one sight on its own screen. It reads the SightData the router put into the intent, fills
 * the name and description views, loads the picture with Glide when a URL is present, and wires
 * the share and back buttons. All of this runs once in onCreate; after that, only the image
 * callback and the two click handlers run.
 */
package ru.bramerex.ethnogid.modules.sights_map.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.network.glide.GlideApp
import ru.bramerex.ethnogid.util.CommonUtils

class SightDescriptionActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key shared with SightsRouterImpl; both sides must use this constant or
         * getParcelableExtra finds nothing.
         */
        const val SIGHT_ARG = "SIGHT_ARG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sight_description)
        val sight = intent.getParcelableExtra<SightData>(SIGHT_ARG)
        // An empty URL skips the request, so the image view keeps whatever the layout gives it.
        if (sight.imageUrl.isNotEmpty()) {
            GlideApp.with(this)
                    .load(sight.imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .override(500)
                    .dontAnimate()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?,
                                                  model: Any,
                                                  target: Target<Drawable>,
                                                  isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable,
                                                     model: Any,
                                                     target: Target<Drawable>,
                                                     dataSource: DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            // The listener sets the drawable itself and returns true to mark the
                            // result handled, so Glide does not also set it on the target.
                            findViewById<ImageView>(R.id.sightImageView).setImageDrawable(resource)
                            return true
                        }

                    })
                    .into(findViewById<ImageView>(R.id.sightImageView))
        }
        findViewById<TextView>(R.id.sightName).text = sight.name
        findViewById<TextView>(R.id.sightDescription).text = sight.description

        findViewById<ImageView>(R.id.shareImageView).setOnClickListener { v ->
            if (sight.shareText.isNotEmpty()) {
                CommonUtils.share(sight.shareText, this)
            } else {
                // Fallback share text is built from the sight's name when the data carries no
                // share text of its own.
                val shareText = "Посмотри интересное место в Саратове: ${sight.name}\n" +
                        "https://share.example/sight"
                CommonUtils.share(shareText, this)
            }
        }

        val backButtonActionBar = findViewById<ImageView>(R.id.backButtonActionBar)
        backButtonActionBar.setOnClickListener { v ->
            onBackPressed()
        }
    }
}
