package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnnotationScaleTest {

    // half the 640-px reference width
    private val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 320, 100) }

    @Test
    fun scalesRelativeToTheReferenceWidth() {
        assertEquals(0.5f, AnnotationScale(100).valueForView(view), 0.0001f)
        assertEquals(407 / 2f, AnnotationScale(100).textScaleForView(view), 0.0001f)
        // 0.5 of this view is the whole reference width
        assertTrue(AnnotationScale.fromView(view, 0.5f).isHundred)
        // the fraction is rounded to a whole percentage before the view adjusts it: 11 -> 22
        assertEquals("22", AnnotationScale.fromView(view, 0.114f).percentString)
    }
}
