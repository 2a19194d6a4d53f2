package com.dalratix.docv.capturesdk.common.network.transport

/**
 * The image upload endpoints; the capture steps send their images through StepUpApiService.
 */
internal interface UploadApiService
