/*
 * Backs a ListView menu built from ConnectionInfo entries, where getHost is the label, getPort is
 * an image resource id and isSecure is the checkbox state. The row whose label matches the
 * desktop-site string gets a visible checkbox and toolbar-colored styling. Every other row hides
 * the checkbox and uses tab-bar colors on a selectable background. Toggling that checkbox only
 * notifies the DesktopSiteListener, which does not receive the new checked value.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import java.util.List;

import callbacks.DesktopSiteListener;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ConnectionInfo;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

public class MenuViewAdapter extends BaseAdapter {

    private static class Holder {
        CustomTextView menuItemText;
        ImageView menuItemImage;
        LinearLayout llMenuItem;
        CheckBox checkBox;
    }

    private final Context context;
    private final List<ConnectionInfo> menuItem;
    private final DesktopSiteListener desktopSiteCallback;
    /**
     * When true, every row's icon is hidden; it is set once in the constructor.
     */
    private boolean hideImageIcon=false;

    @Inject
    private AppSettings appSettings;

    private ThemeColors brandingConfigurationSettings;

    /**
     * Creates the adapter for the given menu items.
     *
     * @param context - context of activity
     * @param menuItem - item in the menu view
     * @param desktopSiteCallback - desktop site call back
     * @param hideImageIcon - flag to hide image icon
     */
    public MenuViewAdapter(Context context, List<ConnectionInfo> menuItem, DesktopSiteListener desktopSiteCallback,boolean hideImageIcon) {
        this.context = context;
        this.menuItem = menuItem;
        this.desktopSiteCallback = desktopSiteCallback;
        // Injection must come before the next line, which reads appSettings.
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        this.hideImageIcon=hideImageIcon;
    }

    /**
     * Get the number of menu items to be displayed.
     */
    @Override
    public int getCount() {
        return menuItem.size();
    }

    /**
     * Get the menu item.
     */
    @Override
    public ConnectionInfo getItem(int position) {
        return menuItem.get(position);
    }

    /**
     * Get the item ID.
     */
    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    /**
     * Get a View that displays the given text and icon at the specified position in the data set.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        // Inflates a view and tags it with a holder only when no recycled view is available;
        // otherwise the holder stored on convertView is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.menuview_item, parent, false);
            holder = new Holder();
            holder.menuItemText = view.findViewById(R.id.menu_itemtext);
            holder.menuItemImage = view.findViewById(R.id.menu_itemview);
            holder.checkBox = view.findViewById(R.id.checkBox_0001);
            holder.llMenuItem = view.findViewById(R.id.llMenuItem);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        // Visibility, text, icon and colors are set on every call, because a recycled view still
        // carries the previous row's state.
        holder.menuItemImage.setVisibility(hideImageIcon? View.GONE:View.VISIBLE);
        holder.menuItemText.setText(menuItem.get(position).getHost());
        holder.menuItemText.setTextFont(CommonUtils.loadTypeface(context, "textfonts/SourceSansPro-Regular.ttf"));
        holder.menuItemText.setTextColor(ContextCompat.getColor(context, R.color.setting_title));
        holder.menuItemImage.setImageResource(menuItem.get(position).getPort());
        // The desktop-site row is found by comparing the displayed label with the string resource,
        // ignoring case, not by its position.
        if (holder.menuItemText.getText().toString().equalsIgnoreCase(context.getString(R.string.dialog_desktop_site))) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, so restoring the state on a recycled
            // view does not call onDesktopSiteRequested.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(menuItem.get(position).isSecure());
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                // With a null listener a toggle does nothing beyond changing the checkbox.
                if (desktopSiteCallback != null) {
                    desktopSiteCallback.onDesktopSiteRequested();
                }
            });
            holder.llMenuItem.setBackground(ViewUtility.createTranslucentDrawable(brandingConfigurationSettings.getToolbarColor()));
            holder.menuItemText.setTextColor(brandingConfigurationSettings.getToolbarColor());
            holder.menuItemImage.setColorFilter(brandingConfigurationSettings.getToolbarColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // Returns early so the default background and tab-bar colors below do not overwrite
            // this row's styling.
            return view;

        } else {
            // Hiding the checkbox matters on recycled views that last showed the desktop-site row.
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.llMenuItem.setBackgroundResource(ViewUtility.getSelectableItemBackgroundResId(view.getContext()));
        holder.menuItemText.setTextColor(brandingConfigurationSettings.getTabBarColor());
        holder.menuItemImage.setColorFilter(brandingConfigurationSettings.getTabBarColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        return view;
    }

}
