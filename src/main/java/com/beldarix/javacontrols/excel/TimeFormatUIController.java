/*
 * Lets the user pick a time format from two linked lists: locales named after FMCountryTime's
 * country list, and format types that depend on the chosen locale. typeListDataMap holds the type
 * strings per locale, filled by the cell format manager. showTypeListBaseOnLocaleSelection swaps
 * one locale's types into the single type adapter, and localeListLastSelection records which
 * locale's types are showing. applySelectedFormat sends the format the manager finds for the pair
 * of selected positions. Both show methods inflate the two-list layout, wire the lists and then
 * call setSelectionInfo to mark or apply a selection.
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
import java.util.LinkedHashMap;

/**
 * This class provide number cell formatting related functionality with time format
 */
public class TimeFormatUIController extends BaseFormatUIController implements View.OnClickListener {
    /**
     * Built on the first showPopupView call and reused; onConfigurationChanged dismisses its
     * popup.
     */
    private CommonPopupUIController commonPopupUIController;
    private ArrayList<String> localeList;
    private ExcelNumberFormatBaseAdapter localeListAdapter;
    private ExcelNumberFormatBaseAdapter typeListAdapter;
    /**
     * Type strings per locale, filled by insertTimeDataForUI and looked up by locale list
     * position.
     */
    private LinkedHashMap<Integer, ArrayList<String>> typeListDataMap;
    private RecyclerView localeListView;
    private RecyclerView typeListView;
    /**
     * Key of the type list now on screen; -1 at start and after the last branch of
     * setSelectionInfo, until a locale's types are shown.
     */
    private int localeListLastSelection = -1;


    /**
     * Constructor used to initialise this class
     *
     * @param context        - {@link Context} of activity
     * @param app            - {@link TGVApp} of activity
     * @param uiControl      - {@link TGVUiControl} of activity calling this class
     * @param props          - {@link SecureViewerProperties} related to this Activity
     * @param communicator   - {@link UIControllerCommunicator} of this activity to do common operations
     */
    public TimeFormatUIController(Context context, TGVApp app, TGVUiControl uiControl,
                          SecureViewerProperties props, UIControllerCommunicator communicator) {
        super(context, app, uiControl, props, communicator);

        if (localeList == null) {
            localeList = new ArrayList<>();

            // Locale rows follow the order of getFMCountryList.
            FMCountryTime[] fmCountryList = FMCountryTime.getFMCountryList();
            for (FMCountryTime country : fmCountryList) {
                localeList.add(FMCountryTime.getCountryName(context, country.getId()));
            }
        }

        if (typeListDataMap == null) {
            typeListDataMap = new LinkedHashMap<>();
            // Filled once per instance; every later type list comes from this map.
            props.getCellFormatManager().insertTimeDataForUI(context, typeListDataMap);
        }
        localeListAdapter = new ExcelNumberFormatBaseAdapter(context, localeList);
        // Until a locale's types are shown, the type list holds FMCountry_ISO's types.
        typeListAdapter = new ExcelNumberFormatBaseAdapter(context, typeListDataMap.get(FMCountryTime.FMCountry_ISO.getId()));
    }

