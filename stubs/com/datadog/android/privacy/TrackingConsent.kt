// Stand-in for the logging service's consent values (not served by the registries here).
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }
