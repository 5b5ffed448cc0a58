/*
 * Presents a two-list picker for date number formats, shown either inline in a container or in a
 * popup: one list of locales and one list of date types for the chosen locale. The constructor
 * builds both data sets once, along with the adapters that hold the selection. Every showView or
 * showPopupView call inflates a new layout and rebinds those same adapters through initUIControls,
 * so selections carry over between showings. setSelectionInfo matches the lists to the current
 * cell's format, and each tap on either list ends in applySelectedFormat, which looks up the
 * format string for the (locale, type) pair and sends it as a formatting action.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.LinkedHashMap;

public class DateFormatUIController extends BaseFormatUIController implements View.OnClickListener {

    private RecyclerView localeListView;

    /**
     * Display names of the countries, in FMCountry.getFMCountryList order; a row's position is the
     * locale index that is passed to the cell format manager and used as a key into
     * typeListDataMap.
     */
    private ArrayList<String> localeList;

    private ExcelNumberFormatBaseAdapter localeListAdapter;

    /**
     * Locale whose types are currently loaded in the type list, or -1 when none are; it is set
     * only when typeListDataMap has that locale, and it is used to ignore repeat taps and to
     * restore the locale selection by default.
     */
    private int localeListLastSelection = -1;

    private ExcelNumberFormatBaseAdapter typeListAdapter;

    private RecyclerView typeListView;

    /**
     * Date type labels per locale index, filled by the cell format manager; LinkedHashMap keeps
     * them in insertion order.
     */
    private LinkedHashMap<Integer, ArrayList<String>> typeListDataMap;

    /**
     * Created on the first showPopupView call and reused afterwards.
     */
    private CommonPopupUIController commonPopupUIController;

    public DateFormatUIController(Context context, TGVApp app, TGVUiControl iControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, app, iControl, secureViewerProperties, communicator);

        if (DateFormatUIController.this.localeList == null) {
            this.localeList = new ArrayList();
            for (FMCountry country : FMCountry.getFMCountryList()) {
                this.localeList.add(FMCountry.getCountryName(context, country.getId()));
            }
        }

        if (DateFormatUIController.this.typeListDataMap == null) {
            this.typeListDataMap = new LinkedHashMap();
            secureViewerProperties.getCellFormatManager().insertDateDataForUI(context, this.typeListDataMap);
        }

        // Both adapters are created only here and keep the selection state; initUIControls
        // attaches them to each newly inflated RecyclerView.
        this.localeListAdapter = new ExcelNumberFormatBaseAdapter(context, this.localeList);

        // The type list starts with FMCountry_ISO's types, which matches the default locale used
        // by applyDefaultSelectionIfNecessary.
        this.typeListAdapter = new ExcelNumberFormatBaseAdapter(context, typeListDataMap.get(FMCountry.FMCountry_ISO.getId()));

    }

    /**
     * Gives applySelectedFormat a real selection to read: the last locale whose types were shown,
     * and the first type. localeListLastSelection is -1 before any locale is shown and after a
     * reset, so in that case FMCountry_ISO's id, whose types the list starts with, is used.
     */
    private void applyDefaultSelectionIfNecessary() {
        if (DateFormatUIController.this.localeListAdapter.getSelPosition() == -1) {
            int localeSel = DateFormatUIController.this.localeListLastSelection != -1 ? DateFormatUIController.this.localeListLastSelection : FMCountry.FMCountry_ISO.getId();
            DateFormatUIController.this.localeListAdapter.setSelPosition(localeSel);
            DateFormatUIController.this.localeListView.scrollToPosition(localeSel);
        }
        if (DateFormatUIController.this.typeListAdapter.getSelPosition() == -1) {
            DateFormatUIController.this.typeListAdapter.setSelPosition(0);
        }
    }

    private void dismissPopup() {
        if (this.commonPopupUIController != null && this.commonPopupUIController.getPopup() != null) {
            this.commonPopupUIController.getPopup().dismiss();
        }
    }

    private View inflateMainContainer(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_date_and_time_format_layout, parent, false);
    }

    /**
     * Loads the given locale's types into the type list and records that locale as the one shown.
     * A locale index with no entry in the map changes nothing, so the previous type list and
     * localeListLastSelection stay in place.
     */
    private void showTypeListBaseOnLocaleSelection(int localeListSelIndex) {
        if (DateFormatUIController.this.typeListDataMap.containsKey(localeListSelIndex)) {
            this.localeListLastSelection = localeListSelIndex;
            ArrayList<String> typeListData = DateFormatUIController.this.typeListDataMap.get(localeListSelIndex);
            DateFormatUIController.this.typeListAdapter.setDataList(typeListData);
            DateFormatUIController.this.typeListView.scrollToPosition(0);
        }
    }

    public void onClick(View view) {
        int i = view.getId();
    }

    /**
     * Closes any open popup once the base class has handled the change.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    /**
     * Sends the format for the current (locale, type) pair to the cell. The default step runs
     * first, so neither position is -1 when the format manager is asked; the returned info's
     * format string is sent in a SET_EXCEL_NUMBER_FORMAT action through performOperation.
     */
    void applySelectedFormat() {
        applyDefaultSelectionIfNecessary();
        int localeListSelIndex = this.localeListAdapter.getSelPosition();
        int typeListSelIndex = this.typeListAdapter.getSelPosition();
        CellFormatManager formatManager = this.secureViewerProperties.getCellFormatManager();
        CellBaseFormatInfo cellBaseFormatInfo = formatManager.getDateFormatDataBasedOnSelection(localeListSelIndex, typeListSelIndex);
        String formatString = cellBaseFormatInfo.getFormat();
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + formatString);
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, formatString));
    }

    /**
     * Binds the freshly inflated lists: vertical LinearLayoutManagers with vertical dividers
     * (orientation 1), the shared adapters, and touch listeners that turn row taps into selections
     * and formatting actions. This must run before setSelectionInfo, which scrolls these views.
     */
    public void initUIControls(View view) {
        this.localeListView = (RecyclerView) view.findViewById(R.id.locale_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DateFormatUIController.this.mContext);
        DateFormatUIController.this.localeListView.setLayoutManager(mLayoutManager);
        DateFormatUIController.this.localeListView.addItemDecoration(new DividerItemDecoration(DateFormatUIController.this.mContext, 1));
        DateFormatUIController.this.localeListView.setAdapter(DateFormatUIController.this.localeListAdapter);

        this.typeListView = (RecyclerView) view.findViewById(R.id.type_list);
        mLayoutManager = new LinearLayoutManager(DateFormatUIController.this.mContext);
        DateFormatUIController.this.typeListView.setLayoutManager(mLayoutManager);
        DateFormatUIController.this.typeListView.addItemDecoration(new DividerItemDecoration(DateFormatUIController.this.mContext, 1));
        DateFormatUIController.this.typeListView.setAdapter(DateFormatUIController.this.typeListAdapter);

        DateFormatUIController.this.localeListView.addOnItemTouchListener(new RecyclerTouchListner(DateFormatUIController.this.mContext, DateFormatUIController.this.localeListView, new RecycleViewTouchListener() {
            public void onClick(View view, int position) {
                // -1 means the touch hit no row. A tap on the locale already shown is ignored so
                // the format is not re-sent. The type selection keeps its position if the new
                // locale's list has that row; otherwise the first row is applied.
                if (position != -1 && DateFormatUIController.this.localeListLastSelection != position) {
                    DateFormatUIController.this.localeListAdapter.setSelPosition(position);
                    DateFormatUIController.this.showTypeListBaseOnLocaleSelection(position);
                    // For example, if type row 5 is selected and the new locale has 4 rows, then 5
                    // >= 4, so the selection is reset.
                    if (DateFormatUIController.this.typeListAdapter.getSelPosition() >= DateFormatUIController.this.typeListAdapter.getItemCount()) {
                        DateFormatUIController.this.typeListAdapter.resetSelection();
                    }
                    DateFormatUIController.this.applySelectedFormat();
                }
            }

            public void onLongClick(View view, int position) {
            }
        }));

        DateFormatUIController.this.typeListView.addOnItemTouchListener(new RecyclerTouchListner(DateFormatUIController.this.mContext, DateFormatUIController.this.typeListView, new RecycleViewTouchListener() {

            // A type tap always applies the format, even when that row is already selected.
            public void onClick(View view, int position) {
                if (position == -1) {
                    return;
                }
                DateFormatUIController.this.typeListAdapter.setSelPosition(position);
                DateFormatUIController.this.applySelectedFormat();
            }

            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Mirrors the current cell's format in both lists. For a Date cell, the stored locale and type
     * indexes are restored, and the locale's types are loaded before the type row is selected so
     * that the row refers to the right list; a Date cell with no format info leaves the lists as
     * they are. Any other cell either gets locale 0 and type 0 applied at once (useDefaultAlways)
     * or has all selection cleared. A null manager does nothing.
     */
    void setSelectionInfo(CellFormatManager formatManager, boolean useDefaultAlways) {
        if (formatManager != null) {
            CellBaseFormatInfo cellBaseFormatInfo = formatManager.getCellBaseFormatInfo();
            if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Date) {
                CellFormatInfo cellFormatInfo = formatManager.getFormatInfo(cellBaseFormatInfo);
                if (cellFormatInfo != null) {
                    showTypeListBaseOnLocaleSelection(cellFormatInfo.getIndexSub1());
                    this.localeListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
                    this.typeListAdapter.setSelPosition(cellFormatInfo.getIndexSub2());
                    this.localeListView.scrollToPosition(cellFormatInfo.getIndexSub1());
                    this.typeListView.scrollToPosition(cellFormatInfo.getIndexSub2());
                    return;
                }
                return;
            } else if (useDefaultAlways) {
                showTypeListBaseOnLocaleSelection(0);
                this.localeListAdapter.setSelPosition(0);
                this.typeListAdapter.setSelPosition(0);
                this.localeListView.scrollToPosition(0);
                this.typeListView.scrollToPosition(0);
                // With useDefaultAlways, opening the picker on a non-date cell writes the first
                // type of locale 0 to that cell.
                applySelectedFormat();
                return;
            } else {
                this.localeListLastSelection = -1;
                this.localeListAdapter.resetSelection();
                this.typeListAdapter.resetSelection();
                return;
            }
        }
    }

    /**
     * Builds the popup on first use, then on each call inflates and binds new content, syncs the
     * selection with the cell and shows the popup at the anchor.
     */
    public void showPopupView(View anchor) {
        if (this.commonPopupUIController == null) {
            this.commonPopupUIController = new CommonPopupUIController(mContext, mContext.getResources().getString(R.string.swrx_number_format_date),true);
        }
        ViewGroup contentView = this.commonPopupUIController.getContentView();
        View mainContainer = inflateMainContainer(contentView);
        initUIControls(mainContainer);

        CellFormatManager formatManager = DateFormatUIController.this.secureViewerProperties.getCellFormatManager();
        setSelectionInfo(formatManager, true);

        this.commonPopupUIController.showPopup(anchor, mainContainer);
    }

    /**
     * Replaces whatever the container holds with a fresh picker and sets the header title, then
     * syncs the selection with the cell.
     */
    public void showView(ViewGroup container) {
        container.removeAllViews();
        View mainContainer = inflateMainContainer(container);
        initUIControls(mainContainer);
        container.addView(mainContainer);

        updateHeader(mContext.getString(R.string.swrx_number_format_date));

        CellFormatManager formatManager = DateFormatUIController.this.secureViewerProperties.getCellFormatManager();
        setSelectionInfo(formatManager, true);
    }
}
