/*
 * Hosts the formula picker as a full-screen activity. It puts a custom header in the action bar,
 * then builds a FormulaeSelectorController with a listener, so the controller sends header text,
 * selection and close events back here. A picked formula finishes the activity with RESULT_OK and
 * the formula in the "KEY_EXTRA_FORMULA" extra. The close icon finishes with RESULT_CANCELED, and
 * back presses step back through the controller's screens before leaving.
 */
package com.beldarix.javacontrols;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldarix.R;

public class FormulaeSelectorActivity extends AppCompatActivity implements View.OnClickListener {

    private FormulaeSelectorController formulaeSelectorController;
    private TextView tvFormulaHeader;


    @Override
    public void onBackPressed() {
        // Delegated to the controller, so back moves from a formula's detail to its list, then to
        // the categories. Only after that does it close the screen, through the listener's
        // onClose.
        formulaeSelectorController.onBackBtnPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtnLyt) {
            formulaeSelectorController.onBackBtnPressed();
        } else if (id == R.id.btnCloseScreen) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swrx_activity_formulae_selector);
        // The header must be set up first, because the controller's constructor already shows the
        // category list and pushes its title through updateHeader, which writes to
        // tvFormulaHeader.
        initHeaderUi();
        initController();

    }

    private void initController() {
        // A non-null listener puts the controller in listener mode, so the null anchor view is
        // never used for a popup.
        formulaeSelectorController = new FormulaeSelectorController(this, new IFormulaUpdateListener() {
            @Override
            public void onClose() {
                // Calls the superclass version directly. Calling onBackPressed here would re-enter
                // the controller, which would call onClose again without end.
                FormulaeSelectorActivity.super.onBackPressed();
            }

            @Override
            public void onFormulaSelected(String formula) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("KEY_EXTRA_FORMULA", formula);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void updateHeader(String heading) {
                tvFormulaHeader.setText(heading);
            }
        }, findViewById(R.id.formulaLayout), null);


    }

    private void initHeaderUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            View actionBarView = LayoutInflater.from(this).inflate(R.layout.swrx_formula_toolbar_layout, null, false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarView);
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            // Clears the toolbar's default insets and padding so the custom header view spans the
            // full width of the bar.
            parent.setContentInsetsAbsolute(0, 0);
            parent.setPadding(0, 0, 0, 0);
            tvFormulaHeader = actionBarView.findViewById(R.id.tvFormulaHeader);
            RelativeLayout backBtnLyt = actionBarView.findViewById(R.id.backBtnLyt);
            backBtnLyt.setOnClickListener(this);
            ImageView close = actionBarView.findViewById(R.id.btnCloseScreen);
            close.setOnClickListener(this);
        }
    }


}
