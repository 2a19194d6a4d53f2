// Stand-in for SoLoader's ExternalSoMapping.
package com.facebook.soloader

interface ExternalSoMapping
