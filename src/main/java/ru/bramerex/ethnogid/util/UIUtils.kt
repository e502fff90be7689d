package ru.bramerex.ethnogid.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object UIUtils {

    /**
     * The drawable decoded and scaled to size × size pixels, for a map marker's icon.
     */
    fun resizeMapIcons(context: Context, drawableId: Int, size: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableId)
        return Bitmap.createScaledBitmap(bitmap, size, size, false)
    }
}
