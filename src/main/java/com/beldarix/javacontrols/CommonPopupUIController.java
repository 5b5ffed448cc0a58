/*
 * Shows a titled bottom popup whose body holds a caller-given view, with optional back and
 * add-format buttons in its header. The constructor inflates the common popup layout. showPopup
 * hides both header buttons, attaches the body view and shows the window: centered on the anchor
 * near the screen bottom, or, for a home-screen popup, positioned from the anchor's bottom edge.
 * updateView swaps body and title in place. updateNumberFormatControl and addCustomFormat reveal
 * the back or add button and wire their taps to the given callback.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldarix.R;
import com.beldarix.javacontrols.excel.CellFormatUIController;
import com.beldarix.javacontrols.excel.CustomFormatUIController;

public class CommonPopupUIController {
    private View contentView;
    private PopupWindow tipWindow;

    private Context mContext;

    private LayoutInflater inflater;

    private TextView tvLabel;

    private RelativeLayout viewDataHolder;

    private boolean homeScreenPopup;

    public ViewGroup getContentView() {
        return viewDataHolder;
    }

    public PopupWindow getPopup() {
        return tipWindow;
    }


    /**
     * Each call installs a new click listener on the add icon, replacing the previous one.
     */
    public void addCustomFormat(CustomFormatUIController.AddCustomFormatListener addCustomFormatListener) {
        ImageView iv_addformat = (ImageView) contentView.findViewById(R.id.iv_addformat);
        iv_addformat.setVisibility(View.VISIBLE);
        iv_addformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustomFormatListener.onAddCustomFormat();
            }
        });
    }

    /**
     * Turns the header into a sub-screen header: the add icon is hidden, and the back arrow
     * returns to the number-format home view through the given controller.
     */
    public void updateNumberFormatControl(CellFormatUIController.INumberFormatController statedIUIController, String title) {
        ImageView iv_backBtn = (ImageView) contentView.findViewById(R.id.iv_backBtn);
        ImageView iv_addformat = (ImageView) contentView.findViewById(R.id.iv_addformat);
        iv_addformat.setVisibility(View.GONE);
        iv_backBtn.setVisibility(View.VISIBLE);
        tvLabel.setText(title);
        iv_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statedIUIController.displayNumberFormatHome();
            }
        });
    }

    /**
     * Hides the header buttons first so ones shown for an earlier screen do not stay visible. The
     * old body is removed before the new view is added.
     */
    public void updateView(View view, String title) {
        hideExtraViews();
        tvLabel.setText(title);
        viewDataHolder.removeAllViews();
        viewDataHolder.addView(view);
    }

    public CommonPopupUIController(Context context, String title) {
        mContext = context;
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.swrx_layout_common_popup_bottom_tablet, null);
        tvLabel = (TextView) contentView.findViewById(R.id.tvLabel);
        viewDataHolder = (RelativeLayout) contentView.findViewById(R.id.viewDataHolder);
        tvLabel.setText(title);
    }

    private void hideExtraViews() {
        ImageView iv_backBtn = (ImageView) contentView.findViewById(R.id.iv_backBtn);
        ImageView iv_addformat = (ImageView) contentView.findViewById(R.id.iv_addformat);
        iv_backBtn.setVisibility(View.GONE);
        iv_addformat.setVisibility(View.GONE);
    }

    /**
     * The two-argument constructor leaves homeScreenPopup false.
     */
    public CommonPopupUIController(Context context, String title, boolean homeScreenPopup) {
        this(context, title);
        this.homeScreenPopup = homeScreenPopup;
    }

    /**
     * The contentView parameter hides the field. The parameter becomes the body, and the field is
     * the whole popup layout.
     */
    public void showPopup(View parentView, View contentView) {
        hideExtraViews();
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Emptying the holder on dismiss frees the body view to be added to another parent
                // later.
                viewDataHolder.removeAllViews();
            }
        });
        tipWindow.setContentView(this.contentView);
        Rect localRect = SecureWrxUtils.locateView(parentView);
        this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The passed view must have no other parent when it is added here.
        viewDataHolder.removeAllViews();
        viewDataHolder.addView(contentView);
        int width = (int) mContext.getResources().getDimension(R.dimen.popup_width);
        int collapsedBarHeight = (int) mContext.getResources().getDimension(R.dimen.dp_collapsed_bar_height);
        int margin = (int) mContext.getResources().getDimension(R.dimen.dp_4);
        int navigationBarHeight = SecureWrxUtils.getNavigationBarHeight(mContext);
        if (homeScreenPopup) {
            // The horizontal offset is the anchor's measured height negated, plus dp_6.
            int xOffest = parentView.getMeasuredHeight() * -1 + ((int) mContext.getResources().getDimension(R.dimen.dp_6));
            int height = SecureWrxUtils.getMeasuredHeight(this.contentView, viewDataHolder);
            // y places the popup's measured height above a point dp_15 up from the anchor's bottom
            // edge. Example: with anchor bottom 2000, height 500 and dp_15 at 45 px, y is 1455.
            tipWindow.showAtLocation(parentView, Gravity.TOP, xOffest, localRect.bottom - height - (int) mContext.getResources().getDimension(R.dimen.dp_15));
        } else {
            // Same placement as the color popup: centered on the anchor and lifted above the
            // navigation bar by half the collapsed bar plus dp_4.
            tipWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, (int) localRect.exactCenterX() - width / 2, navigationBarHeight + collapsedBarHeight / 2 + margin);
        }
    }
}
