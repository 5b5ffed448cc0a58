/*
 * Distinguishes a bookmark node that is a website from one that is a folder.
 */
package net.quaritor.surf.models;

public enum BookmarkType {
    WEBSITE,
    FOLDER
}
