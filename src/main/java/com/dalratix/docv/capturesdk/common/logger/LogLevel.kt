package com.dalratix.docv.capturesdk.common.logger

enum class LogLevel { V, D, I, W, E }
