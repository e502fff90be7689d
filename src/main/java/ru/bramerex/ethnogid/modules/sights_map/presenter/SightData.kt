/*
 * Holds one sight's display texts, coordinates, radius and category as a Parcelable, so a sight
 * can be passed between Android components. It is built either from a stored Sight entity or from
 * a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with the same types.
 */
package ru.bramerex.ethnogid.modules.sights_map.presenter

import android.os.Parcel
import android.os.Parcelable
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight

class SightData(var name: String,
                var description: String,
                var imageUrl: String,
                var notificationText: String,
                var shareText: String,
                var latitude: Double,
                var longitude: Double,
                var radius: Double,
                var category: Int) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, three
     * doubles, then one int. Reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()) {
    }

    /**
     * Copies each field of the Sight entity, mapping imageURL to imageUrl.
     */
    constructor(sight: Sight) : this(
            sight.name,
            sight.description,
            sight.imageURL,
            sight.notificationText,
            sight.shareText,
            sight.latitude,
            sight.longitude,
            sight.radius,
            sight.category
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(notificationText)
        parcel.writeString(shareText)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeDouble(radius)
        parcel.writeInt(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds SightData objects through this CREATOR field, and newArray returns an array
     * of the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<SightData> {
        override fun createFromParcel(parcel: Parcel): SightData {
            return SightData(parcel)
        }

        override fun newArray(size: Int): Array<SightData?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SightData(name='$name', description='$description', imageUrl='$imageUrl', notificationText='$notificationText', shareText='$shareText', latitude=$latitude, longitude=$longitude, radius=$radius, category=$category)"
    }


}
