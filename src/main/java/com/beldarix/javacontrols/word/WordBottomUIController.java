/*
 * Drives the bottom editing UI for word documents on top of BottomUIController. It offers a
 * collapsed bar with bullet, numbering and indent buttons, and an expanded panel with Home and
 * Insert tabs. Tab changes, from the user or restored from currentTab, go through
 * updateTabSelection. That method records the tab and refills viewExpandedPropertiesDataHolder
 * through a lazily created tab controller. Format replies come back through
 * handleFormattingActions and onFormatInfoReceived and update both the collapsed bar and the Home
 * tab controller when it exists. The expanded header bar must be built before any tab is shown,
 * because tabsPropertyBar is only assigned there.
 */
package com.beldarix.javacontrols.word;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.google.android.material.tabs.TabLayout;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BottomUIController;
import com.beldarix.javacontrols.FormatInfo;
import com.beldarix.javacontrols.FormatParserUtils;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.HomeTabUIController;
import com.beldarix.javacontrols.InsertTabUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class WordBottomUIController extends BottomUIController implements TabLayout.OnTabSelectedListener {

    /**
     * Assigned only in initExpandedHeaderBarTabs; showHomeTabData and showInsertTabData use it
     * without a null check.
     */
    private TabLayout tabsPropertyBar;
    private LinearLayout bottomCollapsedEditBarContainer;
    /**
     * Stay null until initBottomCollapsedEditBarChildren finds the container, yet
     * updateIndentButton and updateBottomCollapsedEditBarContainerUi use them unchecked.
     */
    private ImageView bulletListStyleImgView, numberListStyleImgView, indentLeftImgView, indentRightImgView;
    /**
     * Created on the first show of its tab and reused after that; until then it is null, which is
     * why the format callbacks check it.
     */
    private HomeTabUIController homeTabUIController;
    private InsertTabUIController insertTabUIController;

    public WordBottomUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    @Override
    protected View getExistingBottomCollapsedEditBar() {
        return bottomCollapsedEditBar;
    }

    @Override
    protected View getExpandedHeaderBar() {
        // Inflated with no parent, so the root's XML layout params are not applied, and each call
        // builds a fresh bar with its own tabs.
        View viewExpandedHeaderBar = LayoutInflater.from(mContext).inflate(R.layout.swrx_layout_expanded_header_bar, null);
        initExpandedHeaderBarTabs(viewExpandedHeaderBar);
        return viewExpandedHeaderBar;
    }

    /**
     * Tabs are added Home then Insert, matching TabType.HOME and TabType.INSERT and the getTabAt
     * indexes. The listener is attached only afterwards, so the automatic selection of the first
     * added tab does not trigger onTabSelected.
     */
    private void initExpandedHeaderBarTabs(View expandedHeaderBar){
        tabsPropertyBar = (TabLayout) expandedHeaderBar .findViewById(R.id.tabsPropertyBar);
        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_home)));
        tabsPropertyBar.addTab(tabsPropertyBar.newTab().setText(mContext.getString(R.string.swrx_tab_insert)));
        tabsPropertyBar.addOnTabSelectedListener(this);
        // Restores the saved tab with false; the DEFAULT value -1 shows Home.
        updateTabSelection(currentTab,false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // A user tap passes true, unlike the restores from initExpandedHeaderBarTabs and
        // attachExpandedView, which pass false.
        updateTabSelection(pos, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void showHomeTabData(boolean andCleanStack) {
        if(homeTabUIController == null) {
            homeTabUIController = new HomeTabUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        // The listener is detached while the tab is selected, so the selection does not enter
        // onTabSelected and show this data a second time.
        TabLayout.Tab tab = tabsPropertyBar.getTabAt(0);
        tabsPropertyBar.removeOnTabSelectedListener(this);
        tab.select();
        tabsPropertyBar.addOnTabSelectedListener(this);

        // Clearing the holder first leaves only one tab's content in it; the controller is bound
        // to the new parent before it is asked to fill it.
        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup parent = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(parent);
        homeTabUIController.initParentView(parent);
        homeTabUIController.showHomeTabData(andCleanStack);
    }

    private void showInsertTabData(boolean andCleanStack) {
        if(insertTabUIController == null) {
            insertTabUIController = new InsertTabUIController(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        }
        // Same listener detach around select() as for the Home tab, so the selection does not
        // re-enter onTabSelected.
        TabLayout.Tab tab = tabsPropertyBar.getTabAt(1);
        tabsPropertyBar.removeOnTabSelectedListener(this);
        tab.select();
        tabsPropertyBar.addOnTabSelectedListener(this);

        viewExpandedPropertiesDataHolder.removeAllViews();
        ViewGroup parent = getExpandedMainView();
        viewExpandedPropertiesDataHolder.addView(parent);
        insertTabUIController.initParentView(parent);
        insertTabUIController.showInsertTabData(andCleanStack);
    }

    private void updateTabSelection(int pos, boolean endMode){
        // The position is stored before the switch, so an unknown value is remembered but shows
        // nothing, as the switch has no default branch.
        currentTab =pos;
        switch (pos) {
            case TabType.DEFAULT:
            case TabType.HOME:
                showHomeTabData(endMode);
                break;

            case TabType.INSERT:
                showInsertTabData(endMode);
                break;
        }
    }

    @Override
    protected View getBottomCollapsedEditBar() {
        // The header container supplies layout params only; attachToRoot is false, so the caller
        // adds the bar.
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_collapsed_edit_bar, llHeaderProperty, false);
    }

    @Override
    protected void initBottomCollapsedEditBar(ViewGroup bottomCollapsedEditBar) {
        // The children are looked up from the bottomCollapsedEditBar field after the base call,
        // and click handling is added to the container even if the lookup found none.
        super.initBottomCollapsedEditBar(bottomCollapsedEditBar);
        initBottomCollapsedEditBarChildren();
        addClickAndUpdateParams(this.bottomCollapsedEditBarContainer);
    }

    private void initBottomCollapsedEditBarChildren() {
        bottomCollapsedEditBarContainer = (LinearLayout) bottomCollapsedEditBar.findViewById(R.id.collapsed_edit_bar_container);
        // If the layout has no container, the list and indent views stay null and the colour
        // refresh is skipped.
        if (bottomCollapsedEditBarContainer != null) {
            bulletListStyleImgView = bottomCollapsedEditBarContainer.findViewById(R.id.iv_list_bullet);
            numberListStyleImgView = bottomCollapsedEditBarContainer.findViewById(R.id.iv_list_number);
            indentLeftImgView = bottomCollapsedEditBarContainer.findViewById(R.id.iv_indent_left);
            indentRightImgView = bottomCollapsedEditBarContainer.findViewById(R.id.iv_indent_right);

            onTextColorUpdated();
            onBackgroundColorUpdated();
        }
    }

    @Override
    protected void handleFormattingActions(Action action) {
        super.handleFormattingActions(action);

        // Only the two indent actions get extra handling here; their extra info is parsed as
        // format info.
        FormattingAction formattingAction = (FormattingAction) action.getActionId();
        if (formattingAction != null) {
            switch (formattingAction) {
                case INDENT_LEFT:
                case INDENT_RIGHT:
                    onIndentInfoReceived(action.getExtraInfo());
                    break;
                default:
                    //Intentionally left blank
                    break;
            }
        }
    }

    /**
     * Shares the instance lock with onFormatInfoReceived so indent and format updates do not
     * interleave; the Home tab is updated only if it was ever shown.
     */
    private synchronized void onIndentInfoReceived(String extraInfo) {
        FormatInfo info = FormatParserUtils.parseFormatInfo(extraInfo);
        if (homeTabUIController != null) {
            homeTabUIController.updateIndentButton(info);
        }
        updateIndentButton(info);
    }

    @Override
    protected synchronized void onFormatInfoReceived(String info) {
        super.onFormatInfoReceived(info);
        if (homeTabUIController != null) {
            // The Home tab gets the value from SecureWrxUtils.getFormatInfo() rather than the info
            // string passed in.
            homeTabUIController.onFormatInfoReceived(SecureWrxUtils.getFormatInfo());
        }
    }

    @Override
    protected void updateBottomCollapsedEditBarContainerUi(FormatInfo formatInfo) {
        super.updateBottomCollapsedEditBarContainerUi(formatInfo);
        // DISC and DECIMAL select exactly one of the two list buttons, and NONE clears both. Any
        // other style leaves their state unchanged, while the indent buttons are still refreshed.
        switch (formatInfo.getListStyle()) {
            case DISC:
                numberListStyleImgView.setSelected(false);
                bulletListStyleImgView.setSelected(true);
                break;
            case DECIMAL:
                bulletListStyleImgView.setSelected(false);
                numberListStyleImgView.setSelected(true);
                break;
            case NONE:
                bulletListStyleImgView.setSelected(false);
                numberListStyleImgView.setSelected(false);
                break;
            default:
                break;
        }
        updateIndentButton(formatInfo);
    }

    private void updateIndentButton(FormatInfo formatInfo) {
        // Enabled sides are drawn fully opaque and disabled ones at half alpha; setEnabled below
        // mirrors the same flags so dimmed buttons also stop taking clicks.
        if (formatInfo.getLeftIndentationEnabled()) {
            indentLeftImgView.setAlpha(1.0F);
        } else {
            indentLeftImgView.setAlpha(0.5F);
        }
        if (formatInfo.getRightIndentationEnabled()) {
            indentRightImgView.setAlpha(1.0F);
        } else {
            indentRightImgView.setAlpha(0.5F);
        }
        indentRightImgView.setEnabled(formatInfo.getRightIndentationEnabled());
        indentLeftImgView.setEnabled(formatInfo.getLeftIndentationEnabled());
    }

    @Override
    public void onClick(View view) {
        // Ignores taps while the clicked flag is set; it is set before any handling, so repeat
        // taps are dropped until the flag is cleared.
        if(isItemClicked()) return;
        setItemClicked(true);
        super.onClick(view);
        int viewId = view.getId();
        // Both list buttons share one handler, which tells them apart by view id.
        if (viewId == R.id.iv_list_bullet) {
            actionListBulletNumberingClicked(view);
        } else if (viewId == R.id.iv_list_number) {
            actionListBulletNumberingClicked(view);
        } else if (viewId == R.id.iv_indent_left) {
            performOperation(new Action(FormattingAction.INDENT_LEFT));
        } else if (viewId == R.id.iv_indent_right) {
            performOperation(new Action(FormattingAction.INDENT_RIGHT));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies click handling and parameters to the collapsed bar's container after a
        // configuration change.
        addClickAndUpdateParams(this.bottomCollapsedEditBarContainer);
    }

    /**
     * @param view - bullet selection
     */
    private void actionListBulletNumberingClicked(View view) {
        // Tapping a selected list button turns lists off. Tapping an unselected one selects it and
        // deselects the other. For example, with bullets selected, tapping numbering clears
        // bullets and sends SET_LIST_NUMBERING. This state is set before any reply;
        // updateBottomCollapsedEditBarContainerUi later resets it from the received format info.
        if (view != null) {
            if (view.isSelected()) {
                view.setSelected(false);
                performOperation(new Action(FormattingAction.SET_LIST_NONE));
            } else {
                view.setSelected(true);
                if (view.getId() == R.id.iv_list_bullet) {
                    numberListStyleImgView.setSelected(false);
                    performOperation(new Action(FormattingAction.SET_LIST_BULLET));
                } else if (view.getId() == R.id.iv_list_number) {
                    bulletListStyleImgView.setSelected(false);
                    performOperation(new Action(FormattingAction.SET_LIST_NUMBERING));
                }
            }
        }
    }

    @Override
    protected void attachExpandedView() {
        super.attachExpandedView();
        // Re-shows the last tab without the clean-stack flag whenever the expanded view is
        // attached.
        updateTabSelection(currentTab, false);
    }

    /**
     * HOME and INSERT equal the tab indexes from initExpandedHeaderBarTabs; DEFAULT (-1) is shown
     * as Home.
     */
    public class TabType{
        public static final int DEFAULT =-1;
        public static final int HOME=0;
        public static final int INSERT =1;
    }
}
