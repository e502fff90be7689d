/*
 * Wraps the list of routes that getRoutes parses from the backend JSON.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes

data class ListOfRoutesResponse (val routes: List<Route>)
