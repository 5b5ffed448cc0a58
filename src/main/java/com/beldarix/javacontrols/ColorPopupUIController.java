/*
 * Hosts a caller-supplied view inside a titled popup placed near the bottom of the screen and
 * centered horizontally on an anchor view. One constructor inflates the color picker layout
 * itself, and the other takes an already inflated view. Both look up the title text and the holder
 * that receives the caller's view. showToolTip configures the window, moves the passed view into
 * the holder and shows it. Dismissing empties the holder so the same view can later be attached
 * elsewhere.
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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldarix.R;

public class ColorPopupUIController {

    private View contentView;
    private PopupWindow tipWindow;

    private Context mContext;

    private LayoutInflater inflater;

    private TextView colorType;

    private RelativeLayout colorHolder;

    /**
     * Returns the inner holder, not the whole popup layout.
     */
    public ViewGroup getContentView() {
        return colorHolder;
    }

    public PopupWindow getPopup() {
        return tipWindow;
    }

    public ColorPopupUIController(Context context, String title) {
        mContext = context;
        tipWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.swrx_layout_color_picker_tablet, null);
        colorType = (TextView) contentView.findViewById(R.id.colorType);
        colorHolder = (RelativeLayout) contentView.findViewById(R.id.color_holder);
        colorType.setText(title);
    }

    /**
     * Turns the popup_height resource into pixels and delegates to the int overload.
     */
    public void showToolTip(View parentView, View contentView, Context context) {
        showToolTip(parentView, contentView, (int) context.getResources().getDimension(R.dimen.popup_height));
    }

    /**
     * The contentView parameter hides the field. The grid and scroll views are looked up in the
     * passed view, so that view must contain both ids, or the background calls will fail.
     */
    public void showToolTip(View parentView, View contentView, int height) {
        GridView gridView = (GridView) contentView.findViewById(R.id.font_detail_grid_view);
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scrollGridView);
        gridView.setBackgroundColor(0);
        scrollView.setBackgroundColor(0);
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                colorHolder.removeAllViews();
            }
        });
        // The window shows the whole layout held in the field, while the parameter view is placed
        // into colorHolder below.
        tipWindow.setContentView(this.contentView);
        Rect localRect = SecureWrxUtils.locateView(parentView);
        this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The holder is cleared before the add. The passed view must not still have another
        // parent, because Android refuses to add a view that already has one.
        colorHolder.removeAllViews();
        int width = (int) mContext.getResources().getDimension(R.dimen.popup_width);
        int collapsedBarHeight = (int) mContext.getResources().getDimension(R.dimen.dp_collapsed_bar_height);
        int margin = (int) mContext.getResources().getDimension(R.dimen.dp_4);
        int navigationBarHeight = SecureWrxUtils.getNavigationBarHeight(mContext);
        colorHolder.addView(contentView);
        // With BOTTOM gravity the y offset counts up from the screen bottom: navigation bar plus
        // half the collapsed bar plus dp_4. x centers a popup_width-wide window on the anchor.
        // Example: with anchor center 540 and width 400, x is 340.
        tipWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, (int) localRect.exactCenterX() - width / 2, navigationBarHeight + collapsedBarHeight / 2 + margin);
    }

    /**
     * Sets no inflater. The given view must contain colorType and color_holder.
     */
    public ColorPopupUIController(Context context, String title, View view) {
        mContext = context;
        contentView = view;
        tipWindow = new PopupWindow(context);
        colorType = (TextView) contentView.findViewById(R.id.colorType);
        colorHolder = (RelativeLayout) contentView.findViewById(R.id.color_holder);
        colorType.setText(title);
    }
}
