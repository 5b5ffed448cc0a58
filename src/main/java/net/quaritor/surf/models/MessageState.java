/*
 * A message, initially empty rather than null, with a dismissed flag that starts false; setMessage
 * can still store null.
 */
package net.quaritor.surf.models;

public class MessageState {

    private String message="";
    private boolean dismissed;

    public String getMessage() {
        return message;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
