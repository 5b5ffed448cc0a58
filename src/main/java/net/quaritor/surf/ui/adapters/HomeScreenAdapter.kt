/*
 * Binds bookmark nodes to the cells of a home-screen grid and loads their icons from a cache off
 * the main thread. For each position, getView either reuses the binding stored in a recycled row's
 * tag or inflates a new one. It then fills the cell as a website tile or as a folder. A folder
 * shows up to four child previews, filled by setFolderView through setFolderItem. Each image view
 * keeps its running load Job in its tag, so rebinding cancels the earlier load before starting a
 * new one.
 */
package net.quaritor.surf.ui.adapters

import callbacks.BookmarkListener
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import app.diagnostics.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quaritor.surf.R
import app.ui.binding.HomeGridItemBinding
import net.quaritor.surf.models.BookmarkEntry
import net.quaritor.surf.models.BookmarkNode
import net.quaritor.surf.models.BookmarkType
import net.quaritor.surf.models.NamedBytes
import net.quaritor.surf.storage.cache.CacheImageRepository
import net.quaritor.surf.ui.customwidget.CustomTextView
import net.quaritor.surf.utils.ViewUtility
import app.util.toBitmap
import java.net.URISyntaxException
import java.util.Locale

/**
 * bookmarkData must not be null: the superclass call asserts it with !!, so a null list throws
 * while the adapter is being built.
 */
