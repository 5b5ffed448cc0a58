/*
 * Gathers the runtime permissions the browser needs and asks an activity for the missing ones. The
 * single instance keeps the first activity and context it is given until updateContext replaces
 * them, and initPermissions runs once in the constructor to build the required list and the label
 * map. AgentPreferenceManager holds a flag per permission. It is set when Android says a rationale
 * should be shown and cleared when the permission is granted. checkAndRequestPermissions and
 * isCameraPermanentlyDenied read this flag to tell a permanent denial apart from a first request.
 * Each request method sends its own request code, which comes back with the result to the
 * activity's permission callback.
 */
package net.quaritor.surf.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.R;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.storage.AgentPreferenceManager;

public final class PermissionUtils {
    /**
     * Request codes passed to requestPermissions; Android returns them with the result, so the
     * activity can tell which request finished.
     */
    public static final int REQUEST_CODE_ALL = 1;
    public static final int REQUEST_CODE_LOCATION = 2;
    public static final int REQUEST_CODE_PHONE = 3;
    public static final int REQUEST_CODE_CAMERA = 4;
    public static final int REQUEST_CODE_CAMERA_RETRY = 5;
    /**
     * Permissions an installed agent package may declare, in three pairs; collectAgentPermissions
     * adds a pair only when the package declares both of its members.
     */
    public static final String PERMISSION_GET_DATA = "net.quaritor.mobicontrol.permission.GET_DATA";
    public static final String PERMISSION_GET_DATA_ELM = "net.quaritor.mobicontrol.permission.GET_DATA_ELM";
    public static final String PERMISSION_GET_DATA_AFW = "net.quaritor.mobicontrol.permission.GET_DATA_AFW";
    public static final String PERMISSION_DEVICE_INFO = "net.quaritor.mobicontrol.permission.DEVICE_INFO";
    public static final String PERMISSION_DEVICE_INFO_ELM = "net.quaritor.mobicontrol.permission.DEVICE_INFO_ELM";
    public static final String PERMISSION_DEVICE_INFO_AFW = "net.quaritor.mobicontrol.permission.DEVICE_INFO_AFW";
    public static final String PERMISSION_VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";
    private static PermissionUtils instance;
    private final Logger log = LoggerHolder.INSTANCE.getLogger();
    @Inject
    private AgentPreferenceManager storage;
    private Activity activity;
    private Context context;
    /**
     * Built once in initPermissions; hasAllPermissions, getMissingPermissions and the rationale
     * checks all walk this list.
     */
    private ArrayList<String> requiredPermissions;
    /**
     * Maps a permission name to a display label; it also holds entries for permissions outside
     * requiredPermissions, such as camera, location and phone.
     */
    private HashMap permissionLabels = new HashMap();

    /**
     * Members are injected before initPermissions runs, so storage is ready; the given context
     * must be able to resolve the label strings.
     */
    private PermissionUtils(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        Injector injector = InjectorProvider.getInstance().getInjector();
        injector.injectMembers(this);
        initPermissions();
    }

    /**
     * Asks for every required permission not yet granted, in one request under REQUEST_CODE_ALL.
     */
    private void requestMissingPermissions() {
        // Get missing consent-based permissions
        List<String> permissionList = getMissingPermissions();
        ActivityCompat.requestPermissions(
                activity,
                permissionList.toArray(new String[permissionList.size()]),
                REQUEST_CODE_ALL
        );
    }

    /**
     * The arguments only count on the first call; later calls return the existing instance
     * unchanged, so use updateContext to switch activities.
     */
    public static synchronized PermissionUtils getInstance(
            Activity activity,
            Context context
    ) {
        if (instance == null) {
            instance = new PermissionUtils(activity, context);
        }
        return instance;
    }

    private List<String> getPermissionNames(PermissionInfo[] permissionInfos) {
        List<String> permissionNames = new ArrayList<>();
        for (int i = 0; i < permissionInfos.length; i++) {
            permissionNames.add(permissionInfos[i].name);
        }
        return permissionNames;
    }

