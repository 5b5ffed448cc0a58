/*
 * Builds the document overflow menu of save, save-as, save-as-PDF, share and print entries, shown
 * as a popup anchored to an icon or as a bottom sheet. showMenu first computes each entry's
 * enabled flag in initOptionsState. prepareMenu then builds the entry list from those flags and
 * the viewer properties and binds it to a ListView through MenuOptionsAdapter. A row click closes
 * the popup and dispatches by entry type, either as an Action to performOperation or as a save-as
 * request to the communicator with a PDF flag. updateMenuOptionsState later enables save entries
 * in the live adapter without rebuilding the menu.
 */
package com.beldarix.javacontrols;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.valrofen.tgv.lib.app.TGVApp;
import com.valrofen.tgv.lib.control.TGVUiControl;
import com.beldarix.R;
import com.beldarix.javacontrols.customwidget.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class MenuUiController extends BaseUIController implements MenuDialogItemClickListener {
    /**
     * Adapter from the most recent prepareMenu; onItemClick and updateMenuOptionsState read
     * entries through it.
     */
    private MenuOptionsAdapter menuOptionsAdapter;
    /**
     * Enabled flags, copied into each MenuItem when the list is built and recomputed by
     * initOptionsState.
     */
    private boolean isSaveEnabled;
    private boolean isSaveAsEnabled;
    private boolean isSaveAsPdfEnabled;
    private boolean isShareEnabled;
    private boolean isPrintEnabled;
    /**
     * Popup from the last showMenu; the dismiss listener set in preparePopupMenu clears it to
     * null.
     */
    private PopupWindow popupMenu;


    public MenuUiController(Context mContext, TGVApp tgvApp, TGVUiControl tgvUiControl, SecureViewerProperties secureViewerProperties, UIControllerCommunicator communicator) {
        super(mContext, tgvApp, tgvUiControl, secureViewerProperties, communicator);
    }

    private MenuItem getMenuItem(Context context, ItemType itemType, int labelId, int iconId, boolean isEnabled) {
        return new MenuItem(itemType, iconId, context.getString(labelId), isEnabled);
    }

    /**
     * Presence and enabled state are separate. Save appears only when editing is allowed, the two
     * save-as entries appear with either content-creation flag, and Share and Print always appear,
     * possibly disabled. The list therefore holds two to five entries, for example two when
     * editing and content creation are both off.
     */
    private List<MenuItem> getMenuListValues(Context context) {
        List<MenuItem> list = new ArrayList<>();
        if (secureViewerProperties.isEnableEdit()) {
            list.add(getMenuItem(context, ItemType.OPTION_SAVE, R.string.swrx_menu_save, R.drawable.swx_menu_save, isSaveEnabled));
        }
        if (secureViewerProperties.isEnableContentCreationNew() || secureViewerProperties.isEnableContentCreationEdit()) {
            list.add(getMenuItem(context, ItemType.OPTION_SAVE_AS, R.string.swrx_menu_save_as, R.drawable.swx_menu_save_as, isSaveAsEnabled));
            list.add(getMenuItem(context, ItemType.OPTION_SAVE_AS_PDF, R.string.swrx_menu_save_as_pdf, R.drawable.swx_menu_save_as_pdf, isSaveAsPdfEnabled));
        }
        list.add(getMenuItem(context, ItemType.OPTION_SHARE, R.string.swrx_menu_share, R.drawable.swx_menu_share, isShareEnabled));
        list.add(getMenuItem(context, ItemType.OPTION_PRINT, R.string.swrx_menu_print, R.drawable.swx_menu_print, isPrintEnabled));
        return list;
    }

    /**
     * All flags start false so that nothing carries over from a previous menu. Example: with
     * editing on, setSaveOption true and new-content creation on, Save, Save As and Save As PDF
     * are enabled. With setSaveOption false but edit-content creation on, Save stays disabled
     * while both save-as entries are enabled. Share and Print follow their own properties.
     */
    private void initOptionsState(boolean setSaveOption) {
        isSaveEnabled = false;
        isSaveAsEnabled = false;
        isSaveAsPdfEnabled = false;
        isShareEnabled = false;
        isPrintEnabled = false;

        if ((secureViewerProperties.isEnableEdit()) && (setSaveOption)) {
            isSaveEnabled = true;
            if (secureViewerProperties.isEnableContentCreationNew()) {
                isSaveAsEnabled = true;
                isSaveAsPdfEnabled = true;
            }
        }
        if (secureViewerProperties.isEnableContentCreationEdit()) {
            isSaveAsEnabled = true;
            isSaveAsPdfEnabled = true;
        }
        if (secureViewerProperties.isEnableShare()) {
            isShareEnabled = true;
        }
        if (secureViewerProperties.isEnablePrint()) {
            isPrintEnabled = true;
        }
    }

    /**
     * Creates a new adapter on every call and overwrites the field, so clicks resolve against the
     * list that was just built.
     */
    private View prepareMenu(Context context) {
        View root = View.inflate(context, R.layout.swrx_menu_list_tabs, null);
        ListView listView = root.findViewById(R.id.menu_list);
        menuOptionsAdapter = new MenuOptionsAdapter(context, getMenuListValues(context));
        listView.setAdapter(menuOptionsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards only the position to the MenuDialogItemClickListener method, which the
                // popup and the bottom sheet share.
                MenuUiController.this.onItemClick(position);
            }
        });
        return root;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onItemClick(final int position) {
        // The popup, when one is open, is closed before the chosen action runs.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        MenuItem menuItem = menuOptionsAdapter.getItem(position);
        switch (menuItem.getItemType()) {
            // With new-content creation enabled, Save opens the save-as flow as a non-PDF save
            // instead of saving directly.
            case OPTION_SAVE:
                if (secureViewerProperties.isEnableContentCreationNew()) {
                    communicator.startSaveAsActivityForResult(false);
                } else {
                    performOperation(new Action(UIControlAction.SAVE));
                }
                break;
            case OPTION_SAVE_AS:
                communicator.startSaveAsActivityForResult(false);
                break;
            case OPTION_SAVE_AS_PDF:
                communicator.startSaveAsActivityForResult(true);
                break;
            case OPTION_SHARE:
                performOperation(new Action(UIControlAction.SHARE));
                break;
            case OPTION_PRINT:
                performOperation(new Action(UIControlAction.PRINT));
                break;
        }
    }

    /**
     * Builds the list from the current flags without recomputing them. It shows the dialog on the
     * activity's support fragment manager, so the context must be a FragmentActivity or the cast
     * throws.
     */
    public BottomSheetDialog prepareBottomSheetDialog(Context context) {
        BottomSheetDialog bottomSheetDialogFragment = new BottomSheetDialog();
        bottomSheetDialogFragment.setContentView(prepareMenu(context));
        bottomSheetDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        return bottomSheetDialogFragment;
    }

    public PopupWindow preparePopupMenu(Context context, final ImageView ivMoreOptions) {
        View viewMenu = prepareMenu(context);
        final PopupWindow popupMenu = new PopupWindow(context);
        // Clearing the field on dismiss lets onItemClick and onConfigurationChanged skip a popup
        // that is already closed.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MenuUiController.this.popupMenu = null;
            }
        });
        popupMenu.setContentView(viewMenu);
        // showMenu stores whatever SecureWrxUtils.setMenuPopupView returns as popupMenu.
        return SecureWrxUtils.setMenuPopupView(context, viewMenu, ivMoreOptions);
    }

    /**
     * The flags must be computed before the menu is built, since getMenuListValues copies them
     * into each entry.
     */
    public void showMenu(ImageView menuView, boolean setSaveOption) {
        initOptionsState(setSaveOption);
        popupMenu = preparePopupMenu(mContext, menuView);
    }

    /**
     * Only enabling is pushed to existing entries: with setSaveEnabled false or editing off, the
     * flag is cleared but the adapter is left untouched. The save-as entries follow Save only when
     * new-content creation is on, and entries missing from the list come back null and are
     * skipped.
     */
    public void updateMenuOptionsState(boolean setSaveEnabled) {
        isSaveEnabled = false;
        if ((secureViewerProperties.isEnableEdit()) && (setSaveEnabled)) {
            isSaveEnabled = true;
        }
        if (isSaveEnabled && menuOptionsAdapter != null) {
            MenuItem items = menuOptionsAdapter.getItem(ItemType.OPTION_SAVE);
            if (items != null) {
                items.setEnabled(isSaveEnabled);
            }
            if (secureViewerProperties.isEnableContentCreationNew()) {
                MenuItem saveAsItem = menuOptionsAdapter.getItem(ItemType.OPTION_SAVE_AS);
                if (saveAsItem != null) {
                    saveAsItem.setEnabled(isSaveEnabled);
                }
                MenuItem saveAsPdfItem = menuOptionsAdapter.getItem(ItemType.OPTION_SAVE_AS_PDF);
                if (saveAsPdfItem != null) {
                    saveAsPdfItem.setEnabled(isSaveEnabled);
                }
            }
            menuOptionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Menu entry whose only mutable part after construction is the enabled flag, changed by
     * updateMenuOptionsState.
     */
    private class MenuItem {
        private ItemType itemType;
        private int iconId;
        private String label;
        private boolean isEnabled;

        protected MenuItem(ItemType itemType, int iconId, String label, boolean isEnabled) {
            this.itemType = itemType;
            this.iconId = iconId;
            this.label = label;
            this.isEnabled = isEnabled;
        }

        protected int getIconId() {
            return iconId;
        }

        protected ItemType getItemType() {
            return itemType;
        }

        protected String getLabel() {
            return label;
        }

        protected boolean isEnabled() {
            return isEnabled;
        }

        protected void setEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }

    private class MenuOptionsAdapter extends BaseAdapter {

        /**
         * Holder of the row bound last; getView reassigns it on every call.
         */
        private MenuOptionsViewHolder holder;
        private List<MenuItem> dataList;
        private Context mContext;

        protected MenuOptionsAdapter(Context context, List<MenuItem> dataList) {
            this.mContext = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Linear search that returns the first entry of the given type, or null when that entry
         * was left out of the list.
         */
        public MenuItem getItem(ItemType itemType) {
            for (MenuItem menuItem : dataList) {
                if (menuItem.getItemType() == itemType) {
                    return menuItem;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning false makes ListView treat the row as disabled, so it delivers no click for
         * it; getView draws the matching overlay.
         */
        @Override
        public boolean isEnabled(int position) {
            return dataList.get(position).isEnabled();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is supplied, and the holder travels in
            // the view's tag so that lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_menu_list_item, parent, false);
                holder = new MenuOptionsViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuOptionsViewHolder) convertView.getTag();
            }
            MenuItem menuItem = dataList.get(pos);
            if (menuItem != null) {
                // Background and text colors are reapplied on every bind from the current theme,
                // since a recycled row may have been bound before.
                holder.item_layout.setBackground(SecureWrxUtils.getMenuItemBackGround(secureViewerProperties.getThemePrimaryColor()));
                // The disable overlay covers the row for disabled entries and is hidden otherwise.
                if (menuItem.isEnabled()) {
                    holder.viewDisableState.setVisibility(View.GONE);
                    holder.viewDisableState.setEnabled(true);
                } else {
                    holder.viewDisableState.setVisibility(View.VISIBLE);
                    holder.viewDisableState.setEnabled(false);
                }
                holder.tvItemName.setTextColor(SecureWrxUtils.getMenuTextColor(secureViewerProperties.getTextPrimaryColor(), secureViewerProperties.getThemePrimaryColor()));
                holder.tvItemName.setText(menuItem.getLabel());

                holder.tvItemName.setTextFont(SecureWrxUtils.getCustomTypeface(mContext, "fonts/SourceSansPro-Regular.ttf"));
            }
            return convertView;
        }

        private class MenuOptionsViewHolder {
            private CustomTextView tvItemName;
            private LinearLayout item_layout;
            private ViewGroup viewDisableState;

            public MenuOptionsViewHolder(View convertView) {
                tvItemName = convertView.findViewById(R.id.menu_item_text);
                item_layout = convertView.findViewById(R.id.item_layout);
                viewDisableState = convertView.findViewById(R.id.viewDisableState);
            }
        }
    }

    /**
     * Identifies entries independently of their position, which shifts when entries are left out.
     */
    private enum ItemType {
        OPTION_SAVE,
        OPTION_SAVE_AS,
        OPTION_SAVE_AS_PDF,
        OPTION_SHARE,
        OPTION_PRINT;
    }
}
