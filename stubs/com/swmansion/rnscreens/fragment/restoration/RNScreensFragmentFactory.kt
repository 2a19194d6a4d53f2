// Stand-in for react-native-screens' RNScreensFragmentFactory: the fragment factory that restores screens' fragments
// (the stand-in host has no screen fragments, so the default factory's work is all there is).
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
