/*
 * Lists nine localized fraction formats and applies the one the user picks to the selected cells
 * as a number format string obtained from the shared CellFormatManager. The adapter and its
 * selection are built once in the constructor and reused by every view shown later, while the
 * RecyclerView and outer container are inflated anew by showPopupView or showView. Both show paths
 * bind the list, then call setSelectionInfo, which highlights the cell's current fraction format
 * or, when the cell has another category, selects and applies the first entry. A tap sets
 * isItemClicked so the next phone-layout setSelectionInfo call skips its auto-scroll once.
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

public class FractionFormatUIController extends BaseFormatUIController implements View.OnClickListener {
    private ArrayList<String> fractionList;
    private CommonPopupUIController commonPopupUIController;
    private RecyclerView fractionListView;
    /**
     * Created once and shared across shown views, so the selected position survives re-inflation.
     */
    private ExcelNumberFormatBaseAdapter fractionListAdapter;
    /**
     * Outer layout from the latest show call; setSelectionInfo scrolls it, so a show method must
     * set it before that runs.
     */
    private View mainContainer;
    /**
     * Raised by a tap and cleared by the next phone-layout setSelectionInfo, which leaves the
     * scroll position alone while it is set.
     */
    private boolean isItemClicked;

    public FractionFormatUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(mContext, app, uiControl, secureViewerProperties, uiControllerCommunicator);
        if (fractionList == null) {
            fractionList = new ArrayList<>();
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_1));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_2));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_3));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_4));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_5));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_6));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_7));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_8));
            fractionList.add(mContext.getString(R.string.swrx_str_cell_format_fraction_9));
        }
        // Position i in this adapter is the index later passed to
        // getFractionFormatDataBasedOnSelection, so the label order must match the format data
        // order.
        fractionListAdapter = new ExcelNumberFormatBaseAdapter(mContext, fractionList);
    }

    private void applyDefaultSelectionIfNecessary() {
        // A value of -1 means nothing is selected; applying then falls back to the first fraction
        // entry.
        if (fractionListAdapter.getSelPosition() == -1)
            fractionListAdapter.setSelPosition(0);
    }

    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null)
            commonPopupUIController.getPopup().dismiss();
    }

    private View inflateMainContainer(ViewGroup container) {
        View localMainContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_fraction_format_layout, container, false);
        return localMainContainer;
    }

    @Override
    void applySelectedFormat() {
        applyDefaultSelectionIfNecessary();
        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        // The list position picks the format data, and only its format string is sent with the
        // action.
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getFractionFormatDataBasedOnSelection(fractionListAdapter.getSelPosition());
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + cellBaseFormatInfo.getFormat());
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat()));
    }

    @Override
    public void initUIControls(View view) {
        // fraction
        fractionListView = view.findViewById(R.id.list_view);
        fractionListView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling off lets the list scroll with the outer container, which
        // setSelectionInfo scrolls directly on phones.
        fractionListView.setNestedScrollingEnabled(false);
        fractionListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        fractionListView.setAdapter(fractionListAdapter);

        fractionListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, fractionListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A value of -1 means the touch fell outside any row, so nothing changes.
                if (position == -1)
                    return;
                // The flag is raised before the format is applied, so the phone scroll in
                // setSelectionInfo is skipped for this user choice.
                isItemClicked = true;
                fractionListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    @Override
    void setSelectionInfo(CellFormatManager cellFormatManager, boolean applyDefaultSelection) {
        if (cellFormatManager == null)
            return;
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getCellBaseFormatInfo();
        // Only a cell already in the fraction category has its row restored, taken from indexSub1.
        if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Fraction) {
            CellFormatInfo cellFormatInfo = cellFormatManager.getFormatInfo(cellBaseFormatInfo);
            if (cellFormatInfo != null) {
                fractionListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
                // Tablets scroll the list itself to the row; phones scroll the outer container
                // instead.
                if (SecureWrxUtils.isTablet(mContext))
                    fractionListView.scrollToPosition(cellFormatInfo.getIndexSub1());
                else {
                    if (!isItemClicked) {
                        // Posted so it runs after layout, when the row view exists and has a Y
                        // offset to scroll to.
                        fractionListView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null child, e.g. when the index is beyond the laid-out rows,
                                // skips the scroll.
                                View selectedView = fractionListView.getChildAt(cellFormatInfo.getIndexSub1());
                                if (selectedView != null) {
                                    mainContainer.scrollTo(0, 0);
                                    mainContainer.scrollTo(0, (int) selectedView.getY());
                                }
                            }
                        });
                    }
                    // Cleared on every phone-layout pass, so one tap suppresses at most one
                    // scroll.
                    isItemClicked = false;
                }
            }
            return;
        }
        // For other categories, applyDefaultSelection selects the first fraction entry and applies
        // it at once, changing the cell's format; otherwise the selection is cleared and nothing
        // is sent.
        if (applyDefaultSelection) {
            mainContainer.scrollTo(0, 0);
            fractionListAdapter.setSelPosition(0);
            applySelectedFormat();
        } else {
            fractionListAdapter.resetSelection();
        }
    }

    @Override
    public void showPopupView(View anchorView) {
        if (commonPopupUIController == null)
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getResources().getString(R.string.swrx_number_format_fraction), true);
        mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        initUIControls(mainContainer);
        // Runs before the popup appears, so opening it on a non-fraction cell already applies the
        // first fraction format.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
        commonPopupUIController.showPopup(anchorView, mainContainer);
    }

    @Override
    public void showView(ViewGroup contentView) {
        contentView.removeAllViews();
        mainContainer = inflateMainContainer(contentView);
        initUIControls(mainContainer);
        contentView.addView(mainContainer);
        // The embedded panel sets its header title here, while the popup carries its title in the
        // popup controller.
        updateHeader(mContext.getString(R.string.swrx_number_format_fraction));
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }
}
