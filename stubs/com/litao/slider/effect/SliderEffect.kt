// Stand-in for NiftySlider's effect type (com.litao.slider, not served): told when a touch on the slider starts and stops.
package com.litao.slider.effect

interface SliderEffect<T> {
    fun onStartTacking(slider: T)
    fun onStopTacking(slider: T)
}
