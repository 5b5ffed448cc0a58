/*
 * Holds theme colors as packed ARGB ints with starting values. Toolbar and accent text colors are
 * derived from their background colors through ViewUtility.getContrastColor. Only setToolbarColor
 * and setAccentColor refresh a derived color, and the derived values have no setters of their own.
 */
package net.quaritor.surf.models;

import android.graphics.Color;

import net.quaritor.surf.utils.ViewUtility;

public class ThemeColors {

    private int toolbarColor ;
    private int tabBarColor;
    private int iconColor ;
    private int accentColor;
    private int toolbarTextColor;
    private int accentTextColor;
    private String themeName;
    /**
     * Set directly and not derived from any background color, unlike toolbarTextColor and
     * accentTextColor.
     */
    private int textColor;

    private boolean darkMode;

    /**
     * Static and public, so one value is shared by every instance and any class may change it.
     */
    public static int version=0;

    /**
     * The derived text colors are computed last, after the base colors they depend on have been
     * set.
     */
    public ThemeColors(){
        toolbarColor = Color.parseColor("#2F72A8");
        tabBarColor = Color.parseColor("#292929");
        iconColor = Color.parseColor("#808080");
        accentColor = Color.parseColor("#4B4B4B");
        themeName = "";
        textColor=Color.parseColor("#c7c7c7");
        updateToolbarTextColor(toolbarColor);
        updateAccentTextColor(accentColor);

    }

    private void updateToolbarTextColor(int color){
         toolbarTextColor= ViewUtility.getContrastColor(color);
    }

    private void updateAccentTextColor(int color){
        accentTextColor=ViewUtility.getContrastColor(color);
    }


    public String getThemeName() {
        return themeName;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    public int getAccentTextColor() {
        return accentTextColor;
    }

    public int getTabBarColor() {
        return tabBarColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Recomputes accentTextColor right away, so the pair never goes out of step through this
     * setter.
     */
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        updateAccentTextColor(accentColor);
    }

    /**
     * Recomputes nothing, since no derived color depends on the tab bar color.
     */
    public void setTabBarColor(int tabBarColor) {
        this.tabBarColor = tabBarColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * Recomputes toolbarTextColor from the new value before returning.
     */
    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        updateToolbarTextColor(toolbarColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Starts false, and setting it changes no color.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
