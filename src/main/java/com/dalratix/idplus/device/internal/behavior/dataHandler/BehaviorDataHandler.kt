package com.dalratix.idplus.device.internal.behavior.dataHandler

/** Gathers behaviour data from the host's views. */
internal class BehaviorDataHandler
