/*
 * Window open and close callbacks, and a change callback that receives a DeviceInfo.
 */
package callbacks;

import device.DeviceInfo;

public interface WindowCallbacks {
    void onWindowOpened();
    void onWindowClosed();
    void onWindowChanged(DeviceInfo deviceInfo);
}
