package net.quaritor.surf.ui.adapters

import callbacks.BookmarkListener
import android.app.Dialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HomeDialogboxItemBinding
import app.util.toBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quaritor.surf.models.BookmarkEntry
import net.quaritor.surf.storage.cache.CacheImageRepository
import net.quaritor.surf.utils.ViewUtility
import java.util.Locale

class HomeScreenDialogAdapter(
    private val bookmarkData: List<BookmarkEntry>,
    private val bookmarkCallback: BookmarkListener,
    private val cacheImageRepository: CacheImageRepository,
    private val mDialog: Dialog
) :
    RecyclerView.Adapter<HomeScreenDialogAdapter.HomeScreenDialogViewHolder>() {

    // binds the list items to a view
    override fun onBindViewHolder(holder: HomeScreenDialogViewHolder, position: Int) {
        holder.bind(bookmarkData[position], bookmarkCallback, cacheImageRepository, mDialog)
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): HomeScreenDialogViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding = HomeDialogboxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeScreenDialogViewHolder(
            binding
        )
    }

    // Gets the number of bookmarks in the list
    override fun getItemCount(): Int {
        return bookmarkData.size
    }

    /**
     * Stores and recycles views as they are scrolled off screen
     */
    inner class HomeScreenDialogViewHolder(
        private val binding: HomeDialogboxItemBinding,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Covers the single-argument Html.fromHtml, which is deprecated from API 24.
         */
        @Suppress("DEPRECATION")
        fun bind(
            item: BookmarkEntry,
            bookmarkCallback: BookmarkListener,
            cacheImageRepository: CacheImageRepository,
            dialog: Dialog
        ) {
            // The title is parsed as HTML, so entities and tags render as styled text.
            binding.gridItemTitle.text = Html.fromHtml(item.title)
            // Loads the cached icon off the main thread; falls back to the title's first letter
            CoroutineScope(Dispatchers.Main).launch {
                val namedBytes = withContext(Dispatchers.IO) {
                    val key = try {
                        ViewUtility.extractHost(item.url, true)
                    } catch (e: Exception) {
                        null
                    }
                    key?.let { cacheImageRepository.getCacheImage(it) }
                }
                // The row may have been rebound to another bookmark while the icon was loading.
                if (bookmarkData.getOrNull(bindingAdapterPosition) !== item) return@launch
                if (namedBytes != null) {
                    if (namedBytes.bytes == null) {
                        // Hides the image left over from a recycled row, so only the letter shows.
                        binding.homeScreenItemImage.visibility = View.GONE
                        binding.tittleHomeText.text = item.title[0].toString().uppercase(Locale.getDefault())
                    } else {
                        binding.homeScreenItemImage.visibility = View.VISIBLE
                        binding.homeScreenItemImage.setImageBitmap(namedBytes.bytes.toBitmap())
                        // Clears the fallback letter, because a recycled row may still show the
                        // letter from its previous bookmark.
                        binding.tittleHomeText.text = ""
                    }
                } else {
                    binding.homeScreenItemImage.visibility = View.GONE
                    binding.tittleHomeText.text = item.title[0].toString().uppercase(Locale.getDefault())
                }
            }


            /* on below line we are setting click listener for our item of recycler view. */binding.rootLayout.setOnClickListener {
                /* on below line we are calling on item click method from interface and passing data.*/

                bookmarkCallback.bookmarkPressed(item.url)
                // Dismissed only after the URL has been passed on.
                dialog.dismiss()
            }

            binding.rootLayout.setOnLongClickListener {
                // The dialog is handed over so the listener decides whether it closes.
                bookmarkCallback.bookmarkLongPress(item.url, dialog)
                // Returning true consumes the long press, so the click listener does not also fire
                // and dismiss the dialog.
                true
            }
        }
    }
}
