/*
 * Hosts the sights map. It draws one marker per sight the presenter sends through updateView,
 * hands a tapped sight's title to the presenter, and turns on the my-location layer and geofencing
 * once fine location is granted. Control runs from onCreate to initMap to getMapAsync to
 * onMapReady, which moves the camera, tells the presenter the map is ready and, five seconds
 * later, checks the permission. The map, the geofencing instance and the last tapped marker are
 * shared fields; map stays null until onMapReady, so every use goes through a safe call.
 */
package ru.bramerex.ethnogid.modules.sights_map.view

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.geofencing.Geofencing
import ru.bramerex.ethnogid.modules.about.AboutActivity
import ru.bramerex.ethnogid.modules.listOfRoutes.ListOfRoutesActivity
import ru.bramerex.ethnogid.modules.sights_map.SightsAssembler
import ru.bramerex.ethnogid.modules.sights_map.model.entity.SightCategory
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightsPresenter
import ru.bramerex.ethnogid.util.UIUtils

/**
 * Activity, которая отображает модуль просмотра достопримечательностей
 */
class SightsMapActivity : AppCompatActivity(),
        SightsView,
        GoogleApiClient.ConnectionCallbacks,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    companion object {
        /**
         * Camera zoom level, converted to float in setupMap.
         */
        const val ZOOM = 13
        /**
         * Request code for the location permission; onRequestPermissionsResult reacts only to this
         * value.
         */
        const val MY_PERMISSIONS_REQUEST_LOCATION = 99
        /**
         * Icon size handed to UIUtils.resizeMapIcons for each category marker.
         */
        const val MARKER_SIZE = 32
        val DEFAULT_LOCATION = LatLng(51.518833, 46.0201524)
    }

    private var map: GoogleMap? = null
    /**
     * Created only when sights exist and location is granted; updateView assigns a new instance on
     * each non-empty update that has permission.
     */
    private var geofencing: Geofencing? = null
    lateinit var presenter: SightsPresenter
    /**
     * Marker tapped last; a second tap on the same marker passes its title to the presenter. Reset
     * in onStop.
     */
    private var previousClickedMarker: Marker? = null
    /**
     * Runs the delayed permission check; what it still holds is dropped when the screen is destroyed.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sights_map)

        initMap()

        // presenter is lateinit, so it has to be assigned during assemble; otherwise
        // presenter.onCreate() on the next line throws UninitializedPropertyAccessException.
        SightsAssembler().assemble(this)

        presenter.onCreate()

        val repeatRequestButton = findViewById<TextView>(R.id.repeatRequestButton)
        // showNetworkError reveals this button. The click hides it before asking the presenter to
        // retry, so one error allows one retry tap.
        repeatRequestButton.setOnClickListener { v ->
            repeatRequestButton.visibility = View.GONE
            presenter.repeatRequestButtonClicked()
        }

        val about = findViewById<TextView>(R.id.about)
        about.setOnClickListener { v ->
            startActivity(Intent(this@SightsMapActivity, AboutActivity::class.java))
        }

        val listOfRoutesButton = findViewById<ImageView>(R.id.listOfRoutes)
        listOfRoutesButton.setOnClickListener { v ->
            startActivity(Intent(this@SightsMapActivity, ListOfRoutesActivity::class.java))
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request and
     * returns false. When the system says a rationale should be shown, the request goes through an
     * explanation dialog; otherwise it is made directly. The outcome arrives in
     * onRequestPermissionsResult.
     */
    fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage("Нужно разрешение, чтобы показывать Ваше местоположение на карте, " +
                            "и для того, чтобы отправлять вам уведомление при проходе мимо достопримечательностей")
                    .setPositiveButton("Ok") { dialogInterface: DialogInterface, i: Int ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(this@SightsMapActivity, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                                MY_PERMISSIONS_REQUEST_LOCATION)
                    }
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION)
            }
            return false
        } else {
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Both the first grant result and a fresh checkSelfPermission must agree before the
            // location layer is enabled.
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map?.isMyLocationEnabled = true
                    val sightsData = presenter.getSightsData()
                    // Starts geofencing here only if updateView has not already done so and the
                    // presenter already holds sights. This covers data that arrived before
                    // permission was granted.
                    if (geofencing == null && sightsData.isNotEmpty()) {
                        geofencing = Geofencing(this, sightsData as ArrayList)
                        geofencing?.startGeofencing()
                    }
                }
                return
            }
        }
    }

    private fun initMap() {
        // MapFragment is a platform fragment, so it is found through fragmentManager rather than
        // the support manager.
        val mapFragment = fragmentManager.findFragmentById(R.id.map) as MapFragment

        // this part is to position the location button to bottom right
        val view: View = mapFragment.view.findViewById<View>(Integer.parseInt("1")) // Id of the button
        val locationButton: View = (view.getParent() as View)
                .findViewById<View>(Integer.parseInt("2"))
        // The rules below drop top alignment and pin the button to the parent's bottom. setMargins
        // adds 12-pixel right and bottom margins.
        val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rlp.setMargins(0, 0, 12, 12)

        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        setupMap()

        presenter.mapReady()

        // через 5 секунд проверяем разрешения и включаем отображение местоположения
        handler.postDelayed({
            // When permission is missing, this starts the request, and the layer is enabled later
            // in onRequestPermissionsResult if the user grants it.
            if (checkLocationPermission()) {
                map?.isMyLocationEnabled = true
            }
        }, 5000)

    }

    /**
     * Небольшая настройка карты, включая обработчики нажатий на маркеры и ее позиционирование
     */
    private fun setupMap() {
        val cameraPosition = CameraPosition.Builder()
                .target(DEFAULT_LOCATION)
                .zoom(ZOOM.toFloat())
                .build()

        map?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        // Tapping an info window passes the marker's title to the presenter; updateView sets that
        // title to the sight's name.
        map?.setOnInfoWindowClickListener { marker ->
            val title = marker.title
            presenter.markerTitleClicked(title)
        }
        map?.setOnMarkerClickListener(this)
    }

    /**
     * Two-step tap: the first tap on a marker shows its info window and remembers it, and a second
     * tap on that marker passes its title to the presenter. Returning true consumes the event, so
     * the map skips its default centering and info window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (marker == previousClickedMarker) {
            val title = marker.title
            presenter.markerTitleClicked(title)
        } else {
            previousClickedMarker = marker
            marker.showInfoWindow()
        }
        return true
    }

    override fun onConnected(bundle: Bundle?) {}

    override fun onConnectionSuspended(i: Int) {}

    override fun updateView(sights: List<SightData>) {
        // Clearing first removes the markers of any earlier update, so repeated calls do not stack
        // duplicates. While map is still null, no markers are added at all.
        map?.clear()
        for (sight in sights) {
            val coord = LatLng(sight.latitude, sight.longitude)

            var markerOptions = MarkerOptions().position(coord).title(sight.name)
            val category = SightCategory.findCategory(sight.category)
            // A sight whose category is not found keeps the default marker icon.
            if (category != null) {
                val bitmap = UIUtils.resizeMapIcons(this, category.drawableResource, MARKER_SIZE)
                markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }

            map?.addMarker(markerOptions)
        }

        // запускаем геофенсинг, если есть достопримечательности и разрешение на местоположение
        if (sights.isNotEmpty() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Replaces whatever Geofencing the field held before with a fresh one for this list.
            geofencing = Geofencing(this, sights as ArrayList)
            geofencing?.startGeofencing()
        }
    }

    override fun showNetworkError() {
        showAlert("Ошибка", "Проблемы с сетью. Пожалуйста попробуйте позднее...")
        val repeatRequestButton = findViewById<TextView>(R.id.repeatRequestButton)
        repeatRequestButton.visibility = View.VISIBLE
    }

    override fun showAlert(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("Ok", null)
        builder.create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        // Dropping pending callbacks keeps the five-second check from requesting permission or
        // showing a dialog on a finished activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
        // Forgetting the marker means that, after the user returns to this screen, the first tap
        // shows the info window again instead of passing the title on.
        previousClickedMarker = null
    }
}
