/*
 * The adapter's differ uses this to match items by id, then compares the matched items field by
 * field to decide whether a row must be rebound.
 */
package app.brightness.tasks

import androidx.recyclerview.widget.DiffUtil
import app.photo.MediaItem
import data.ProjectEntity

/**
 * List diff for the two adapters: kind 0 compares MediaItems (images), kind 1 ProjectEntities (projects).
 * The adapter names the item type: DiffCallback<MediaItem>(0), DiffCallback<ProjectEntity>(1).
 */
class DiffCallback<T : Any>(private val kind: Int) : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when (kind) {
        // If T is the other class, this cast throws ClassCastException.
        0 -> (oldItem as MediaItem).mediaId == (newItem as MediaItem).mediaId
        else -> (oldItem as ProjectEntity).id == (newItem as ProjectEntity).id
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = when (kind) {
        // selected is compared too, so toggling a row's check rebinds it. A change in a field not
        // listed here never triggers a rebind.
        0 -> (oldItem as MediaItem).let { o -> (newItem as MediaItem).let { n ->
            o.displayName == n.displayName && o.mimeType == n.mimeType && o.filePath == n.filePath && o.selected == n.selected } }
        else -> (oldItem as ProjectEntity).let { o -> (newItem as ProjectEntity).let { n ->
            o.title == n.title && o.size == n.size && o.folderName == n.folderName && o.selected == n.selected } }
    }
}
