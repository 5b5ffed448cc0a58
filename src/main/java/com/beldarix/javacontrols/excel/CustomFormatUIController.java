/*
 * Lets the user pick, add and edit custom number formats and apply them to the current cell. The
 * list comes from SaveCustomFormatsHelper and is shown through CustomFormatListAdapter, inline or
 * in a popup. Its callback either applies a format at once with setFormat or opens a single dialog
 * that is reused for both adding and editing. shouldAddFormula and oldFormat are set when the
 * dialog opens. On submit they decide whether the entered text is added as a new format or
 * replaces the old one, before it is applied and the list is refreshed. The dialog also flips a
 * visibility flag in SecureViewerProperties and reports its dismissal to the communicator.
 */
package com.beldarix.javacontrols.excel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

import java.util.List;

public class CustomFormatUIController extends BaseFormatUIController implements View.OnClickListener {

    /**
     * Built on first use in initDialogIfNeeded and reused for every add or edit.
     */
    private Dialog customFormatDialog;
    private EditText etEntryField;
    private CommonPopupUIController commonPopupUIController;
    /**
     * Stores the formats; every change goes through it, and customFormatList is then read from it
     * again.
     */
    private final SaveCustomFormatsHelper saveCustomFormatsHelper;
    /**
     * Loaded once in the constructor and read again from the helper after each add or replace, so
     * it reflects what the helper returns.
     */
    private List<String> customFormatList;
    private RecyclerView formatListView;
    private CustomFormatListAdapter customFormatListAdapter;
    /**
     * The text the dialog was opened with: "" when adding, or the existing format when editing.
     */
    private String oldFormat;
    /**
     * True when the dialog was opened to add a format, false when it was opened from a row's edit
     * icon.
     */
    private boolean shouldAddFormula;

    /**
     * Reads the saved formats now so that the list exists before any view or dialog uses it.
     */
    public CustomFormatUIController(Context context, TGVApp tgvApp,
                                    TGVUiControl tgvUiControl,
                                    SecureViewerProperties secureViewerProperties,
                                    UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        saveCustomFormatsHelper = new SaveCustomFormatsHelper(context);
        readCustomFormatList();
    }

