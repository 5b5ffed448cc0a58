/*
 * Builds a list of seven named file categories, each paired with a regular expression of file-name
 * extensions.
 */
package net.quaritor.surf.common;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.surf.models.TrackedUrl;

public class FileCategories {
    /**
     * "(?i)" is Java's inline case-insensitive regex flag, and "\\z" anchors at the absolute end
     * of input.
     */
    public static final String CASE_INSENSITIVE_PREFIX = "(?i)";
    public static final String END_OF_INPUT = "\\z";

    private FileCategories() {
    }

    /**
     * Returns a new list on each call, in a fixed order. Under whole-string matching such as
     * String.matches, "notes.docx" fails ".*\\.doc" but matches ".*\\.docx", while "notes.DOCX"
     * matches neither, since the patterns are case-sensitive.
     */
    public static List<TrackedUrl> getFileCategories() {
        List<TrackedUrl> fileCategory = new ArrayList<>();
        TrackedUrl text = new TrackedUrl("Text", ".*\\.txt|.*\\.text|.*\\.rtf");
        TrackedUrl document = new TrackedUrl("Document", ".*\\.doc|.*\\.docx");
        TrackedUrl presentations = new TrackedUrl("Presentations", ".*\\.ppt|.*\\.pptx|.*\\.pps|.*\\.ppsx");
        TrackedUrl spreadsheets = new TrackedUrl("Spreadsheets", ".*\\.xls|.*\\.csv|.*\\.xlsx");
        TrackedUrl image = new TrackedUrl("Images", ".*\\.jpg|.*\\.gif|.*\\.png|.*\\.bmp|.*\\.webp|.*\\.jpeg|.*\\.wmf|.*\\.jps|.*\\.emf");
        TrackedUrl pdf = new TrackedUrl("PDF", ".*\\.pdf");
        TrackedUrl html = new TrackedUrl("HTML", ".*\\.html|.*\\.htm");
        fileCategory.add(text);
        fileCategory.add(document);
        fileCategory.add(presentations);
        fileCategory.add(spreadsheets);
        fileCategory.add(image);
        fileCategory.add(pdf);
        fileCategory.add(html);
        return fileCategory;
    }

}
