/*
 * Shows a loading screen while a file is fetched for preview. It displays the file name passed to
 * start(), plus an icon and a circular colored background that are both chosen from the name's URL
 * category. A horizontal progress bar is driven by local broadcasts with the action
 * "progress_receiver". Each broadcast carries either an int "progress" extra or a "finishLoading"
 * flag that closes the screen. onResume asks the download module to open a pending preview, and
 * onDestroy unregisters the receiver and cancels the pending download. Member injection in
 * onCreate must run before appSettings or downloadModule is used.
 */
package net.quaritor.surf.ui.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;

import net.quaritor.surf.R;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.ui.customwidget.CustomHorizontalProgressBar;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.SurfFileUtils;
import net.quaritor.surf.utils.ViewUtility;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class PreviewFileLoadingActivity extends BaseAppCompatActivity {

    @Inject
    private DownloadManager2 downloadModule;
    @Inject
    private AppSettings appSettings;

    private Context context;
    private String fileName;
    private ThemeColors brandingConfigurationSettings;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private CustomHorizontalProgressBar progressBar;

    /**
     * Receives the broadcasts registered in onCreate. A true finishLoading flag takes precedence
     * over any progress extra in the same intent, and a missing progress extra reads as 0.
     */
    BroadcastReceiver previewDownloadProgressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("finishLoading", false)) {
                finish();
            } else {
                int progress = intent.getIntExtra("progress", 0);
                logger.debug("[PreviewFileLoadingActivity][previewDownloadProgressBroadcastReceiver][onReceive] progress " + progress);
                updateProgress(progress);
            }
        }
    };

    public static void start(Context context, String fileName) {
        Intent intent = new Intent(context, PreviewFileLoadingActivity.class);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    /**
     * Posts the animation to the UI thread. A higher value animates up from the bar's current
     * position over 200 ms. A lower value restarts the bar from 0 and animates up to the new
     * value. An equal value does nothing. For example, with the bar at 40, progress 70 animates 40
     * to 70, while progress 20 animates 0 to 20.
     */
    private synchronized void updateProgress(final int progress) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress > progressBar.getProgress()) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress);
                    animation.setDuration(200);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                } else if (progress < progressBar.getProgress()) {
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
                    animation.setDuration(200);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_file);
        context = this;
        // Injection has to come before appSettings is read below and before onResume calls
        // downloadModule.
        InjectorProvider.getInstance().getInjector().injectMembers(this);

        IntentFilter intentFilter = new IntentFilter("progress_receiver");

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        LocalBroadcastManager.getInstance(this).registerReceiver
                (previewDownloadProgressBroadcastReceiver, intentFilter);

        brandingConfigurationSettings = CommonUtils.getBrandingOrDefault(appSettings);

        Intent intent = getIntent();
        // With no intent, fileName stays null and is passed on as null to the category lookup and
        // the text view.
        if (intent != null) {
            fileName = intent.getStringExtra("fileName");
        }

        ImageView ivDownloadFileIcon = (ImageView) findViewById(R.id.ivDownloadFileIcon);
        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        progressBar = (CustomHorizontalProgressBar) findViewById(R.id.progressBar);
        TextView tvFileName = (TextView) findViewById(R.id.tvFileName);

        tvFileName.setTextColor(brandingConfigurationSettings.getTabBarColor());


        // A single category value picks both the icon resource and the circle color, so the two
        // stay consistent for a given file name.
        String urlCategoryName = SurfFileUtils.getUrlCategoryName(fileName);
        ivDownloadFileIcon.setImageResource(SurfFileUtils.getFileTypeIcon(urlCategoryName));
        imageLayout.setBackground(ViewUtility.createCircleDrawable(context, SurfFileUtils.getFileTypeColor(context, urlCategoryName)));
        tvFileName.setText(fileName);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(previewDownloadProgressBroadcastReceiver);
        // onDestroy also runs after finish(), including the finish triggered by a finishLoading
        // broadcast, so that path reaches this cancel call too.
        downloadModule.cancelPendingDownload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start right after onCreate.
        downloadModule.openPendingPreview();
    }
}
