package com.dalratix.docv.capturesdk.di.consent

/** The consent screen's objects. */
internal interface ConsentComponent
