/*
 * Shows the spreadsheet number-format menu, either inline in a container through showView or
 * inside a popup through showPopupView, and acts on the category the user taps. Both show methods
 * inflate a layout, bind its rows through initUIControls and then call updateInfo, which
 * highlights the current cell's category from the CellFormatManager and scrolls to it. Taps on
 * General and Text apply a format at once as an Action. Other categories ask the communicator for
 * a second-level view and, in popup mode, retitle the popup. The count of saved custom formats
 * decides whether the custom "more" row is shown.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.CommonPopupUIController;
import com.beldarix.javacontrols.FormattingAction;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUiBackStackManager;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

/**
 * Registers itself as the click listener on every row that initUIControls binds, so a single
 * onClick dispatches on the tapped view's id.
 */
public class CellFormatUIController extends BaseUIController implements View.OnClickListener {

    /**
     * Label colors carry the selection: resetSelection paints each label black, and setSelection
     * paints the chosen one in the theme color.
     */
    private TextView tvNumberFormatGeneral, tvNumberFormatText, tvNumberFormatNumber, tvNumberFormatFraction, tvNumberFormatPercentage,
            tvNumberFormatScientific, tvNumberFormatCurrency, tvNumberFormatAccounting, tvNumberFormatDate, tvNumberFormatTime,
            tvNumberFormatCustom;
    private ImageView ivNumberFormatCustomMore;
    /**
     * Visible only while at least one custom format is saved; setSelection also uses it as the
     * scroll target for the Custom category.
     */
    private ViewGroup viewNumberFormatCustomMore;
    private ViewGroup viewNumberFormatGeneral, viewNumberFormatText, viewNumberFormatNumber, viewNumberFormatFraction,
            viewNumberFormatPercentage, viewNumberFormatScientific, viewNumberFormatCurrency, viewNumberFormatAccounting, viewNumberFormatDate,
            viewNumberFormatTime, viewNumberFormatCustomAdd;

    /**
     * Stays null until showPopupView creates it; its presence is what
     * showSecondLevelCellFormatView reports to the communicator as popup mode.
     */
    private CommonPopupUIController commonPopupUIController;
    private ScrollView scrollView;
    /**
     * The manager last given to updateInfo, possibly null; onClick reads the current cell's format
     * string from it to prefill the custom-format dialog.
     */
    private CellFormatManager cellFormatManager;
    /**
     * Either the container given to showView or the popup's content view; onClick looks up each
     * row's tip icon inside it, so a show method must run before any click.
     */
    private ViewGroup parentView;
    /**
     * Built at the end of showPopupView and handed to the popup by updatePopup, so a second-level
     * screen can swap the main list back in.
     */
    private INumberFormatController iNumberFormatController;
    private final SaveCustomFormatsHelper saveCustomFormatsHelper;

    public CellFormatUIController(Context mContext, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties
            secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
        // One helper per controller; it is only read here, to count the saved custom formats.
        saveCustomFormatsHelper = new SaveCustomFormatsHelper(mContext);
    }

