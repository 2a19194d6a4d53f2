/*
 * States a screen can be in: idle, merchant login carrying its data, or error.
 */
package io.torbetia.scribeupsdk.ui

import io.torbetia.scribeupsdk.ui.merchant.MerchantLoginData

sealed interface UiState {
    object Idle : UiState
    data class MerchantLogin(val data: MerchantLoginData) : UiState
    data class Error(val throwable: Throwable? = null) : UiState
}
