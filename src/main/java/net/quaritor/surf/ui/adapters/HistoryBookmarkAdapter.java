/*
 * Feeds bookmark or history entries to a list with sticky section headers, and isFromBookmark
 * picks the mode. In bookmark mode rows are grouped by the first letter of the title. In history
 * mode the getIconUrl string is read as a "yyyy-MM-dd hh:mm:ss" timestamp and rows are grouped by
 * its day. getHeaderId picks the group and getHeaderView draws its label, and both write the
 * shared field changeTimeStampToDateFormat. The constructor injects members before it reads
 * branding colors, and the mutators change the list and then call notifyDataSetChanged so the list
 * redraws.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.bitmaploading.ImageLoader;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.stickyheaderforhistory.StickyListHeadersAdapter;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.CommonUtils;

public class HistoryBookmarkAdapter extends BaseAdapter implements StickyListHeadersAdapter{

    /**
     * Holds the last day string produced by getHeaderId or getHeaderView; it keeps that value when
     * a later parse fails, so a failed row reuses the previous one.
     */
    private String changeTimeStampToDateFormat;
    /**
     * The same list object passed to the constructor, not a copy, so update, removeItem and
     * resetList also change the caller's list.
     */
    private List<BookmarkEntry> listData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final boolean isFromBookmark;
    private final CacheImageDao cacheImageDao;
    private ImageLoader mBitmapImageLoader;
    private int mDefaultResIdIcon = -1;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private int itemClickedPosition = -1;

    /** var to hold the reference of App Settings retrieved initially */
    @Inject
    private AppSettings appSettings;

    private ThemeColors brandingConfigurationSettings;

    @Inject
    private AppHelper appHelper;

    static class HeaderViewHolder {
        CustomTextView text;
    }

    static class ViewHolder {
        ImageView imgThumbnailHistory;
        RelativeLayout rlHistoryItemBg;
        CustomTextView historyUrlSiteName;
        CustomTextView historyFullUrlLink;
        View line;
    }

    public HistoryBookmarkAdapter(Context context, List<BookmarkEntry> items, boolean isFromBookmark, CacheImageDao cacheImageDao, int mDefaultResId) {
        this.mContext = context;
        // Injection must run first, because appSettings is null until injectMembers fills it and
        // the next line reads it.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        listData = items;
        mInflater = LayoutInflater.from(context);
        this.isFromBookmark = isFromBookmark;
        this.cacheImageDao = cacheImageDao;
        this.mDefaultResIdIcon = mDefaultResId;
        // One image loader per adapter, built from the same cache DAO and default icon id.
        this.mBitmapImageLoader = new ImageLoader(context, this.cacheImageDao, mDefaultResId);
    }

    /**
     * Returns the title's first character as typed, or an empty string for an empty title;
     * getHeaderView upper-cases it for display.
     */
    private String getTitle(int position) {
        String title = listData.get(position).getTitle();
        if (title.length() > 0) {
            return String.valueOf(title.subSequence(0,
                    1).charAt(0));
        }
        return "";
    }

    /**
     * Formats the row's getIconUrl string with BookmarkUtils.formatDate; a position at or past the
     * end gives an empty string instead of throwing.
     */
    private String getTodayDate(int position) {
        if (position < listData.size()) {
            String todaysDate = listData.get(position).getIconUrl();
           return BookmarkUtils.formatDate(todaysDate);
        }
        return "";
    }


    /**
     * Appends entries; null or empty input changes nothing and sends no notification, and a null
     * list is replaced by a new one first.
     */
    public void addMoreItems(List<BookmarkEntry> items) {
        if (items != null && items.size() > 0) {
            if (listData == null)
                listData = new ArrayList<>();
            listData.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public BookmarkEntry getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getHeaderId(int position) {
        BookmarkEntry item = listData.get(position);
        // Bookmark ids are the lower-cased first character, so titles starting with 'A' and 'a'
        // share id 97; an empty title gives 0.
        if (this.isFromBookmark) {
            String firstCharacter = item.getTitle().toLowerCase();
            if (!firstCharacter.isEmpty()) {
                return firstCharacter.subSequence(0, 1).charAt(0);
            }
            return 0;
        } else {
            // History ids are the day as a number: the timestamp is re-formatted as yyyy-MM-dd and
            // the hyphens are removed, which gives an eight-digit yyyyMMdd value, so rows on the
            // same day share one header.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String todaysDate = item.getIconUrl();
            try {
                Date date = sdf.parse(todaysDate);
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                this.changeTimeStampToDateFormat = sdf.format(date);
                this.changeTimeStampToDateFormat = changeTimeStampToDateFormat.replace("-", "");
            } catch (ParseException ex) {
         // On a parse failure the field keeps its earlier value, so the id falls back to that
         // value, or to 0 if none was ever set.
         logger.logMessage("[HistoryAdapter][getHeaderView][getHeaderId][ParseException]"+ex, false);
            }
            if (this.changeTimeStampToDateFormat == null) {
                return 0;
            }
            try {
                return Long.parseLong(changeTimeStampToDateFormat);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        final BookmarkEntry item = listData.get(position);
        SimpleDateFormat dateFormatter;
        // Header views are recycled, and a new one is inflated and tagged with its holder only
        // when no convertView is given.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.text.setTextColor(brandingConfigurationSettings.getToolbarColor());
        holder.text.setTextFont(CommonUtils.loadTypeface(mContext, "textfonts/SourceSansPro-SemiBold.ttf"));

        if (this.isFromBookmark) {
            String headerText = getTitle(position);
            holder.text.setText(headerText.toUpperCase());
        } else {
            // Compares today's formatted timestamp with this row's formatted date; equal strings
            // show the localized today label instead of a date.
            String todaysDate = BookmarkUtils.formatDate(appHelper.getTimestamp());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String todays_Date = item.getIconUrl();

             if (todaysDate.equalsIgnoreCase(getTodayDate(position))) {
                holder.text.setText(mContext.getString(R.string.todayDate));
            } else {
                try {
                    Date date = sdf.parse(todays_Date);
                    dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
                    changeTimeStampToDateFormat = dateFormatter.format(date);
                } catch (ParseException ex) {
                    logger.logMessage("[HistoryAdapter][getHeaderView][ParseException] "+ex, false);
                }
                // If parsing failed, this shows whatever the shared field held from the last
                // successful call.
                holder.text.setText(changeTimeStampToDateFormat);
            }
        }
        return convertView;
    }

    public List<BookmarkEntry> getList() {
        return listData;
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        BookmarkEntry item;

        // Row views are recycled through the ViewHolder tag, so each value set below must be set
        // again on every call.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.custom_history_layout, parent, false);
            viewHolder.rlHistoryItemBg = view.findViewById(R.id.rlHistoryItemBg);
            viewHolder.historyUrlSiteName = view.findViewById(R.id.history_url_siteName);
            viewHolder.historyFullUrlLink = view.findViewById(R.id.history_full_url_link);
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.imgThumbnailHistory = view.findViewById(R.id.img_thumbnail_history);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }

        item = listData.get(position);
        // The thumbnail is requested by the entry's page URL.
        mBitmapImageLoader.displayImage(item.getUrl(), viewHolder.imgThumbnailHistory);
        final String currentItem = this.isFromBookmark ? getTitle(position) : getTodayDate(position);
        String previousItem = "";
        String nextItem = "";

        viewHolder.historyUrlSiteName.setTextFont(CommonUtils.loadTypeface(mContext, "textfonts/SourceSansPro-SemiBold.ttf"));
        viewHolder.historyUrlSiteName.setTextColor(brandingConfigurationSettings.getTabBarColor());
        viewHolder.historyFullUrlLink.setTextFont(CommonUtils.loadTypeface(mContext, "textfonts/SourceSansPro-Regular.ttf"));


        // Neighbour keys: a single-row list has none, the last row has only a previous one and the
        // first row only a next one; only the current and previous values reach the debug log.
        if (this.isFromBookmark) {
            if (listData.size() <= 1) {
                previousItem = "";
            } else if (position == listData.size() - 1) {
                previousItem = getTitle(position - 1);
            } else if (position <= 0) {
                nextItem = getTitle(position + 1);
            } else {
                previousItem = getTitle(position - 1);
                nextItem = getTitle(position + 1);
            }
        } else {
            if (listData.size() <= 1) {
                previousItem = "";
            } else if (position == listData.size() - 1) {
                previousItem = getTodayDate(position - 1);
            } else if (position <= 0) {
                nextItem = getTodayDate(position + 1);
            } else {
                previousItem = getTodayDate(position - 1);
                nextItem = getTodayDate(position + 1);
            }
        }
        Log.d("adapter", currentItem + " " + previousItem);

        viewHolder.historyUrlSiteName.setText(item.getTitle());
        viewHolder.historyFullUrlLink.setText(item.getUrl());

        return view;
    }

    /**
     * Removes by index and resets the clicked position to -1; an index outside the list throws.
     */
    public void removeItem(int position) {
        itemClickedPosition = -1;
        listData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the given one; if none matches, the list stays unchanged
     * but observers are still notified.
     */
    public void removeLongPressedRow(BookmarkEntry bookmarkEntry) {
        itemClickedPosition = -1;
        listData.remove(bookmarkEntry);
        notifyDataSetChanged();
    }

    public void resetList() {
        listData.clear();
        notifyDataSetChanged();
    }

    public void setItemClickedPosition(int position) {
        this.itemClickedPosition = position;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the list given to the
     * constructor ends up holding the new entries; a null argument just empties it.
     */
    public void update(ArrayList<BookmarkEntry> mlistData) {
        if (listData != null) {
            listData.clear();
        }
        if (mlistData != null) {
            listData.addAll(mlistData);
        }
        notifyDataSetChanged();
    }
}
