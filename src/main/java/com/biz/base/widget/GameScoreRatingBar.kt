/*
 * Horizontal row of a small read-only five-star bar and a text view, both wrap-content, filled in
 * by setScore.
 */
package com.biz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/** Game score: five stars filled to [score] and the score text [count]. */
class GameScoreRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val bar = RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
        numStars = 5
        // The bar holds half-star steps, so a score of 4.3 shows 4.5 stars and 4.2 shows 4.0.
        stepSize = .5f
        setIsIndicator(true)
    }
    private val text = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // -2 is WRAP_CONTENT for both width and height.
        addView(bar, -2, -2)
        addView(text, -2, -2)
    }

    fun setScore(score: Double, count: String) {
        bar.rating = score.toFloat()
        // The count text is shown exactly as passed, with no formatting.
        text.text = count
    }
}
