/*
 * Drives a horizontal strip of spreadsheet tabs. initUi inflates the bar and requests the sheet
 * list through performOperation. Replies and sheet edits come back through actionCallback, which
 * parses the action's extra info into WorkSheet objects and refreshes a RecyclerView adapter. Tab
 * taps, deletes, drags and the add button become UIControlAction requests on the same controller.
 * The newSheetAdded flag is set by the add button and consumed on the next list refresh to select
 * and scroll to the new sheet, while workSheets and lastWorkSheetSize persist so each refresh can
 * compare against the previous one.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.WorksheetNamesAdapter;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.ActionGroup;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.RequestInfoAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.UIControlAction;
import com.beldarix.javacontrols.UIControllerCommunicator;
import com.beldarix.javacontrols.WorkSheet;
import com.beldarix.javacontrols.WorksheetItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorksheetTabBarController extends BaseUIController implements View.OnClickListener {

    private ImageButton btnAddSheet;
    private RecyclerView recyclerViewSheetsList;

    private List<WorkSheet> workSheets;
    private WorksheetNamesAdapter worksheetNamesAdapter;

    /**
     * Set by onClick when the add button is pressed; populateSheetList reads it and clears it.
     */
    private boolean newSheetAdded;
    /**
     * Sheet count after the last refresh. updateNewSheetList writes it only after
     * populateSheetList returns, so inside populateSheetList it still holds the previous count.
     */
    int lastWorkSheetSize;
    /**
     * Created only when editing is enabled; WorksheetTabListener.startDrag uses it.
     */
    private ItemTouchHelper mItemTouchHelper;

    public WorksheetTabBarController(Context context, TGVApp app, TGVUiControl uiControl, SecureViewerProperties properties, UIControllerCommunicator communicator) {
        super(context, app, uiControl, properties, communicator);
    }

    // Expects "<prefix>:<name1>,<name2>,..."; sheet ids follow the list order.
    private List<WorkSheet> parseSheetList(String sheetsList) {
        // Only index 1 of the split is read, which is the text after the first ':' up to any
        // second ':'. Input without ':', or with nothing after it, makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        String[] sheetItemFullList = sheetsList.split(":");
        List<String> workSheets = Arrays.asList(sheetItemFullList[1].split(","));
        List<WorkSheet> workSheetsList = new ArrayList<>();

        // Ids are list positions in the string, so "x:Jan,Feb,Mar" gives Jan=0, Feb=1 and Mar=2.
        // The same number is later sent as the switch target.
        int id = 0;
        for (String workSheetName : workSheets) {
            WorkSheet workSheet = new WorkSheet();
            workSheet.setId(id);
            workSheet.setName(workSheetName);
            workSheetsList.add(workSheet);
            id++;
        }
        return workSheetsList;

    }

    private void populateSheetList(int currentSheetPosition) {
        boolean isModifySheetOptionsVisible = secureViewerProperties.isEnableEdit();
        if (isModifySheetOptionsVisible) {
            btnAddSheet.setVisibility(View.VISIBLE);
        } else {
            btnAddSheet.setVisibility(View.INVISIBLE);
        }

        int newSelectedSheetId = currentSheetPosition;
        // An index past the end falls back to the last sheet, and a switch to it is sent. With 3
        // sheets and index 3, the selection becomes 2.
        if (currentSheetPosition >= workSheets.size()) {
            newSelectedSheetId = (workSheets.size() - 1);
            Action action = new Action(UIControlAction.EXCEL_SWITCH_TO_SHEET, Integer.toString(newSelectedSheetId));
            performOperation(action);
        }
        if (newSheetAdded) {
            WorkSheet lastAddedSheet = workSheets.get(workSheets.size()-1);
            newSelectedSheetId = lastAddedSheet.getId();
            // If the reply has not grown since the last refresh, the new sheet is taken to be one
            // past the last id. With 3 sheets before and 3 in the reply, last id 2 becomes 3; if
            // the reply already holds 4 sheets, last id 3 is used as is.
            if(lastWorkSheetSize == workSheets.size()) {
                newSelectedSheetId++;
            }
            Action action = new Action(UIControlAction.EXCEL_SWITCH_TO_SHEET, Integer.toString(newSelectedSheetId));
            performOperation(action);
        }

        // The first refresh builds the adapter and the horizontal layout, plus the drag helper
        // when editing is enabled. Later refreshes only move the selection and redraw, using the
        // same workSheets instance that updateNewSheetList refills in place.
        if (null == worksheetNamesAdapter) {
            WorksheetTabListener worksheetTabListener = new WorksheetTabListener();
            worksheetNamesAdapter = new WorksheetNamesAdapter(mContext, workSheets, worksheetTabListener,isModifySheetOptionsVisible);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            worksheetNamesAdapter.setCurrentPosition(newSelectedSheetId);
            recyclerViewSheetsList.setLayoutManager(linearLayoutManager);
            recyclerViewSheetsList.setAdapter(worksheetNamesAdapter);
            if(isModifySheetOptionsVisible) {
                WorksheetItemTouchHelperCallback callback = new WorksheetItemTouchHelperCallback(worksheetNamesAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(recyclerViewSheetsList);
            }

        } else {
            worksheetNamesAdapter.setCurrentPosition(newSelectedSheetId);
            worksheetNamesAdapter.notifyDataSetChanged();
        }
        // Scrolls so the added tab is visible, then clears the flag so later refreshes keep the
        // normal selection.
        if(newSheetAdded) {
            recyclerViewSheetsList.scrollToPosition(newSelectedSheetId);
            newSheetAdded = false;
        }
    }

    // Extra info has the form "<sheet list>;<key>:<current index>".
    private void updateNewSheetList(Action action) {
        String fetchedSheetList = action.getExtraInfo();

        // Null or empty extra info leaves the tabs untouched.
        if (!TextUtils.isEmpty(fetchedSheetList)) {
            String[] fetchedSheetInfo = fetchedSheetList.split(";");
            String currentSheetList = fetchedSheetInfo[0];
            String currentSheetIndex = fetchedSheetInfo[1];
            // For example, "x:A,B,C;cur:1" gives the list "x:A,B,C" and position 1. A missing ';'
            // or a non-numeric index throws here.
            int currentSheetPosition = Integer.parseInt(currentSheetIndex.split(":")[1]);

            if(null == workSheets) {
                workSheets = new ArrayList<>();
            }
            // The list is cleared and refilled rather than replaced, so the object given to the
            // adapter on the first refresh stays the one being updated.
            workSheets.clear();
            List<WorkSheet> sheetsList = parseSheetList(currentSheetList);
            workSheets.addAll(sheetsList);
            populateSheetList(currentSheetPosition);
            // Recorded after populateSheetList so the next add compares against this count.
            lastWorkSheetSize = workSheets.size();
        }
    }

    @Override
    protected void actionCallback(Action action) {
        super.actionCallback(action);
        // The sheet-list reply and the add, switch and move controls all refresh from the action's
        // extra info. A delete instead requests a fresh list.
        if (action.getActionGroup() == ActionGroup.REQUEST_INFO && action.getActionId() == RequestInfoAction.EXCEL_FETCH_SHEETS_LIST) {
            updateNewSheetList(action);
        } else if (action.getActionGroup() == ActionGroup.UI_CONTROLS) {
            // In the UI_CONTROLS group the action id is cast to UIControlAction. Ids not listed in
            // the switch are ignored.
            UIControlAction uiControlAction = (UIControlAction) action.getActionId();
            switch (uiControlAction) {
                case EXCEL_ADD_SHEET:
                case EXCEL_SWITCH_TO_SHEET:
                case EXCEL_MOVE_SHEET:
                    updateNewSheetList(action);
                    break;
                case EXCEL_DELETE_SHEET:
                    requestSheetList();
                    break;
            }
        }
    }

    public void initUi(ViewGroup parent) {
        parent.removeAllViews();
        // With a non-null root and no attach flag, inflate adds the layout to parent and returns
        // parent, so the lookups below search the whole container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_worksheet_tabbar_layout, parent);
        btnAddSheet = view.findViewById(R.id.btnAddSheet);
        recyclerViewSheetsList = view.findViewById(R.id.recyclerViewWorksheetsList);
        btnAddSheet.setOnClickListener(this);

        boolean isModifySheetOptionsVisible = secureViewerProperties.isEnableEdit();
        // Without edit permission the whole add-sheet area is taken out of layout.
        // populateSheetList later toggles only the button's own visibility.
        if (!isModifySheetOptionsVisible) {
            View viewAddSheetsMain = view.findViewById(R.id.viewAddSheetsMain);
            viewAddSheetsMain.setVisibility(View.GONE);
        }

        // The tabs stay empty until this request is answered through actionCallback.
        requestSheetList();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnAddSheet) {
            Action action = new Action(UIControlAction.EXCEL_ADD_SHEET);
            performOperation(action);
            // The flag is set after dispatching. The jump to the new sheet happens when the next
            // sheet list is processed.
            newSheetAdded = true;
        }
    }

    public void requestSheetList() {
        Action action = new Action(RequestInfoAction.EXCEL_FETCH_SHEETS_LIST);
        performOperation(action);
    }

    /**
     * Callbacks handed to WorksheetNamesAdapter. Each one turns a tab gesture into an action on
     * the outer controller.
     */
    public class WorksheetTabListener {

        public void switchToSheet(WorkSheet workSheet) {
            // The cursor removal is sent before the switch; moveSheet keeps the same order.
            Action removeCursorAction = new Action(UIControlAction.REMOVE_CURSOR);
            performOperation(removeCursorAction);

            Action action = new Action(UIControlAction.EXCEL_SWITCH_TO_SHEET, Integer.toString(workSheet.getId()));
            performOperation(action);
        }

        public void deleteSheet(WorkSheet workSheet) {
            Action action = new Action(UIControlAction.EXCEL_DELETE_SHEET, Integer.toString(workSheet.getId()));
            performOperation(action);
        }

        public void moveSheet(int fromPosition, int toPosition) {
            Action removeCursorAction = new Action(UIControlAction.REMOVE_CURSOR);
            performOperation(removeCursorAction);

            // The extra info looks like "fromPosition:1,toPosition:3" for a drag from tab 1 to tab
            // 3.
            Action action = new Action(UIControlAction.EXCEL_MOVE_SHEET, "fromPosition:"+fromPosition+",toPosition:"+toPosition);
            performOperation(action);
        }

        public void startDrag(RecyclerView.ViewHolder viewHolder) {
            // Relies on mItemTouchHelper, which exists only once populateSheetList has run with
            // editing enabled.
            mItemTouchHelper.startDrag(viewHolder);
        }
    }
}
