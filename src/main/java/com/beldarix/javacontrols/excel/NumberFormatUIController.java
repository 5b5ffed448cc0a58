/*
 * Lets the user build a number format for the selected cells from three choices: a negative-number
 * style, a count of decimal places from zero to ten, and a thousands separator checkbox. Each
 * change to any of the three recomputes the format string through the shared CellFormatManager and
 * sends it as a SET_EXCEL_NUMBER_FORMAT action. Adapters are created once in the constructor and
 * keep their selections across shown views, while the list views and the checkbox are rebound on
 * each showPopupView or showView. Both show paths then call setSelectionInfo, which restores the
 * cell's current number settings or, for another category, resets to the first options and applies
 * them.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
import java.util.HashMap;

public class NumberFormatUIController extends BaseFormatUIController implements View.OnClickListener {
    /**
     * Four sample renderings of -1234.10; entries 2 and 3 share their text and differ only by the
     * red-text map.
     */
    private ArrayList<String> negativeNumberList;
    /**
     * Position equals the number of decimal places, e.g. position 3 is "0.123".
     */
    private ArrayList<String> decimalList;
    private CommonPopupUIController commonPopupUIController;
    private RecyclerView negativeNumberListView;
    private RecyclerView decimalListView;
    private CheckBox cbThousandSeparator;
    /**
     * Built once, so their selected positions persist between inflations and feed
     * applySelectedFormat.
     */
    private ExcelNumberFormatBaseAdapter negativeNumberListAdapter;
    private ExcelNumberFormatBaseAdapter decimalListAdapter;

    public NumberFormatUIController(Context mContext, TGVApp app, TGVUiControl uiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator uiControllerCommunicator) {
        super(mContext, app, uiControl, secureViewerProperties, uiControllerCommunicator);
        if (negativeNumberList == null) {
            negativeNumberList = new ArrayList<>();
            negativeNumberList.add("   -1234.10");
            negativeNumberList.add("    1234.10");
            negativeNumberList.add("-1234.10");
            negativeNumberList.add("-1234.10");
        }
        if (decimalList == null) {
            decimalList = new ArrayList<>();
            decimalList.add("0");
            decimalList.add("0.1");
            decimalList.add("0.12");
            decimalList.add("0.123");
            decimalList.add("0.1234");
            decimalList.add("0.12345");
            decimalList.add("0.123456");
            decimalList.add("0.1234567");
            decimalList.add("0.12345678");
            decimalList.add("0.123456789");
            decimalList.add("0.1234567890");
        }
        negativeNumberListAdapter = new ExcelNumberFormatBaseAdapter(mContext, negativeNumberList, false);
        decimalListAdapter = new ExcelNumberFormatBaseAdapter(mContext, decimalList);
        // Positions 1 and 3 are registered in the adapter's red-text map, keyed by list position
        // with the position's string as value.
        HashMap<Integer, String> mapRedTextIndex = new HashMap<>();
        mapRedTextIndex.put(1, "1");
        mapRedTextIndex.put(3, "3");
        negativeNumberListAdapter.setMapRedTextIndex(mapRedTextIndex);
    }

    private void applyDefaultSelectionIfNecessary() {
        // Either list left at -1 falls back to position 0, so applying never passes an empty
        // selection.
        if (negativeNumberListAdapter.getSelPosition() == -1)
            negativeNumberListAdapter.setSelPosition(0);
        if (decimalListAdapter.getSelPosition() == -1)
            decimalListAdapter.setSelPosition(0);
    }

    private void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null)
            commonPopupUIController.getPopup().dismiss();
    }

    private View inflateMainContainer(ViewGroup container) {
        View localMainContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_number_format_layout, container, false);
        return localMainContainer;
    }

    @Override
    void applySelectedFormat() {
        applyDefaultSelectionIfNecessary();
        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        // Arguments are negative-style position, decimal count and 1 or 0 for the separator, e.g.
        // the second style, three decimals and a ticked box give (1, 3, 1); cbThousandSeparator
        // must already be bound by initUIControls.
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getNumberFormatDataBasedOnSelection(negativeNumberListAdapter.getSelPosition(), decimalListAdapter.getSelPosition(), cbThousandSeparator.isChecked() ? 1 : 0);
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + cellBaseFormatInfo.getFormat());
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat()));
    }

    @Override
    public void initUIControls(View view) {
        // Fields are rebound on every call, and the listeners below attach only to these new
        // views.
        cbThousandSeparator = view.findViewById(R.id.cbThousandSeparator);
        // negative number
        negativeNumberListView = view.findViewById(R.id.negative_number_list);
        negativeNumberListView.setLayoutManager(new LinearLayoutManager(mContext));
        negativeNumberListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        negativeNumberListView.setAdapter(negativeNumberListAdapter);

        // decimal
        decimalListView = view.findViewById(R.id.decimal_list);
        decimalListView.setLayoutManager(new LinearLayoutManager(mContext));
        decimalListView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        decimalListView.setAdapter(decimalListAdapter);

        negativeNumberListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, negativeNumberListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A value of -1 is a touch outside any row and is ignored.
                if (position == -1)
                    return;
                // Each tap applies at once, combining this list's new position with the other
                // list's current one and the checkbox state.
                negativeNumberListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        decimalListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, decimalListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A value of -1 is a touch outside any row and is ignored.
                if (position == -1)
                    return;
                decimalListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The controller itself receives the checkbox click, handled in onClick.
        cbThousandSeparator.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles its checked state before its click listener runs, so the format is
        // built from the new value.
        if (v.getId() == R.id.cbThousandSeparator) {
            applySelectedFormat();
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
        // All three controls are restored only when the cell already has a number format:
        // indexSub1 is the negative style, indexSub2 the decimals, and indexSub3 above zero ticks
        // the separator.
        if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Number) {
            CellFormatInfo cellFormatInfo = cellFormatManager.getFormatInfo(cellBaseFormatInfo);
            if (cellFormatInfo != null) {
                negativeNumberListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
                decimalListAdapter.setSelPosition(cellFormatInfo.getIndexSub2());
                // Scrolling brings each restored row into view in its own list.
                negativeNumberListView.scrollToPosition(cellFormatInfo.getIndexSub1());
                decimalListView.scrollToPosition(cellFormatInfo.getIndexSub2());
                if (cellFormatInfo.getIndexSub3() > 0)
                    cbThousandSeparator.setChecked(true);
                else
                    cbThousandSeparator.setChecked(false);
            }
            return;
        }
        // For other categories, applyDefaultSelection resets to the first options with the
        // separator unticked and applies that at once; otherwise selections are cleared and the
        // separator unticked without sending anything.
        if (applyDefaultSelection) {
            negativeNumberListAdapter.setSelPosition(0);
            decimalListAdapter.setSelPosition(0);
            negativeNumberListView.scrollToPosition(0);
            decimalListView.scrollToPosition(0);
            cbThousandSeparator.setChecked(false);
            applySelectedFormat();
        } else {
            negativeNumberListAdapter.resetSelection();
            decimalListAdapter.resetSelection();
            cbThousandSeparator.setChecked(false);
        }
    }

    @Override
    public void showPopupView(View anchorView) {
        if (commonPopupUIController == null)
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getResources().getString(R.string.swrx_number_format_number), true);
        // Kept local here because setSelectionInfo in this controller never scrolls the container.
        View mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        initUIControls(mainContainer);
        // Runs before the popup shows, so on a non-number cell the default number format is
        // already applied.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
        commonPopupUIController.showPopup(anchorView, mainContainer);
    }

    @Override
    public void showView(ViewGroup contentView) {
        contentView.removeAllViews();
        View mainContainer = inflateMainContainer(contentView);
        initUIControls(mainContainer);
        contentView.addView(mainContainer);
        // The embedded panel sets its header title here, while the popup carries its title in the
        // popup controller.
        updateHeader(mContext.getString(R.string.swrx_number_format_number));
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }
}
