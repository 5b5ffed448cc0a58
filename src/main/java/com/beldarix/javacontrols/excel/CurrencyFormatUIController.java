/*
 * Shows the currency number-format picker, either inline in a parent view or in a popup, and
 * writes the chosen format to the current cell. The constructor builds the currency-symbol and
 * negative-number sample lists and their adapters once. Each show call inflates a fresh layout,
 * binds it with initUIControls and then syncs it to the cell through setSelectionInfo, so the two
 * must run in that order. Every tap on a symbol row, a negative-number row or the two-decimal
 * checkbox calls applySelectedFormat. That method turns the three choices into a format string
 * through the CellFormatManager and sends it as a SET_EXCEL_NUMBER_FORMAT action.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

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
import java.util.HashMap;

public class CurrencyFormatUIController extends BaseFormatUIController implements View.OnClickListener{

    /**
     * Created on the first showPopupView call and reused after that; its popup is closed when the
     * configuration changes.
     */
    private CommonPopupUIController commonPopupUIController;

    private CheckBox cbTwoDecimalPlaces;
    private RecyclerView symbolListView;
    private RecyclerView negativeNumberListView;
    /**
     * Each adapter keeps the selected row for its list; -1 means nothing is selected, which
     * applyDefaultSelectionIfNecessary turns into row 0.
     */
    private ExcelNumberFormatBaseAdapter symbolListAdapter;
    private ExcelNumberFormatBaseAdapter negativeNumbersAdapter;
    private ArrayList<String> symbolList;
    private ArrayList<String> negativeNumberList;


    /**
     * Builds both lists and their adapters here, so that each later inflated layout can reuse the
     * same adapters and the selections they hold.
     */
    public CurrencyFormatUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);

        //initialize symbolList
        if(symbolList == null){
            symbolList = new ArrayList<>();
            // Adds one symbol per entry from getFMCurrencyList, in that order, so a row position
            // in symbolList is the index later passed to getCurrencyFormatDataBasedOnSelection.
            FMCurrency[] fmCurrencies = FMCurrency.getFMCurrencyList();
            for(FMCurrency fmCurrency : fmCurrencies){
                symbolList.add(FMCurrency.getCurrencySymbol(fmCurrency.getId()));
            }
        }

        if(negativeNumberList == null){
            // Four sample rows; their positions 0 to 3 are passed as the negative-number choice,
            // so their order has to match what the format manager expects.
            negativeNumberList = new ArrayList<>();
            negativeNumberList.add("   -1234.10");
            negativeNumberList.add("    1234.10");
            negativeNumberList.add("-1234.10");
            negativeNumberList.add("-1234.10");

        }

        symbolListAdapter = new ExcelNumberFormatBaseAdapter(context, symbolList);

        negativeNumbersAdapter = new ExcelNumberFormatBaseAdapter(context, negativeNumberList, false);

            //Provide info on highlight positions for text in red color
            HashMap<Integer,String> hMap = new HashMap<Integer,String>();
            // Keys are row positions, so rows 1 and 3 (the second and fourth samples) are the ones
            // marked for red text.
            hMap.put(1,"1");
            hMap.put(3,"3");
            negativeNumbersAdapter.setMapRedTextIndex(hMap);

    }

    /**
     * Looks up the views in a freshly inflated container and attaches the shared adapters to them.
     * setSelectionInfo dereferences these fields, so it must not run before this method.
     */
    @Override
    public void initUIControls(View mainContainer) {

        cbTwoDecimalPlaces = (CheckBox)mainContainer.findViewById(R.id.cbTwoDecimalPlaces);

        symbolListView = (RecyclerView)mainContainer.findViewById(R.id.symbol_number_list);
        symbolListView.setLayoutManager(new LinearLayoutManager(mContext));
        //vertical divider
        symbolListView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        symbolListView.setAdapter(symbolListAdapter);

        negativeNumberListView = (RecyclerView)mainContainer.findViewById(R.id.negative_number_list);
        negativeNumberListView.setLayoutManager(new LinearLayoutManager(mContext));
        negativeNumberListView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        negativeNumberListView.setAdapter(negativeNumbersAdapter);

        symbolListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, symbolListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A position of -1 means the touch did not land on a row, so it is ignored instead
                // of being stored as the selection.
                if(position == -1){
                    return;
                }
                // Stores the row and applies it straight away, so every tap changes the cell.
                symbolListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        negativeNumberListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, negativeNumberListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                if(position == -1){
                    return;
                }
                negativeNumbersAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        // Checkbox clicks go to this class's onClick, which applies the format again with the new
        // decimal setting.
        cbTwoDecimalPlaces.setOnClickListener(this);


    }

    /**
     * Clears the parent, inflates and binds a new layout, adds it, sets the header title and then
     * syncs to the cell. The true flag means a cell that is not in the currency category gets the
     * default currency format applied immediately.
     */
    @Override
    public void showView(ViewGroup parent) {
        //First remove any old views if created from parent
        parent.removeAllViews();



        //Add the UI view using layout file
        final View mainContainer = inflateMainContainer(parent);

        //Initialize the all UI views including listeners , this will be shown inside view container.
        initUIControls(mainContainer);

        //Add the main container to parent
        parent.addView(mainContainer);

        //Update the action bar title
        updateHeader(mContext.getString(R.string.swrx_number_format_currency));

        //Update view
        setSelectionInfo(secureViewerProperties.getCellFormatManager(),true);

    }

    /**
     * Builds the format from the current symbol row, negative-number row and checkbox, then sends
     * it to the cell.
     */
    @Override
    void applySelectedFormat() {
        // Replaces a -1 selection with 0 so that the manager always gets a valid row, for example
        // symbol -1 and negative 2 become (0, 2).
        applyDefaultSelectionIfNecessary();
        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        // The checkbox becomes 1 when checked and 0 when not. For example, symbol row 3, negative
        // row 1 and a checked box give (3, 1, 1).
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getCurrencyFormatDataBasedOnSelection(symbolListAdapter.getSelPosition(), negativeNumbersAdapter.getSelPosition(), cbTwoDecimalPlaces.isChecked()?1:0);

        Log.d("SecureWRX","[applySelectedFormat] formatString: "+cellBaseFormatInfo.getFormat());
        //Format the selected cell with cellFormat value.
        Action action = new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat());
        performOperation(action);

    }

    /**
     * Does the same as showView but in a reusable popup anchored to the given view. A new layout
     * is inflated on each call and handed to showPopup.
     */
    @Override
    public void showPopupView(View view) {
        if(commonPopupUIController == null){
            commonPopupUIController =  new CommonPopupUIController(mContext,mContext.getResources().getString(R.string.swrx_number_format_currency),true);
        }

        //Add the UI view using layout file
        final View mainContainer = inflateMainContainer(commonPopupUIController.getContentView());

        //Initialize the all UI views including listeners
        initUIControls(mainContainer);

        //Update views according to user selection from TGV
        setSelectionInfo(secureViewerProperties.getCellFormatManager(),true);

        commonPopupUIController.showPopup(view, mainContainer);

    }

    /**
     * inflate xml layout file for currency format view
     * @param parent
     * @return
     */
    private View inflateMainContainer(ViewGroup parent) {
        //Copy the layout resource to mainContainer
        return LayoutInflater.from(this.mContext).inflate(R.layout.swrx_cell_currency_format_layout, parent, false);
    }

    /**
     *Update views according to user selection from TGV
     * @param secureExcelCell
     */
    @Override
    void setSelectionInfo(CellFormatManager secureExcelCell, boolean applyDefaultSelectionIfNoFormatInfo) {

        // With a null manager nothing is changed, and the views keep their earlier state.
        if (secureExcelCell != null) {
            CellBaseFormatInfo cellFormatInfo = secureExcelCell.getCellBaseFormatInfo();
            // Only a cell already in the currency category has indexes to restore; any other
            // category takes the branch below.
            if(cellFormatInfo.getFmCategory() == FMCategory.FMCategory_Currency) {
                CellFormatInfo currencyFormatInfo = secureExcelCell.getFormatInfo(cellFormatInfo);
                if(currencyFormatInfo!=null) {
                    symbolListAdapter.setSelPosition(currencyFormatInfo.getIndexSub1());
                    negativeNumbersAdapter.setSelPosition(currencyFormatInfo.getIndexSub2());

                    symbolListView.scrollToPosition(currencyFormatInfo.getIndexSub1());
                    negativeNumberListView.scrollToPosition(currencyFormatInfo.getIndexSub2());

                    // Any positive indexSub3 checks the box, which matches the 1 or 0 that
                    // applySelectedFormat sends.
                    if(currencyFormatInfo.getIndexSub3() > 0){
                        cbTwoDecimalPlaces.setChecked(true);
                    }else {
                        cbTwoDecimalPlaces.setChecked(false);
                    }
                }
            } else {
                // Both show methods pass true, so opening this picker on a cell that is not in
                // currency format selects row 0 in both lists and at once writes that format to
                // the cell.
                if(applyDefaultSelectionIfNoFormatInfo) {
                    symbolListAdapter.setSelPosition(0);
                    negativeNumbersAdapter.setSelPosition(0);

                    symbolListView.scrollToPosition(0);
                    negativeNumberListView.scrollToPosition(0);

                    cbTwoDecimalPlaces.setChecked(false);

                    applySelectedFormat();
                } else {
                    // When no default is wanted, both lists are left without a selection and the
                    // checkbox is cleared, and nothing is sent to the cell.
                    symbolListAdapter.resetSelection();
                    negativeNumbersAdapter.resetSelection();

                    cbTwoDecimalPlaces.setChecked(false);
                }
            }
        }
    }

    /**
     * Only the two-decimal checkbox is routed here; its new checked state is read inside
     * applySelectedFormat.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cbTwoDecimalPlaces){
            applySelectedFormat();
        }
    }

    /**
     * Closes the popup on rotation or another configuration change; the views would have to be
     * rebuilt through showPopupView afterwards.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    private void dismissPopup(){
        if(commonPopupUIController != null && commonPopupUIController.getPopup()!= null){
            commonPopupUIController.getPopup().dismiss();
        }
    }

    /**
     * Both lists are checked on their own, so a selection made in one list is kept while the other
     * defaults to row 0.
     */
    private void applyDefaultSelectionIfNecessary(){
        if(this.symbolListAdapter.getSelPosition() == -1){
            this.symbolListAdapter.setSelPosition(0);
        }
        if(this.negativeNumbersAdapter.getSelPosition() == -1){
            this.negativeNumbersAdapter.setSelPosition(0);
        }
    }
}
