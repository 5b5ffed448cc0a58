/*
 * Host, port and enabled/secure flags held as a plain mutable bean; no setter validates or relates
 * the fields.
 */
package net.quaritor.surf.models;

public class ConnectionInfo {

    private String host;
    /**
     * Starts at 0 and setPort stores any int without a range check.
     */
    private int port;
    private boolean enabled;
    private boolean secure;

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
