package com.dalratix.docv.capturesdk.common.utils

import com.dalratix.docv.capturesdk.core.processor.model.Metric
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension
import com.dalratix.docv.capturesdk.feature.scanner.data.GuidingBox

object ImageUtils {
    /** The corners to outline and the size they are measured in: the detected ones, else the guiding box's. */
    fun getCornersAndParentDimenForDrawingRect(corner: Metric?, guidingBox: GuidingBox): Pair<List<Float>, Dimension> {
        if (corner != null) return corner.values to corner.dimension
        val left = guidingBox.x.toFloat()
        val top = guidingBox.y.toFloat()
        val right = left + guidingBox.width
        val bottom = top + guidingBox.height
        return listOf(left, top, right, top, right, bottom, left, bottom) to guidingBox.dimension
    }

    /** Scales x,y pairs measured on a bitmap of [bitmap] size to a view of [view] size, in place. */
    fun scaleIddModelCoordinates(coordinates: MutableList<Float>, view: Dimension, bitmap: Dimension): MutableList<Float> {
        for (i in coordinates.indices) {
            coordinates[i] *= (if (i % 2 == 0) view.width / bitmap.width else view.height / bitmap.height).toFloat()
        }
        return coordinates
    }
}
