/*
 * Reads device info, support information and custom attributes from three agent providers, parses
 * each cursor with DeviceInfoReader, adds the Wi-Fi MAC address and hands the combined DeviceInfo
 * to the window callbacks. Device info is the base object: without it, or once cancelled, the
 * result is null. onPostExecute maps null to onWindowClosed and a model to onWindowChanged;
 * cancellation calls onWindowOpened.
 */
package net.quaritor.surf.tasks;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import app.command.DeviceInfoReader;

import callbacks.WindowCallbacks;

import device.DeviceInfo;

import net.quaritor.surf.managers.McAgentManager;
import net.quaritor.surf.models.BackgroundTask;
import net.quaritor.surf.models.SupportInformation;
import net.quaritor.surf.utils.CommonUtils;

public class LoadBookmarksTask extends BackgroundTask<DeviceInfo> {
    private final Context context;
    private final WindowCallbacks listener;
    private final DeviceInfoReader parser;

    public LoadBookmarksTask(final Context context, final WindowCallbacks listener) {
        this.context = context;
        this.listener = listener;
        parser = new DeviceInfoReader();
    }

    private HashMap<String, String> readUrlMap() {
        Cursor cursor = queryUrlCursor();

        // A provider that returns no cursor gives null, as does a cancel seen before parsing.
        if (cursor == null) {
            return null;
        }

        if (isCancelled()) {
            return null;
        }

        return parser.readCustomAttributes(cursor);
    }

    private DeviceInfo readDetails() {
        Cursor cursor = queryDetailCursor();

        if (cursor == null) {
            return null;
        }

        if (isCancelled()) {
            return null;
        }

        return parser.readDeviceInfo(cursor);
    }

    private SupportInformation readSettings() {
        Cursor cursor = queryConfigCursor();

        if (cursor == null) {
            return null;
        }

        if (isCancelled()) {
            return null;
        }

        SupportInformation model = parser.readSupportInfo(cursor);

        // Checked again after parsing so that a cancel during the parse discards the result.
        if (isCancelled()) {
            return null;
        }

        return model;
    }

    private Cursor queryUrlCursor() {
        return McAgentManager.CustomAttributeProvider.INSTANCE.queryCustomAttributes(context);
    }

    private Cursor queryDetailCursor() {
        return McAgentManager.DeviceInfoProvider.INSTANCE.queryDeviceInfo(context);
    }

    private Cursor queryConfigCursor() {
        return McAgentManager.SupportInformationProvider.INSTANCE.querySupportInformation(context);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onWindowOpened();
    }

    @Override
    protected DeviceInfo doInBackground() {
        DeviceInfo model = readDetails();

        // The other readers run only when device info was read.
        if (model == null) {
            return null;
        }

        if (isCancelled()) {
            return null;
        }

        // Either reader may return null; the model keeps that null rather than failing the whole
        // load.
        model.setSupportInformation(readSettings());
        model.setCustomAttributes(readUrlMap());
        model.setMacAddress(CommonUtils.getWlanMacAddress());

        return model;
    }

    @Override
    protected void onPostExecute(final DeviceInfo model) {
        super.onPostExecute(model);
        if (model == null) {
            listener.onWindowClosed();
        } else {
            listener.onWindowChanged(model);
        }
    }
}
