package com.dalratix.docv.capturesdk.di.orchestrator

/**
 * The objects of one run of the flow; ActivityBoundComponent holds them.
 */
interface OrchestratorComponent : OrchestratorActivityComponent