    /**
     * Builds the list in a fixed order: internet, microphone, storage below API 30, the agent
     * pairs, then notifications on API 33 and above.
     */
    private void initPermissions() {

        // Label shared by all agent permissions
        String mobiControlLabel = context.getString(R.string.MobiControl_label);

        requiredPermissions = new ArrayList<>();
        requiredPermissions.add(Manifest.permission.INTERNET);
        requiredPermissions.add(Manifest.permission.RECORD_AUDIO);
        // Only request write permission for Android up to 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Add the agent permissions declared by an installed agent package
        collectAgentPermissions(context, requiredPermissions);

        // Labels shown for each permission

        permissionLabels.put(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                context.getString(R.string.Location_label)
        );
        permissionLabels.put(Manifest.permission.CAMERA, context.getString(R.string.Camera_label));
        permissionLabels.put(
                Manifest.permission.RECORD_AUDIO,
                context.getString(R.string.Microphone_label)
        );
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissionLabels.put(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.getString(R.string.Storage_label)
            );

        }
        permissionLabels.put(
                Manifest.permission.CALL_PHONE,
                context.getString(R.string.Phone_label)
        );

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is required only from
        // that level.
        if (Build.VERSION.SDK_INT >= 33) {
            requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
            permissionLabels.put(
                    Manifest.permission.POST_NOTIFICATIONS,
                    context.getString(R.string.Notification_label)
            );
        }

