/*
 * Offers eleven percentage samples, from zero to ten decimal places, from which the user picks a
 * number format for the current cell. The list appears either in a popup or inside a given
 * container. showPopupView and showView both inflate the list layout and wire the RecyclerView
 * through initUIControls. They then call setSelectionInfo, which marks the row matching the cell's
 * current format or, for a cell in another category, selects and applies the first row. A row tap
 * stores its position in the adapter, and applySelectedFormat turns that position into a format
 * string sent as a formatting action.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.ExcelNumberFormatBaseAdapter;
import com.beldarix.adapters.listeners.RecycleViewTouchListener;
import com.beldarix.adapters.listeners.RecyclerTouchListner;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

import java.util.ArrayList;

/**
 * This class provide number cell formatting related functionality with percentage format
 */
public class PercentageFormatUIController extends BaseFormatUIController implements View.OnClickListener {

    /**
     * Created anew on each showPopupView call and kept so onConfigurationChanged can dismiss the
     * popup it shows.
     */
    private CommonPopupUIController commonPopupUIController;
    /**
     * Set by a row tap and cleared by the phone branch of setSelectionInfo, so the first selection
     * update after a tap does not move the scroll position.
     */
    private boolean isItemClicked;
    private ArrayList<String> percentageList;
    private ExcelNumberFormatBaseAdapter percentageListAdapter;
    private RecyclerView percentageListView;
    /**
     * Root of the inflated layout, replaced on every show; setSelectionInfo scrolls it, so
     * showPopupView or showView must set it before that call.
     */
    private View mainContainer;

    /**
     * Constructor used to initialise this class
     *
     * @param context       - {@link Context} of activity
     * @param app           - {@link TGVApp} of activity
     * @param uiControl     - {@link TGVUiControl} of activity calling this class
     * @param props         - {@link SecureViewerProperties} related to this Activity
     * @param communicator  - {@link UIControllerCommunicator} of this activity to do common operations
     */
    public PercentageFormatUIController(Context context, TGVApp app, TGVUiControl uiControl,
                          SecureViewerProperties props, UIControllerCommunicator communicator) {
        super(context, app, uiControl, props, communicator);

        // Prepare a list of percentage formats and provide to the adapter
        if (percentageList == null) {
            // Row order is the selection index passed to getPercentageFormatDataBasedOnSelection:
            // row 0 "0%" shows no decimals, and each later row adds one digit, up to ten on row
            // 10.
            percentageList = new ArrayList<>();
            percentageList.add("0%");
            percentageList.add("0.1%");
            percentageList.add("0.12%");
            percentageList.add("0.123%");
            percentageList.add("0.1234%");
            percentageList.add("0.12345%");
            percentageList.add("0.123456%");
            percentageList.add("0.1234567%");
            percentageList.add("0.12345678%");
            percentageList.add("0.123456789%");
            percentageList.add("0.1234567890%");
        }
        // The adapter lives as long as the controller, and initUIControls attaches it to each
        // newly inflated list, so the adapter's selection carries over between shows.
        percentageListAdapter = new ExcelNumberFormatBaseAdapter(context, percentageList);
    }

