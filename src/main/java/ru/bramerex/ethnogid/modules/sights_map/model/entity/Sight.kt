/*
 * A sight that is both stored by Realm and parsed from JSON, with SerializedName mapping
 * snake_case keys. Every property has a default, so the class can also be built with no arguments.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.entity

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class Sight(var name: String = "",
                 var description: String = "",
                 @field:SerializedName("image_url") var imageURL: String = "",
                 @field:SerializedName("notification_text") var notificationText: String = "",
                 @field:SerializedName("share_text") var shareText: String = "",
                 var latitude: Double = 0.0,
                 var longitude: Double = 0.0,
                 var radius: Double = 0.0,
                 var category: Int = 0): RealmObject() {}