        // All six agent permissions share one label.
        permissionLabels.put(PERMISSION_GET_DATA, mobiControlLabel);
        permissionLabels.put(PERMISSION_GET_DATA_ELM, mobiControlLabel);
        permissionLabels.put(PERMISSION_GET_DATA_AFW, mobiControlLabel);
        permissionLabels.put(PERMISSION_DEVICE_INFO, mobiControlLabel);
        permissionLabels.put(PERMISSION_DEVICE_INFO_ELM, mobiControlLabel);
        permissionLabels.put(PERMISSION_DEVICE_INFO_AFW, mobiControlLabel);
    }

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CODE_CAMERA
        );
    }

    public void requestCameraPermissionAgain() {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CODE_CAMERA_RETRY
        );
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                REQUEST_CODE_LOCATION
        );
    }

    public void requestPhonePermission() {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CALL_PHONE},
                REQUEST_CODE_PHONE
        );
    }

    /**
     * Android reports no rationale both before the first request and after the user chose not to
     * be asked again; a stored true from an earlier rationale separates the two cases. Returns
     * true only when no rationale is due now, one was seen before, and the camera is still not
     * granted.
     */
    public boolean isCameraPermanentlyDenied() {
        boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.CAMERA
        );
        if (shouldRationale) {
            storage.putBoolean2(Manifest.permission.CAMERA, shouldRationale);
        }
        return !shouldRationale &&
                storage.getBoolean(Manifest.permission.CAMERA, false) &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks every required permission without stopping, so each permission with a rationale due
     * gets its flag set.
     */
    public boolean anyRationaleShown() {
        boolean anyShouldShow =false;
        for (String permission : requiredPermissions) {
            boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (shouldRationale) {
                storage.putBoolean2(permission, shouldRationale);
                anyShouldShow = true;
            }
        }
        return anyShouldShow;
    }

    /**
     * Creates the tab image and app folders through IoUtils; no permission state is changed here.
     */
    public void resetPermissionState() {
        IoUtils.createTabImageFolder(context);
        IoUtils.createAppFolder(context);
    }

    /**
     * Uses the first installed package with the agent prefix that declares any permissions,
     * skipping names ending in "installer" and the enterprise and programmer variants. That
     * package's declared permissions decide which pairs are added. Any exception, such as a
     * package vanishing between listing and lookup, is logged and ends the scan with whatever was
     * already added.
     */
    public void collectAgentPermissions(
            Context context,
            List<String> permissions
    ) {

        PackageManager pm = context.getPackageManager();
        try {
            for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (app.packageName.startsWith("net.quaritor.mobicontrol") && !app.packageName.endsWith("installer") && !app.packageName.startsWith("net.quaritor.mobicontrol.enterprise") && !app.packageName.startsWith("net.quaritor.mobicontrol.programmer")) {
                    PackageInfo packageInfo = pm.getPackageInfo(
                            app.packageName,
                            PackageManager.GET_PERMISSIONS
                    );
                    PermissionInfo[] permissionInfos = packageInfo.permissions;
                    // Packages that declare no permissions are skipped, and the scan goes on.
                    if (permissionInfos != null) {
                        List<String> permissionNames = getPermissionNames(permissionInfos);
                        if (permissionNames.contains(
                                // Check for ELM
                                PermissionUtils.PERMISSION_GET_DATA_ELM
                        ) &&
                                permissionNames.contains(
                                        PermissionUtils.PERMISSION_DEVICE_INFO_ELM
                                )) {
                            permissions.add(
                                    PermissionUtils.PERMISSION_GET_DATA_ELM
                            );
                            permissions.add(
                                    PermissionUtils.PERMISSION_DEVICE_INFO_ELM
                            );
                        }
                        if (permissionNames
                                .contains(
                                        // Check for AFW
                                        PermissionUtils.PERMISSION_GET_DATA_AFW
                                ) &&
                                permissionNames.contains(
                                        PermissionUtils.PERMISSION_DEVICE_INFO_AFW
                                )) {
                            permissions.add(
                                    PermissionUtils.PERMISSION_GET_DATA_AFW
                            );
                            permissions.add(
                                    PermissionUtils.PERMISSION_DEVICE_INFO_AFW
                            );
                        }
                        if (permissionNames
                                .contains(
                                        // Check for the standard agent permissions
                                        PermissionUtils.PERMISSION_GET_DATA
                                ) &&
                                permissionNames.contains(
                                        PermissionUtils.PERMISSION_DEVICE_INFO
                                )) {
                            permissions.add(
                                    PermissionUtils.PERMISSION_GET_DATA
                            );
                            permissions.add(
                                    PermissionUtils.PERMISSION_DEVICE_INFO
                            );
                        }
                        // Stops after the first package that declares permissions, even if it
                        // added no pair.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.warn("[AppPermissionsUtil][isAgentNonELM]"+e);
        }
    }
    /**
     * Returns an empty string for a permission with no label.
     */
    public String getPermissionLabel(String permission) {
        return permissionLabels.containsKey(permission)
                ? permissionLabels.get(permission).toString()
                : "";
    }

    /**
     * Keeps the order of requiredPermissions; the list is empty when everything is granted.
     */
    public List<String> getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (
                    ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Stops at the first permission not granted, so only the permissions checked before it get
     * their flag cleared. Example: with internet granted and microphone denied, only the internet
     * flag is reset and false is returned.
     */
    public boolean hasAllPermissions() {
        for (String permission : requiredPermissions) {
            if (
                    ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                storage.putBoolean2(permission, false);
            } else return false;
        }
        return true;
    }

    /**
     * A grant clears the stored rationale flag, so a later denial is judged from scratch.
     */
    public boolean isCameraGranted() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            storage.putBoolean2(Manifest.permission.CAMERA, false);
            return true;
        }
        return false;
    }

    /**
     * Needs both coarse and fine location, but only the coarse flag is cleared.
     */
    public boolean isLocationGranted() {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
        );
        int fineLocationPermission = ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
        );

        if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED &&
                fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            storage.putBoolean2(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    false
            );
            return true;
        }
        return false;
    }

    public boolean isPhoneGranted() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            storage.putBoolean2(Manifest.permission.CALL_PHONE, false);
            return true;
        }
        return false;
    }

    /**
     * Returns true when some required permission looks permanently denied, and in that case sends
     * no request. If any rationale is currently due, the permanent check is skipped and the
     * missing permissions are requested. Otherwise a permission counts as permanently denied when
     * no rationale is due, its flag from an earlier rationale is true, and it is still not
     * granted.
     */
    public boolean checkAndRequestPermissions() {
        boolean shouldRationaleShow = anyRationaleShown();
        boolean hasDeniedPermanently = false;
        if(!shouldRationaleShow) {
            for (String permission : requiredPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    boolean isDeniedBefore = storage.getBoolean(permission, false);
                    if (isDeniedBefore && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        hasDeniedPermanently = true;
                        break;
                    }
                }
            }
        }
        if (!hasDeniedPermanently) {
            requestIfMissing();
        }
        return hasDeniedPermanently;
    }

    /**
     * Returns true when a request was sent; the result arrives later through the activity
     * callback.
     */
    public boolean requestIfMissing() {
        if (!hasAllPermissions()) {
            requestMissingPermissions();
            return true;
        }
        return false;
    }

    /**
     * Replaces the activity and context used by later checks and requests; the required list and
     * the labels built from the first context stay as they were.
     */
    public void updateContext(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
