package com.dalratix.docv.capturesdk.di.app

import android.app.Application

class AppComponentImpl(application: Application) : AppComponentBase(application)
