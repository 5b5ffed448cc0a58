/*
 * Drives a three-level formula browser inside a given layout: a category list, the formulas of one
 * category, and the detail of one formula. Each navigation method shows one of the three and hides
 * the other two, and onBackBtnPressed reads which one is visible to step back. The controller runs
 * in one of two modes, chosen by whether an IFormulaUpdateListener is passed. With a listener,
 * header text, selection and close all go to that listener. Without one, the layout is shown in a
 * PopupWindow with its own header and back button, and selections go to the
 * IFormulaSelectionListener.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrofen.tgv.lib.request.ExcelFormulaCategory;
import com.beldarix.R;
import com.beldarix.adapters.ExcelCategoryAdapter;
import com.beldarix.adapters.ExcelFormulaAdapter;

public class FormulaeSelectorController {

    private final Context mContext;
    private final IFormulaUpdateListener formulaUpdateListener;
    private RecyclerView recyclerViewExcelCategory, recyclerViewExcelFormula;
    private LinearLayout formulaDetailLayout;
    private Button formulaDetailBtn;
    private TextView formulaDetail, formulaDetailDesc;
    private TextView formulaHeader;
    private ImageView btnBackHeader;
    /**
     * Set each time a category's formula list is shown; onBackBtnPressed uses it to return from
     * the detail view.
     */
    private ExcelFormulaCategory currentExcelFormulaCategory;
    /**
     * Created only in popup mode; it stays null when a listener is given.
     */
    private PopupWindow tipWindow;
    private ExcelCategoryAdapter excelCategoryAdapter;
    private ExcelFormulaAdapter excelFormulaAdapter;
    /**
     * Needed only in popup mode. It must be set through setFormulaSelectionListener before a
     * formula is picked or the popup is dismissed, since both paths call it without a null check.
     */
    private IFormulaSelectionListener formulaSelectionListener;

    public FormulaeSelectorController(Context context, IFormulaUpdateListener formulaUpdateListener, View layoutView, View parentView) {

        this.mContext = context;
        this.formulaUpdateListener = formulaUpdateListener;
        recyclerViewExcelCategory = layoutView.findViewById(R.id.listViewExcelCategory);
        recyclerViewExcelFormula = layoutView.findViewById(R.id.listViewExcelFormula);
        formulaDetailLayout = layoutView.findViewById(R.id.formulaDetailLayout);
        formulaDetailBtn = layoutView.findViewById(R.id.formulaDetailBtn);
        formulaDetail = layoutView.findViewById(R.id.formulaDetail);
        formulaDetailDesc = layoutView.findViewById(R.id.formulaDetailDesc);
        // In popup mode both lists get full width and content height, sharing one LayoutParams
        // object, and the popup is shown right away, anchored to parentView.
        if (formulaUpdateListener == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            recyclerViewExcelCategory.setLayoutParams(layoutParams);
            recyclerViewExcelFormula.setLayoutParams(layoutParams);
            initPopupView(layoutView, parentView);
        }

        initHeaderValues(layoutView);

        // Starts on the category screen. In listener mode this already calls back into the
        // listener, so the host's header view must exist by now.
        showCategoryList();

    }

    /**
     * The formula must contain "(": for "SUM(number1,number2)" the header and button get "SUM",
     * the text before the first "(", and the detail text gets "number1,number2" from trimFormula.
     * Without "(", indexOf returns -1 and String.valueOf throws.
     */
    private void displayFormulaDesc(final ExcelFormulaCategory excelFormulaCategory, final int position) {
        recyclerViewExcelFormula.setVisibility(View.GONE);
        recyclerViewExcelCategory.setVisibility(View.GONE);
        formulaDetailLayout.setVisibility(View.VISIBLE);
        enableHeaderBtn(true);
        final String formularValue = excelFormulaCategory.getFormula(position);
        formulaDetail.setText(trimFormula(formularValue));
        formulaDetailDesc.setText(excelFormulaCategory.getDescription(position));
        String formulaName = String.valueOf(formularValue.toCharArray(), 0, formularValue.indexOf('('));
        updateHeader(formulaName);
        formulaDetailBtn.setText(formulaName);
        // The click listener is replaced on every visit, so the button selects the formula
        // currently on display.
        formulaDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFormula(excelFormulaCategory, position);
            }
        });
    }

    /**
     * Only popup mode has its own back arrow. It is hidden on the category screen, where back
     * closes the picker instead of navigating.
     */
    private void enableHeaderBtn(boolean isEnable) {
        if (formulaUpdateListener == null) {
            btnBackHeader.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    private void initFormulaList(ExcelFormulaCategory excelFormulaCategory) {
        currentExcelFormulaCategory = excelFormulaCategory;
        // The adapter and its click listener are built once; later calls reuse the adapter by
        // swapping its category and refreshing all rows.
        if (excelFormulaAdapter == null) {
            ExcelFormulaAdapter.ItemClickListener itemClickListener = new ExcelFormulaAdapter.ItemClickListener() {
                @Override
                public void onFormulaSelected(ExcelFormulaCategory excelFormulaCategory, int position, boolean isDescClick) {

                    // A tap on the description part opens the detail screen; any other tap selects
                    // the formula at once.
                    if (isDescClick) {
                        displayFormulaDesc(excelFormulaCategory, position);
                    } else {
                        selectFormula(excelFormulaCategory, position);
                    }
                }
            };
            recyclerViewExcelFormula.setLayoutManager(new LinearLayoutManager(mContext));
            excelFormulaAdapter = new ExcelFormulaAdapter(excelFormulaCategory, mContext, itemClickListener);
            recyclerViewExcelFormula.setAdapter(excelFormulaAdapter);
        } else {
            excelFormulaAdapter.updateCategory(excelFormulaCategory);
            excelFormulaAdapter.notifyDataSetChanged();
        }
        updateHeader(excelFormulaCategory.getTitle());
        recyclerViewExcelFormula.setVisibility(View.VISIBLE);
        recyclerViewExcelCategory.setVisibility(View.GONE);
        formulaDetailLayout.setVisibility(View.GONE);
        enableHeaderBtn(true);
    }

    /**
     * Header views are looked up only in popup mode. In listener mode the host owns the header,
     * and these fields stay null.
     */
    private void initHeaderValues(View view) {
        if (formulaUpdateListener == null) {
            formulaHeader = view.findViewById(R.id.tvFormulaHeader);
            btnBackHeader = view.findViewById(R.id.btnBackHeader);
            btnBackHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackBtnPressed();
                }
            });
        }
    }

    /**
     * Builds a focusable, outside-touchable popup with a transparent background and the width of
     * the dp_360 dimension, so an outside tap or the back key dismisses it and fires the dismiss
     * listener. It is shown below attachView, shifted right by dp_5 and up by dp_20.
     */
    private void initPopupView(View view, View attachView) {
        tipWindow = new PopupWindow(mContext);
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_360));
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                formulaSelectionListener.onFormulaWindowDismiss();
            }
        });
        tipWindow.setContentView(view);
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.showAsDropDown(attachView, (int) mContext.getResources().getDimension(R.dimen.dp_5), (int) mContext.getResources().getDimension(R.dimen.dp_20) * -1);
    }

    /**
     * In popup mode the formula goes to the selection listener and the popup is dismissed, which
     * also fires onFormulaWindowDismiss. In listener mode only the update listener is told.
     */
    private void selectFormula(ExcelFormulaCategory excelFormulaCategory, final int position) {
        if (formulaUpdateListener == null) {
            formulaSelectionListener.onFormulaSelected(excelFormulaCategory.getFormula(position));
            tipWindow.dismiss();
        } else {
            formulaUpdateListener.onFormulaSelected(excelFormulaCategory.getFormula(position));
        }
    }

    private void showCategoryList() {
        if (excelCategoryAdapter == null) {
            ExcelCategoryAdapter.ItemClickListener itemClickListener = new ExcelCategoryAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(ExcelFormulaCategory category) {
                    initFormulaList(category);
                }
            };
            recyclerViewExcelCategory.setLayoutManager(new LinearLayoutManager(mContext));
            // Categories come from ExcelFunctionsList.getStaticFormulaList and are loaded only
            // once, on first display.
            excelCategoryAdapter = new ExcelCategoryAdapter(ExcelFunctionsList.getStaticFormulaList(mContext), mContext, itemClickListener);
            recyclerViewExcelCategory.setAdapter(excelCategoryAdapter);
        }
        updateHeader(mContext.getResources().getText(R.string.swrx_formulas).toString());
        recyclerViewExcelCategory.setVisibility(View.VISIBLE);
        recyclerViewExcelFormula.setVisibility(View.GONE);
        formulaDetailLayout.setVisibility(View.GONE);
        enableHeaderBtn(false);

    }

    /**
     * Keeps the text between the first and second "(" and removes every ")", so "SUM(a,b)" gives
     * "a,b". Input with no "(" yields a one-element array, and index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String trimFormula(String formula) {
        return formula.split("\\(")[1].replaceAll("\\)", "");
    }

    private void updateHeader(String heading) {
        if (formulaUpdateListener == null) {
            formulaHeader.setText(heading);
        } else {
            formulaUpdateListener.updateHeader(heading);
        }
    }

    /**
     * If both lists are hidden, the detail view is showing, so back returns to the current
     * category's formulas. From the formula list it returns to the categories. From the categories
     * it dismisses the popup or asks the listener to close.
     */
    public void onBackBtnPressed() {
        if (recyclerViewExcelCategory.getVisibility() == View.GONE && recyclerViewExcelFormula.getVisibility() == View.GONE) {
            initFormulaList(currentExcelFormulaCategory);
        } else if (recyclerViewExcelFormula.getVisibility() == View.VISIBLE) {
            showCategoryList();
        } else if (formulaUpdateListener == null) {
            tipWindow.dismiss();
        } else {
            formulaUpdateListener.onClose();
        }
    }

    public void setFormulaSelectionListener(IFormulaSelectionListener formulaSelectionListener) {
        this.formulaSelectionListener = formulaSelectionListener;
    }
}
