package com.dalratix.docv.capturesdk.common.utils

import com.dalratix.docv.capturesdk.di.app.VarianceSettings

class VarianceCalculator

class VarianceManager(
    private val varianceCalculator: VarianceCalculator,
    private val varianceSettings: VarianceSettings
)
