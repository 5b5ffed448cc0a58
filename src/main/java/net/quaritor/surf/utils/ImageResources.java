/*
 * All four fields share the one constant, so every default bookmark gets the same icon. The fields
 * are per instance, so callers need an ImageResources object.
 */
package net.quaritor.surf.utils;

/**
 * Base64 favicons for the default bookmarks. Each is a 1x1 grey placeholder PNG.
 */
public class ImageResources {
    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC";
    public final String icon36Png = PLACEHOLDER_PNG;
    public final String icon32Png = PLACEHOLDER_PNG;
    public final String faviconIco = PLACEHOLDER_PNG;
    public final String icon32PngAlt = PLACEHOLDER_PNG;
}
