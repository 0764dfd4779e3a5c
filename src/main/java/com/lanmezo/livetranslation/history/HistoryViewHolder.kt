/*
 * Shows the translation history in a bottom sheet list that is rebuilt from each interactor state,
 * and reports a Hide action when the sheet is dismissed. State comes in through render, which maps
 * sentences to adapter items. User dismissal goes out through the dispatcher stream.
 * buildContentView wires the list, then starts the sheet hidden and expands it on a later
 * main-loop pass.
 */
package com.lanmezo.livetranslation.history

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.libraries.archi.nucleus.dispatch
import com.lanmezo.libraries.rxbindings.stateChangeEvents
import com.lanmezo.livetranslation.R
import io.reactivex.rxjava3.core.Observable

class HistoryViewHolder(
        rootView: ViewGroup,
        interactor: NucleusInteractor<HistoryInteractor.State>
) : NucleusViewHolder<ConstraintLayout, HistoryInteractor.State>(rootView, R.layout.history, interactor) {

    private val adapter: HistoryAdapter = HistoryAdapter()
    private val behavior = BottomSheetBehavior.from<View>(findViewById(R.id.history_bottomsheet_container))

    /**
     * Each new state hands the adapter the full mapped sentence list.
     */
    override val render: (model: HistoryInteractor.State) -> Unit = { state -> adapter.setItems(state.mapToAdapter()) }

    /**
     * Only transitions into STATE_HIDDEN become Hide actions; collapsing, dragging or expanding
     * emit nothing.
     */
    override val dispatcher: List<Observable<Action>> = dispatch(
            behavior.stateChangeEvents()
                    .filter { it.newState == BottomSheetBehavior.STATE_HIDDEN }
                    .map {
                        HistoryInteractor.Hide
                    }
    )

    override fun buildContentView() {
        super.buildContentView()
        findViewById<RecyclerView>(R.id.history_recyclerView).apply {
            // stackFromEnd fills the list from the bottom, so the newest sentences sit at the
            // bottom edge.
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = this@HistoryViewHolder.adapter
        }

        // Forcing the hidden state first means the posted expansion below always opens the sheet
        // from hidden.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Expand the sheet on the next main-loop pass
        Handler(Looper.getMainLooper()).post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
    }
}

/**
 * Keeps only each sentence's text and color, in the same order.
 */
internal fun HistoryInteractor.State.mapToAdapter() = sentences.map { HistoryAdapter.Item(it.text, it.color) }
