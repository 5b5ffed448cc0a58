/*
 * Five permission flags (location, storage, camera, microphone and notifications), each false
 * until set.
 */
package net.quaritor.surf.models;

public final class SitePermissions {

   
    /**
     * Each flag has one getter and one setter, and none reads another, so granting one never
     * implies another.
     */
    private boolean location;
    private boolean storage;
    private boolean camera;
    private boolean microphone;
    private boolean notifications;

    public boolean isNotifications() {
        return notifications;
    }

    public boolean isLocation() {
        return location;
    }

    public boolean isStorage() {
        return storage;
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }
}
