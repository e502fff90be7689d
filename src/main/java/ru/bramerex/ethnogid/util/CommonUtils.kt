package ru.bramerex.ethnogid.util

import android.content.Context
import android.content.Intent

object CommonUtils {

    /**
     * Offers the text to the apps that can send it, through the system chooser.
     */
    fun share(text: String, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
