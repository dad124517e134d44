package com.zomato.ui.lib.utils.rv.data

import com.zomato.ui.atomiclib.atom.ZTriangle
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * This class holds the data for the ZTriangle Atom
 * @param direction specifies the direction of the triangle
 * @param alignment specifies the horizontal alignment of the triangle (left,right,centre)
 * @param color specifies the color of the triangle
 * @param layoutConfigData is the config class for the snippet specific configurations
 * @param dimensionInterface specifies the different dimensions that can be applied to the triangle
 * */
class ZTriangleData(
    val direction: ZTriangle.Direction = ZTriangle.Direction.NORTH,
    val alignment: ZTriangleAlignment = ZTriangleAlignment.RIGHT,
    val color: ColorData,
    val layoutConfigData: LayoutConfigData? = null,
    val dimensionInterface: DimensionInterface? = null
) : UniversalRvData
