/*
 * Maps each numeric sight category to an icon drawable and a color value. findCategory turns a
 * stored category number into its constant, or into null.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.entity

import ru.bramerex.ethnogid.R

/**
 * When color is omitted it is 0, as for CHURCHES. The values 0, 30, 60 and 120 are each shared by
 * several constants.
 */
enum class SightCategory(val value: Int, val drawableResource: Int, val color: Float = 0F) {

    ARCHAEOLOGICAL(1, R.drawable.archaeological, 0F),
    PAINTINGS(2, R.drawable.painting, 30F),
    BUILDINGS(3, R.drawable.buildings, 60F),

    MOVIES(4, R.drawable.movies, 120F),
    ROOFS(5, R.drawable.roofs, 180F),
    PEOPLE(6, R.drawable.people, 210F),

    BRIDGES(7, R.drawable.bridges, 240F),
    MUSIC(8, R.drawable.music, 0F),
    FOLK(9, R.drawable.folk, 0F),

    MEMORABLE_BOARD(10, R.drawable.memorable_board, 270F),
    MONUMENTS(11, R.drawable.monuments, 300F),
    PARKS(12, R.drawable.parks, 30F),
    PROSE(13, R.drawable.prose, 60F),
    TV(14, R.drawable.tv, 120F),
    THEATRES(15, R.drawable.theatre, 330F),

    TRANSPORT(16, R.drawable.transport, 0F),
    STREETS(17, R.drawable.streets, 0F),
    INDUSTRY(18, R.drawable.industry, 0F),
    FESTIVALS(19, R.drawable.festivals, 0F),
    FLASH_LIGHTS(20, R.drawable.flashlights, 0F),
    CHURCHES(21, R.drawable.churches);

    companion object {

        fun findCategory(value: Int): SightCategory? {

            // Scans every constant. The values run 1 to 21 without repeats, so at most one
            // matches: 7 gives BRIDGES, while 0 or 22 gives an empty list.
            val list = values().filter { it -> it.value == value}

            return if (list.isEmpty()) {
                null
            } else {
                list.get(0)
            }
        }
    }

}
