package com.lanmezo.libraries.archi.nucleus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A view inflated from [layoutRes] for [rootView]: [bind] puts it into the root, renders the
 * interactor's states on the main thread and sends the [dispatcher]'s actions to it.
 */
abstract class NucleusViewHolder<V : View, S : Any>(
    private val rootView: ViewGroup,
    @LayoutRes layoutRes: Int,
    private val interactor: NucleusInteractor<S>
) {

    @Suppress("UNCHECKED_CAST")
    protected val contentView: V = LayoutInflater.from(rootView.context).inflate(layoutRes, rootView, false) as V

    abstract val render: (S) -> Unit

    abstract val dispatcher: List<Observable<Action>>

    fun <T : View> findViewById(id: Int): T = ViewCompat.requireViewById(contentView, id)

    open fun buildContentView() {
        rootView.addView(contentView)
    }

    /**
     * Builds the view, then renders and dispatches until the returned disposable is disposed.
     */
    fun bind(): Disposable {
        buildContentView()
        return CompositeDisposable(
            interactor.states.observeOn(Schedulers.from(ContextCompat.getMainExecutor(rootView.context))).subscribe { render(it) },
            Observable.merge(dispatcher).subscribe(interactor::onAction)
        )
    }
}
