/*
 * Shows the activity_about layout, set once in onCreate after the superclass setup, and does
 * nothing more.
 */
package ru.bramerex.ethnogid.modules.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import ru.bramerex.ethnogid.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
