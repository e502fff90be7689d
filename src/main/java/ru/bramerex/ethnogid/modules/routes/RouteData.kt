/*
 * Carries a route's name, description, image and sights between screens as a Parcelable, built
 * either from a Route model entity or from a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order: description, image, name, then the typed sight list. Swapping any two
 * strings would silently put values into the wrong fields.
 */
package ru.bramerex.ethnogid.modules.routes

import android.os.Parcel
import android.os.Parcelable

import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.Route
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

class RouteData(
        val description: String,
        val image: String,
        val name: String,
        val sights: List<SightData>) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(SightData.CREATOR)) {
    }

    constructor(route: Route) : this(
            description = route.description,
            image = route.image,
            name = route.name,
            sights = route.sights.map {
                // Copies each sight of the Route field by field into a SightData, in the
                // positional order of SightData's constructor.
                SightData(it.name, it.description, it.imageURL, it.notificationText, it.shareText, it.latitude,
                it.longitude, it.radius, it.category) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(name)
        // Read back by createTypedArrayList with SightData.CREATOR, so SightData's own parcel
        // layout decides how each entry is stored.
        parcel.writeTypedList(sights)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteData> {
        override fun createFromParcel(parcel: Parcel): RouteData {
            return RouteData(parcel)
        }

        override fun newArray(size: Int): Array<RouteData?> {
            return arrayOfNulls(size)
        }
    }

}
