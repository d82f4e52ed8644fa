/*
 * Five animation states; innerScaleSpec and outerScaleSpec test for SHRINK_IN.
 */
package com.briveren.wirevpn.ui.screen.home.comp

enum class CircularAnimateState {
    NOT_STARTED, SHRINK_IN, SHRINK_OUT, ROTATE, SHRINK_OUT_BIT
}
