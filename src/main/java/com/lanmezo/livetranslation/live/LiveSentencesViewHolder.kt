/*
 * Maps each live sentence, in order, to an adapter item with its message, color and font size.
 */
package com.lanmezo.livetranslation.live

internal fun LiveSentencesInteractor.State.mapToAdapter(): List<LiveSentencesAdapter.Item> {
    return liveSentences.map { LiveSentencesAdapter.Item(it.message, it.color, it.fontSize) }
}
