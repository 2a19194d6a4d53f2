package com.dalratix.docv.capturesdk.feature.scanner.data

data class Dimension(val width: Double, val height: Double) {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())
}

data class Container(val width: Int, val height: Int)

data class GuidingBox(val width: Int, val height: Int, val x: Int, val y: Int, val dimension: Dimension)

data class ViewDimensions(
    val container: Container,
    val guidingBox: GuidingBox,
    val isGuidingBoxVisible: Boolean
)
