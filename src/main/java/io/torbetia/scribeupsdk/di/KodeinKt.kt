/*
 * Defines the global dependency container by importing the network, repository and view-model
 * binding modules.
 */
package io.torbetia.scribeupsdk.di

import io.torbetia.scribeupsdk.di.modules.networkModule
import io.torbetia.scribeupsdk.di.modules.repositoryModule
import io.torbetia.scribeupsdk.di.modules.viewModelModule
import org.kodein.di.DI

/**
 * DI.lazy builds the container only on first access, not at class load.
 */
val kodein = DI.lazy {
    import(networkModule)
    import(repositoryModule)
    import(viewModelModule)
}
