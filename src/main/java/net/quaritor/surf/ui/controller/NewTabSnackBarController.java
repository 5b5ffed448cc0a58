package net.quaritor.surf.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.controller.TabSwitchListener;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.storage.AgentPreferenceManager;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

/**
 * This class implements logic for showing the snack bar when a new tab is opened
 */

public class NewTabSnackBarController {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private Snackbar snackbar;
    private int tabID;
    @Inject
    private AgentPreferenceManager mcPreferenceManager;
    private Context mContext;

    @Inject
    public NewTabSnackBarController(Context context) {
        // Member injection fills mcPreferenceManager; it must finish before a snackbar is shown,
        // which reads it.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        this.mContext = context;
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Shows the snack bar to the user to activate newly opened tab
     *
     * @param coordinatorLayout     A view that is to be used to show the snackbar
     * @param tabID                 tab id of the new tab
     * @param switchTabController   Listener used to switch to the new tab
     */

    public void showNewTabOpenedSnackBar(View coordinatorLayout, int tabID, final TabSwitchListener switchTabController) {
        if (coordinatorLayout == null) {
            return;
        }
        // The click handler reads this field, not the argument, so an older snackbar's action
        // switches to the most recently shown tab id.
        this.tabID = tabID;
        // Falls back to a fixed color when no theme color is stored.
        int colorPrimary = mcPreferenceManager.getInt("KEY_THEME_PRIMARY_COLOR", Color.parseColor("#2F72A8"));
        // Replaces the stored reference, so dismiss() affects only the latest snackbar.
        snackbar = Snackbar.make(coordinatorLayout, mContext.getString(R.string.new_tab_opened), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(colorPrimary);
        snackbar.setAction(mContext.getString(R.string.action_switch), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before switching; with a null listener it only logs and does not
                // switch.
                dismiss();
                if (switchTabController == null) {
                    logger.error("[NewTabSnackBarController][onClick] switchTabController is null");
                    return;
                }

                switchTabController.switchToTab(NewTabSnackBarController.this.tabID);
            }
        });

        logger.info("[NewTabSnackBarController][showNewTabOpenedSnackBar] snackbar showing with tabID: " + tabID);
        snackbar.show();
    }


}
