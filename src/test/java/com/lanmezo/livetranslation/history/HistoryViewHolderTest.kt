/*
 * Binds HistoryViewHolder into a plain activity's root with an interactor that emits one state of
 * two sentences and records each action it receives. After the looper runs, the test reads the
 * bottom sheet and recycler view the holder put in the root. It checks that the sheet is expanded,
 * that there is one TextView per sentence in order, coloured by the sentence's colour, and that
 * hiding the sheet sends a single Hide action.
 */
package com.lanmezo.livetranslation.history

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.Sentence
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HistoryViewHolderTest {

    @Test
    fun showsTheSentencesInASheetAndSendsHideWhenSwipedAway() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val actions = mutableListOf<Action>()
        val interactor = object : HistoryInteractor {
            override val states = Observable.just(HistoryInteractor.State(listOf(Sentence("Bonjour", Color.BLUE), Sentence("Hello", Color.RED))))
            override fun onAction(action: Action) {
                actions += action
            }
        }

        HistoryViewHolder(root, interactor).bind()
        // A second of looper time lets the state be rendered and the sheet settle before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val sheet = root.requireViewById<View>(R.id.history_bottomsheet_container)
        val behavior = BottomSheetBehavior.from(sheet)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        val list = root.requireViewById<RecyclerView>(R.id.history_recyclerView)
        // Reads every laid-out child in order; the expected list means both rows are laid out.
        assertEquals(listOf("Bonjour", "Hello"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // The second row takes Color.RED from the "Hello" sentence.
        assertEquals(Color.RED, (list.getChildAt(1) as TextView).currentTextColor)
        // Showing the history sends no action by itself.
        assertEquals(emptyList<Action>(), actions)

        // Hidden is the state a swipe away ends in.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(HistoryInteractor.Hide), actions)
    }
}
