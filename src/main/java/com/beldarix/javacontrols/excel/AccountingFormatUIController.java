/*
 * Presents accounting number-format choices as two lists, one of currency symbols and one of
 * decimal styles, either in a popup or inside a given container. Both display paths inflate the
 * same layout, wire the lists through initUIControls, and then restore the selection from the cell
 * format manager. A tap on either list stores its row and at once rebuilds the format from both
 * current rows. That format is sent as a SET_EXCEL_NUMBER_FORMAT action. The adapters and their
 * selections outlive each inflated view, so a selection carries across re-shows.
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
import com.beldarix.javacontrols.UIControllerCommunicator;

import java.util.ArrayList;

public class AccountingFormatUIController extends BaseFormatUIController implements View.OnClickListener {
    private RecyclerView currencyListView, decimalListView;
    private ExcelNumberFormatBaseAdapter currencyListAdapter, decimalListAdapter;
    private CommonPopupUIController commonPopupUIController;
    private ArrayList<String> currencyList, decimalList;

    /**
     * Builds the currency list from the symbols of FMCurrency.getFMCurrencyList in its order, plus
     * a two-entry decimal list. Row positions in these lists are the indices later passed to the
     * cell format manager, so their order must match what the manager expects.
     */
    public AccountingFormatUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        if (currencyList == null) {
            currencyList = new ArrayList<>();
            decimalList = new ArrayList<>();
            FMCurrency[] fmCurrencyList = FMCurrency.getFMCurrencyList();
            for (FMCurrency fmCurrency : fmCurrencyList) {
                currencyList.add(FMCurrency.getCurrencySymbol(fmCurrency.getId()));
            }
            decimalList.add("0");
            decimalList.add("0.12");
        }
        currencyListAdapter = new ExcelNumberFormatBaseAdapter(context, currencyList);
        decimalListAdapter = new ExcelNumberFormatBaseAdapter(context, decimalList);
    }

    /**
     * A selection of -1 means nothing is chosen in that list; that list falls back to row 0 so the
     * manager always receives valid indices.
     */
    private void applyDefaultSelectionIfNecessary() {
        if (currencyListAdapter.getSelPosition() == -1) {
            currencyListAdapter.setSelPosition(0);
        }
        if (decimalListAdapter.getSelPosition() == -1) {
            decimalListAdapter.setSelPosition(0);
        }
    }

    /**
     * Does nothing if the popup was never created.
     */
    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    private View inflateMainContainer(ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_accounting_format_layout, viewGroup, false);
    }


    /**
     * Example: decimal row 1 is tapped before any currency is chosen, so currency falls back to 0
     * and the manager is asked for the format of currency 0 with decimal 1.
     */
    @Override
    void applySelectedFormat() {
        applyDefaultSelectionIfNecessary();
        final CellBaseFormatInfo fmInfo = secureViewerProperties.getCellFormatManager().getAccountingFormatDataBasedOnSelection(currencyListAdapter.getSelPosition(), decimalListAdapter.getSelPosition());
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + fmInfo.getFormat());
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, fmInfo.getFormat()));
    }


    /**
     * Initialize controls.
     */
    @Override
    public void initUIControls(View view) {
        // Runs on every freshly inflated view and wires new touch listeners to it, while the same
        // adapters are reused.
        currencyListView = view.findViewById(R.id.currency_list);
        currencyListView.setLayoutManager(new LinearLayoutManager(mContext));
        currencyListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        currencyListView.setAdapter(currencyListAdapter);

        decimalListView = view.findViewById(R.id.decimal_list);
        decimalListView.setLayoutManager(new LinearLayoutManager(mContext));
        decimalListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        decimalListView.setAdapter(decimalListAdapter);

        currencyListView.addOnItemTouchListener(new RecyclerTouchListner(mContext,
                currencyListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, final int position) {
                // A position of -1 is ignored so the selection and the applied format stay
                // unchanged.
                if (position == -1)
                    return;
                // Storing the row before applying matters, because applySelectedFormat reads the
                // selection back from the adapter.
                currencyListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        decimalListView.addOnItemTouchListener(new RecyclerTouchListner(mContext,
                decimalListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, final int position) {
                if (position == -1)
                    return;
                decimalListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the popup so it is not left showing over the changed layout.
        dismissPopup();
    }

    @Override
    void setSelectionInfo(CellFormatManager cellFormatManager, boolean applyDefaultIfRequired) {
        // A null manager leaves the selections untouched.
        if (cellFormatManager != null) {
            CellBaseFormatInfo accountingFormatInfo = cellFormatManager.getCellBaseFormatInfo();
            // Only an accounting cell has sub-indices that map onto these two lists: indexSub1 is
            // the currency row and indexSub2 the decimal row.
            if (accountingFormatInfo.getFmCategory() == FMCategory.FMCategory_Accounting) {
                CellFormatInfo fmInfo = cellFormatManager.getFormatInfo(accountingFormatInfo);
                if (fmInfo != null) {
                    currencyListAdapter.setSelPosition(fmInfo.getIndexSub1());
                    decimalListAdapter.setSelPosition(fmInfo.getIndexSub2());
                    currencyListView.scrollToPosition(fmInfo.getIndexSub1());
                    decimalListView.scrollToPosition(fmInfo.getIndexSub2());
                }
            } else {
                // With the default applied, opening this view on a cell of another category
                // converts it at once to the first currency with the first decimal style. Through
                // updateInfo the flag is false, so the selections are only cleared and nothing is
                // applied.
                if (applyDefaultIfRequired) {
                    currencyListAdapter.setSelPosition(0);
                    decimalListAdapter.setSelPosition(0);
                    currencyListView.scrollToPosition(0);
                    decimalListView.scrollToPosition(0);
                    applySelectedFormat();
                } else {
                    currencyListAdapter.resetSelection();
                    decimalListAdapter.resetSelection();
                }
            }
        }
    }


    @Override
    public void showPopupView(View v) {
        // The popup controller is created once and reused, but its content is inflated again on
        // each show.
        if (commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext,
                    mContext.getResources().getString(R.string.swrx_number_format_accounting), true);
        }
        View mainContainerView = inflateMainContainer(commonPopupUIController.getContentView());
        // Must run before setSelectionInfo, which scrolls the list views assigned here.
        initUIControls(mainContainerView);
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
        commonPopupUIController.showPopup(v, mainContainerView);
    }

    @Override
    public void showView(ViewGroup containerView) {
        // Clears the container first so repeated calls never stack layouts; the view is inflated
        // without attaching and then added explicitly.
        containerView.removeAllViews();
        View mainContainer = inflateMainContainer(containerView);
        containerView.addView(mainContainer);
        initUIControls(mainContainer);
        updateHeader(mContext.getString(R.string.swrx_number_format_accounting));
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }
}
