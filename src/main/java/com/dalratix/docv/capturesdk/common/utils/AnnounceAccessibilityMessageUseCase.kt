package com.dalratix.docv.capturesdk.common.utils

/**
 * Speaks a message through the accessibility service.
 */
class AnnounceAccessibilityMessageUseCase