class HomeScreenAdapter(
    context: Context, private val bookmarkData: List<BookmarkNode>?,
    callback: BookmarkListener, val cacheImageRepository: CacheImageRepository) :
    ArrayAdapter<BookmarkNode?>(context, R.layout.home_grid_item, bookmarkData!!) {

    private val bookmarkCallback = callback

    private val logger = LoggerHolder.getLogger()


    /**
     * Fills one preview slot from the child at childIndex. With two children, slots 0 and 1 are
     * filled and slots 2 and 3 are hidden.
     */
    private fun setFolderItem(
        entries: ArrayList<BookmarkEntry>,
        textView: CustomTextView,
        imgView: ImageView,
        childIndex: Int
    ) {
        if (entries.size > childIndex) {
            val itemdetails = entries[childIndex]
            textView.visibility = View.VISIBLE
            imgView.visibility = View.VISIBLE
            // The fallback letter is the first character of the title, upper-cased. The title must
            // not be empty or substring throws.
            val capitalize = itemdetails.title.substring(0, 1).uppercase(Locale.getDefault())
            textView.text = capitalize


            (imgView.tag as? Job)?.cancel()
            // The old Job is cancelled before the new one is stored in the tag. Without this, a
            // load started for an earlier row could finish after recycling and set the wrong icon.
            imgView.tag = CoroutineScope(Dispatchers.Main).launch {
                var bookmarkNamedBytes: NamedBytes? = null
                try {
                    // The cache lookup runs on the IO dispatcher and is keyed by the host taken
                    // from the URL. A null URL skips the lookup.
                    bookmarkNamedBytes = withContext(Dispatchers.IO) {
                        itemdetails.url?.let { cacheImageRepository.getCacheImage(ViewUtility.extractHost(it, true)) }
                    }
                } catch (e: URISyntaxException) {
                    // A host that cannot be parsed is only logged, so the slot falls through to
                    // the letter fallback.
                    logger.error("URISyntaxException:", e, true)
                }
                // When the cache returns bytes, the bitmap is shown and the letter is cleared.
                // Otherwise the image is hidden and the letter is shown.
                if (bookmarkNamedBytes != null && bookmarkNamedBytes.bytes != null) {
                    if (null == bookmarkNamedBytes.bytes) {
                        imgView.visibility = View.GONE
                        textView.text = capitalize
                    } else {
                        imgView.visibility = View.VISIBLE
                        imgView.setImageBitmap(bookmarkNamedBytes.bytes!!.toBitmap())
                        textView.text = ""
                    }
                } else {
                    imgView.visibility = View.GONE
                    textView.text = capitalize
                }
            }
        } else {
            (imgView.tag as? Job)?.cancel()
            // INVISIBLE rather than GONE keeps the empty slot's space, so the preview layout does
            // not shift.
            textView.visibility = View.INVISIBLE
            imgView.visibility = View.INVISIBLE
        }
    }

    /**
     * The four slots are bound in fixed order to children 0 to 3. Any children after the fourth
     * are not previewed.
     */
    private fun setFolderView(entries: ArrayList<BookmarkEntry>, cache: HomeGridItemBinding) {
        setFolderItem(
            entries,
            cache.tvFirstFolderItem,
            cache.ivFirstFolderItem,
            0
        )
        setFolderItem(
            entries,
            cache.tvSecondFolderItem,
            cache.ivSecondFolderItem,
            1
        )
        setFolderItem(
            entries,
            cache.tvThirdFolderItem,
            cache.ivThirdFolderItem,
            2
        )
        setFolderItem(
            entries,
            cache.tvFourthFolderItem,
            cache.ivFourthFolderItem,
            3
        )
    }

    override fun getCount(): Int {
        return if (bookmarkData != null) {
            bookmarkData!!.size
        } else {
            0
        }
    }

    /**
     * This uses the view-holder pattern: a new row stores its binding in the root view's tag, and
     * a recycled row reads the binding back from that tag.
     */
    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        val cache: HomeGridItemBinding
        val rootView: View
        if (convertView == null) {
            val vi = LayoutInflater.from(context)
            val view = HomeGridItemBinding.inflate(vi, parent, false)
            cache = view
            rootView = cache.root
            rootView.tag = cache
        } else {
            cache = convertView.tag as HomeGridItemBinding
            rootView = convertView
        }
        val bookmarkItem: BookmarkNode = bookmarkData!![pos]
        cache.gridItemTitle.text = Html.fromHtml(bookmarkItem.name)
        // Only WEBSITE nodes get a single-icon tile. Every other type is drawn as a folder.
        if (bookmarkItem.type == BookmarkType.WEBSITE) {

            // Bookmark Item


            cache.homeGridContentFolder.visibility = View.GONE
            cache.homeGridContent.visibility = View.VISIBLE


            (cache.homeScreenItemImg.tag as? Job)?.cancel()
            // This uses the same cancel-then-store Job pattern as the folder slots. It has no
            // URISyntaxException handler.
            cache.homeScreenItemImg.tag = CoroutineScope(Dispatchers.Main).launch {
                val namedBytes = withContext(Dispatchers.IO) {
                    bookmarkItem.url?.let { cacheImageRepository.getCacheImage(ViewUtility.extractHost(it, true)) }
                }
                if (namedBytes != null) {
                    if (null == namedBytes.bytes) {
                        cache.homeScreenItemImg.visibility = View.GONE
                        // name[0] assumes a non-empty bookmark name.
                        cache.Tittle_Home_Text.text = bookmarkItem.name[0].toString().uppercase(Locale.getDefault())
                    } else {
                        cache.homeScreenItemImg.visibility = View.VISIBLE
                        cache.homeScreenItemImg.setImageBitmap(namedBytes.bytes!!.toBitmap())
                        cache.Tittle_Home_Text.text = ""
                    }
                } else {
                    cache.homeScreenItemImg.visibility = View.GONE
                    cache.Tittle_Home_Text.text = bookmarkItem.name[0].toString().uppercase(Locale.getDefault())
                }
            }

            // Listeners are set again on every bind, so a recycled cell reports the URL of the
            // item it now shows.
            cache.gridItemFrame.setOnClickListener {
                bookmarkCallback.bookmarkPressed(bookmarkItem.url)
            }
            cache.gridItemFrame.setOnLongClickListener {
                bookmarkCallback.bookmarkLongPress(bookmarkItem.url)
                // Returning true consumes the long press, so a normal click is not also delivered.
                true
            }
        } else {

            // Folder Item

            cache.homeGridContentFolder.visibility = View.VISIBLE
            cache.homeGridContent.visibility = View.GONE
            // A folder tap passes the folder's children, its name and this same callback on to the
            // listener.
            cache.parentViewId.setOnClickListener {
                bookmarkCallback.bookmarkPressedFolder(
                    bookmarkItem.children,
                    bookmarkItem.name,
                    bookmarkCallback
                )
            }
            // Clears any click listener on the folder content view. Folder taps are handled by the
            // listener on parentViewId.
            cache.homeGridContentFolder.setOnClickListener(null)
            setFolderView(bookmarkItem.children, cache)
        }
        return rootView
    }
}
