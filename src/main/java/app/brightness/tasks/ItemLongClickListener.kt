/*
 * Handles long presses on rows of either list adapter. The adapter is held untyped and cast by
 * kind, so pairing the wrong adapter with a kind fails with a ClassCastException on the first long
 * press.
 */
package app.brightness.tasks

import android.view.View

/**
 * Long press on a row: enters selection mode and toggles that row (before the rebind of all rows,
 * which leaves positions unknown until the next layout). Kind 0 is the images adapter, kind 1 the
 * projects adapter.
 */
class ItemLongClickListener(private val adapter: Any, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> (adapter as MyImagesAdapter).apply {
                // A full rebind is needed only on the press that turns selection mode on; while
                // already selecting, a long press just toggles its row.
                val entering = !selectionMode
                selectionMode = true
                onItemClick(v)
                if (entering) notifyDataSetChanged()
            }
            else -> (adapter as MyProjectsAdapter).apply {
                val entering = !selectionMode
                selectionMode = true
                onItemClick(v)
                if (entering) notifyDataSetChanged()
            }
        }
        // Returning true consumes the press, so the row's ordinary click does not also fire.
        return true
    }
}
