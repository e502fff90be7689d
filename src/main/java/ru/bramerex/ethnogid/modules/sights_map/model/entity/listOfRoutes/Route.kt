/*
 * One route from the routes response, with its name, description, image and the sights along it.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes

import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight

data class Route (val description: String, val image: String, val name: String, val sights: List<Sight>)
