/*
 * Binds a list of download records to RecyclerView rows, styling each row by its download status
 * and the branding colors, and passes row gestures to outside listeners. onBindViewHolder sets the
 * cancel icon, the pause/resume checkbox and the detail text for each status. For finished
 * downloads it asks the DownloadActionListener to wire the row menu, and it attaches click
 * handlers that toggle selection or cancel the download. The pause/resume checkbox acts only when
 * the active network type is non-empty and not disabled by AppSettings; otherwise it shows a toast
 * and puts the checkbox back. The nested SwipeHandler lets finished rows slide left by half the
 * finger distance, keeps one swiped row at a time and records its position on the adapter, while
 * the static highLightPos and DownloadContentActivity.fileItemMenuPressed are shared state that
 * other classes can read.
 */
package net.quaritor.surf.ui.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import download.dao.ContentDownloadDao;

import net.quaritor.surf.R;
import net.quaritor.surf.downloadmanger.DownloadActionListener;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.DownloadItem;
import net.quaritor.surf.models.DownloadStatus;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.AgentPreferenceManager;
import net.quaritor.surf.ui.activities.BrowseContainerActivity;
import net.quaritor.surf.ui.activities.DownloadContentActivity;
import net.quaritor.surf.ui.customwidget.CustomCheckBox;
import net.quaritor.surf.ui.customwidget.CustomTextView;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.NetworkUtils2;
import net.quaritor.surf.utils.StorageMigrationUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The caller's list reference is kept as given, and updateAdapter and updateItem change this
     * same object in place, so the caller sees those changes too.
     */
    List<DownloadItem> files;
    private final ContentDownloadDao contentDownloadDao;
    /**
     * Id of the download whose row gets the highlight color; set from the constructor's start
     * value and by updateAdapter, and set to -1 when a row's menu button cancels a download.
     */
    private int highlightID;
    private DownloadActionListener itemClickListener;
    /**
     * Static, so every adapter instance shares it; -1 until a bind finds a row matching
     * highlightID, then it holds that row's position.
     */
    public static int highLightPos = -1;
    private ThemeColors brandingConfigurationSettings;
    /**
     * Position of the finished row whose menu is toggled open, or -1 when none is; flipped by the
     * menu button and settable from outside.
     */
    private int selectedPosition = -1;
    private DownloadAdapter.OnDownloadItemClickListener onDownloadItemClickListener;
    /**
     * Position of the row swiped open, or -1 when no row is open; written only through
     * setSwipedItemPosition by SwipeHandler.
     */
    private int swipedItemPosition = -1;
    private SwipeHandler swipeHandler;
    private AppSettings appSettings;
    private NetworkUtils2 networkUtils;
    private AgentPreferenceManager mcPreferenceManager;

    /**
     * The start argument is the download id to highlight. Branding colors are resolved once here,
     * so a later change to appSettings does not recolor rows until a new adapter is built.
     */
    public DownloadAdapter(Activity activity, List<DownloadItem> files, int start,
                           ContentDownloadDao contentDownloadDao, AppSettings appSettings,
                           NetworkUtils2 networkUtils, AgentPreferenceManager mcPreferenceManager) {
        this.files = files;
        this.highlightID = start;
        this.contentDownloadDao = contentDownloadDao;
        this.activity = activity;
        this.appSettings = appSettings;
        this.networkUtils = networkUtils;
        this.brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        this.mcPreferenceManager = mcPreferenceManager;
    }

    /**
     * A new listener is installed on every bind, so it always closes over that bind's position and
     * holder rather than a recycled row's old ones.
     */
    private void pauseResumeClick(DownloadAdapter.DownloadViewHolder holder, final int position) {
        holder.filePauseResume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // setChecked calls made during bind and in the restore branch below also fire this
                // listener; the isPressed test lets only a real user press start a pause or
                // resume.
                if (buttonView.isPressed()) {
                    // The shared network type is refreshed on each press, so the check below uses
                    // the current connection rather than a cached one.
                    BrowseContainerActivity.currentNetworkType = networkUtils.getActiveNetworkType(activity);
                    if (!"".equals(BrowseContainerActivity.currentNetworkType) && !networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {
                        DownloadStatus pause_status;
                        // A checked box means paused. For example, a DOWNLOADING row is bound
                        // unchecked; pressing it checks the box, sets the status to DOWNLOADPAUSE
                        // and calls onFilePause.
                        if (isChecked) {
                            pause_status = DownloadStatus.DOWNLOADPAUSE;
                            holder.fileDetailView.setText(R.string.download_pause);
                            itemClickListener.onFilePause(files.get(position));
                        } else {
                            pause_status = DownloadStatus.DOWNLOADING;
                            holder.fileDetailView.setText(R.string.downloadinprocess);
                            itemClickListener.onFileResume(files.get(position));
                        }

                        // Only the in-memory item changes and no notify is sent; the detail text
                        // was already set directly on the holder above.
                        updateItem(files.get(position), pause_status, position);
                    } else {
                        // The press is refused: restore the checkbox to the item's current state
                        if (!"".equals(BrowseContainerActivity.currentNetworkType) && networkUtils.isDisabledNetwork(BrowseContainerActivity.currentNetworkType, appSettings)) {
                            ViewUtility.showToastOnMainThread(activity, networkUtils.getRestrictionMessage(activity, BrowseContainerActivity.currentNetworkType));
                            // Only the two active statuses are restored; for any other status the
                            // checkbox keeps whatever state the press gave it.
                            if (files.get(position).getStatus() == DownloadStatus.DOWNLOADPAUSE) {
                                holder.filePauseResume.setChecked(true);
                            } else if (files.get(position).getStatus() == DownloadStatus.DOWNLOADING) {
                                holder.filePauseResume.setChecked(false);
                            }
                        } else {
                            ViewUtility.showToastOnMainThread(activity, activity.getString(R.string.network_toast));
                            if (files.get(position).getStatus() == DownloadStatus.DOWNLOADPAUSE) {
                                holder.filePauseResume.setChecked(true);
                            } else if (files.get(position).getStatus() == DownloadStatus.DOWNLOADING) {
                                holder.filePauseResume.setChecked(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear scan by id. It returns 0 both when the id is absent and when the list is empty, so a
     * miss looks the same as the first row. With ids [7, 9, 12], id 9 gives 1 and id 5 gives 0.
     */
    public int findHighlightIdPosition(int highlightId) {

        for (int i = 0; i < files.size(); i++) {

            if (files.get(i).getId() == highlightId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Synchronized on the class because the field is static and shared by all adapter instances.
     */
    private static synchronized void setHighLightPos(int pos) {
        highLightPos = pos;
    }

    /**
     * true gives a 24dp square with no left margin; false gives 18dp with a 16dp left margin. The
     * cast requires the cancel icon's parent to be a LinearLayout, or it throws
     * ClassCastException.
     */
    private void setLayoutParams(boolean playpause, ImageView fileCancel) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileCancel.getLayoutParams();

        params.height = ViewUtility.getDimensionOffset(new WeakReference<>(activity).get(), playpause ? R.dimen.dp_24 : R.dimen.dp_18);
        params.width = ViewUtility.getDimensionOffset(activity, playpause ? R.dimen.dp_24 : R.dimen.dp_18);

        params.leftMargin = playpause ? 0 : ViewUtility.getDimensionOffset(activity, R.dimen.dp_16);
        fileCancel.setLayoutParams(params);

    }

    /**
     * The same object is both mutated and written back, so the list slot keeps its identity and
     * only the status changes.
     */
    private void updateItem(DownloadItem downloadItem, DownloadStatus status, int position) {
        downloadItem.setStatus(status);
        files.set(position, downloadItem);
    }

    /**
     * Returns 0 for a null list instead of throwing.
     */
    public int getCount() {
        return files != null ? files.size() : 0;
    }

    public DownloadItem getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaditem, parent, false);
        return new DownloadAdapter.DownloadViewHolder(view, onDownloadItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadAdapter.DownloadViewHolder holder, final int position) {
        // One-time swipe hint on the first row. Once the preference key exists it never plays
        // again. Its keyframes 0, 0, 0, -80, 0 over 1500 ms keep the foreground still at first,
        // then nudge it 80 pixels left and back to reveal the background.
        if (position == 0) {
            if (!mcPreferenceManager.contains("SWIPE_ANIMATION_SHOWN")) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.forgroundLayout, "translationX", 0, 0, 0, -80, 0);
                objectAnimator.setDuration(1500);
                objectAnimator.start();
                mcPreferenceManager.putBoolean2("SWIPE_ANIMATION_SHOWN", true);
            }
        }

        // Colors are reapplied on every bind, so each row follows the branding resolved in the
        // constructor.
        holder.fileTextView.setTextColor(brandingConfigurationSettings.getTabBarColor());
        holder.fileDetailView.setTextColor(brandingConfigurationSettings.getIconColor());
        holder.fileSize.setTextColor(brandingConfigurationSettings.getIconColor());
        holder.filePauseResume.setCheckBoxIcon(brandingConfigurationSettings.getTabBarColor(), brandingConfigurationSettings.getTabBarColor(), R.drawable.ic_icon_play, R.drawable.ic_icon_pausevideo);

        // Each status sets the cancel icon, the checkbox visibility, enabled state, alpha and
        // check state, and the detail text for that row.
        switch (files.get(position).getStatus()) {
            case DOWNLOADING:
                holder.fileCancel.setImageResource(R.drawable.ic_icon_close);
                holder.fileCancel.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

                setLayoutParams(false, holder.fileCancel);

                holder.fileDetailView.setText(R.string.downloadinprocess);
                holder.fileSize.setText("");
                holder.filePauseResume.setVisibility(View.VISIBLE);
                holder.filePauseResume.setEnabled(true);
                holder.filePauseResume.setAlpha(1);
                // Setting the check state here fires the previous bind's listener, but isPressed
                // is false, so no pause or resume is sent.
                holder.filePauseResume.setChecked(false);
                break;

            // Waiting for the network: the checkbox stays visible but is disabled and drawn at
            // half alpha, so it cannot be toggled until the status changes.
            case DOWNLOADPAUSEDUETONETWORKCONNECTIVITY:
                holder.fileCancel.setImageResource(R.drawable.ic_icon_close);
                holder.fileCancel.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

                setLayoutParams(false, holder.fileCancel);
                holder.filePauseResume.setEnabled(false);
                holder.filePauseResume.setAlpha((float) .5);
                holder.filePauseResume.setVisibility(View.VISIBLE);
                holder.fileDetailView.setText(R.string.download_wait);
                break;

            case DOWNLOADPAUSE:
                holder.fileCancel.setImageResource(R.drawable.ic_icon_close);
                holder.fileCancel.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

                setLayoutParams(false, holder.fileCancel);
                holder.filePauseResume.setVisibility(View.VISIBLE);
                holder.filePauseResume.setVisibility(View.VISIBLE);
                holder.filePauseResume.setEnabled(true);
                holder.filePauseResume.setAlpha(1);
                holder.filePauseResume.setChecked(true);
                holder.fileDetailView.setText(R.string.download_pause);
                break;

            // Cancelled or deleted rows keep the close icon but hide the pause/resume control
            // entirely.
            case DOWNLOADEDCANCELORDELETE:
                holder.fileCancel.setImageResource(R.drawable.ic_icon_close);
                holder.fileCancel.setColorFilter(brandingConfigurationSettings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);

                setLayoutParams(false, holder.fileCancel);
                holder.filePauseResume.setVisibility(View.GONE);
                holder.fileDetailView.setText(R.string.deleted);
                break;
            // The item's getMimeType() value is used as the file path here. In storage with the
            // file present, the row shows the formatted size and getThumbnail() as its detail. In
            // storage but missing, the record is marked cancelled or deleted in the DAO. Outside
            // storage, the migration text shows only if the file exists.
            case DOWNLOADED:
                holder.fileCancel.setVisibility(View.GONE);
                holder.filePauseResume.setVisibility(View.GONE);
                if (StorageMigrationUtils.isInStorage(activity, files.get(position).getMimeType())) {
                    File file1 = new File(files.get(position).getMimeType());
                    if (file1.exists()) {
                        String fileSize = String.valueOf(SurfFileUtils.formatFileSize(file1.length()));
                        holder.fileSize.setText(fileSize);
                        holder.fileDetailView.setText(files.get(position).getThumbnail());
                    } else {
                        // Only the DAO record and the displayed text change; the in-memory item
                        // stays DOWNLOADED until the list is reloaded.
                        contentDownloadDao.markCancelledOrDeleted(files.get(position).getId());
                        holder.fileDetailView.setText(R.string.deleted);
                    }
                } else {
                    File file = new File(files.get(position).getMimeType());
                    if (file.exists()) {
                        String fileSize = String.valueOf(SurfFileUtils.formatFileSize(file.length()));
                        holder.fileSize.setText(fileSize);
                        holder.fileDetailView.setText(R.string.migration_running);
                    }
                }

                break;
            default:
                break;
        }
        // Finished rows hand their detail, share and delete views to the listener on every bind.
        // itemClickListener is not null-checked here, so it must be set before any DOWNLOADED row
        // is bound.
        if (files.get(position).getStatus() == DownloadStatus.DOWNLOADED) {
            itemClickListener.onFileMenuPressed(files.get(position), holder.detail, holder.detailTextView, holder.detailImageView, holder.share, holder.shareTextView, holder.shareImageView, holder.delete, holder.deleteTextView, position);
        }
        // On a finished row the menu button toggles both the shared fileItemMenuPressed and
        // selectedPosition between this position and -1, so tapping row 2 twice sets them to 2 and
        // then back to -1. On any other row it cancels the download and clears the highlight.
        holder.fileMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (files.get(position).getStatus() == DownloadStatus.DOWNLOADED) {
                        if (DownloadContentActivity.fileItemMenuPressed == position) {
                            DownloadContentActivity.fileItemMenuPressed = -1;
                        } else {
                            DownloadContentActivity.fileItemMenuPressed = position;
                        }
                        if (selectedPosition == position) {
                            selectedPosition = -1;
                        } else {
                            selectedPosition = position;
                        }
                    } else {
                        highlightID = -1;
                        itemClickListener.onFileCancelPressed(files.get(position));
                    }
                }
                // Runs even when no listener is set, so every visible row is rebound after any
                // tap.
                notifyDataSetChanged();
            }
        });

        // The category comes from the description, which is also shown as the file name; it
        // chooses both the icon and the circle color.
        String fileCategory = SurfFileUtils.getUrlCategoryName(files.get(position).getDescription());

        int iconId = SurfFileUtils.getFileTypeIcon(fileCategory);

        holder.fileImageView.setImageResource(iconId);
        int colorId = SurfFileUtils.getFileTypeColor(activity, fileCategory);
        holder.imageLayout.setBackground(ViewUtility.createCircleDrawable(activity, colorId));
        String fileName = files.get(position).getDescription();
        holder.fileTextView.setText(fileName);

        // A matching row records its position in the shared highLightPos; every other row is reset
        // to white so it does not keep an old highlight.
        if (highlightID == files.get(position).getId()) {
            holder.forgroundLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.download_highlightItem));
            setHighLightPos(position);
        } else {
            holder.forgroundLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        // The background layout is what shows behind the foreground as it slides during a swipe.
        holder.backgroundLayout.setBackgroundColor(brandingConfigurationSettings.getToolbarColor());
        // Installed after the switch, so the setChecked calls above reach only the old listener,
        // whose isPressed test ignores them.
        pauseResumeClick(holder, position);

    }
    @Override
    public int getItemCount() {
        return files.size();
    }
    public void setOnDownloadItemClickListener(OnDownloadItemClickListener itemClickListener) {
        this.onDownloadItemClickListener = itemClickListener;
    }
    /**
     * Callback for a tap on the whole row, given the adapter position.
     */
    public interface OnDownloadItemClickListener {
        void onDownloadItemClick(int position);
    }
    /**
     * Caches the row's child views once and forwards taps on the whole row to
     * OnDownloadItemClickListener.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView fileImageView;
        CustomTextView fileTextView;
        CustomTextView fileDetailView;
        LinearLayout fileMenu;
        ImageView fileCancel;
        CustomTextView fileSize;
        CustomCheckBox filePauseResume;
        LinearLayout detail;
        CustomTextView detailTextView;
        ImageView detailImageView;
        LinearLayout share;
        CustomTextView shareTextView;
        ImageView shareImageView;
        LinearLayout delete;
        CustomTextView deleteTextView;
        LinearLayout imageLayout;
        LinearLayout forgroundLayout;
        LinearLayout backgroundLayout;
        DownloadAdapter.OnDownloadItemClickListener onDownloadItemClickListener;
        DownloadViewHolder(@NonNull View itemView,DownloadAdapter.OnDownloadItemClickListener onDownloadItemClickListener) {
            super(itemView);
            fileImageView = itemView.findViewById(R.id.fileimage_100038);
            fileTextView = itemView.findViewById(R.id.filename_100036);
            fileDetailView = itemView.findViewById(R.id.filedetails_100037);
            fileMenu = itemView.findViewById(R.id.file_menu_button);
            fileCancel = itemView.findViewById(R.id.file_cancel_btn);
            fileSize = itemView.findViewById(R.id.file_Size_1000040);
            filePauseResume = itemView.findViewById(R.id.file_pause_resume_btn);
            detail = itemView.findViewById(R.id.file_detail_layout);
            detailTextView = itemView.findViewById(R.id.detailId);
            detailImageView = itemView.findViewById(R.id.detailIcon);
            share = itemView.findViewById(R.id.file_share_layout);
            shareTextView = itemView.findViewById(R.id.shareId);
            shareImageView = itemView.findViewById(R.id.shareIcon);
            delete = itemView.findViewById(R.id.file_dletete_layout);
            deleteTextView = itemView.findViewById(R.id.deleteId);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            forgroundLayout=itemView.findViewById(R.id.foreground);
            backgroundLayout=itemView.findViewById(R.id.background);
            this.onDownloadItemClickListener = onDownloadItemClickListener;
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (onDownloadItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed through as is.
                onDownloadItemClickListener.onDownloadItemClick(getAdapterPosition());
            }
        }
    }
    /**
     * Refills the existing list in place and sets a new highlight id. If fileList is the adapter's
     * own list, clear empties it before addAll, so the adapter ends up empty.
     */
    public void updateAdapter(List<DownloadItem> fileList, int id) {
        this.highlightID = id;

        if (files != null) files.clear();
        files.addAll(fileList);
        notifyDataSetChanged();
    }
    public void setItemClickListener(DownloadActionListener listener) {
        this.itemClickListener = listener;
    }
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    /**
     * Each position is its own view type, so a holder is only recycled into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    public int getSwipedItemPosition() {
        return swipedItemPosition;
    }

    public void setSwipeHandler(SwipeHandler swipeHandler) {
        this.swipeHandler = swipeHandler;
    }

    public void setSwipedItemPosition(int swipedItemPosition) {
        this.swipedItemPosition = swipedItemPosition;
    }

    /**
     * ItemTouchHelper callback that allows left swipes only, and keeps the holder last swiped so
     * it can be closed when another row is touched or swiped.
     */
    public static class SwipeHandler extends ItemTouchHelper.Callback {
        private DownloadViewHolder swipedViewHolder;
        private DownloadAdapter adapter;

        public SwipeHandler(DownloadAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Only a DOWNLOADED row whose path passes isInStorage, and which is not the row already
         * open, can swipe left. Touching the open row closes it instead. Rows outside storage show
         * the migration toast on each check and cannot move.
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
            if(StorageMigrationUtils.isInStorage(adapter.activity,adapter.getItem(downloadViewHolder.getAdapterPosition()).getMimeType())) {
                if (swipedViewHolder != downloadViewHolder
                        && adapter.getItem(downloadViewHolder.getAdapterPosition()).getStatus() == DownloadStatus.DOWNLOADED) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                } else {
                    resetSwipeViewHolder();
                    return 0;
                }
            }else {
                ViewUtility.showToastOnMainThread(adapter.activity,adapter.activity.getString(R.string.migration_running));
                return 0;
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Drag flags are always 0, so reordering never starts and this is not reached for a
            // drag.
            return false;
        }

        /**
         * Closes the previously opened row first, records the new position only for a LEFT swipe,
         * then keeps this holder as the open one.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            resetSwipeViewHolder();
            if (direction == ItemTouchHelper.LEFT) {
                adapter.setSwipedItemPosition(viewHolder.getAdapterPosition());
            }
            swipedViewHolder = (DownloadViewHolder) viewHolder;
            adapter.notifyDataSetChanged();
        }

        /**
         * Clears the foreground's translation through the default UI util, sets the stored
         * position back to -1 and rebinds; it does nothing when no row is open.
         */
        public void resetSwipeViewHolder() {
            if (swipedViewHolder != null) {
                adapter.setSwipedItemPosition(-1);
                getDefaultUIUtil().clearView(swipedViewHolder.forgroundLayout);
                adapter.notifyDataSetChanged();
                swipedViewHolder = null;
            }
        }

        /**
         * super is not called, so the whole item view never moves; only the foreground moves, and
         * by half the finger distance. A 200 px left drag moves it 100 px over the background.
         * Rightward drags draw nothing.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (dX < 0) {
                DownloadAdapter.DownloadViewHolder maskHolder = (DownloadAdapter.DownloadViewHolder) viewHolder;
                ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, maskHolder.forgroundLayout, dX / 2, dY, actionState, isCurrentlyActive);
            }
        }
        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {

            // Mirrors onChildDraw so the over-draw pass uses the same half-distance offset on the
            // foreground only.
            if (dX < 0) {
                DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder) viewHolder;
                ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, holder.forgroundLayout, dX / 2, dY, actionState, isCurrentlyActive);
            }
        }
        /**
         * The holder is null when the selection ends, so only a new selection hands the foreground
         * to the default util's onSelected.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder) viewHolder;
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(holder.forgroundLayout);
            }
        }
    }
}
