/*
 * Builds the next state by replacing the whole live sentence list. Every sentence gets the
 * update's single font size, and all other state fields are copied unchanged.
 */
package com.lanmezo.livetranslation.live

internal object LiveSentencesChangesReducer : (LiveSentencesInteractor.State, LiveSentencesInteractorImpl.UpdateState) -> LiveSentencesInteractor.State {

    override fun invoke(oldState: LiveSentencesInteractor.State, update: LiveSentencesInteractorImpl.UpdateState) = oldState.copy(
            liveSentences = update.liveSentences.map { sentence -> LiveSentencesInteractor.LiveSentence(sentence.text, sentence.color, update.fontSize) }
    )

}
