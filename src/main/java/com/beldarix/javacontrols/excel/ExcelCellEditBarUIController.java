/*
 * Builds and drives an in-place edit bar for a spreadsheet cell, made of an fx button, a text
 * field, and a cross/tick pair that appears while editing. The constructor inflates two layouts
 * and wraps the bar in a top-aligned transparent frame handed to the communicator. It then wires
 * the listeners and shows the bar. Focusing the field shows the pair. Tick sends the typed text as
 * an EXCEL_SET_CELL_TEXT action, and cross restores the selected cell's stored text. The
 * applyExcelCellFromOutsideTap flag in secureViewerProperties is raised while the pair is shown,
 * so an outside tap can commit the edit once.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.Action;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.FormulaeSelectorActivity;
import com.beldarix.javacontrols.FormulaeSelectorController;
import com.beldarix.javacontrols.IFormulaSelectionListener;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControlAction;
import com.beldarix.javacontrols.UIControllerCommunicator;

public class ExcelCellEditBarUIController extends BaseUIController implements View.OnClickListener
{
	private final ActionBar actionBar;
	/**
	 * Elevation captured at construction and restored when the bar hides, since showing the bar
	 * sets it to 0; it stays 0 when actionBar is null.
	 */
	private float actionBarElevation;

	private View viewExcelEditBarMain;
	private View viewCrossTickMain;

	private ViewGroup viewFxEditBarParent;
	private ViewGroup viewCrossTickParent;

	private ImageButton btnFx;
	private EditText editTextEditCell;
	private ImageView ivCellCross;
	private ImageView ivCellApply;
	private FrameLayout frameExcelCellEditBarMain;

	/**
	 * Non-null from setSelectedFormula until 1.5 s later or until hideCrossTickBar runs; while
	 * set, enableCellEditBar leaves the field's text alone.
	 */
	private String selectedFormula;

	public ExcelCellEditBarUIController(ActionBar actionBar, Context context, TGVApp tgvApp, TGVUiControl tgvUiControl,
										SecureViewerProperties viewerProperties, UIControllerCommunicator communicator)
	{
		super(context, tgvApp, tgvUiControl, viewerProperties, communicator);
		this.actionBar = actionBar;

		if (actionBar != null)
		{
			actionBarElevation = actionBar.getElevation();
		}

		// Inflated without a parent so showExcelEditBar can add it to the frame later; the
		// cross/tick view takes layout params from it but is not attached until showCrossTickBar
		// adds it.
		viewExcelEditBarMain = LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_cell_editbar_main, null);
		viewCrossTickMain = LayoutInflater.from(mContext).inflate(R.layout.swrx_excel_edit_cross_tick_layout, (ViewGroup) viewExcelEditBarMain, false);

		// Order matters: the frame must exist and initCellEditBarUI must assign btnFx and
		// editTextEditCell before showExcelEditBar adds the bar and touches those views.
		addExcelCellEditBarMainFrame();
		initCellEditBarUI();
		showExcelEditBar();
	}

	private void addExcelCellEditBarMainFrame()
	{
		// An existing frame is reused, but the communicator is still handed it on every call.
		if (frameExcelCellEditBarMain == null)
		{
			frameExcelCellEditBarMain = new FrameLayout(mContext);
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.TOP;
			frameExcelCellEditBarMain.setLayoutParams(layoutParam);
			frameExcelCellEditBarMain.setBackgroundColor(Color.TRANSPARENT);
		}

		if (communicator != null)
		{
			communicator.addExcelEditBarCrossTickFrame(this.frameExcelCellEditBarMain);
		}
	}

	private void btnCellApplyAction()
	{
		// The keyboard is hidden and the text committed first. Removing the pair then also lowers
		// the outside-tap flag, so applyExcelCellTextFromOutsideTap will not commit the same text
		// again. Focus then moves to btnFx so it leaves the field.
		SecureWrxUtils.hideKeyboard(mContext, tgvApp, editTextEditCell);
		applyEnteredTextOfEditBarInExcelCell(getEnteredTextInExcelCellEditBar());
		hideCrossTickBar();
		editTextEditCell.clearFocus();
		btnFx.requestFocus();
	}

	private void btnCellCrossAction()
	{
		if (editTextEditCell != null)
		{
			// Discards the edit by restoring the text stored for the selected cell.
			editTextEditCell.setText(secureViewerProperties.getSelectedExcelCellText());
			hideCrossTickBar();
			SecureWrxUtils.hideKeyboard(mContext, tgvApp, editTextEditCell);
			editTextEditCell.clearFocus();
			btnFx.requestFocus();
		}
	}

	private void disableCellEditBar()
	{
		if (viewExcelEditBarMain != null)
		{
			hideCrossTickBar();
			setCellEditTextState(false);
			// Disabled state: empty, unfocused field and fx button dimmed to half opacity.
			btnFx.setEnabled(false);
			btnFx.setAlpha(0.5f);
			editTextEditCell.setText("");
			editTextEditCell.clearFocus();
		}
	}

	private void enableCellEditBar(String selectedCellText)
	{
		if (viewExcelEditBarMain != null)
		{
			setCellEditTextState(true);
			btnFx.setEnabled(true);
			btnFx.setAlpha(1.0f);

			// The text is replaced only when no formula was just chosen and no edit is open (the
			// flag is raised by showCrossTickBar), so a selection update cannot wipe typing or an
			// inserted formula; the cursor then goes to the end.
			if (selectedFormula == null && !secureViewerProperties.isApplyExcelCellFromOutsideTap())
			{
				editTextEditCell.setText(selectedCellText);
				editTextEditCell.setSelection(editTextEditCell.getText().toString().length());
			}
		}
	}

	private void initCellEditBarUI()
	{
		viewFxEditBarParent = viewExcelEditBarMain.findViewById(R.id.viewFxEditBarParent);
		viewCrossTickParent = viewExcelEditBarMain.findViewById(R.id.viewCrossTickParent);
		btnFx = viewExcelEditBarMain.findViewById(R.id.btnFx);
		editTextEditCell = viewExcelEditBarMain.findViewById(R.id.editTextEditCell);
		ivCellCross = viewCrossTickMain.findViewById(R.id.ivCellCross);
		ivCellApply = viewCrossTickMain.findViewById(R.id.ivCellApply);
		btnFx.setOnClickListener(this);
		ivCellCross.setOnClickListener(this);
		ivCellApply.setOnClickListener(this);

		editTextEditCell.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Only gaining focus reacts; losing focus leaves the pair showing until cross,
				// tick or an outside tap hides it.
				if (hasFocus)
				{
					showCrossTickBar();
				}
			}
		});
	}

	private void setCellEditTextState(boolean enable)
	{
		if (editTextEditCell != null)
		{
			editTextEditCell.setEnabled(enable);
		}
	}

	private void showHideActionBarShadow(boolean isShow)
	{
		if (actionBar != null)
		{
			// true restores the captured elevation; false flattens it to 0 while the edit bar is
			// on screen.
			if (isShow)
			{
				actionBar.setElevation(actionBarElevation);
			}
			else
			{
				actionBar.setElevation(0);
			}
		}
	}

	public void applyEnteredTextOfEditBarInExcelCell(String enteredText)
	{
		// Null is ignored, but an empty string is still sent and sets the cell to empty text.
		if (enteredText != null)
		{
			performOperation(new Action(UIControlAction.EXCEL_SET_CELL_TEXT, enteredText));
		}
	}

	public boolean applyExcelCellTextFromOutsideTap(boolean isTapOnCellEditBar)
	{
		// Returns true only while the flag is raised, i.e. the pair is showing. The flag is
		// lowered before committing, so an immediate second call returns false. A tap on the bar
		// itself keeps the keyboard and focus but still commits the text.
		if (secureViewerProperties.isApplyExcelCellFromOutsideTap())
		{
			if (!isTapOnCellEditBar)
			{
				if (editTextEditCell != null)
				{
					hideCrossTickBar();
					SecureWrxUtils.hideKeyboard(mContext, tgvApp, editTextEditCell);
					editTextEditCell.clearFocus();
					btnFx.requestFocus();
				}
			}

			secureViewerProperties.setApplyExcelCellFromOutsideTap(false);
			applyEnteredTextOfEditBarInExcelCell(getEnteredTextInExcelCellEditBar());
			return true;
		}
		else
		{
			return false;
		}
	}

	public void enableDisableCellEditBar(boolean isEnable, String selectedCellText)
	{
		if (isEnable)
		{
			enableCellEditBar(selectedCellText);
		}
		else
		{
			disableCellEditBar();
		}
	}

	public int getCellEditBarHeight()
	{
		// Reports 0 once hideExcelEditBar has emptied the frame; getHeight also gives 0 before the
		// first layout pass.
		if (viewFxEditBarParent != null && frameExcelCellEditBarMain != null && frameExcelCellEditBarMain.getChildCount() > 0)
		{
			return viewFxEditBarParent.getHeight();
		}
		else
		{
			return 0;
		}
	}

	public String getEnteredTextInExcelCellEditBar()
	{
		if (editTextEditCell != null)
		{
			return editTextEditCell.getText().toString();
		}
		else
		{
			// With no field this yields "", which applyEnteredTextOfEditBarInExcelCell would send
			// as empty cell text.
			return "";
		}
	}

	public void handleExcelCellDoubleTapAction()
	{
		if (editTextEditCell != null)
		{
			// Posted so that focus and keyboard are requested after the double-tap event finishes;
			// the Handler binds to the calling thread's Looper.
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					showCrossTickBar();
					editTextEditCell.requestFocus();
					SecureWrxUtils.showKeyboard(mContext, editTextEditCell);
				}
			});
		}
	}

	public void hideCrossTickBar()
	{
		if (viewCrossTickParent != null)
		{
			// Removing the pair also lowers the outside-tap flag, removes the header overlay and
			// drops any pending formula.
			viewCrossTickParent.removeAllViews();
			secureViewerProperties.setApplyExcelCellFromOutsideTap(false);

			communicator.removeHeaderBottomFrameOverlay();

			selectedFormula = null;
		}
	}

	public void hideExcelEditBar()
	{
		secureViewerProperties.setExcelCellEditBarVisible(false);

		if (frameExcelCellEditBarMain != null)
		{
			// An empty frame is what getCellEditBarHeight checks to report 0.
			frameExcelCellEditBarMain.removeAllViews();
			showHideActionBarShadow(true);
		}
	}

	@Override
	public void onClick(View clickedView)
	{
		int clickedId = clickedView.getId();

		if (clickedId == R.id.btnFx)
		{
			SecureWrxUtils.hideKeyboard(mContext, tgvApp, editTextEditCell);

			// Tablets get a popup anchored at btnFx; other devices start FormulaeSelectorActivity
			// with request code 1001.
			if (SecureWrxUtils.isTablet(mContext))
			{
				final View btnFxBarrier = viewExcelEditBarMain.findViewById(R.id.btnFxBarrier);
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				FormulaeSelectorController fsController = new FormulaeSelectorController(mContext, null, inflater.inflate(R.layout.swrx_formule_popup_layout, null), btnFx);
				btnFx.setSelected(true);
				// While the popup is open, btnFx is marked selected and the barrier is hidden. The
				// dismiss callback reverses both, and choosing a formula runs that same path.
				btnFxBarrier.setVisibility(View.INVISIBLE);

				fsController.setFormulaSelectionListener(new IFormulaSelectionListener()
				{
					@Override
					public void onFormulaSelected(String formula)
					{
						setSelectedFormula(formula);
						onFormulaWindowDismiss();
					}

					@Override
					public void onFormulaWindowDismiss()
					{
						btnFx.setSelected(false);
						btnFxBarrier.setVisibility(View.VISIBLE);
					}
				});
			}
			else
			{
				communicator.startActivityForResult(FormulaeSelectorActivity.class, 1001);
			}
		}
		else if (clickedId == R.id.ivCellCross)
		{
			btnCellCrossAction();
		}
		else if (clickedId == R.id.ivCellApply)
		{
			btnCellApplyAction();
		}
	}

	public void setSelectedFormula(String formula)
	{
		if (editTextEditCell != null && formula != null)
		{
			// Ensures a leading "=": "SUM(" becomes "=SUM(", while "=AVG" is kept as is.
			if (!formula.startsWith("="))
			{
				formula = "=" + formula;
			}

			selectedFormula = formula;
			editTextEditCell.setText(formula);

			// After 300 ms the field gets focus, the cursor moves to the end and the keyboard
			// opens, but only if the selected cell is editable.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (secureViewerProperties.isExcelCellSelectedEditable())
					{
						editTextEditCell.requestFocus();
						editTextEditCell.setSelection(editTextEditCell.getText().toString().length());
						SecureWrxUtils.showKeyboard(mContext, editTextEditCell);
					}
				}
			}, 300);

			// Clearing after 1500 ms gives a window in which enableCellEditBar will not overwrite
			// the inserted formula with the cell's text.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					selectedFormula = null;
				}
			}, 1500);
		}
	}

	public void showCrossTickBar()
	{
		if (viewCrossTickParent != null)
		{
			// Removing first avoids the IllegalStateException addView throws when
			// viewCrossTickMain already has this parent.
			viewCrossTickParent.removeAllViews();
			viewCrossTickParent.addView(viewCrossTickMain);
			secureViewerProperties.setApplyExcelCellFromOutsideTap(true);

			// Posted to the field so the cursor-to-end runs after pending text and focus changes
			// are handled.
			editTextEditCell.post(new Runnable()
			{
				@Override
				public void run()
				{
					editTextEditCell.setSelection(editTextEditCell.getText().toString().length());
				}
			});

			// The header overlay is added one second after the pair appears.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					communicator.addHeaderBottomFrameOverlay();
				}
			}, 1000);
		}
	}

	public void showExcelEditBar()
	{
		secureViewerProperties.setExcelCellEditBarVisible(true);

		if (frameExcelCellEditBarMain != null)
		{
			frameExcelCellEditBarMain.removeAllViews();
			frameExcelCellEditBarMain.addView(viewExcelEditBarMain);
			showHideActionBarShadow(false);

			// The editable path enables the controls without touching the text, unlike
			// enableCellEditBar; the non-editable path clears the field.
			if (secureViewerProperties.isExcelCellSelectedEditable())
			{
				if (viewExcelEditBarMain != null)
				{
					setCellEditTextState(true);
					btnFx.setEnabled(true);
					btnFx.setAlpha(1.0f);
				}
			}
			else
			{
				disableCellEditBar();
			}
		}
	}

	public void showHideExcelEditBar(boolean isShow)
	{
		if (isShow)
		{
			showExcelEditBar();
		}
		else
		{
			hideExcelEditBar();
		}
	}
}
