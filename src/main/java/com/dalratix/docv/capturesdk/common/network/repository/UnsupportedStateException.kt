package com.dalratix.docv.capturesdk.common.network.repository

import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState

class UnsupportedStateException(state: OrchestratorState) : IllegalStateException("Unsupported state: $state")
