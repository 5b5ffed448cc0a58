/*
 * Shows the font families from SecureWrxUtils.FONT_FAMILIES inside a given container and turns a
 * tap into a SET_FONT_FAMILY action. Each call to showFontTypeList rebuilds the view, adapter and
 * touch listener from scratch. updatePosition acts only after that first call has created the
 * adapter. On phones, a header with a back arrow is pushed to the bottom bar. When format info is
 * available, the list opens with the document's current font marked and scrolled into view.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.adapters.FontTypeRecyclerViewAdapter;
import com.beldarix.adapters.listeners.RecycleViewTouchListener;
import com.beldarix.adapters.listeners.RecyclerTouchListner;

/**
 * Class to handle font type option.
 */
public class FontTypeUIController extends BaseUIController {
    private FontTypeRecyclerViewAdapter fontTypeRecyclerViewAdapter;
    private View fontTypeContainer;
    private RecyclerView recyclerView;


    public FontTypeUIController(Context mContext, TGVApp app, TGVUiControl root, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, app, root, secureViewerProperties, communicator);
    }

    /**
     * Method to show font type list.
     */
    void showFontTypeList(ViewGroup container) {
        // Clears the container so that repeated calls do not stack lists. The layout is inflated
        // with attachToRoot false and added to the container at the end.
        container.removeAllViews();
        fontTypeContainer = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_type_layout, container, false);
        recyclerView = fontTypeContainer.findViewById(R.id.recycler_view);
        fontTypeRecyclerViewAdapter = new FontTypeRecyclerViewAdapter(SecureWrxUtils.FONT_FAMILIES, mContext);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fontTypeRecyclerViewAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListner(mContext, recyclerView, new RecycleViewTouchListener() {
            @Override
            public void onClick(View view, int position) {
                // -1 equals RecyclerView.NO_POSITION, which is reported when the touch does not
                // land on an item; such taps are ignored.
                if (position == -1) {
                    return;
                }
                // The adapter is updated and fully redrawn before the action is sent, so the
                // tapped row is marked straight away.
                fontTypeRecyclerViewAdapter.setItemCLicked(position);
                fontTypeRecyclerViewAdapter.notifyDataSetChanged();
                String selectedFont = SecureWrxUtils.getFontFamilyTypeByPosition(position);
                // The action carries a style string. For position 0, for example, it is
                // "font-family:" followed by the name that getFontFamilyTypeByPosition returns for
                // 0.
                selectedFont = "font-family:" + selectedFont;
                performOperation(new Action(FormattingAction.SET_FONT_FAMILY, selectedFont));

            }

            @Override
            public void onLongClick(View view, int position) {

            }


        }));
        container.addView(fontTypeContainer);
        // Tablets get no bottom-bar header; only other devices receive one through the
        // communicator.
        if (!SecureWrxUtils.isTablet(mContext)) {
            View header = getHeaderView();
            communicator.updateBottomHeaderUI(header);
        }
        FormatInfo formatInfo = SecureWrxUtils.getFormatInfo();
        // When getFormatInfo returns null, no item is marked and the list stays at its first row.
        if (formatInfo != null) {
            int position = SecureWrxUtils.getItemPosition(formatInfo.getFontFamily());
            fontTypeRecyclerViewAdapter.setItemCLicked(position);
            recyclerView.scrollToPosition(position);
        }
    }


    /**
     * Does nothing until showFontTypeList has run, because the adapter is created there.
     * recyclerView is set in that same call, so it is non-null whenever the adapter is.
     */
    public void updatePosition(int position) {
        if (fontTypeRecyclerViewAdapter != null) {
            fontTypeRecyclerViewAdapter.setItemCLicked(position);
            fontTypeRecyclerViewAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Built fresh on each call and inflated without a parent. The back arrow hands control back to
     * the bottom bar through the communicator.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.swrx_font_header_layout, null);
        TextView title = view.findViewById(R.id.tv_font_color_option_header);
        title.setText(R.string.swrx_font_type_tab);
        title.setTypeface(null, Typeface.BOLD);

        ImageView back = view.findViewById(R.id.iv_font_color_option_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.backButtonPressedBottomBar();
            }
        });
        return view;

    }

}
