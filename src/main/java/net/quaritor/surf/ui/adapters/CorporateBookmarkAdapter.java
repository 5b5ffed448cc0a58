/*
 * Shows bookmark entries as list rows with a thumbnail, a title and the URL. The constructor
 * caches an inflater and builds an ImageLoader from the cache DAO and mask resource, and getView
 * uses that loader to fetch each row's thumbnail by the entry's URL. Rows are recycled through a
 * ViewHolder stored as the view's tag. update refills the same list object in place and then
 * notifies the attached view.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.bitmaploading.ImageLoader;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.CommonUtils;

/**
 * This is the list item adapter for showing the custom corporate bookmarks
 */
public class CorporateBookmarkAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, so update's clear and addAll also change the list the caller passed in.
     */
    private final List<BookmarkEntry> listData;
    private final LayoutInflater mInflater;
    private ImageLoader mBitmapImageLoader;
    private static final int ONE = 1;


    /**
     * constructor of CorporateBookmarkAdapter
     * @param context
     * @param listData
     * @param maskResId
     * @param cacheImageDao
     */
    public CorporateBookmarkAdapter(Context context, List<BookmarkEntry> listData, int maskResId,
                                    CacheImageDao cacheImageDao) {
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        this.mContext = context;
        this.listData = listData;
        // Created once from the constructor's context and reused to inflate every row.
        mInflater = LayoutInflater.from(mContext);
        /*This is for loading the bookmark thumbnails*/
        this.mBitmapImageLoader = new ImageLoader(mContext, cacheImageDao, maskResId);
    }

    static class ViewHolder {
        RelativeLayout rlHistoryItemBg;
        CustomTextView historyUrlSiteName;
        CustomTextView historyFullUrlLink;
        View line;
        ImageView imgThumbnailHistory;
    }

    @Override
    public int getCount() {
        if (listData == null) {
            return 0;
        }
        return listData.size();
    }

    @Override
    public BookmarkEntry getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so a row is inflated and its child
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.custom_corporate_layout, parent, false);

            holder.rlHistoryItemBg = convertView.findViewById(R.id.rlHistoryItemBg);
            holder.historyUrlSiteName = convertView.findViewById(R.id.history_url_siteName);
            holder.historyFullUrlLink = convertView.findViewById(R.id.history_full_url_link);
            holder.line = convertView.findViewById(R.id.line);
            holder.imgThumbnailHistory = convertView.findViewById(R.id.img_thumbnail_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail is looked up by the entry's URL, the same string shown in the link text
        // below.
        mBitmapImageLoader.displayImage(listData.get(position).getUrl(), holder.imgThumbnailHistory);

        // Both typefaces are loaded on every bind from asset paths under textfonts/: SemiBold for
        // the title and Regular for the URL.
        Typeface fontHistoryTitle = CommonUtils.loadTypeface(holder.historyUrlSiteName
                .getContext(), "textfonts/SourceSansPro-SemiBold.ttf");
        holder.historyUrlSiteName.setTextFont(fontHistoryTitle);

        Typeface fontHistoryURL = CommonUtils.loadTypeface(holder.historyUrlSiteName
                .getContext(), "textfonts/SourceSansPro-Regular.ttf");
        holder.historyFullUrlLink.setTextFont(fontHistoryURL);

        holder.historyUrlSiteName.setText(listData.get(position).getTitle());
        holder.historyFullUrlLink.setText(listData.get(position).getUrl());
        return convertView;
    }

    /**
     * This method is used to update the list adapter
     * @param arrListData
     */
    public void update(ArrayList<BookmarkEntry> arrListData) {
        // Clears and refills the existing list instead of swapping the reference; passing null
        // leaves the list empty.
        if (listData != null) {
            listData.clear();
        }

        if (arrListData != null) {
            listData.addAll(arrListData);
        }
        // Notifying makes the attached list re-query getCount and rebind its visible rows.
        notifyDataSetChanged();
    }
}
