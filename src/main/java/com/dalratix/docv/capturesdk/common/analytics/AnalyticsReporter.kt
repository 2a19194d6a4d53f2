package com.dalratix.docv.capturesdk.common.analytics

import android.app.Application

/**
 * The scanners' analytics reporter.
 */
class AnalyticsReporter(private val application: Application)
