/*
 * Feeds LiveSentencesInteractorImpl two updates through a PublishSubject. It checks that the
 * latest state maps to one adapter item per sentence, each carrying that update's font size.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.livetranslation.domain.Sentence
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveSentencesInteractorImplTest {

    @Test
    fun liveSentencesTakeEachUpdatesFontSize() {
        val updates = PublishSubject.create<LiveSentencesInteractorImpl.UpdateState>()
        val states = LiveSentencesInteractorImpl(updates).states.test()

        updates.onNext(LiveSentencesInteractorImpl.UpdateState(listOf(Sentence("Hola", 1)), 14f))
        updates.onNext(LiveSentencesInteractorImpl.UpdateState(listOf(Sentence("Hola", 1), Sentence("Adiós", 2)), 20f))

        // Both items take 20f from the second update, including "Hola", which first arrived with
        // 14f.
        assertEquals(
            listOf(LiveSentencesAdapter.Item("Hola", 1, 20f), LiveSentencesAdapter.Item("Adiós", 2, 20f)),
            states.values().last().mapToAdapter()
        )
    }
}