    /**
     * Header with a back button that goes to the bottom bar's back handling and an add button that
     * opens the dialog in add mode.
     */
    @Override
    protected View getHeaderView(String headerTitle) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_customformat_header_layout, null);
        TextView header = (TextView) view.findViewById(R.id.tv_font_color_option_header);
        header.setText(headerTitle);
        header.setTypeface(null, Typeface.BOLD);
        ImageView btnBack = (ImageView) view.findViewById(R.id.iv_font_color_option_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        ImageView ivAdd = (ImageView) view.findViewById(R.id.iv_addformat);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text with shouldAddFormula true: whatever is entered is added as a new
                // format.
                showAddCustomFormatDialog("",true);
            }
        });
        return view;
    }

    /**
     * Does nothing here: formats are applied directly through setFormat when a row is tapped or a
     * new format is submitted.
     */
    @Override
    void applySelectedFormat() {
    }

    /**
     * Must run before setSelectionInfo, which scrolls formatListView without checking it for null.
     */
    @Override
    public void initUIControls(View mainContainer) {
        formatListView = mainContainer.findViewById(R.id.formatListView);
        showCustomFormatList();
    }

    /**
     * Show the list of Custom formats which user can either apply or edit
     */
    private void showCustomFormatList() {
        // No list view is bound yet, as happens when a format is submitted from the dialog after
        // clearAllViews, so there is nothing to refresh.
        if (null == formatListView) {
            return;
        }
        // A new adapter is built whenever clearAllViews has dropped the old one, so each freshly
        // inflated RecyclerView gets its own adapter and layout manager.
        if (customFormatListAdapter == null) {
            CustomFormatListItemCallback customFormatListItemCallback = new CustomFormatListItemCallback();
            customFormatListAdapter = new CustomFormatListAdapter(mContext, customFormatList, customFormatListItemCallback);
            LinearLayoutManager mManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            formatListView.setLayoutManager(mManager);
            formatListView.setAdapter(customFormatListAdapter);
        } else {
            customFormatListAdapter.updateList(customFormatList);
        }
    }

    /**
     * Callback for custom format list items
     */
    class CustomFormatListItemCallback {
        /**
         * Opens the dialog prefilled with this format in edit mode, so submitting replaces it.
         */
        void editFormula(String format) {
            showAddCustomFormatDialog(format, false);
        }

        /**
         * Applies the tapped format to the cell at once without opening the dialog.
         */
        void formatSelected(String format) {
            setFormat(format);
        }
    }

    /**
     * Unlike the currency view, the container is added to the parent before it is bound; either
     * order works because binding only looks up the list view inside the container.
     */
    @Override
    public void showView(ViewGroup parent) {
        //First remove any old views if created from parent
        parent.removeAllViews();
        //Remove any old views if present
        clearAllViews();
        //Add the UI view using layout file
        final View mainContainer = inflateMainContainer(parent);
        //Add the main container to parent
        parent.addView(mainContainer);
        //Initialize the all UI views including listeners
        initUIControls(mainContainer);
        //Update the action bar title
        updateHeader(mContext.getString(R.string.swrx_number_format_custom));
        //Update views according to user selection from TGV
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);

    }

    /**
     * Drops the old list view and adapter, inflates a new layout into the reused popup, binds it
     * and syncs it, then shows it.
     */
    @Override
    public void showPopupView(View view) {
        if (commonPopupUIController == null) {
            commonPopupUIController = new CommonPopupUIController(mContext, mContext.getResources().getString(R.string.swrx_number_format_custom), true);
        }
        //First remove any old views and popup views.
        clearAllViews();
        //Add the UI view using layout file
        final View mainContainer = inflateMainContainer(commonPopupUIController.getContentView());
        //Initialize the all UI views including listeners
        initUIControls(mainContainer);
        //Update views according to user selection from TGV
        setSelectionInfo(secureViewerProperties.getCellFormatManager(), true);
        commonPopupUIController.showPopup(view, mainContainer);

        // The popup's add action opens the same dialog in add mode as the header's add button.
        commonPopupUIController.addCustomFormat(new AddCustomFormatListener() {
            @Override
            public void onAddCustomFormat() {
                showAddCustomFormatDialog("",true);
            }

        });
    }

    /**
     * Clear all the added views
     */
    private void clearAllViews() {
        // Forgets the previous views so that showCustomFormatList builds a fresh adapter for the
        // next inflated list, instead of updating one attached to a layout that is no longer
        // shown.
        formatListView = null;
        customFormatListAdapter = null;
    }

    /**
     * @param parent
     * @return View
     */
    private View inflateMainContainer(ViewGroup parent) {
        //Copy the layout resource to mainContainer
        return LayoutInflater.from(this.mContext).inflate(R.layout.swrx_cell_custom_format_layout, parent, false);
    }

    /**
     * btn1 submits the entry; btn2 cancels by hiding the keyboard and closing the dialog without
     * saving.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn1) {
            submitCustomFormat(v);
        } else if (id == R.id.btn2) {
            //dismiss dialog
            SecureWrxUtils.hideKeyboard(mContext, tgvApp, v);
            // The dialog closes 150 ms later, the same delay submitCustomFormat uses after hiding
            // the keyboard.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customFormatDialog.dismiss();
                }
            }, 150);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    /**
     * Closes only the popup; the custom format dialog is separate and stays open.
     */
    public void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }


    /**
     * Show the dialog to add or edit custom format
     *
     * @param oldFormat
     */
    public void showAddCustomFormatDialog(String oldFormat,boolean shouldAddFormula) {
        // The mode flag is set before the dialog opens, because addNewFormula reads it only when
        // the entry is submitted.
        this.shouldAddFormula = shouldAddFormula;
        //read custom format list if not yet loaded
        readCustomFormatList();
        // Builds the dialog on the first call and then fills the entry field with oldFormat on
        // every call.
        initDialogIfNeeded(oldFormat);
        this.customFormatDialog.show();
        // The flag is set to true here and set back to false in the dialog's dismiss listener.
        secureViewerProperties.setCustomFormatUiVisible(true); //Marks the visibility flag to true
        communicator.dismissCellFormatPopup();
    }
    /**
     * lazy initialization of the dialog.
     */
    private void initDialogIfNeeded(String oldFormat) {
        // The listeners are attached only once, when the dialog is first built; later calls only
        // reset the text and oldFormat.
        if (null == customFormatDialog) {
            customFormatDialog = new Dialog(this.mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
            customFormatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customFormatDialog.setCanceledOnTouchOutside(false);
            // Neither a touch outside nor the back key closes the dialog, so it closes only
            // through submit or cancel.
            customFormatDialog.setCancelable(false);
            customFormatDialog.setContentView(R.layout.swrx_custom_format_dialog_layout);
            customFormatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the visibility flag at once but tells the communicator only after 500
                    // ms.
                    secureViewerProperties.setCustomFormatUiVisible(false); // Marks the visibility flag to false

                    //Notify the dismissal after a 500ms delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            communicator.customFormatDialogDismissed();
                        }
                    }, 500);
                }
            });
            etEntryField = customFormatDialog.findViewById(R.id.etEntryField);
            etEntryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action submits. It returns false for a duplicate, which leaves
                    // the dialog open, and true otherwise.
                    return submitCustomFormat(null);
                }
            });
            // Add listeners for actions
            Button btn1 = (Button) customFormatDialog.findViewById(R.id.btn1);
            Button btn2 = (Button) customFormatDialog.findViewById(R.id.btn2);
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
        }
        // Resetting the text each time stops an earlier entry from showing when the dialog is
        // reused.
        etEntryField.setText(oldFormat);
        this.oldFormat = oldFormat;
    }

    /**
     * Read the list of custom formats added by user
     */
    private void readCustomFormatList() {
        // Loads only while the list is null; after that the cached list is kept.
        if (customFormatList == null) {
            customFormatList = saveCustomFormatsHelper.getCustomFormats();
        }
    }

    /**
     * @return false if the entry is a duplicate, else true
     */
    private boolean submitCustomFormat(View v) {
        // Surrounding spaces are trimmed, so "  0.0%  " is stored and matched as "0.0%".
        String newFormat = etEntryField.getText().toString().trim();
        // An empty entry saves and applies nothing but still closes the dialog below.
        if (!newFormat.isEmpty()) {
            // An exact match with any saved format is refused with a toast, and the dialog stays
            // open. Editing a format without changing its text also counts as a duplicate.
            if (customFormatList.contains(newFormat)) {
                Toast.makeText(mContext, R.string.swrx_duplicate_custom_format, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Save first, then apply to the cell, then refresh the list, which has just been
                // read again from the helper.
                addNewFormula(newFormat);
                setFormat(newFormat);
                showCustomFormatList();
                communicator.customFormatAdded();
            }
        }
        // The keyboard is hidden only for a button click; an editor action passes null. In every
        // case except a duplicate the dialog closes after 150 ms.
        if (v != null) {
            SecureWrxUtils.hideKeyboard(mContext, tgvApp, v);
        }
        //dismiss dialog
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customFormatDialog.dismiss();
            }
        }, 150);
         return true;
    }

    private void addNewFormula(String newFormat) {

        // In add mode the entry is always appended. In edit mode it replaces oldFormat if that is
        // still in the list, and is appended if it is not.
        if (shouldAddFormula) {
            //Directly add the new format
            saveCustomFormatsHelper.addCustomFormat(newFormat);
            customFormatList = saveCustomFormatsHelper.getCustomFormats();
        } else if(null != oldFormat){
                // For example, editing "0.00" into "0.000" while "0.00" is saved calls
                // replaceCustomFormat("0.00", "0.000").
                if (customFormatList.indexOf(oldFormat) == -1) {
                    //Add the new
                    saveCustomFormatsHelper.addCustomFormat(newFormat);
                    customFormatList = saveCustomFormatsHelper.getCustomFormats();
                }else{
                    //Edit the old one with new
                    saveCustomFormatsHelper.replaceCustomFormat(oldFormat,newFormat);
                    customFormatList = saveCustomFormatsHelper.getCustomFormats();
                }
           }
    }

    private void setFormat(String newFormat) {
        Action action = new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, newFormat);
        performOperation(action);
    }

    /**
     * Update UI elements according to user selection from TGV
     *
     * @param secureExcelCell
     * @param applyDefaultSelectionIfNoFormatInfo having default flag is ignored here since no default selection in custom format
     */
    @Override
    void setSelectionInfo(CellFormatManager secureExcelCell, boolean applyDefaultSelectionIfNoFormatInfo) {
        // The manager is dereferenced without a null check, unlike in the currency controller.
        String format = secureExcelCell.getCellBaseFormatInfo().getFormat();
        if (null != customFormatListAdapter) {
            customFormatListAdapter.setCurrentFormat(format);
            customFormatListAdapter.notifyDataSetChanged();
        }
        // Scrolls to the exact match of the cell's format, or to the top if it is not in the list.
        int position = customFormatList.indexOf(format);
        if (position == -1) {
            formatListView.scrollToPosition(0);
        } else {
            formatListView.scrollToPosition(position);
        }
    }

    /**
     * Used by the popup's add action to open the add dialog.
     */
    public interface AddCustomFormatListener{
        void onAddCustomFormat();
    }
}
