/*
 * Shows every open browser tab as a horizontally scrolling card with a snapshot and title, and
 * lets the user pick a tab, close one by tapping or swiping, close all after a confirmation
 * dialog, or ask for a new tab. Shared state lives in ScreenMetrics.instance: the items list plus
 * primary, secondary and tertiary indexes. TabManager holds the live tabs, and TabsStorage
 * persists them. onCreate fills items from storage when it is null, then builds the header and
 * list; the adapter binds each card and routes clicks and swipes to processSelectTabAction and
 * processCloseTabAction. The leaving paths write a bundle onto the launching intent, set result -1
 * and finish, and guard flags stop a second tap from acting while one is in progress.
 */
package net.quaritor.surf.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.TabData;
import net.quaritor.surf.models.ProxyRole;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.ui.dialogs.CustomDialog;
import net.quaritor.surf.ui.dialogs.SessionTimeoutDialog;
import net.quaritor.surf.ui.listeners.SwipeToDismissListener;
import net.quaritor.surf.urlfiltering.DialogClickListener;
import net.quaritor.surf.utils.BrowserGlobals;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.RestrictedHomeTracker;
import net.quaritor.surf.utils.ScreenMetrics;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;
import surf.tabs.TabManager;
import tabs.TabsStorage;
import userdao.UserSettingDao;

public class ManageTabsActivity extends BaseAppCompatActivity implements DialogClickListener {
    /**
     * Tag handed to every SwipeDismissListener as its type string.
     */
    private static final String TAB = "TabRecycleAdapter";
    /**
     * Static so it outlives the instance: true while the close-all confirmation is showing, saved
     * in onSaveInstanceState so a recreated screen shows the dialog again.
     */
    public static boolean isDialogOpen;
    private LinearLayout llAllTabsMain;
    private RecyclerView listViewAllTabs;
    private Intent tabInfo;
    private View viewListAllTabsMain;
    private TabsRecycleAdapter tabsAdapterListView;
    private ImageButton menuHeaderButton;
    private TextView tvTabCountViewer;
    /**
     * Set to 140 in onCreate and subtracted from the card width only on non-large screens in
     * landscape.
     */
    private int widthToReduceMobileLand;
    /**
     * Back clears the dialog flag and then leaves through closeAction, so it behaves like the
     * header back button.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            isDialogOpen = false;
            closeAction();
        }
    };
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    /**
     * Position and id of the tab just closed, recorded by processCloseTabAction and read by
     * refreshTabsList to shift the shared indexes.
     */
    private int removedTabPosition;
    private int removedTabId;
    /**
     * Set as soon as a leaving action starts and never reset here, so after the first select, add
     * or back, later taps of those kinds are ignored.
     */
    private boolean singleItemClick;
    private boolean isExitCalled;
    /**
     * True while one close is being processed; refreshTabsList clears it at its end.
     */
    private boolean isTabCloseClicked;
    /**
     * These two flags only choose the exit animation in callExitTransition.
     */
    private boolean isFromTabClick;
    private boolean isFromTabCountClick;
    /**
     * Set when the list empties or close-all is confirmed; it keeps closeAction and
     * processSelectTabAction from calling exitTabs.
     */
    private boolean isAllTabsClosed;
    @Inject
    private TabsStorage tabDao;
    @Inject
    private AppSettings appSettings;
    @Inject
    private AppInitializer logoutManager;
    @Inject
    private SessionTimeoutController configurationController;
    @Inject
    private UserSettingDao userSettingDao;

    private void initCloseAllTabsUI() {
        final LinearLayout closeAllTabs = findViewById(R.id.ll_close_all_tabs);
        final CustomTextView tvCloseAllTabs = findViewById(R.id.tv_close_all_tabs);
        final ImageView close_all_tabs = findViewById(R.id.iv_close_all_tabs);
        // The icon and label take the branding toolbar color.
        close_all_tabs.setColorFilter(brandingConfigurationSettings.getToolbarColor(), PorterDuff.Mode.SRC_ATOP);
        tvCloseAllTabs.setTextColor(brandingConfigurationSettings.getToolbarColor());

        closeAllTabs.setOnClickListener(v -> closeAllTabs());
    }

