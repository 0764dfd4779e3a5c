package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable

/**
 * Something the user did, sent from a view holder to its interactor.
 */
interface Action

/**
 * Holds a view's state and takes its actions.
 */
interface NucleusInteractor<S : Any> {
    val states: Observable<S>

    fun onAction(action: Action)
}

/**
 * The action streams of a view holder, as one list.
 */
fun dispatch(vararg actions: Observable<out Action>): List<Observable<Action>> =
    actions.map { it.cast(Action::class.java) }
