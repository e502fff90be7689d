/*
 * Shows the list of routes. onCreate attaches the adapter, lets the assembler inject the
 * presenter, and then asks the presenter for data, which comes back through showData or
 * showNetworkError. The assembler call must come before getData because presenter is a lateinit.
 * Tapping a row opens RoutesActivity with the chosen route wrapped in RouteData, using a click
 * handler this activity installs on the adapter's shared companion slot.
 */
package ru.bramerex.ethnogid.modules.listOfRoutes

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import ru.bramerex.ethnogid.R
import ru.bramerex.ethnogid.modules.routes.RouteData
import ru.bramerex.ethnogid.modules.routes.RoutesActivity
import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.Route

class ListOfRoutesActivity : AppCompatActivity() {

    /**
     * Accumulates every batch that showData receives, so the adapter is always given the full list
     * loaded so far rather than only the latest batch.
     */
    private val listRoutes = mutableListOf<Route>()

    private lateinit var presenter: ListOfRoutesPresenter

    private val adapter = RoutesAdapter()

    /**
     * Remembers the exact lambda this activity installed, so onDestroy can check by identity
     * whether it is still the shared one.
     */
    private var selectItem: (Route) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_of_routes)
        findViewById<RecyclerView>(R.id.routesRV).adapter = adapter
        // Sets presenter through setPresenter, which getData on the next line depends on.
        ListOfRoutesAssembler().assemble(this)
        presenter.getData()
        initAdapterItemClick()
    }

    fun showData(list: List<Route>){
        // Appends rather than replaces, so a repeated successful load adds its routes after the
        // existing ones.
        listRoutes.addAll(list)
        adapter.setData(listRoutes)
        adapter.notifyDataSetChanged()
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Hides the progress bar and tells the user that the routes could not be loaded, offering a
     * retry.
     */
    fun showNetworkError() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        AlertDialog.Builder(this)
            .setTitle("Ошибка")
            .setMessage("Проблемы с сетью. Пожалуйста попробуйте позднее...")
            .setPositiveButton(R.string.repeat_request) { _, _ ->
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // getData clears any earlier subscription before starting a new one, so a retry
                // leaves only one request pending.
                presenter.getData()
            }
            .create()
            .show()
    }

    fun setPresenter(presenter: ListOfRoutesPresenter) {
        this.presenter = presenter
    }

    private fun initAdapterItemClick(){
        // The companion slot is global, so this replaces the handler for every RoutesAdapter. The
        // lambda also captures this activity.
        RoutesAdapter.selectItem = {
            startActivity(
                Intent(this, RoutesActivity::class.java).apply {
                    putExtra(
                        RoutesActivity.ROUTES_ARG,
                        RouteData(it)
                    )
                }
            )
        }
        selectItem = RoutesAdapter.selectItem
    }

    /**
     * Drops the pending request so showData is not called on a destroyed activity, and releases the
     * shared click callback unless a newer activity has set its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearDispose()
        if (RoutesAdapter.selectItem === selectItem) RoutesAdapter.selectItem = {}
    }
}
