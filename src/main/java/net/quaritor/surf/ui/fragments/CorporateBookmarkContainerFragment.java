/*
 * Hosts a two-page ViewPager whose first page lists corporate bookmarks and whose second lists
 * personal ones, with a TabLayout bound to the pager. onCreateView builds both child fragments and
 * hands them to the inner BookmarkPagerAdapter. It also wires tab and page listeners that recolor
 * tab labels, set the host activity's menu status, hide the keyboard and clear the activity's
 * search box. currentSelectedPosition, kept current by the page listener, decides which child
 * receives search text. The adapter swaps in the fragment instances the FragmentManager attaches,
 * so the child fields follow the pages actually on screen.
 */
package net.quaritor.surf.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import bookmarks.BookmarkDao;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.BookmarkEntry;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.ui.activities.BookmarkListActivity;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import tabs.TabsStorage;

/**
 * Container fragment holding the corporate and personal bookmark tabs.
 */


public class CorporateBookmarkContainerFragment extends Fragment {

    private ViewPager mViewPager;
    /**
     * Shared with the adapter: the same list object is its fragments list and backs getCount,
     * holding the corporate page at index 0 and the personal page at index 1.
     */
    private ArrayList<Fragment> items;
    private BookmarkPagerAdapter mSectionsPagerAdapter;
    /**
     * Reassigned by the adapter's instantiateItem when the pager attaches a fragment, so search()
     * reaches the attached instance rather than the one created in onCreateView.
     */
    private CorporateBookmarkFragment corporateBookmarkFragment;
    private PersonalBookmarkFragment personalBookmarkFragment;
    private PopupWindow menuPopupWindow;
    private ImageButton menuHeaderButton;
    /**
     * Index of the visible page; starts at 0 and is updated only in onPageSelected, and search()
     * routes by it.
     */
    private int currentSelectedPosition;
    private Context context;
    private String searchableText;

    @Inject
    private TabsStorage tabDao;
    @Inject
    private BookmarkDao bookmarkDao;
    @Inject
    private AppSettings appSettings;
    @Inject
    private SessionTimeoutController configurationController;
    private BookmarkEntry historyModel;
    private List<BookmarkEntry> allBookmarksList;
    private ThemeColors brandingConfigurationSettings;
    private boolean searching;


    public CorporateBookmarkContainerFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_corporate_bookmark, container, false);
        // Injection must run here, before appSettings is read on the next line; the @Inject fields
        // stay null until then.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        this.context = getContext();

        corporateBookmarkFragment = CorporateBookmarkFragment.newInstance();
        personalBookmarkFragment = PersonalBookmarkFragment.newInstance();
        items = new ArrayList<>();
        items.add(corporateBookmarkFragment);
        items.add(personalBookmarkFragment);

        // Passes items itself, not a copy, so replacements made in instantiateItem also appear in
        // items.
        mSectionsPagerAdapter = new BookmarkPagerAdapter(getFragmentManager(), items);
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Called before the page listener is registered, so the menu status for the starting page
        // is set once here; later pages update it through onPageSelected. The cast inside expects
        // the host to be a BookmarkListActivity.
        invalidateFragmentMenus(mViewPager.getCurrentItem());

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, which is
        // why the loop below can walk getTabCount.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(brandingConfigurationSettings.getToolbarColor());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets its own CustomTextView; setOnSelectView and setUnSelectView later look
            // up android.R.id.text1 inside this view, so the custom_tab layout must carry that id.
            CustomTextView customTextView = (CustomTextView) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            customTextView.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-SemiBold.ttf"));
            tabLayout.getTabAt(i).setCustomView(customTextView);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Holds the tab's position, not a color; the adapter uses it to paint that tab's
                // label white.
                int tabIconColor = tab.getPosition();
                mSectionsPagerAdapter.setOnSelectView(tabLayout, tabIconColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = tab.getPosition();
                mSectionsPagerAdapter.setUnSelectView(tabLayout, tabIconColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tab listener only reacts to changes, so page 0 is selected and its label painted
        // white explicitly here.
        mViewPager.setCurrentItem(0);
        mSectionsPagerAdapter.setOnSelectView(tabLayout, 0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                invalidateFragmentMenus(position);
                hideKeyboard();

                currentSelectedPosition = position;
                // With a host of another type only the search-box reset is skipped; the menu,
                // keyboard and position updates above still run.
                if (getActivity() instanceof BookmarkListActivity) {
                    ((BookmarkListActivity) (getActivity())).clearSearchBox();// reset search field on the page selection
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Forwards the text to the page at currentSelectedPosition: 0 goes to the corporate page, any
     * other index to the personal page. For example, after swiping to tab 1, search("mail") calls
     * personalBookmarkFragment.search("mail").
     */
    public void search(String searchableText) {
        this.searchableText = searchableText;
        if (currentSelectedPosition == 0) {
            corporateBookmarkFragment.search(searchableText);
        } else {
            personalBookmarkFragment.search(searchableText);
        }

    }

    private void invalidateFragmentMenus(int position) {
        // getItem returns the list entry, which instantiateItem may have replaced; the type check
        // yields menu status false for the corporate page and true for the personal page.
        Fragment fragment1 = mSectionsPagerAdapter.getItem(position);
        if (fragment1 instanceof CorporateBookmarkFragment) {

            ((BookmarkListActivity) getActivity()).setMenuStatus(false);

        } else if (fragment1 instanceof PersonalBookmarkFragment) {
            ((BookmarkListActivity) getActivity()).setMenuStatus(true);
        }

    }

    private void dismissMenu() {
        // The null check lets this run when no popup has been created.
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
    }

    private void hideKeyboard() {
        // Hides the keyboard only when some view holds focus, because hideSoftKeyboard is given
        // that focused view.
        if (getActivity().getCurrentFocus() != null) {
            CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        }
    }

    /**
     * Pager adapter over the shared fragment list that also keeps the outer fragment fields in
     * step with the fragments the pager attaches.
     */
    public class BookmarkPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;

        public BookmarkPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
            // example after the host is recreated, instead of the one from getItem; the returned
            // instance replaces the list entry and the matching outer field.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof CorporateBookmarkFragment) {
                corporateBookmarkFragment = (CorporateBookmarkFragment) fragment;
            } else if (fragment instanceof PersonalBookmarkFragment) {
                personalBookmarkFragment = (PersonalBookmarkFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Counts the outer items list, which is the same object as fragments, so the count is
            // 2.
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles exist only for positions 0 and 1; any other position yields null.
            switch (position) {
                case 0:
                    return getString(R.string.corporate_title);
                case 1:
                    return getString(R.string.personal_title);
            }
            return null;
        }

        public void setOnSelectView(TabLayout tabLayout, int position) {
            // Expects the tab at position to have the custom view set in onCreateView; its text1
            // child is painted white for the selected state.
            CustomTextView selectedView = (CustomTextView) tabLayout.getTabAt(position).getCustomView().findViewById(android.R.id.text1);
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        public void setUnSelectView(TabLayout tabLayout, int position) {
            CustomTextView selectedView = (CustomTextView) tabLayout.getTabAt(position).getCustomView().findViewById(android.R.id.text1);
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.white_opacity_sixty));
        }

    }

    /**
     * Gives each tab view 15-pixel left and right margins; child 0 of the TabLayout is the strip
     * holding one view per tab, and requestLayout applies the changed params.
     */
    private void setTabMargin(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(15, 0, 15, 0);
            tab.requestLayout();
        }
    }
}
