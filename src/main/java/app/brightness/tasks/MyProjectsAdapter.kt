/*
 * Lists saved projects as cards with a title, formatted size and thumbnail, and has the same
 * selection behaviour as the images list. Items come from an AsyncListDiffer. Binding reads the
 * shared selectionMode and selectedCount fields, while onItemClick and clearSelection change the
 * items' selected flags and the count and then rebind rows. Clicks on the select button and
 * thumbnail go through one ClickRouter, and long clicks on the thumbnail go through an
 * ItemLongClickListener.
 */
package app.brightness.tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.photo.MediaUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import data.ProjectEntity
import listeners.ClickRouter
import util.ViewUtils

class MyProjectsAdapter(
    private val fragment: MyProjectsFragment,
    val recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var onItemClickListener: ((Int) -> Unit)? = null
    @JvmField var onSelectionChangedListener: ((Int) -> Unit)? = null
    /**
     * Only onItemClick and clearSelection change this count, so it matches the number of flagged
     * projects only while nothing else sets the flags.
     */
    @JvmField var selectedCount: Int = 0
    val currentList get() = differ.currentList
    @JvmField var onMenuClickListener: ((View, Int) -> Unit)? = null
    /**
     * Read while binding, so rows show a new mode only after they are rebound.
     */
    @JvmField var selectionMode: Boolean = false

    @JvmField val differ = AsyncListDiffer(this, DiffCallback<ProjectEntity>(1))
    private val clickHandler = ClickRouter(this, 9)

    override fun getItemCount(): Int = currentList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_projects_rv, parent, false)
        // Attached once per created view. The clicked row is found later through getPosition,
        // because a recycled view changes position.
        view.findViewById<ImageButton>(R.id.select).setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.thumbnail).setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.thumbnail)
            .setOnLongClickListener(ItemLongClickListener(this, 1))
        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val projectHolder = holder as ProjectViewHolder
        // One try covers the whole bind, so any failure leaves the row partly updated and only
        // logs the exception.
        try {
            val item = currentList[position]
            projectHolder.titleView.text = item.title
            val menuButton = projectHolder.menuButton
            val thumbnailView = projectHolder.thumbnailView
            val uncheckedIcon = projectHolder.uncheckedIcon
            val checkedIcon = projectHolder.checkedIcon

            if (selectionMode) {
                ViewUtils.hide(menuButton)
                if (item.selected) {
                    ViewUtils.show(checkedIcon)
                    ViewUtils.hide(uncheckedIcon)
                } else {
                    ViewUtils.show(uncheckedIcon)
                    ViewUtils.hide(checkedIcon)
                }
                thumbnailView.alpha = 0.3f
            } else {
                ViewUtils.show(menuButton)
                ViewUtils.hide(uncheckedIcon)
                ViewUtils.hide(checkedIcon)
                thumbnailView.alpha = 1.0f
            }

            // The size comes from the entity's stored value, not from the file on disk.
            projectHolder.subtitleView.text = MediaUtils.formatFileSize(item.size)
            val appContext = fragment.mainActivity
            // A null folderName throws here; the catch leaves the row partly bound.
            val file = MediaUtils.getProjectFile(appContext, item.folderName!!, false)
            // The file fetched with false is tried first. If it does not exist, the one fetched
            // with true is loaded instead.
            val uri = if (file.exists()) file else
                MediaUtils.getProjectFile(fragment.mainActivity, item.folderName!!, true)
            // Cache key is the loaded file's modified time, so a rewritten project loads a fresh
            // thumbnail, not a cached one.
            Glide.with(fragment).load(uri)
                .signature(ObjectKey(uri.lastModified()))
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false).build()
                    )
                )
                .into(thumbnailView)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears every flag in the current list and rebinds all rows so the check icons reset.
     */
    fun clearSelection() {
        currentList.forEach { it.selected = false }
        selectedCount = 0
        notifyItemRangeChanged(0, currentList.size)
    }

    fun getPosition(view: View): Int? {
        // bindingAdapterPosition is -1 while updates are pending. That value, or an index past the
        // list's end, returns null.
        val pos = (recyclerView.getChildViewHolder(view) as ProjectViewHolder).bindingAdapterPosition
        if (pos < 0 || pos >= currentList.size) return null
        return pos
    }

    /**
     * Flips one project's flag, moves selectedCount by one, rebinds only that row and passes the
     * new count to onSelectionChangedListener.
     */
    fun onItemClick(view: View) {
        val index = getPosition(view) ?: return
        if (currentList[index].selected) {
            currentList[index].selected = false
            selectedCount--
        } else {
            selectedCount++
            currentList[index].selected = true
        }
        notifyItemRangeChanged(index, 1)
        onSelectionChangedListener?.invoke(selectedCount)
    }
}
