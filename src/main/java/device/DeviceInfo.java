/*
 * Mutable holder for a device's id, its enrolment and deployment flags, support information,
 * custom attributes, MAC address and IMEI. Each field starts as null or false, and each setter
 * stores its argument as given, with no checks. Each getter returns the stored reference as is, so
 * the custom attribute map is the same instance the caller passed in. Changes made through either
 * reference show in both.
 */
package device;

import java.util.Map;

import net.quaritor.surf.models.SupportInformation;

/**
 * Device identity and enrolment state read from the MC agent.
 */
public class DeviceInfo {
    private String deviceId;
    private boolean enrolled;
    private boolean deployed;
    private SupportInformation supportInformation;
    private Map<String, String> customAttributes;
    private String macAddress;
    private String imei;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }

    public SupportInformation getSupportInformation() {
        return supportInformation;
    }

    public void setSupportInformation(SupportInformation supportInformation) {
        this.supportInformation = supportInformation;
    }

    /**
     * Returns the exact map passed to setCustomAttributes, or null if it was never set.
     */
    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(Map<String, String> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getImei() {
        return imei;
    }
}
