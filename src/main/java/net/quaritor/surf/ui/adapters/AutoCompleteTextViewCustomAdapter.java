/*
 * Supplies rows for a search-suggestion dropdown. Each row shows a suggestion's text with the
 * first match of the typed query in bold, an icon chosen by the suggestion's type, and an edit
 * button that copies the suggestion into the search bar. The constructor injects settings and
 * resolves the theme colors once. getView then reuses row views through a ViewHolder tag and sets
 * the row's properties again on each bind. getCount and getItem read the same list that is handed
 * to the ArrayAdapter superclass.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.models.SearchSuggestion;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.views.SearchBarView;
import net.quaritor.surf.utils.CommonUtils;

/**
 * This class helps to implement the custom autoCompleteTextView
 * it displays the items along with row
 */
public class AutoCompleteTextViewCustomAdapter extends ArrayAdapter<SearchSuggestion> {

    private final Context mContext;
    /**
     * Query used to bold the matching text; when null, getView leaves the row's text as it was.
     */
    private final String characterTypedInSearchBar;
    /**
     * Suggestions whose type equals this string, ignoring case, get the history icon; every other
     * type, null included, gets the favorite icon.
     */
    private static final String SEARCH_OBJ_TYPE = "0";
    private SearchBarView searchBarView;
    private final List<SearchSuggestion> autoCompleteList;
    private ThemeColors brandingConfigurationSettings;
    @Inject
    private AppSettings appSettings;

    public AutoCompleteTextViewCustomAdapter(@NonNull Context context, SearchBarView tempSearchBarView,
                                             @NonNull List<SearchSuggestion> autoCompleteList, final String value) {
        super(context, 0, autoCompleteList);
        this.mContext = context;
        this.searchBarView = tempSearchBarView;
        this.characterTypedInSearchBar = value;
        this.autoCompleteList = autoCompleteList;
        // appSettings stays null until this call fills it, so it has to come before the branding
        // lookup below.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
    }

    @Override
    public int getCount() {
        if (autoCompleteList != null) {
            return autoCompleteList.size();
        } else return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final SearchSuggestion suggestion = autoCompleteList.get(position);
        ViewHolder holder = null;
        View rowview;
        if (convertView == null) {
            holder = new ViewHolder();
            // The cast requires the adapter's context to be a BrowseContainerActivity; any other
            // context throws ClassCastException the first time a row is inflated.
            LayoutInflater inflater = ((BrowseContainerActivity) mContext)
                    .getLayoutInflater();
            rowview = inflater.inflate(R.layout.custom_search_list_view_row, parent, false);

            holder.textViewItem = rowview.findViewById(R.id.textViewItem);
            holder.editImage = rowview.findViewById(R.id.editImage);
            holder.typeOfSearch = rowview.findViewById(R.id.typeOfSearch);
            holder.content = rowview.findViewById(R.id.rl_auto_complete_address_bar);
            holder.mainLayout = rowview.findViewById(R.id.llSearchSuggestionMain);
            // The holder is stored on the row so recycled rows skip the findViewById lookups.
            rowview.setTag(holder);
        } else {
            rowview = convertView;
            holder = (ViewHolder) rowview.getTag();
        }
        // The listener is replaced on every bind, so a recycled row's button copies the suggestion
        // it shows now, not the one it first held; the selection puts the cursor after the copied
        // text.
        holder.editImage.setOnClickListener(view -> {
            int length = suggestion.getText().length();
            searchBarView.setText(suggestion.getText());
            searchBarView.setSelection(length);
        });
        if (suggestion != null) {

            // The content view is detached and reattached only for non-empty text, so an empty
            // suggestion shows as a bare gray row; the holder keeps the content reference so a
            // later bind can add it back.
            holder.mainLayout.removeAllViews();
            if (suggestion.getText().length() > 0) {
                holder.mainLayout.setBackgroundColor(Color.WHITE);
                holder.mainLayout.addView(holder.content);

            } else {
                holder.mainLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_white));
            }
            holder.editImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
            holder.typeOfSearch.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
            // Fixed suggestions hide the edit button, and other suggestions show it again, which
            // matters for recycled rows.
            if (suggestion.isFixed()) {
                holder.editImage.setVisibility(View.GONE);
            } else {
                holder.editImage.setVisibility(View.VISIBLE);
            }
            if (SEARCH_OBJ_TYPE.equalsIgnoreCase(suggestion.getType())) {
                holder.typeOfSearch.setImageResource(R.drawable.ic_icon_history);
            } else {
                holder.typeOfSearch.setImageResource(R.drawable.ic_icon_favorite_black);
            }

            if (characterTypedInSearchBar != null) {
                // Case-insensitive search for the first occurrence. For example, the text "Weather
                // Today" with "the" typed gives start 3 and end 6, which bolds "the". When there
                // is no match, start is -1 and the text is shown plain.
                int start = suggestion.getText().toLowerCase().indexOf(characterTypedInSearchBar.toLowerCase());
                int end = start + characterTypedInSearchBar.length();
                SpannableStringBuilder sb = new SpannableStringBuilder(suggestion.getText());
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                if (start != -1) {
                    sb.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // make the typed part bold
                }
                holder.textViewItem.setTextColor(brandingConfigurationSettings.getTabBarColor());
                holder.textViewItem.setText(sb);
            }
        }
        return rowview;
    }

    @NonNull
    @Override
    public SearchSuggestion getItem(int position) {
        return autoCompleteList.get(position);
    }

    static class ViewHolder {
        TextView textViewItem;
        ImageView editImage, typeOfSearch;
        View content;
        LinearLayout mainLayout;
    }
}
