/*
 * Connects the interactor to the activity. getData subscribes to the routes request and passes the
 * routes to showData; on error it prints the stack trace and calls showNetworkError. clearDispose
 * cancels whatever is still pending.
 */
package ru.bramerex.ethnogid.modules.listOfRoutes

import io.reactivex.disposables.CompositeDisposable

class ListOfRoutesPresenter(
    private val interactor: ListOfRoutesInteractor,
    private val view: ListOfRoutesActivity
) {

    private val disposable = CompositeDisposable()

    fun getData(){
        // Clearing first drops any request still in flight, so repeated calls never deliver two
        // results.
        disposable.clear()
        disposable.add(
            interactor.getRoutes()
                .subscribe(
                    {
                        view.showData(it.routes)
                    },
                    {
                        it.printStackTrace()
                        view.showNetworkError()
                    }
                )
        )
    }

    fun clearDispose(){
        // clear disposes the pending subscriptions but keeps the container usable, so getData can
        // still be called afterwards.
        disposable.clear()
    }
}
