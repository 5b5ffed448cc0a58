/*
 * Backs a RecyclerView menu built from ConnectionInfo entries: getHost is the label and getPort is
 * an image resource id. isSecure sets the selected and checked state, and isEnabled decides
 * whether the desktop-site row accepts touches. Colors come from a selector and color state lists
 * built from the two branding colors, so what each view draws follows its state. A tap on a row's
 * layout passes that row's host to OnMenuOverflowItemClickListener, which is read at click time
 * and may be set at any time after construction.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;

import java.util.List;

import callbacks.DesktopSiteListener;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConnectionInfo;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.CustomCheckBox;
import net.quaritor.surf.ui.listeners.OnMenuOverflowItemClickListener;
import net.quaritor.surf.utils.ViewUtility;

public class MenuViewRecyclerAdapter extends RecyclerView.Adapter<MenuViewRecyclerAdapter.MenuViewHolder> {

    /**
     * view holder class for menu items
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomCheckBox checkBox;
        TextView menuItemText;
        ImageView menuItemImage;
        LinearLayout llMenuItem;

        /**
         * MenuViewHolder Constructor.
         *
         * @param view
         *            view to be rendered in the holder
         */
        public MenuViewHolder(@NonNull View view) {
            super(view);
            menuItemText = view.findViewById(R.id.menu_itemtext);
            menuItemImage = view.findViewById(R.id.menu_itemview);
            llMenuItem = view.findViewById(R.id.llMenuItem);
            checkBox = view.findViewById(R.id.checkBox_0001);
            // The click listener sits on the row layout, so setClickable(false) on that layout in
            // onBindViewHolder also blocks these clicks.
            llMenuItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The host is looked up by the holder's current adapter position, so it reflects the
            // row shown when tapped; with no listener the tap is ignored.
            if (onMenuOverflowItemClickListener != null)
                onMenuOverflowItemClickListener.onMenuOverFlowItemClick(menuItem.get(getAdapterPosition()).getHost());
        }
    }

    private final Context context;
    private final boolean hideImageIcon;
    private final List<ConnectionInfo> menuItem;
    private final DesktopSiteListener desktopSiteCallback;

    /** var to hold the reference of App Settings retrieved initially */
    @Inject
    private AppSettings appSettings;

    private ThemeColors brandingConfigurationSettings;
    private OnMenuOverflowItemClickListener onMenuOverflowItemClickListener;

    /**
     * Creates the adapter for the given menu items.
     * 
     * @param context
     *            - context of activity
     * @param menuItem
     *            - item in the menu view
     * @param desktopSiteCallback
     *            - Callback for desktop site requests
     * @param hideImageIcon
     *            - Hide image icon from the tray or not
     */
    public MenuViewRecyclerAdapter(Context context, List<ConnectionInfo> menuItem, DesktopSiteListener desktopSiteCallback, boolean hideImageIcon) {
        this.context = context;
        this.menuItem = menuItem;
        this.desktopSiteCallback = desktopSiteCallback;
        this.hideImageIcon = hideImageIcon;
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        // Injection must come before this line because appSettings is null until injectMembers
        // runs; branding comes from the configuration's getHistoryState value.
        brandingConfigurationSettings = appSettings.getConfig().getHistoryState();
    }

    /**
     * Get the number of menu items.
     */
    @Override
    public int getItemCount() {
        return menuItem.size();
    }

    /**
     * sets onMenuOverflowItemClickListener
     * 
     * @param onMenuOverflowItemClickListener
     *            a OnMenuOverflowItemClickListener
     */
    public void setOnMenuOverflowItemClickListener(OnMenuOverflowItemClickListener onMenuOverflowItemClickListener) {
        this.onMenuOverflowItemClickListener = onMenuOverflowItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, int position) {

        // Every bind resets visibility, text, icon, colors and state, since holders are reused
        // across positions.
        holder.menuItemImage.setVisibility(hideImageIcon ? View.GONE : View.VISIBLE);
        holder.menuItemText.setText(menuItem.get(position).getHost());
        holder.menuItemImage.setImageResource(menuItem.get(position).getPort());

        // Colors are given as a selector and state lists built from the toolbar and tab-bar
        // colors, so what is drawn follows the selected state set below.
        holder.llMenuItem.setBackground(ViewUtility.createSelectorDrawable(brandingConfigurationSettings.getToolbarColor()));
        holder.menuItemText.setTextColor(ViewUtility.createInvertedColorStateList(brandingConfigurationSettings.getTabBarColor(), brandingConfigurationSettings.getToolbarColor()));
        ImageViewCompat.setImageTintList(holder.menuItemImage, ViewUtility.createColorStateList(brandingConfigurationSettings.getToolbarColor(), brandingConfigurationSettings.getTabBarColor()));

        // The desktop-site row is identified by its label matching the string resource, ignoring
        // case.
        if (holder.menuItemText.getText().toString().equalsIgnoreCase(context.getString(R.string.dialog_desktop_site))) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Detaching the listener before setChecked keeps a rebind from firing
            // onDesktopSiteRequested; the callback is not told the new value.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(menuItem.get(position).isSecure());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton p1, boolean p2) {
                    if (desktopSiteCallback != null)
                        desktopSiteCallback.onDesktopSiteRequested();
                }
            });
            // The selected state mirrors isSecure on the text, row and icon, so their state-based
            // colors match the checkbox.
            holder.menuItemText.setSelected(menuItem.get(position).isSecure());
            holder.llMenuItem.setSelected(menuItem.get(position).isSecure());
            holder.menuItemImage.setSelected(menuItem.get(position).isSecure());
            boolean isEnabled = menuItem.get(position).isEnabled();
            // A disabled entry is dimmed to 60% opacity, and neither the row nor the checkbox
            // accepts clicks.
            float alpha = isEnabled ? 1.0f : 0.6f;
            holder.llMenuItem.setClickable(isEnabled);
            holder.checkBox.setClickable(isEnabled);
            holder.llMenuItem.setAlpha(alpha);
            holder.checkBox.setAlpha(alpha);
            holder.menuItemText.setAlpha(alpha);
            holder.menuItemImage.setAlpha(alpha);
        } else {
            // Other rows undo any selected, dimmed or unclickable state that a recycled holder may
            // carry from the desktop-site row.
            holder.checkBox.setVisibility(View.GONE);
            holder.menuItemText.setSelected(false);
            holder.llMenuItem.setSelected(false);
            holder.menuItemImage.setSelected(false);
            holder.llMenuItem.setClickable(true);
            holder.llMenuItem.setAlpha(1.0f);
            holder.menuItemText.setAlpha(1.0f);
            holder.menuItemImage.setAlpha(1.0f);
        }

    }

    @Override
    @NonNull
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int p1) {
        // View type p1 is ignored, and every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menuview_item, parent, false);
        return new MenuViewHolder(view);
    }


}