    /**
     * Restarts the session timer and marks the dialog open before showing it, so a rotation
     * recreates it; the confirmation arrives in dialogClicked.
     */
    private void closeAllTabs() {
        configurationController.restartSessionTimerIfEnabled();
        isDialogOpen = true;
        showCloseTabsDialog();
    }

    private void initHeader(String pageTitle) {
        final View headerView = ViewUtility.setupPreferenceHeader(this, appSettings, ProxyRole.PRIMARY, false);
        CustomTextView headerTitle = headerView.findViewById(R.id.tvHeaderTitle);
        headerTitle.setText(pageTitle);
        headerView.findViewById(R.id.llHeaderBackMain).setOnClickListener(v -> closeAction());
        tvTabCountViewer = headerView.findViewById(R.id.tvTabCountViewer);
        // items must already be filled, which onCreate does before calling initHeader.
        updateTabCount(ScreenMetrics.instance.items.size());
        ImageButton addNewButton = headerView.findViewById(R.id.addNewButton);
        // In kiosk mode the add button gets no listener and keeps its layout-defined visibility.
        if (!appSettings.getConfig().getBrowserConfig().isKioskModeEnabled()) {
            addNewButton.setVisibility(View.VISIBLE);
            addNewButton.setOnClickListener(v -> addNewTabAction());
        }

        final RelativeLayout rlTabCountViewer = headerView.findViewById(R.id.rlTabCountViewer);
        rlTabCountViewer.setVisibility(View.VISIBLE);
        // Leaving through the tab-count icon works like back, but the flag makes the exit
        // animation push down.
        headerView.findViewById(R.id.ivTabCountViewer).setOnClickListener(v -> {
            isFromTabCountClick = true;
            closeAction();
        });

        menuHeaderButton = headerView.findViewById(R.id.menuHeaderButton);
        menuHeaderButton.setVisibility(View.GONE);
        // With the add button shown it is pushed 64dp from the right edge, so it sits beside the
        // tab-count viewer at 16dp.
        if (!appSettings.getConfig().getBrowserConfig().isKioskModeEnabled()) {
            ((RelativeLayout.LayoutParams) addNewButton.getLayoutParams()).rightMargin = ViewUtility.getDimensionOffset(this, R.dimen.dp_64);
        }
        ((RelativeLayout.LayoutParams) rlTabCountViewer.getLayoutParams()).rightMargin = ViewUtility.getDimensionOffset(this, R.dimen.dp_16);
    }

