package com.dalratix.docv.capturesdk.di.orchestrator

/** The component the flow's activity provides to its screens. */
interface OrchestratorActivityComponent
