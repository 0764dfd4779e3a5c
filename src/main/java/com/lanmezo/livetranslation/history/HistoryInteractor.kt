/*
 * Declares the history screen's state, its list of sentences, and the action sent when the sheet
 * is dismissed.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.livetranslation.domain.Sentence

interface HistoryInteractor : NucleusInteractor<HistoryInteractor.State> {

    data class State(val sentences: List<Sentence>)

    /**
     * The history sheet was swiped away.
     */
    object Hide : Action
}
