/*
 * Turns key/value rows from an Android Cursor into one of three results: a map of custom
 * attributes, a DeviceInfo or a SupportInformation. Each reader walks the cursor forward from its
 * current position to the end and looks up the key and value columns by name. Afterwards it closes
 * the cursor if it is still open, so a cursor serves only one reader call. Keys a reader does not
 * recognise are skipped.
 */
package app.command;

import android.database.Cursor;

import java.util.HashMap;

import net.quaritor.surf.models.SupportInformation;
import net.quaritor.surf.storage.CursorColumnIndex;

import device.DeviceInfo;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public class DeviceInfoReader {
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();

    public HashMap<String, String> readCustomAttributes(Cursor cursor) {
        HashMap<String, String> customAttributes = new HashMap<>();
        CursorColumnIndex columnIndex = new CursorColumnIndex();

        // Any exception while reading stops the loop. The attributes gathered so far are still
        // returned, and the cursor is still closed below.
        try {
            while (cursor.moveToNext()) {
                String key = cursor.getString(
                        columnIndex.getColumnIndex(cursor, "custom_attribute_key")
                );
                String value = cursor.getString(
                        columnIndex.getColumnIndex(cursor, "custom_attribute_value")
                );
                // A repeated key overwrites the earlier value, so the last row with that key wins.
                customAttributes.put(key, value);
            }
        } catch (Exception e) {
            logger.error("[FetchDeviceInformationTask][CustomAttributeCursor] security exception occured device information not exposed by MC", e, false);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return customAttributes;
    }

    public DeviceInfo readDeviceInfo(Cursor cursor) {
        DeviceInfo deviceInfo = new DeviceInfo();
        CursorColumnIndex columnIndex = new CursorColumnIndex();

        // Unlike readCustomAttributes, nothing is caught here, so an exception while reading goes
        // straight to the caller and skips the close below.
        while (cursor.moveToNext()) {
            String key = cursor.getString(columnIndex.getColumnIndex(cursor, "device_info_key"));
            int valueIndex = columnIndex.getColumnIndex(cursor, "device_info_value");

            if ("deviceId".equals(key)) {
                deviceInfo.setDeviceId(cursor.getString(valueIndex));
            } else if ("isEnrolled".equals(key)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text gives false.
                deviceInfo.setEnrolled(Boolean.parseBoolean(cursor.getString(valueIndex)));
            } else if ("isAdminActive".equals(key)) {
                // The isAdminActive row sets the deployed flag through setDeployed.
                deviceInfo.setDeployed(Boolean.parseBoolean(cursor.getString(valueIndex)));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return deviceInfo;
    }

    public SupportInformation readSupportInfo(Cursor cursor) {
        SupportInformation supportInfo = new SupportInformation();
        CursorColumnIndex columnIndex = new CursorColumnIndex();

        // Reads the same device_info_key and device_info_value columns as readDeviceInfo but keeps
        // only the support contact fields. If a key never appears, its setter is not called.
        while (cursor.moveToNext()) {
            String key = cursor.getString(columnIndex.getColumnIndex(cursor, "device_info_key"));
            int valueIndex = columnIndex.getColumnIndex(cursor, "device_info_value");

            if ("supportCompanyName".equals(key)) {
                supportInfo.setCompanyName(cursor.getString(valueIndex));
            } else if ("supportCompanyTelephoneNumber".equals(key)) {
                supportInfo.setTelephoneNumber(cursor.getString(valueIndex));
            } else if ("supportCompanyEmail".equals(key)) {
                supportInfo.setEmail(cursor.getString(valueIndex));
            } else if ("supportCompanyIconPath".equals(key)) {
                supportInfo.setIconPath(cursor.getString(valueIndex));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return supportInfo;
    }
}
