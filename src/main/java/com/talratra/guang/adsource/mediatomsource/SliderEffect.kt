/*
 * Plugs into NiftySlider's touch hooks. On each start or stop it retints the thumb at once and
 * animates the track height toward a target. Callers set the public fields before any touch; only
 * the target height, the thumb colour and the interpolator are read per event.
 */
package com.talratra.guang.adsource.mediatomsource

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.animation.Interpolator
import com.litao.slider.NiftySlider

// A touch on the slider grows its track to trackHeight and lights the thumb; letting go shrinks it to trackActiveHeight.
class SliderEffect(private val slider: NiftySlider) : com.litao.slider.effect.SliderEffect<NiftySlider> {
    var trackCornerRadius = 0
    var trackHeight = 0
    var trackActiveCornerRadius = 0
    var trackActiveHeight = 0
    var trackColor = 0
    var activeTrackColor = 0
    var trackInactiveColor = 0
    var trackThumbHeight = 0
    var trackThumbWidth = 0
    var trackThumbCornerRadius = 0
    var trackThumbActiveCornerRadius = 0
    var thumbColor = 0
    var thumbActiveColor = 0
    var thumbInactiveColor = 0
    var styleInterrupter: Interpolator? = null

    private fun animate(height: Int, thumb: Int) {
        slider.thumbTintList = ColorStateList.valueOf(thumb)
        // Starts from the current height, so a touch during an animation continues from where the
        // track is: for example, from 4 to 12 on touch and back to 4 on release. A null
        // styleInterrupter gives linear interpolation.
        ValueAnimator.ofFloat(slider.trackHeight, height.toFloat()).apply {
            interpolator = styleInterrupter
            addUpdateListener { slider.trackHeight = it.animatedValue as Float }
        }.start()
    }

    override fun onStartTacking(slider: NiftySlider) = animate(trackHeight, thumbActiveColor)

    override fun onStopTacking(slider: NiftySlider) = animate(trackActiveHeight, thumbInactiveColor)
}
