/*
 * Holds two x/y coordinate pairs each for a and b, as mutable Numbers.
 */
package com.dalratix.docv.capturesdk.core.external.ml.model

data class ResponsivePoints(
    var ax1: Number, var ay1: Number,
    var ax2: Number, var ay2: Number,
    var bx1: Number, var by1: Number,
    var bx2: Number, var by2: Number
)
