/*
 * Carries the pieces of one notification: a title as a string resource or as text, content text,
 * an icon resource, a content Intent, a tag, display flags and a number. Every field starts at 0,
 * null or false and is stored exactly as set, so the reader decides which title source to use.
 */
package net.quaritor.surf.models;

import android.content.Intent;

public class NotificationInfo {

    /**
     * Stored alongside title and never reconciled with it; it stays 0 until set.
     */
    private int titleRes;
    /**
     * A CharSequence, so styled text such as a Spanned keeps its spans when stored.
     */
    private CharSequence contentText;

    private int iconRes;
    /**
     * Stored by reference, so changes made to the Intent after setContentIntent are seen by later
     * getContentIntent calls.
     */
    private Intent contentIntent;
    private String title;
    private String tag;
    private boolean ongoing;
    private boolean autoCancel;
    private boolean showWhen;
    private boolean silent;
    /**
     * A plain int starting at 0, stored without a range check.
     */
    private int number;

    public int getNumber() {
        return number;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getContentIntent() {
        return contentIntent;
    }

    public String getTag() {
        return tag;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public boolean isShowWhen() {
        return showWhen;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setShowWhen(boolean showWhen) {
        this.showWhen = showWhen;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setContentIntent(Intent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setContentText(CharSequence contentText) {
        this.contentText = contentText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