    private void initListView() {
        // Inflated without a parent; processAddInListView attaches it to llAllTabsMain later.
        viewListAllTabsMain = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_tabs_listview, null);
        listViewAllTabs = viewListAllTabsMain.findViewById(R.id.listViewAllTabs);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Cards scroll sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        listViewAllTabs.setLayoutManager(manager);
    }

    /**
     * Asks the caller for a new tab: TabState 1 with result code -1, the value of RESULT_OK. It
     * does nothing while a select, exit or close is underway.
     */
    private void addNewTabAction() {
        if (!singleItemClick && !isTabCloseClicked) {
            singleItemClick = true;
            Bundle bundle = new Bundle();
            bundle.putInt("TabState", 1);
            tabInfo.putExtras(bundle);
            setResult(-1, tabInfo);
            finish();
        }
    }

    /**
     * Returns to the tab that tertiaryIndex points at through exitTabs. Once all tabs are closed
     * it only sets singleItemClick, because a result was already set.
     */
    private void closeAction() {
        if (!singleItemClick && !isTabCloseClicked) {
            singleItemClick = true;
            if (!isAllTabsClosed) {
                exitTabs();
            }
        }
    }

    /**
     * This method adds the list view of all tabs to the main layout.
     *
     */
    private void processAddInListView() {
        // Clearing first keeps the list view from being added to the container twice.
        llAllTabsMain.removeAllViews();
        synchronized (this) {
            if (listViewAllTabs != null) {
                tabsAdapterListView = new TabsRecycleAdapter(this.getApplicationContext());
                listViewAllTabs.setAdapter(tabsAdapterListView);
                // Opens the list at the tab held in primaryIndex.
                listViewAllTabs.scrollToPosition(ScreenMetrics.instance.getPrimaryIndex());
                llAllTabsMain.addView(viewListAllTabsMain);
            }
        }
    }

    /**
     * This method processes on Close Tab action.
     *
     * @param selectedTabNumber selected tab position.
     */
    private synchronized void processCloseTabAction(int selectedTabNumber) {
        // Order matters: delete from storage, drop the id from RestrictedHomeTracker, remove it
        // from items, then refreshTabsList updates TabManager and the indexes. A close is ignored
        // while another close or an exit is in progress.
        if (!isTabCloseClicked && !singleItemClick) {
            // The position was captured when the card was bound, so an out-of-range value is
            // ignored instead of indexing past the list.
            if (selectedTabNumber < ScreenMetrics.instance.items.size()) {
                logger.info("processCloseTabAction position:" + selectedTabNumber);
                isTabCloseClicked = true;
                final int id = ScreenMetrics.instance.items.get(selectedTabNumber).getId();
                removedTabId = id;
                removedTabPosition = selectedTabNumber;
                tabDao.deleteTab(id);
                RestrictedHomeTracker.INSTANCE.remove(removedTabId);
                if (selectedTabNumber < ScreenMetrics.instance.items.size()) {
                    ScreenMetrics.instance.items.remove(selectedTabNumber);
                }

                refreshTabsList(selectedTabNumber);
            }
        }
    }

    /**
     * This method processes on selection of any tab
     *
     * @param position item position.
     */
    private synchronized void processSelectTabAction(int position) {
        // Stores the chosen position in tertiaryIndex, which exitTabs then reads. singleItemClick
        // is set even when the position is out of range.
        if (!singleItemClick && !isTabCloseClicked) {
            singleItemClick = true;
            logger.info("processSelectTabAction position:" + position);
            if (position < ScreenMetrics.instance.items.size()) {
                ScreenMetrics.instance.setTertiaryIndex(position);
                if (!isAllTabsClosed) {
                    isFromTabClick = true;
                    exitTabs();
                }
            }
        }
    }

    /**
     * This method updates the tabs list view.
     *
     * @param selectedPosition selected tab position.
     */
    private synchronized void refreshTabsList(int selectedPosition) {
        updateTabCount(ScreenMetrics.instance.items.size());
        // Last tab closed: reset the indexes to 0, fix the home flag, remove the tab from
        // TabManager, then return a new-tab result and finish.
        if (ScreenMetrics.instance.items.isEmpty()) {
            isAllTabsClosed = true;
            listViewAllTabs.setAdapter(null);
            ScreenMetrics.instance.setPrimaryIndex(0);
            ScreenMetrics.instance.setTertiaryIndex(0);
            // updateHomeScreenFlag must run before TabManager.removeTab, since it compares against
            // the position being removed.
            updateHomeScreenFlag(selectedPosition);
            TabManager.removeTab(selectedPosition);
            openNewTab();
            finish();
        } else {
            updateHomeScreenFlag(selectedPosition);
            TabManager.removeTab(selectedPosition);
            // New primary index after removal. Closing index 3 of 4 leaves size 3, equal to the
            // removed position, so primary becomes 2. Closing index 1 of 4 gives primary 1, the
            // tab that followed. Closing index 0 gives 0.
            if (removedTabPosition == ScreenMetrics.instance.items.size()) {
                ScreenMetrics.instance.setPrimaryIndex(ScreenMetrics.instance.items.size() - 1);
            } else if (removedTabPosition == 0) {
                ScreenMetrics.instance.setPrimaryIndex(0);
            } else {
                ScreenMetrics.instance.setPrimaryIndex(removedTabPosition);
            }

            int tertiaryIndex = ScreenMetrics.instance.getTertiaryIndex();
            // If the removed tab was before the current one, shift tertiaryIndex down so it keeps
            // naming the same tab: current 3, removed 1 gives 2, saved as CurrentTabID.
            if (removedTabPosition < tertiaryIndex) {
                ScreenMetrics.instance.setTertiaryIndex(tertiaryIndex - 1);
                userSettingDao.saveCurrentUserSetting("CurrentTabID", Integer.toString(ScreenMetrics.instance.getTertiaryIndex()));
            }

            final int primaryIndex = ScreenMetrics.instance.getPrimaryIndex();
            final int positionId = ScreenMetrics.instance.getSecondaryIndex();
            // secondaryIndex holds a tab id, not a position. When the removed tab was the current
            // one, the tab now at primaryIndex becomes current: its id goes into secondary, its
            // position into tertiary, and it is saved.
            if (removedTabId == positionId && primaryIndex < TabManager.getTabCount()) {
                ScreenMetrics.instance.setSecondaryIndex(TabManager.getTabId(primaryIndex));
                ScreenMetrics.instance.setTertiaryIndex(primaryIndex);
                userSettingDao.saveCurrentUserSetting("CurrentTabID", Integer.toString(ScreenMetrics.instance.getTertiaryIndex()));
            }

            // A fresh adapter rebinds every card, because each card's listeners captured its old
            // position, and those positions shift after a removal.
            tabsAdapterListView = new TabsRecycleAdapter(this.getApplicationContext());
            listViewAllTabs.setAdapter(tabsAdapterListView);
            listViewAllTabs.scrollToPosition(primaryIndex);
        }
        // Reset last so the next close is accepted only after this one has fully updated the list.
        isTabCloseClicked = false;
    }

    /**
     * Runs at most once, and only while tertiaryIndex is a valid TabManager position. It reads
     * that tab's id and stored URL and returns TabState 0 with the position and URL to resume.
     */
    public synchronized void exitTabs() {
        if (!isExitCalled && (ScreenMetrics.instance.getTertiaryIndex() < TabManager.getTabCount())) {
            isExitCalled = true;
            int selectedTabNumber = ScreenMetrics.instance.getTertiaryIndex();
            logger.info("selectedTabNumber in [exitTabs] :" + selectedTabNumber);
            logger.info("Tabs size in [exitTabs] :" + TabManager.getTabCount());
            int tabId = TabManager.getTabId(selectedTabNumber);
            String url = tabDao.getTabUrl(tabId);
            Bundle bundle = setupBundle(0, selectedTabNumber, url);
            tabInfo.putExtras(bundle);
            setResult(-1, tabInfo);
            finish();
            // Called after finish so the chosen animation applies to this activity leaving.
            callExitTransition();
        }
    }

    @Override
    public void callExitTransition() {
        // Tab-count exit pushes down, a tab click returns without overriding the default
        // animation, and other exits slide right.
        if (isFromTabCountClick) {
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        } else if (isFromTabClick) {
            return;
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Sets the new-tab result without finishing; each caller finishes itself.
     */
    private void openNewTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("TabState", 1);
        tabInfo.putExtras(bundle);
        setResult(-1, tabInfo);
    }

    private Bundle setupBundle(int tabState, int selectedTabNumber, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("TabState", tabState);
        bundle.putInt("ResumeTabID", selectedTabNumber);

        // A tab with an empty URL resumes on the bundled home page asset.
        if ("".equals(url)) {
            url = "file:///android_asset/SurfHome.html";
        }
        bundle.putString("ResumeTabUrl", url);
        return bundle;
    }

    @Override
    public void dialogClicked(String id) {
        isDialogOpen = false;
        tabDao.clearUserTabs();
        TabManager.closeAllTabs();
        TabManager.setCurrentIndex(-1);
        synchronized (this) {
            isAllTabsClosed = true;
        }

        RestrictedHomeTracker.INSTANCE.clear();
        openNewTab();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_tabs_layout);
        callEnterTransition();
        // Injection has to come before any injected field is used, and tabDao is used a few lines
        // down.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        widthToReduceMobileLand = 140;
        tabInfo = getIntent();
        // items is null on first entry. The CurrentTabID extra, defaulting to 1, seeds both
        // primary and tertiary indexes, and secondary gets that tab's id only when the position
        // exists in TabManager.
        if (ScreenMetrics.instance.items == null) {
            final int currentTabId;
            currentTabId = tabInfo.getIntExtra("CurrentTabID", 1);
            ScreenMetrics.instance.setPrimaryIndex(currentTabId);
            final int primaryIndex = ScreenMetrics.instance.getPrimaryIndex();
            ScreenMetrics.instance.setTertiaryIndex(primaryIndex);
            if (primaryIndex < TabManager.getTabCount()) {
                ScreenMetrics.instance.setSecondaryIndex(TabManager.getTabId(primaryIndex));
            }

            ScreenMetrics.instance.items = new ArrayList<>();
            // The list comes from storage.
            ScreenMetrics.instance.items = tabDao.getAllTabs();
        }
        llAllTabsMain = findViewById(R.id.llAllTabsMain);

        // initHeader reads items for the tab count, so it runs after they are loaded.
        initHeader(getResources().getString(R.string.lbl_manage_tabs));
        showUI();

        // Restores a confirmation dialog that was open. If the session timer flag was on, it shows
        // the timeout dialog again with ViewUtility.getTimestamp converted from seconds to
        // milliseconds.
        if (savedInstanceState != null) {
            final boolean isDialogOpen = savedInstanceState.getBoolean("isDialogOpen");
            if (isDialogOpen) {
                ManageTabsActivity.isDialogOpen = true;
                showCloseTabsDialog();
            }

            final boolean isTimerOn = savedInstanceState.getBoolean("isTimerOn");
            if (isTimerOn) {
                long sessionTimeout = ViewUtility.getTimestamp() * 1000L;
                SessionTimeoutDialog sessionTimeoutDialog = new SessionTimeoutDialog(BrowserGlobals.getGlobalContext(), logoutManager, sessionTimeout);
                sessionTimeoutDialog.show();
            }
        }
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags are read back in onCreate after recreation.
        outState.putBoolean("isDialogOpen", isDialogOpen);
        outState.putBoolean("isTimerOn", ViewUtility.isFlag());
        super.onSaveInstanceState(outState);
    }

    /**
     * initListView must run before processAddInListView, which skips attaching when
     * listViewAllTabs is null.
     */
    private void showUI() {
        initCloseAllTabsUI();
        initListView();
        processAddInListView();
    }

    private void showCloseTabsDialog() {
        // The activity is passed as the listener, so a dialog click reaches dialogClicked.
        CustomDialog dialog = new CustomDialog(this, this);
        dialog.show();
        dialog.showDialog(R.drawable.ic_icon_delete, getResources().getString(R.string.CloseAllTabs), getString(R.string.alert_confirmation));
    }

    // Shows each open tab in the horizontal tabs list
    class TabsRecycleAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        /**
         * Application context, used for layout checks, dp conversion and the typeface.
         */
        private final Context mContext;

        public TabsRecycleAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent; onBindViewHolder sets every size and margin itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_single_tab, null);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
            // Holders are reused, so a swipe flag left by a previous card is cleared.
            customViewHolder.isSwipeProcessing = false;
            int removeMobileLandWidth;
            // The card is the full screen width on large screens or in portrait; otherwise 140 is
            // subtracted, so a 1280-wide landscape phone gets 1140.
            if (ViewUtility.isLargeScreen(mContext) || ViewUtility.getOrientation(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT) {
                removeMobileLandWidth = (int) ScreenMetrics.instance.getWidth();
            } else {
                removeMobileLandWidth = (int) ScreenMetrics.instance.getWidth() - widthToReduceMobileLand;
            }
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(removeMobileLandWidth, (int) ScreenMetrics.instance.getHeight());

            customViewHolder.scrollViewImage.setLayoutParams(linearParam);
            customViewHolder.rlTabImageClick.setLayoutParams(linearParam);
            String tabTitle = String.valueOf(ScreenMetrics.instance.items.get(position).getTitle());
            String tabUrl = String.valueOf(ScreenMetrics.instance.items.get(position).getUrl());

            // Title choice: an empty or home-asset URL shows the home label, an empty title shows
            // loading, a null title (String.valueOf gives "null") shows the URL, and a title equal
            // to the home asset path is replaced by the URL.
            if ("".equals(tabUrl) || "file:///android_asset/SurfHome.html".equals(tabUrl)) {
                tabTitle = ManageTabsActivity.this.getString(R.string.home_tittle);
            } else if ("".equals(tabTitle)) {
                tabTitle = getString(R.string.loading);
            } else if (!"null".equalsIgnoreCase(tabTitle)) {
                if (tabTitle.equals("file:///android_asset/SurfHome.html")) {
                    tabTitle = String.valueOf(ScreenMetrics.instance.items.get(position).getUrl());
                }
            } else {
                tabTitle = String.valueOf(ScreenMetrics.instance.items.get(position).getUrl());
            }

            customViewHolder.tvTabAddressLink.setTextColor(ContextCompat.getColor(ManageTabsActivity.this, R.color.white));
            customViewHolder.tvTabAddressLink.setTextFont(CommonUtils.loadTypeface(mContext, "textfonts/SourceSansPro-Regular.ttf"));
            customViewHolder.tvTabAddressLink.setText(tabTitle);

            // Snapshots load from disk lazily and are stored back into items, so later binds reuse
            // the bitmap.
            if (ScreenMetrics.instance.items.get(position).getImage() == null) {
                TabData historyEntry = ScreenMetrics.instance.items.get(position);
                String imagePath = ScreenMetrics.instance.items.get(position).getImagePath();
                historyEntry.setBitmap(SurfFileUtils.decodeBitmapFromPath(imagePath));
                ScreenMetrics.instance.items.set(position, historyEntry);
            }

            Bitmap listItemImage = ScreenMetrics.instance.items.get(position).getImage();

            // The bitmap is scaled to the card width computed above.
            listItemImage = ViewUtility.scaleBitmapToWidth(listItemImage, removeMobileLandWidth);
            customViewHolder.ivTabImage.setImageBitmap(listItemImage);

            // Consuming every touch keeps the preview from scrolling inside its ScrollView.
            customViewHolder.scrollViewImage.setOnTouchListener((v, event) -> true);

            LinearLayout.LayoutParams headerLayoutParam = new LinearLayout.LayoutParams(removeMobileLandWidth,
                    ViewUtility.dpToPx(mContext, 34));
            customViewHolder.rlHeaderMain.setLayoutParams(headerLayoutParam);

            // The card whose id matches the current tab id gets the toolbar color header; all
            // others get the accent color.
            int selectedTabId = ScreenMetrics.instance.getSecondaryIndex();
            int currentTabId = ScreenMetrics.instance.items.get(position).getId();
            final GradientDrawable drawableIndicator = ViewUtility.createCornerDrawable(selectedTabId == currentTabId ? brandingConfigurationSettings.getToolbarColor() :
                    brandingConfigurationSettings.getAccentColor(), ViewUtility.getDimensionOffset(ManageTabsActivity.this, R.dimen.dp_3), true, true, true, true);
            customViewHolder.rlHeaderMain.setBackground(drawableIndicator);

            LinearLayout.LayoutParams singleTabParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first card has a 13dp left margin and others 5dp; the last card also gets 13dp
            // on the right, and the top margin depends on orientation.
            if (position == 0) {
                singleTabParam.leftMargin = ViewUtility.dpToPx(mContext, 13);
            } else {
                singleTabParam.leftMargin = ViewUtility.dpToPx(mContext, 5);
            }

            if (ViewUtility.getOrientation(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT) {
                singleTabParam.topMargin = ViewUtility.dpToPx(mContext, 48);
            } else {
                singleTabParam.topMargin = ViewUtility.dpToPx(mContext, 24);
            }

            singleTabParam.bottomMargin = ViewUtility.dpToPx(mContext, 25);

            if (position == ScreenMetrics.instance.items.size() - 1) {
                singleTabParam.rightMargin = ViewUtility.dpToPx(mContext, 13);
            }
            customViewHolder.llSingleTabMain.setLayoutParams(singleTabParam);
            customViewHolder.scrollViewImage.setOnTouchListener((v, event) -> true);

            // These listeners capture the bind-time position; refreshTabsList rebinds all cards
            // after a close so they stay correct.
            customViewHolder.closeCurrentTabButton.setOnClickListener(v -> processCloseTabAction(position));

            customViewHolder.llSingleTabMain.setOnClickListener(v -> processSelectTabAction(position));

            // A tap that ends a swipe is ignored, using the flag SwipeDismissListener sets, and
            // the flag is then cleared.
            customViewHolder.rlTabImageClick.setOnClickListener(v -> {
                if (!customViewHolder.isSwipeProcessing) {
                    processSelectTabAction(position);
                }
                customViewHolder.isSwipeProcessing = false;
            });

            // Separate callbacks serve the card body and the image area; both dismiss
            // llSingleTabMain and close the same position.
            final SwipeDismissListener swipeDismissListener = new SwipeDismissListener(position, TAB);
            swipeDismissListener.setViewHolder(customViewHolder);

            customViewHolder.llSingleTabMain.setOnTouchListener(new SwipeToDismissListener(customViewHolder.llSingleTabMain, null,
                    swipeDismissListener));

            final SwipeDismissListener swipeDismissTouchListener = new SwipeDismissListener(position, TAB);
            swipeDismissTouchListener.setViewHolder(customViewHolder);

            customViewHolder.rlTabImageClick.setOnTouchListener(new SwipeToDismissListener(customViewHolder.llSingleTabMain, null,
                    swipeDismissTouchListener));
        }

        @Override
        public int getItemCount() {
            // items is null until onCreate loads it, which shows as an empty list.
            List<TabData> items = ScreenMetrics.instance.items;
            if (items == null)
                return 0;
            return items.size();
        }
    }

    /**
     * Holds one card's views; isSwipeProcessing lets a swipe suppress the click that would
     * otherwise select the tab.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivTabImage;
        protected ImageButton closeCurrentTabButton;
        protected CustomTextView tvTabAddressLink;
        protected ScrollView scrollViewImage;
        protected LinearLayout llSingleTabMain;
        protected RelativeLayout rlHeaderMain;
        protected RelativeLayout rlTabImageClick;
        protected boolean isSwipeProcessing;

        public CustomViewHolder(View view) {
            super(view);
            ivTabImage = view.findViewById(R.id.ivTabImage);
            scrollViewImage = view.findViewById(R.id.scrollViewImage);
            rlHeaderMain = view.findViewById(R.id.rlHeaderMain);
            tvTabAddressLink = view.findViewById(R.id.tvTabAddressLink);
            llSingleTabMain = view.findViewById(R.id.llSingleTabMain);
            closeCurrentTabButton = view.findViewById(R.id.closeCurrentTabButton);
            rlTabImageClick = view.findViewById(R.id.rlTabImageClick);
        }
    }

    /**
     * Callback for SwipeToDismissListener: it marks the holder while a swipe is active and closes
     * the bound tab when the swipe dismisses it. setViewHolder must be called before any callback,
     * since each one writes to the holder.
     */
    private final class SwipeDismissListener implements SwipeToDismissListener.DismissCallback {
        private final String type;
        private int position;
        private View viewRoot;
        private CustomViewHolder customViewHolder;

        public SwipeDismissListener(int position, String type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public boolean canDismiss(Object token) {
            customViewHolder.isSwipeProcessing = true;
            return true;
        }

        @Override
        public void onDismiss(View view, Object token) {
            customViewHolder.isSwipeProcessing = false;
            processCloseTabAction(position);
        }

        @Override
        public void onSwipeStarted(boolean isSwiping) {
            customViewHolder.isSwipeProcessing = isSwiping;
        }

        public void setRootView(View view) {
            this.viewRoot = view;
        }

        public void setViewHolder(CustomViewHolder customViewHolder) {
            this.customViewHolder = customViewHolder;
        }

    }

    /**
     * TabManager's current index holds the home tab's position, with -1 meaning none. With home at
     * 3: closing 3 gives -1, closing 1 gives 2, and closing 5 leaves it unchanged. Each change is
     * saved as HomeTabID.
     */
    private void updateHomeScreenFlag(int selectedPosition) {
        int homePageHistoryId = TabManager.getCurrentIndex();

        if (homePageHistoryId == selectedPosition) {
            // Home tab is being closed, reset the flag
            TabManager.setCurrentIndex(-1);
            userSettingDao.saveCurrentUserSetting("HomeTabID", Integer.toString(TabManager.getCurrentIndex()));
        } else if (selectedPosition < homePageHistoryId) {
            // Tab before home tab is being closed, reduce home tab ID by 1
            homePageHistoryId--;
            TabManager.setCurrentIndex(homePageHistoryId);
            userSettingDao.saveCurrentUserSetting("HomeTabID", Integer.toString(TabManager.getCurrentIndex()));
        }
    }

    private void updateTabCount(int count) {
        // A count of 0 leaves the previous number shown; three-digit counts use a smaller font so
        // they fit.
        if (count > 0) {
            tvTabCountViewer.setText(String.valueOf(count));
        }
        if (count < 100) {
            tvTabCountViewer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        } else {
            tvTabCountViewer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }


    /**
     * Called from onCreate right after the content view is set.
     */
    private void callEnterTransition() {
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
