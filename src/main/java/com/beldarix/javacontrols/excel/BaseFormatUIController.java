/*
 * Shared base for the cell number-format panels, each of which can show as a popup or inside a
 * container. Subclasses provide list wiring, selection restore and format application. updateInfo
 * refreshes the selection with the default-apply flag off, so merely refreshing a panel never
 * changes the cell's format. updateHeader shows a header with a back button on phones only.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.BaseUIController;
import com.beldarix.javacontrols.SecureViewerProperties;
import com.beldarix.javacontrols.SecureWrxUtils;
import com.beldarix.javacontrols.UIControllerCommunicator;

public abstract class BaseFormatUIController extends BaseUIController implements View.OnClickListener {
    public BaseFormatUIController(Context context, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(context, tgvApp, tgvUiControl, secureViewerProperties,communicator);
    }

    public abstract void showPopupView(View view);

    public abstract void showView(ViewGroup viewGroup);

    /**
     * Inflated without a parent, so it can be handed to the communicator to place. The back button
     * only forwards to communicator.backButtonPressedBottomBar.
     */
    protected View getHeaderView(String headerText) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);

        TextView fontHeaderText = headerView.findViewById(R.id.tv_font_color_option_header);

        fontHeaderText.setText(headerText);
        fontHeaderText.setTypeface(null, Typeface.BOLD);

        ImageView fontBackButton = headerView.findViewById(R.id.iv_font_color_option_back);
        fontBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return headerView;
    }

    /**
     * Update bottom header for format views.
     */
    public void updateHeader(String headerText) {
        // A null header becomes empty text rather than reaching setText.
        if (headerText == null) {
            headerText = "";
        }
        boolean tabletMode = SecureWrxUtils.isTablet(mContext);
        // On tablets no bottom header is pushed, and the communicator is not called at all.
        if (!tabletMode) {
            View headerView = getHeaderView(headerText);
            communicator.updateBottomHeaderUI(headerView);
        }
    }

    public void updateInfo(CellFormatManager cellFormatManager) {
        setSelectionInfo(cellFormatManager, false);
    }

    abstract void setSelectionInfo(CellFormatManager cellFormatManager, boolean applyDefaultIfRequired);

    abstract void applySelectedFormat();

    abstract void initUIControls(View view);
}