    /**
     * Used to update current selected format to excel.
     */
    @Override
    void applySelectedFormat() {
        // With no selection (-1), row 0 is used, so a format is always sent. Tapping "0.12%", for
        // example, gives position 2, which the cell format manager maps to the format info whose
        // string goes out as SET_EXCEL_NUMBER_FORMAT through performOperation.
        applyDefaultSelectionIfNecessary();
        int selPosition = percentageListAdapter.getSelPosition();
        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getPercentageFormatDataBasedOnSelection(selPosition);
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + cellBaseFormatInfo.getFormat());
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat()));
    }

    /**
     * Used to initialise UI controls
     *
     * @param view - Top level view pertaining to this class
     */
    @Override
    public void initUIControls(View view) {

        percentageListView = (RecyclerView)view.findViewById(R.id.list_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        percentageListView.setLayoutManager(mLayoutManager);
        percentageListView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The list does not take part in nested scrolling; on phones setSelectionInfo scrolls
        // mainContainer rather than the list.
        percentageListView.setNestedScrollingEnabled(false);
        percentageListView.setAdapter(percentageListAdapter);
        // A tap selects its row and applies it at once, with no separate confirm step; position -1
        // means no row was hit and is ignored.
        percentageListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, percentageListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == -1) return;
                // Flags the tap so the next phone-side setSelectionInfo call leaves the
                // container's scroll alone.
                isItemClicked = true;
                percentageListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * The parent is passed only for layout parameters; attachToRoot is false, so callers attach
     * the view themselves through addView or the popup's showPopup.
     */
    private View inflateMainContainer(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.swrx_cell_fraction_format_layout, viewGroup, false);
        return view;
    }

    private void dismissPopup() {
        // Nothing to close when no popup has been shown yet.
        if (commonPopupUIController == null || commonPopupUIController.getPopup() == null) return;
        commonPopupUIController.getPopup().dismiss();
    }

    private void applyDefaultSelectionIfNecessary() {
        // -1 is the adapter's no-selection value.
        if (percentageListAdapter.getSelPosition() == -1) {
            percentageListAdapter.setSelPosition(0);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
    /**
     * Used to update proper selection position of the whole UI
     *
     * @param dataManager - {@link CellFormatManager} which holds all required information for formatting the current input
     */
    @Override
    void setSelectionInfo(final CellFormatManager dataManager, boolean isResetRequired) {
        // A null manager leaves the list exactly as it is.
        if (dataManager == null) return;

        final CellBaseFormatInfo cellBaseFormatInfo = dataManager.getCellBaseFormatInfo();
        // Three cases follow. If the cell already has a percentage format, its row is marked. If
        // it has another category and isResetRequired is set, row 0 is selected and applied.
        // Otherwise the selection is cleared without sending anything.
        if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Percentage) {
            CellFormatInfo cellFormatInfo = dataManager.getFormatInfo(cellBaseFormatInfo);
            if (cellFormatInfo == null) return;
            // getIndexSub1 is used directly as the row position in this list.
            percentageListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
            // On tablets the list itself scrolls to the row; on phones the outer container scrolls
            // to the row's offset instead.
            if (SecureWrxUtils.isTablet(mContext)) {
                percentageListView.scrollToPosition(cellFormatInfo.getIndexSub1());
            } else {
                if (!isItemClicked) {
                    // Posted so the lookup runs after the pending layout, when rows have
                    // positions. The child's getY becomes the container's scroll offset. If no
                    // child exists at that index, nothing scrolls.
                    percentageListView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = percentageListView.getChildAt(cellFormatInfo.getIndexSub1());
                            if (view != null) {
                                mainContainer.scrollTo(0, 0);
                                mainContainer.scrollTo(0, (int) view.getY());
                            }
                        }
                    });
                }
                // Cleared whether or not the scroll ran, so a tap suppresses only one update.
                isItemClicked = false;
            }
        } else if (isResetRequired) {
            // Puts the view at its top and sends row 0's format, "0%", for the cell as soon as the
            // view opens.
            mainContainer.scrollTo(0, 0);
            percentageListAdapter.setSelPosition(0);
            percentageListView.scrollToPosition(0);
            applySelectedFormat();
        } else {
            // The cell holds a format from another category and no reset was asked for, so no row
            // stays marked and the cell is left unchanged.
            percentageListAdapter.resetSelection();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the popup; showing it again builds
        // a new one.
        dismissPopup();
    }

    /**
     * Used to show popup UI
     *
     * @param contentView - Parent view on which popup needs to be shown
     */
    @Override
    public void showPopupView(View contentView) {
        // A new popup controller is made on each call, so dismissPopup always targets the latest
        // popup.
        this.commonPopupUIController = new CommonPopupUIController(mContext, mContext.getResources().getString(R.string.swrx_number_format_percentage), true);

        mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        // Must run before setSelectionInfo, which reads percentageListView and mainContainer, both
        // set by this step and the line above.
        initUIControls(mainContainer);
        // Passing true selects the reset branch, so a cell outside the percentage category gets
        // row 0 applied.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
        commonPopupUIController.showPopup(contentView, mainContainer);
    }

    /**
     * Used to show UI in specific layout
     *
     * @param layoutContainer - {@link ViewGroup} to which current view should be added
     */
    @Override
    public void showView(ViewGroup layoutContainer) {
        // Drops whatever the container held before, such as another category's view.
        layoutContainer.removeAllViews();

        mainContainer = inflateMainContainer(layoutContainer);
        initUIControls(mainContainer);
        layoutContainer.addView(mainContainer);
        updateHeader(mContext.getString(R.string.swrx_number_format_percentage));
        // Runs after addView, so a posted phone-side scroll measures the attached layout.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }
}
