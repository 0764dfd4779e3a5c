/*
 * Builds the live-sentence state stream: each incoming update, holding sentences and a font size,
 * is folded by a reducer into the previous state, starting from an empty list.
 */
package com.lanmezo.livetranslation.live

import androidx.annotation.ColorInt
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.livetranslation.domain.Sentence
import io.reactivex.rxjava3.core.Observable

interface LiveSentencesInteractor : NucleusInteractor<LiveSentencesInteractor.State> {

    data class State(val liveSentences: List<LiveSentence>)

    data class LiveSentence(val message: String, @ColorInt val color: Int, val fontSize: Float)
}

/**
 * Folds the live-sentence updates into the state, through [LiveSentencesChangesReducer].
 */
class LiveSentencesInteractorImpl(updates: Observable<UpdateState>) : LiveSentencesInteractor {

    data class UpdateState(val liveSentences: List<Sentence>, val fontSize: Float)

    /**
     * scan emits the empty initial state first, then one new state per update.
     */
    override val states: Observable<LiveSentencesInteractor.State> =
        updates.scan(LiveSentencesInteractor.State(emptyList()), LiveSentencesChangesReducer)

    // The live view sends no actions.
    override fun onAction(action: Action) = Unit
}
