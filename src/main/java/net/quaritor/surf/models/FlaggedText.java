/*
 * Pairs a text value, initially empty rather than null, with an active flag that starts false;
 * setText can still store null.
 */
package net.quaritor.surf.models;

public class FlaggedText {

    private String text="";
    private boolean active;

    public String getText() {
        return text;
    }

    public boolean isActive() {
        return active;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