    /**
     * Builds the phone-only header with the number-format title in bold; its back arrow hands
     * control to communicator.backButtonPressedBottomBar.
     */
    private View getHeaderView() {
        // Inflated with no root, so the layout params of the XML root are dropped;
        // updateBottomHeaderUI receives the detached view.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView tvHeader = headerView.findViewById(R.id.tv_font_color_option_header);
        tvHeader.setText(R.string.swrx_number_format);
        tvHeader.setTypeface(null, Typeface.BOLD);

        ImageView ivBack = headerView.findViewById(R.id.iv_font_color_option_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return headerView;
    }

    /**
     * When v is null no fields are rebound and no listeners are set, but the custom-more
     * visibility is still refreshed, guarded by its own null check.
     */
    private void initUIControls(View v) {
        if (v != null) {
            viewNumberFormatCustomMore = v.findViewById(R.id.viewNumberFormatCustomMore);
            scrollView = v.findViewById(R.id.scrollViewMain);

            viewNumberFormatGeneral = v.findViewById(R.id.viewNumberFormatGeneral);
            viewNumberFormatText = v.findViewById(R.id.viewNumberFormatText);
            viewNumberFormatNumber = v.findViewById(R.id.viewNumberFormatNumber);
            viewNumberFormatFraction = v.findViewById(R.id.viewNumberFormatFraction);
            viewNumberFormatPercentage = v.findViewById(R.id.viewNumberFormatPercentage);
            viewNumberFormatScientific = v.findViewById(R.id.viewNumberFormatScientific);
            viewNumberFormatCurrency = v.findViewById(R.id.viewNumberFormatCurrency);
            viewNumberFormatAccounting = v.findViewById(R.id.viewNumberFormatAccounting);
            viewNumberFormatDate = v.findViewById(R.id.viewNumberFormatDate);
            viewNumberFormatTime = v.findViewById(R.id.viewNumberFormatTime);
            viewNumberFormatCustomAdd = v.findViewById(R.id.viewNumberFormatCustomAdd);

            ivNumberFormatCustomMore = v.findViewById(R.id.ivNumberFormatCustomMore);

            tvNumberFormatGeneral = v.findViewById(R.id.tvNumberFormatGeneral);
            tvNumberFormatText = v.findViewById(R.id.tvNumberFormatText);
            tvNumberFormatNumber = v.findViewById(R.id.tvNumberFormatNumber);
            tvNumberFormatFraction = v.findViewById(R.id.tvNumberFormatFraction);
            tvNumberFormatPercentage = v.findViewById(R.id.tvNumberFormatPercentage);
            tvNumberFormatScientific = v.findViewById(R.id.tvNumberFormatScientific);
            tvNumberFormatCurrency = v.findViewById(R.id.tvNumberFormatCurrency);
            tvNumberFormatAccounting = v.findViewById(R.id.tvNumberFormatAccounting);
            tvNumberFormatDate = v.findViewById(R.id.tvNumberFormatDate);
            tvNumberFormatTime = v.findViewById(R.id.tvNumberFormatTime);
            tvNumberFormatCustom = v.findViewById(R.id.tvNumberFormatCustom);

            // The custom-more container gets no listener itself; only the icon inside it, bound
            // below, reaches onClick.
            viewNumberFormatGeneral.setOnClickListener(this);
            viewNumberFormatText.setOnClickListener(this);
            viewNumberFormatNumber.setOnClickListener(this);
            viewNumberFormatFraction.setOnClickListener(this);
            viewNumberFormatPercentage.setOnClickListener(this);
            viewNumberFormatScientific.setOnClickListener(this);
            viewNumberFormatCurrency.setOnClickListener(this);
            viewNumberFormatAccounting.setOnClickListener(this);
            viewNumberFormatDate.setOnClickListener(this);
            viewNumberFormatTime.setOnClickListener(this);
            viewNumberFormatCustomAdd.setOnClickListener(this);
            ivNumberFormatCustomMore.setOnClickListener(this);

        }
        // Zero saved formats hide the more row with GONE, and one or more show it.
        updateCustomNumberFormatMoreState(saveCustomFormatsHelper.getCustomFormats().size() > 0);
    }

    /**
     * Expects initUIControls to have bound every label; it clears the highlight before a new one
     * is applied.
     */
    private void resetSelection() {
        int blackColor = ContextCompat.getColor(mContext, R.color.swrx_font_color_black);
        tvNumberFormatGeneral.setTextColor(blackColor);
        tvNumberFormatText.setTextColor(blackColor);
        tvNumberFormatNumber.setTextColor(blackColor);
        tvNumberFormatFraction.setTextColor(blackColor);
        tvNumberFormatPercentage.setTextColor(blackColor);
        tvNumberFormatScientific.setTextColor(blackColor);
        tvNumberFormatCurrency.setTextColor(blackColor);
        tvNumberFormatAccounting.setTextColor(blackColor);
        tvNumberFormatDate.setTextColor(blackColor);
        tvNumberFormatTime.setTextColor(blackColor);
        tvNumberFormatCustom.setTextColor(blackColor);
    }

    /**
     * Colors the label at once and defers the scroll; a null label skips both.
     */
    private void setSelection(final ViewGroup view, final TextView tv) {
        if (tv != null) {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_theme_color_bg));
            // Scroll the selected entry into view once layout has been done
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (view != null && scrollView != null) {
                        // The label's own drawing rect is offset as though it lay in the row's
                        // coordinates, so its top becomes the row's top inside the scroll view.
                        Rect relativeRect1 = new Rect();
                        tv.getDrawingRect(relativeRect1);
                        scrollView.offsetDescendantRectToMyCoords(view, relativeRect1);
                        int y = relativeRect1.top;
                        // General scrolls to 0 so the list starts at its top; any other row lands
                        // a small margin below the top edge. For example, a row top of 300 px with
                        // dp_8 resolving to 16 px scrolls to 284.
                        int finalYPosition = ((view == viewNumberFormatGeneral) ? 0 :
                                (y - (int) mContext.getResources().getDimension(R.dimen.dp_8)));
                        scrollView.scrollTo(0, finalYPosition);
                    }

                }
            });
        }
    }

    /**
     * Clears every highlight, then marks exactly one row; a category with no case here leaves all
     * labels black.
     */
    private void setSelectionCellFormat(FMCategory fmCategory) {
        resetSelection();
        switch (fmCategory) {
            case FMCategory_Accounting:
                setSelection(viewNumberFormatAccounting, tvNumberFormatAccounting);
                break;

            case FMCategory_Currency:
                setSelection(viewNumberFormatCurrency, tvNumberFormatCurrency);
                break;

            case FMCategory_Custom:
                // Custom scrolls to the more row container rather than a single category row.
                setSelection(viewNumberFormatCustomMore, tvNumberFormatCustom);
                break;

            case FMCategory_Date:
                setSelection(viewNumberFormatDate, tvNumberFormatDate);
                break;

            case FMCategory_Fraction:
                setSelection(viewNumberFormatFraction, tvNumberFormatFraction);
                break;

            case FMCategory_General:
                setSelection(viewNumberFormatGeneral, tvNumberFormatGeneral);
                break;

            case FMCategory_Number:
                setSelection(viewNumberFormatNumber, tvNumberFormatNumber);
                break;

            case FMCategory_Percentage:
                setSelection(viewNumberFormatPercentage, tvNumberFormatPercentage);
                break;

            case FMCategory_Scientific:
                setSelection(viewNumberFormatScientific, tvNumberFormatScientific);
                break;

            case FMCategory_Text:
                setSelection(viewNumberFormatText, tvNumberFormatText);
                break;

            case FMCategory_Time:
                setSelection(viewNumberFormatTime, tvNumberFormatTime);
                break;

        }
    }

    /**
     * On phones it pushes STATE_CELL_FORMAT_VIEW first so that a back press can return to this
     * list; tablets skip the back stack.
     */
    private void showSecondLevelCellFormatView(FMCategory fmCategory, View ivCategory, String title) {
        if (!SecureWrxUtils.isTablet(mContext)) {
            SecureWrxUiBackStackManager.getInstance().push(SecureWrxUiBackStackManager.UiState.STATE_CELL_FORMAT_VIEW);
        }
        if (communicator != null) {
            if (commonPopupUIController != null) {
                // The last argument tells the communicator whether a popup is active, true only
                // once showPopupView has run.
                communicator.showSecondLevelCellFormatView(fmCategory, parentView, ivCategory, true);
            } else {
                communicator.showSecondLevelCellFormatView(fmCategory, parentView, ivCategory, false);
            }
            // Runs only when a communicator exists, so the popup title changes together with the
            // view.
            updatePopup(fmCategory, title);
        }
    }

    /**
     * The null check lets this run before any layout has been bound.
     */
    private void updateCustomNumberFormatMoreState(boolean visible) {
        if (viewNumberFormatCustomMore != null) {
            if (visible) {
                viewNumberFormatCustomMore.setVisibility(View.VISIBLE);
            } else {
                viewNumberFormatCustomMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing without a popup. Otherwise it passes the home controller and the title, and for
     * Custom it also installs an add action that opens an empty dialog and closes the popup.
     */
    private void updatePopup(FMCategory fmCategory, String title) {
        if (commonPopupUIController != null) {
            commonPopupUIController.updateNumberFormatControl(iNumberFormatController, title);
            if (fmCategory == FMCategory.FMCategory_Custom) {
                commonPopupUIController.addCustomFormat(new CustomFormatUIController.AddCustomFormatListener() {
                    @Override
                    public void onAddCustomFormat() {
                        communicator.showCustomFormatDialog("");
                        dismissPopup();
                    }
                });
            }
        }
    }

    /**
     * Meant to be called after a custom format is saved elsewhere; it recounts the saved formats
     * so the more row appears once the first one exists.
     */
    public void customFormatAdded() {
        updateCustomNumberFormatMoreState(saveCustomFormatsHelper.getCustomFormats().size() > 0);
    }

    /**
     * Does nothing in inline mode, or when the popup controller holds no popup.
     */
    public void dismissPopup() {
        if (commonPopupUIController != null && commonPopupUIController.getPopup() != null) {
            commonPopupUIController.getPopup().dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.viewNumberFormatGeneral) {
            performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, "General"));
            setSelectionCellFormat(FMCategory.FMCategory_General);
        } else if (id == R.id.viewNumberFormatText) {
            // "@" is the spreadsheet format code for text.
            performOperation(new Action(FormattingAction.SET_EXCEL_NUMBER_FORMAT, "@"));
            setSelectionCellFormat(FMCategory.FMCategory_Text);
        } else if (id == R.id.viewNumberFormatNumber) {
            // The tapped row's tip icon, looked up in parentView, goes to the communicator along
            // with the category and its localized title.
            showSecondLevelCellFormatView(FMCategory.FMCategory_Number, parentView.findViewById(R.id.ivNumberTip), mContext.getString(R.string.swrx_number_format_number));
        } else if (id == R.id.viewNumberFormatFraction) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Fraction, parentView.findViewById(R.id.ivFractionTip), mContext.getString(R.string.swrx_number_format_fraction));
        } else if (id == R.id.viewNumberFormatPercentage) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Percentage, parentView.findViewById(R.id.ivPercentageTip), mContext.getString(R.string.swrx_number_format_percentage));
        } else if (id == R.id.viewNumberFormatScientific) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Scientific, parentView.findViewById(R.id.ivScientificTip), mContext.getString(R.string.swrx_number_format_scientific));
        } else if (id == R.id.viewNumberFormatCurrency) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Currency, parentView.findViewById(R.id.ivCurrencyTip), mContext.getString(R.string.swrx_number_format_currency));
        } else if (id == R.id.viewNumberFormatAccounting) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Accounting, parentView.findViewById(R.id.ivAccountingTip), mContext.getString(R.string.swrx_number_format_accounting));
        } else if (id == R.id.viewNumberFormatDate) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Date, parentView.findViewById(R.id.ivDateTip), mContext.getString(R.string.swrx_number_format_date));
        } else if (id == R.id.viewNumberFormatTime) {
            showSecondLevelCellFormatView(FMCategory.FMCategory_Time, parentView.findViewById(R.id.ivTimeTip), mContext.getString(R.string.swrx_number_format_time));
        } else if (id == R.id.ivNumberFormatCustomMore) {
            // The custom entry passes the more icon itself as the category view.
            showSecondLevelCellFormatView(FMCategory.FMCategory_Custom, parentView.findViewById(R.id.ivNumberFormatCustomMore), mContext.getString(R.string.swrx_number_format_custom));
        } else if (id == R.id.viewNumberFormatCustomAdd) {
            // Prefills the dialog with the current cell's format, or leaves it empty when
            // updateInfo has stored no manager.
            communicator.showCustomFormatDialog(cellFormatManager != null
                    ? cellFormatManager.getCellBaseFormatInfo().getFormat() : "");
            // Closes the popup after the dialog is requested; in inline mode this does nothing.
            dismissPopup();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change, such as rotation, closes the popup; the inline view is left
        // untouched.
        dismissPopup();
    }

    /**
     * The order of steps matters. The popup is built first so its content view can serve as
     * parentView. The rows are bound before the popup is shown, and updateInfo highlights them
     * afterwards. The home controller is built last, and only later clicks use it.
     */
    public void showPopupView(View anchorView) {
        commonPopupUIController = new CommonPopupUIController(mContext, mContext.getString(R.string.swrx_number_format));
        this.parentView = commonPopupUIController.getContentView();
        // The popup content view is passed as parent for layout params only; showPopup attaches
        // the view.
        final View mainContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_format_popup_main_layout, parentView, false);
        initUIControls(mainContainer);
        commonPopupUIController.showPopup(anchorView, mainContainer);
        updateInfo(secureViewerProperties.getCellFormatManager());

        iNumberFormatController = new INumberFormatController() {
            @Override
            public void displayNumberFormatHome() {
                // Restores the main list inside the same popup and resets its title to the
                // top-level name.
                commonPopupUIController.updateView(mainContainer, mContext.getString(R.string.swrx_number_format));
            }
        };
    }

    /**
     * Clears the container and fills it with the inline layout; on phones it also replaces the
     * bottom header. The popup controller from any earlier showPopupView call is kept.
     */
    public void showView(ViewGroup container) {
        final boolean isTablet = SecureWrxUtils.isTablet(mContext);
        this.parentView = container;
        parentView.removeAllViews();

        View v = LayoutInflater.from(mContext).inflate(R.layout.swrx_cell_format_main_layout, parentView, false);
        if (!isTablet) {
            View headerView = getHeaderView();
            communicator.updateBottomHeaderUI(headerView);
        }
        initUIControls(v);
        parentView.addView(v);
        // Highlighting runs after addView, so the posted scroll measures views that are already
        // attached.
        updateInfo(secureViewerProperties.getCellFormatManager());
    }

    /**
     * A null manager is stored as is and leaves the current highlight in place; the custom-add
     * dialog then opens empty.
     */
    public void updateInfo(CellFormatManager cellFormatManager) {
        this.cellFormatManager = cellFormatManager;
        if (this.cellFormatManager != null) {
            setSelectionCellFormat(cellFormatManager.getCellBaseFormatInfo().getFmCategory());
        }
    }

    /**
     * The single callback through which the popup returns from a second-level screen to the
     * number-format home list.
     */
    public interface INumberFormatController {
        public void displayNumberFormatHome();
    }
}
