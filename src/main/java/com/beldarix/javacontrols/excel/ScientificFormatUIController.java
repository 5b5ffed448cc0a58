/*
 * Offers eleven scientific-notation samples, from zero to ten decimal places, from which the user
 * picks the current cell's number format, shown in a popup or inside a given container. Both show
 * paths inflate the list layout, wire the RecyclerView in initUIControls and then call
 * setSelectionInfo. setSelectionInfo marks the row of the cell's scientific format or, for another
 * category, selects and applies row 0. A tap stores the row in the adapter, and
 * applySelectedFormat sends the format the cell format manager finds for that row.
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
 * This class provide number cell formatting related functionality with scientific format
 */
public class ScientificFormatUIController extends BaseFormatUIController implements View.OnClickListener {
    /**
     * Created on the first showPopupView call and reused afterwards; onConfigurationChanged
     * dismisses its popup.
     */
    private CommonPopupUIController commonPopupUIController;
    /**
     * Set by a row tap so the next phone-side setSelectionInfo call skips its scroll, then cleared
     * there.
     */
    private boolean isItemClicked;
    private ArrayList<String> scientificList;
    private ExcelNumberFormatBaseAdapter scientificListAdapter;
    private RecyclerView scientificListView;
    /**
     * Root of the last inflated layout; setSelectionInfo scrolls it, so it must be set before that
     * method runs.
     */
    private View mainContainer;

    /**
     * Constructor used to initialise this class
     *
     * @param context        - {@link Context} of activity
     * @param app            - {@link TGVApp} of activity
     * @param uiControl      - {@link TGVUiControl} of activity calling this class
     * @param props          - {@link SecureViewerProperties} related to this Activity
     * @param communicator   - {@link UIControllerCommunicator} of this activity to do common operations
     */
    public ScientificFormatUIController(Context context, TGVApp app, TGVUiControl uiControl,
                          SecureViewerProperties props, UIControllerCommunicator communicator) {
        super(context, app, uiControl, props, communicator);

        if (scientificList == null) {
            scientificList = new ArrayList<>();
            // Row order is the index passed to getScientificFormatDataBasedOnSelection: row 0 "0"
            // has no decimals, and each later row adds one digit, up to ten on row 10.
            scientificList.add("0");
            scientificList.add("0.1");
            scientificList.add("0.12");
            scientificList.add("0.123");
            scientificList.add("0.1234");
            scientificList.add("0.12345");
            scientificList.add("0.123456");
            scientificList.add("0.1234567");
            scientificList.add("0.12345678");
            scientificList.add("0.123456789");
            scientificList.add("0.1234567890");
        }
        // One adapter serves every inflated list, so its selection carries over between shows.
        scientificListAdapter = new ExcelNumberFormatBaseAdapter(context, scientificList);
    }

    /**
     * Used to update current selected format to excel.
     */
    @Override
    void applySelectedFormat() {
        // Falls back to row 0 when nothing is selected, so getScientificFormatDataBasedOnSelection
        // never receives -1.
        applyDefaultSelectionIfNecessary();

        int selPosition = scientificListAdapter.getSelPosition();
        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getScientificFormatDataBasedOnSelection(selPosition);
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + cellBaseFormatInfo.getFormat());
        // Sends the chosen format string through performOperation as a SET_EXCEL_NUMBER_FORMAT
        // action.
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat()));
    }

    /**
     * Used to initialise UI controls
     *
     * @param contentView - Top level view pertaining to this class
     */
    @Override
    public void initUIControls(View contentView) {

        scientificListView = (RecyclerView)contentView.findViewById(R.id.list_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        scientificListView.setLayoutManager(mLayoutManager);
        scientificListView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The list stays out of nested scrolling; on phones the outer container is what
        // setSelectionInfo scrolls.
        scientificListView.setNestedScrollingEnabled(false);
        scientificListView.setAdapter(scientificListAdapter);
        // Tapping a row selects it and applies it at once; -1 means the tap hit no row.
        scientificListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, scientificListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == -1) return;
                // Marks the tap so the following selection update keeps the current scroll
                // position.
                isItemClicked = true;
                scientificListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private View inflateMainContainer(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated with the parent only for layout parameters; callers attach the view themselves.
        View view = inflater.inflate(R.layout.swrx_cell_fraction_format_layout, viewGroup, false);

        return view;
    }

    private void dismissPopup() {
        // Does nothing when no popup has been shown yet.
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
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
    void setSelectionInfo(final CellFormatManager dataManager,  boolean isResetRequired) {
        // Without a manager, the list keeps its current state.
        if (dataManager == null) return;

        final CellBaseFormatInfo cellBaseFormatInfo = dataManager.getCellBaseFormatInfo();
        // Marks the row of a scientific cell format. Otherwise it either applies row 0, when
        // isResetRequired is set, or clears the selection.
        if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Scientific) {
            CellFormatInfo cellFormatInfo = dataManager.getFormatInfo(cellBaseFormatInfo);
            if (cellFormatInfo == null) return;
            // getIndexSub1 is taken as the row position in this list.
            scientificListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
            // Tablets scroll the list to the row; phones scroll mainContainer to the row's offset.
            if (SecureWrxUtils.isTablet(mContext)) {
                scientificListView.scrollToPosition(cellFormatInfo.getIndexSub1());
            }
            else {
                if (!isItemClicked) {
                    // Runs after the pending layout so the child has a position; getY then gives
                    // the container's scroll offset. A missing child means no scroll.
                    scientificListView.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = scientificListView.getChildAt(cellFormatInfo.getIndexSub1());
                            if (view != null) {
                                mainContainer.scrollTo(0, 0);
                                mainContainer.scrollTo(0, (int) view.getY());
                            }
                        }
                    });
                }
                // Cleared in every phone-side call, so one tap suppresses exactly one scroll.
                isItemClicked = false;
            }
        } else if (isResetRequired) {
            // Returns the view to its top and sends row 0's format, "0", for the cell.
            mainContainer.scrollTo(0, 0);
            scientificListAdapter.setSelPosition(0);
            applySelectedFormat();
        } else {
            // The cell's format belongs to another category and no reset was asked for, so no row
            // stays selected and nothing is sent.
            scientificListAdapter.resetSelection();
        }
    }

    private void applyDefaultSelectionIfNecessary() {
        // -1 is the adapter's no-selection value.
        if (scientificListAdapter.getSelPosition() == -1) {
            scientificListAdapter.setSelPosition(0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup on any configuration change, such as a rotation.
        dismissPopup();
    }

    /**
     * Used to show popup UI
     *
     * @param contentView - Parent view on which popup needs to be shown
     */
    @Override
    public void showPopupView(View contentView) {

        // The popup controller is built only once, so later calls show fresh content in the same
        // popup object.
        if(commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext,
                    mContext.getResources().getString(R.string.swrx_number_format_scientific), true);
        }

        mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        // initUIControls must precede setSelectionInfo, which uses scientificListView and
        // mainContainer.
        initUIControls(mainContainer);
        // true requests the reset branch, so a non-scientific cell gets row 0 applied.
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
        // Empties the container first so only this category's view remains.
        layoutContainer.removeAllViews();

        mainContainer = inflateMainContainer(layoutContainer);
        initUIControls(mainContainer);
        layoutContainer.addView(mainContainer);
        updateHeader(mContext.getString(R.string.swrx_number_format_scientific));
        // Called after addView, so a posted scroll works against the attached layout.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }
}
