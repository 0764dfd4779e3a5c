@file:JvmName("HistoryViewHolderKt")

package com.lanmezo.livetranslation.history

/**
 * Keeps the order of the sentences and copies only the text and color of each one.
 */
internal fun HistoryInteractor.State.mapToAdapter() = sentences.map { HistoryAdapter.Item(it.text, it.color) }