    /**
     * Used to update current selected format to excel.
     */
    @Override
    void applySelectedFormat() {
        // Fills in any missing selection first, so neither position passed below is -1.
        applyDefaultSelectionIfNecessary();

        CellFormatManager cellFormatManager = secureViewerProperties.getCellFormatManager();
        // The manager gets both positions together; the same type position can give a different
        // format under another locale.
        CellBaseFormatInfo cellBaseFormatInfo = cellFormatManager.getTimeFormatDataBasedOnSelection(localeListAdapter.getSelPosition(),
                typeListAdapter.getSelPosition());
        Log.d("SecureWRX", "[applySelectedFormat] formatString: " + cellBaseFormatInfo.getFormat());
        // Sends the format string through performOperation as a SET_EXCEL_NUMBER_FORMAT action.
        performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, cellBaseFormatInfo.getFormat()));
    }

    /**
     * Used to initialise UI controls
     *
     * @param contentView - Top level view pertaining to this class
     */
    @Override
    public void initUIControls(View contentView) {
        localeListView = (RecyclerView)contentView.findViewById(R.id.locale_list);
        // Each list gets its own layout manager, since one manager can serve only one
        // RecyclerView.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        localeListView.setLayoutManager(mLayoutManager);
        localeListView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        localeListView.setAdapter(localeListAdapter);

        typeListView = (RecyclerView)contentView.findViewById(R.id.type_list);
        mLayoutManager = new LinearLayoutManager(mContext);
        typeListView.setLayoutManager(mLayoutManager);
        typeListView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        typeListView.setAdapter(typeListAdapter);

        localeListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, localeListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap on the locale whose types are already shown is ignored, which keeps the
                // current type selection and sends nothing.
                if (position == -1 || localeListLastSelection == position) return;

                localeListAdapter.setSelPosition(position);
                // Swaps in the tapped locale's types; a position with no map entry keeps the old
                // list.
                showTypeListBaseOnLocaleSelection(position);
                // A type position kept from the previous locale may lie past the new list's end,
                // such as position 5 when the new locale has 4 types. It is cleared, so
                // applySelectedFormat falls back to type 0.
                if (typeListAdapter.getSelPosition() >= typeListAdapter.getItemCount()) {
                    typeListAdapter.resetSelection();
                }
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        typeListView.addOnItemTouchListener(new RecyclerTouchListner(mContext, typeListView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // Only the type changes; the selected locale stays.
                if (position == -1) return;

                // Applies the tapped type at once under the selected locale.
                typeListAdapter.setSelPosition(position);
                applySelectedFormat();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private View inflateMainContainer(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout holds both locale_list and type_list, which initUIControls looks up.
        View view = inflater.inflate(R.layout.swrx_cell_date_and_time_format_layout, viewGroup, false);
        return view;
    }

    private void dismissPopup() {
        // Nothing to dismiss before a popup has been shown.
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
    void setSelectionInfo(final CellFormatManager dataManager, boolean isResetRequired) {
        // A null manager leaves both lists unchanged.
        if (dataManager == null) return;

        final CellBaseFormatInfo cellBaseFormatInfo = dataManager.getCellBaseFormatInfo();
        // Three cases follow. A time-format cell gets its locale and type marked. Another category
        // with isResetRequired gets locale 0, type 0 applied. Otherwise both selections are
        // cleared.
        if (cellBaseFormatInfo.getFmCategory() == FMCategory.FMCategory_Time) {
            CellFormatInfo cellFormatInfo = dataManager.getFormatInfo(cellBaseFormatInfo);
            if (cellFormatInfo == null) return;
            // Runs before the scroll calls below, because swapping the type list scrolls it to the
            // top; typeListView.scrollToPosition then moves to the real type row.
            showTypeListBaseOnLocaleSelection(cellFormatInfo.getIndexSub1());
            localeListAdapter.setSelPosition(cellFormatInfo.getIndexSub1());
            typeListAdapter.setSelPosition(cellFormatInfo.getIndexSub2());
            localeListView.scrollToPosition(cellFormatInfo.getIndexSub1());
            typeListView.scrollToPosition(cellFormatInfo.getIndexSub2());
        } else if (isResetRequired) {
            // Shows locale 0's types and sends locale 0, type 0 for the cell as soon as the view
            // opens.
            showTypeListBaseOnLocaleSelection(0);
            localeListAdapter.setSelPosition(0);
            typeListAdapter.setSelPosition(0);
            localeListView.scrollToPosition(0);
            typeListView.scrollToPosition(0);
            applySelectedFormat();
        } else {
            // Forgetting the shown locale stops the next locale tap from being skipped as a
            // repeat.
            localeListLastSelection = -1;
            localeListAdapter.resetSelection();
            typeListAdapter.resetSelection();
        }
    }

    private void applyDefaultSelectionIfNecessary() {
        // -1 means no locale is selected.
        if (localeListAdapter.getSelPosition() == -1) {
            // Restores the locale whose type list is still on screen. While that is -1,
            // FMCountry_ISO's id, whose types the list starts with, is used.
            int localeSel = localeListLastSelection != -1 ? localeListLastSelection : FMCountryTime.FMCountry_ISO.getId();
            localeListAdapter.setSelPosition(localeSel);
            localeListView.scrollToPosition(localeSel);
        }

        if (typeListAdapter.getSelPosition() == -1) {
            // With no type selected, the first type of the shown list is used.
            typeListAdapter.setSelPosition(0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the popup.
        dismissPopup();
    }

    /**
     * Used to show popup UI
     *
     * @param contentView - Parent view on which popup needs to be shown
     */
    @Override
    public void showPopupView(View contentView) {
        if(commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext,
                    mContext.getResources().getString(R.string.swrx_number_format_time), true);
        }

        // The view stays local, since no later step here reads it again.
        View mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        // Must run before setSelectionInfo, which uses localeListView and typeListView.
        initUIControls(mainContainer);
        // true requests the reset branch, so a cell outside the time category gets locale 0, type
        // 0 applied.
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
        // Removes the previous category's view before adding this one.
        layoutContainer.removeAllViews();
        View mainContainer = inflateMainContainer(layoutContainer);
        initUIControls(mainContainer);
        layoutContainer.addView(mainContainer);
        updateHeader(mContext.getString(R.string.swrx_number_format_time));
        // Runs after addView, so the two lists are attached when their selections are set.
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
    }

    private void showTypeListBaseOnLocaleSelection(int localeItemPosition) {
        // A locale position without types in the map leaves both the type list and
        // localeListLastSelection as they are.
        if (!typeListDataMap.containsKey(localeItemPosition)) return;

        localeListLastSelection = localeItemPosition;
        ArrayList<String> typeDataList = typeListDataMap.get(localeItemPosition);
        typeListAdapter.setDataList(typeDataList);
        // New type data always starts scrolled to its first row.
        typeListView.scrollToPosition(0);
    }
}
