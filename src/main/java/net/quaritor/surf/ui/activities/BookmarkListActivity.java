/*
 * Bookmark screen. It builds a preference-style header with a title, back, search and menu
 * buttons, then places a CorporateBookmarkContainerFragment in the window's content area. Text
 * typed in the search box goes straight to that fragment. Reset, clear, add and finish requests
 * leave as local broadcasts whose actions are constants on the personal and corporate bookmark
 * fragments.
 */
package net.quaritor.surf.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.core.widget.TextViewKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.fragments.CorporateBookmarkContainerFragment;
import net.quaritor.surf.ui.fragments.CorporateBookmarkFragment;
import net.quaritor.surf.ui.fragments.PersonalBookmarkFragment;
import net.quaritor.surf.utils.ViewUtility;

import kotlin.Unit;

/**
 * Hosts the corporate and personal bookmark pages, with a header search and menu.
 */
public class BookmarkListActivity extends BaseAppCompatActivity {

    @Inject
    private AppSettings appSettings;
    private CorporateBookmarkContainerFragment containerFragment;
    private EditText searchBarView;
    private View headerMainView;
    private View headerSearchView;
    private View menuHeaderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config, onCreate returns before the header or fragment is built, and every
        // view field stays null.
        if (appSettings.getConfig() == null) {
            return;
        }
        View header = ViewUtility.setupPreferenceHeader(this, appSettings, ProxyRole.PRIMARY, true);
        ((CustomTextView) header.findViewById(R.id.tvHeaderTitle)).setText(R.string.Boookmarks);
        header.findViewById(R.id.ivHeaderBack).setOnClickListener(v -> onBackPressed());
        headerMainView = header.findViewById(R.id.llHeaderBackMain);
        headerSearchView = header.findViewById(R.id.search_layout);
        searchBarView = header.findViewById(R.id.searchBar);
        // Runs on every text change, including the one that clearSearchBox causes, which searches
        // for an empty string.
        TextViewKt.doAfterTextChanged(searchBarView, text -> {
            // containerFragment is assigned at the end of onCreate, before any text change can
            // reach this listener.
            containerFragment.search(text.toString());
            return Unit.INSTANCE;
        });
        View searchButton = header.findViewById(R.id.searchButton);
        searchButton.setVisibility(View.VISIBLE);
        // Entering search mode hides the title row and shows the search row in its place.
        searchButton.setOnClickListener(v -> {
            headerMainView.setVisibility(View.GONE);
            headerSearchView.setVisibility(View.VISIBLE);
        });
        // Leaving search restores the title row and empties the box. It then tells both the
        // personal and the corporate list to drop their filter.
        header.findViewById(R.id.ivHeaderBack_search).setOnClickListener(v -> {
            clearSearchBox();
            send(PersonalBookmarkFragment.BROADCAST_RESET_BOOKMARK_FILTER);
            send(CorporateBookmarkFragment.BROADCAST_RESET_CORPORATE_BOOKMARK_FILTER);
        });
        menuHeaderButton = header.findViewById(R.id.menuHeaderButton);
        menuHeaderButton.setOnClickListener(this::openMenu);
        containerFragment = new CorporateBookmarkContainerFragment();
        // replace() on android.R.id.content puts the fragment in the activity's root content
        // container.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, containerFragment).commit();
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Items are matched by title text. The ClearAll title sends the clear broadcast, and the only
     * other item, add to bookmarks, sends the add broadcast.
     */
    private void openMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(R.string.add_to_bookmarks);
        menu.getMenu().add(R.string.ClearAll);
        menu.setOnMenuItemClickListener(item -> {
            send(getString(R.string.ClearAll).contentEquals(item.getTitle())
                    ? PersonalBookmarkFragment.BROADCAST_CLEAR_BOOKMARK_FILTER
                    : PersonalBookmarkFragment.BROADCAST_ADD_BOOKMARK_FILTER);
            return true;
        });
        menu.show();
    }

    public void clearSearchBox() {
        headerMainView.setVisibility(View.VISIBLE);
        headerSearchView.setVisibility(View.GONE);
        searchBarView.setText(null);
    }

    /**
     * Shows or hides the header menu button. It relies on onCreate having created that button.
     */
    public void setMenuStatus(boolean enabled) {
        menuHeaderButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Does not call super, so pressing back does not finish the activity here; it only sends the
     * finish broadcast. The header's back arrow also calls this method.
     */
    @Override
    public void onBackPressed() {
        send(PersonalBookmarkFragment.BROADCAST_FINISH_BOOKMARK_FILTER);
    }
}
