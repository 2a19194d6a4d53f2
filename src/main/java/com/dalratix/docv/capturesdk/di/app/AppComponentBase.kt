package com.dalratix.docv.capturesdk.di.app

import android.app.Application
import com.dalratix.docv.capturesdk.common.mapper.ButtonMapper
import com.dalratix.docv.capturesdk.common.mapper.ButtonStyleMapper
import com.dalratix.docv.capturesdk.common.mapper.ConfigMapper
import com.dalratix.docv.capturesdk.common.mapper.CustomizationMapper
import com.dalratix.docv.capturesdk.common.mapper.DocumentMapper
import com.dalratix.docv.capturesdk.common.mapper.ErrorLabelsMapper
import com.dalratix.docv.capturesdk.common.mapper.GlobalConfigMapper
import com.dalratix.docv.capturesdk.common.mapper.ModelMapper
import com.dalratix.docv.capturesdk.common.mapper.ModuleMapper
import com.dalratix.docv.capturesdk.common.mapper.ResultMapper
import com.dalratix.docv.capturesdk.common.mapper.StartSessionModelMapper
import com.dalratix.docv.capturesdk.common.mapper.StepMapper
import com.dalratix.docv.capturesdk.common.mapper.ThemeMapper
import com.dalratix.docv.capturesdk.common.network.repository.BaseNetworkRepository
import com.dalratix.docv.capturesdk.common.network.repository.DataRepository
import com.dalratix.docv.capturesdk.common.network.repository.DeviceSessionRepository
import com.dalratix.docv.capturesdk.common.network.repository.ModuleRepositoryImpl
import kotlinx.coroutines.Dispatchers

/**
 * dataRepository requires networkClient to be a BaseNetworkRepository; otherwise the cast throws
 * ClassCastException on access. Each access builds a fresh repository. It also builds two independent
 * ModuleMapper trees, one for the repository and one inside StartSessionModelMapper, so no mapper
 * instance is shared between them or across calls.
 */
abstract class AppComponentBase(
    override val application: Application,
) : AppComponent2(application) {
    // Built anew on each access.
    override val dataRepository: DataRepository
        get() = ModuleRepositoryImpl(
            stepUpRepository = (networkClient as BaseNetworkRepository).stepUpRepository,
            dispatcher = Dispatchers.IO,
            moduleMapper = ModuleMapper(
                StepMapper(),
                ResultMapper(),
                ModelMapper(),
                DocumentMapper(),
            ),
            startSessionModelMapper = StartSessionModelMapper(
                moduleMapper = ModuleMapper(
                    StepMapper(),
                    ResultMapper(),
                    ModelMapper(),
                    DocumentMapper(),
                ),
                GlobalConfigMapper(
                    CustomizationMapper(
                        ThemeMapper(ButtonMapper(ButtonStyleMapper())),
                        ConfigMapper()
                    ),
                    ErrorLabelsMapper()
                )
            )
        )
}
