/*
 * Wires up the sights map screen by building an error handler, a DB, an interactor over it, and a
 * router and presenter bound to the given activity. It then points the activity and the interactor
 * back at the presenter.
 */
package ru.bramerex.ethnogid.modules.sights_map

import ru.bramerex.ethnogid.db.DB
import ru.bramerex.ethnogid.error.ErrorHandler
import ru.bramerex.ethnogid.modules.sights_map.model.interactor.SightsInteractorImpl
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightsPresenterImpl
import ru.bramerex.ethnogid.modules.sights_map.router.SightsRouterImpl
import ru.bramerex.ethnogid.modules.sights_map.view.SightsMapActivity

class SightsAssembler {

    fun assemble(view: SightsMapActivity) {

        val errorHandler = ErrorHandler()

        val db = DB(errorHandler)

        val sightsInteractor = SightsInteractorImpl(db)

        val sightsRouter = SightsRouterImpl(view)

        val presenter = SightsPresenterImpl(view, sightsInteractor, sightsRouter)

        // Both back-links are set only after the presenter exists, so assemble must run before the
        // activity calls its presenter.
        view.presenter = presenter

        sightsInteractor.interactorOutput = presenter
    }
}
