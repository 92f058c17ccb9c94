/*
 * Shows media items as cards with a title, MIME type, file extension and thumbnail, and supports a
 * selection mode. The list lives in an AsyncListDiffer, and every read goes through its current
 * list. Binding reads the shared selectionMode and selectedCount fields, while onItemClick and
 * clearSelection change the items' selected flags and the count and then rebind rows. Clicks on
 * each row's select button and thumbnail go to one shared ClickRouter, and long clicks on the
 * thumbnail go to an ItemLongClickListener.
 */
package app.brightness.tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.photo.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment
import listeners.ClickRouter
import util.ViewUtils

class MyImagesAdapter(
    private val fragment: MyImagesFragment,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var onItemClickListener: ((Int) -> Unit)? = null
    @JvmField var onSelectionChangedListener: ((Int) -> Unit)? = null
    /**
     * Only onItemClick and clearSelection change this count. It is never recomputed from the list.
     */
    @JvmField var selectedCount: Int = 0
    @JvmField var onMenuClickListener: ((View, Int) -> Unit)? = null
    /**
     * Read only while binding, so rows show a change of mode only after they are rebound.
     */
    @JvmField var selectionMode: Boolean = false


    /**
     * Built once and shared by every bind, with a cross-fade of 300 milliseconds.
     */
    private val placeholderOptions = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
    @JvmField val differ = AsyncListDiffer(this, DiffCallback<MediaItem>(0))
    private val clickHandler = ClickRouter(this, 8)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageHolder = holder as ImageViewHolder
        // Any failure while reading the item or setting its text skips the rest of the binding,
        // and the row keeps its earlier content.
        val item = try {
            val current = differ.currentList[position]
            imageHolder.titleView.text = current.displayName
            imageHolder.subtitleView.text = current.mimeType
            // Shows the part after the last dot, so "img/a.jpg" gives "jpg". With no dot,
            // lastIndexOf returns -1, the start index becomes 0, and the whole path is shown.
            imageHolder.fileNameView.text = current.filePath.substring(current.filePath.lastIndexOf(".") + 1)
            current
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val menuButton = imageHolder.menuButton
        val thumbnailView = imageHolder.thumbnailView
        val uncheckedIcon = imageHolder.uncheckedIcon
        val checkedIcon = imageHolder.checkedIcon
        try {
            // Selection mode hides the menu button, shows one of the two check icons by the item's
            // flag and dims the thumbnail to 30% opacity. Normal mode reverses all three.
            if (selectionMode) {
                ViewUtils.hide(menuButton)
                // onItemClick toggles selected and clearSelection resets it.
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
            Glide.with(fragment)
                .load(item.resolveUri())
                .transition(DrawableTransitionOptions.withCrossFade(placeholderOptions))
                .centerCrop()
                .into(thumbnailView)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_images_rv, parent, false)
        // Listeners are attached once per created view, not on each bind. A recycled view keeps
        // them, so its position is looked up at click time through getPosition.
        view.findViewById<ImageButton>(R.id.select).setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.thumbnail).setOnClickListener(clickHandler)
        view.findViewById<CardView>(R.id.thumbnail)
            .setOnLongClickListener(ItemLongClickListener(this, 0))
        return ImageViewHolder(view)
    }

    fun clearSelection() {
        // Flags are cleared on the list's own items, then every row is rebound so all check icons
        // switch back.
        currentList.forEach { it.selected = false }
        selectedCount = 0
        notifyItemRangeChanged(0, currentList.size)
    }

    val currentList get() = differ.currentList
    fun getPosition(view: View): Int? {
        // bindingAdapterPosition is -1 while the adapter has pending updates. That value, or any
        // index past the list's end, gives null.
        val pos = (recyclerView.getChildViewHolder(view) as ImageViewHolder).bindingAdapterPosition
        if (pos < 0 || pos >= differ.currentList.size) return null
        return pos
    }


    /**
     * Toggles one item's flag, moves selectedCount by one, rebinds only that row and reports the
     * new count. A view without a valid position is ignored.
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
