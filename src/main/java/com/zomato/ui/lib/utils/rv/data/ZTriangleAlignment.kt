package com.zomato.ui.lib.utils.rv.data

/** Alignment to determine the horizontal alignment for the atom Ztriangle */
enum class ZTriangleAlignment {
    LEFT,
    /**
     * Default alignment ZTriangleData uses when none is passed.
     */
    RIGHT,
    CENTRE
}
