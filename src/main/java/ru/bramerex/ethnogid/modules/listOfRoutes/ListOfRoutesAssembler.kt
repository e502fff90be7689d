/*
 * Creates the interactor and presenter for a ListOfRoutesActivity and hands the presenter back to
 * it through setPresenter.
 */
package ru.bramerex.ethnogid.modules.listOfRoutes

class ListOfRoutesAssembler {

    fun assemble(view: ListOfRoutesActivity){
        val interactor = ListOfRoutesInteractor()
        val presenter = ListOfRoutesPresenter(interactor, view)

        view.setPresenter(presenter)
    }
}
