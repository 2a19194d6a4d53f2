package com.dalratix.docv.capturesdk.common.analytics.model

data class EventData(val eventName: String, val eventAttrList: List<Pair<String, String>> = emptyList())
