package com.valrofen.tgv.lib.request;

/**
 * The class representing an Excel function category.
 */
public class ExcelFormulaCategory {

    private String title;
    private String[] formulae;
    private String[] descriptions;

    /**
     * Constructs an ExcelFormulaCategory object with the given properties.
     *
     * @param title        the category's title
     * @param formulae     the category's functions
     * @param descriptions the functions' descriptions
     */
    public ExcelFormulaCategory(String title, String[] formulae, String[] descriptions) {
        this.title = title;
        this.formulae = formulae;
        this.descriptions = descriptions;
    }

    /**
     * Get a function's description.
     *
     * @param index the index of the category's function
     * @return the function's description
     */
    public String getDescription(int index) {
        // An index at or past the end gives null instead of throwing, so if descriptions is
        // shorter than formulae the trailing functions have no description.
        return index < descriptions.length ? descriptions[index] : null;
    }

    /**
     * Get a function.
     *
     * @param index the index of the function
     * @return the function
     */
    public String getFormula(int index) {
        // Same bound rule as getDescription: an index at or past the end gives null.
        return index < formulae.length ? formulae[index] : null;
    }

    /**
     * Gets the number of functions in this category.
     *
     * @return the number of functions in this category
     */
    public int getSize() {
        // The size counts formulae only; descriptions may hold fewer entries.
        return this.formulae.length;
    }

    /**
     * Gets the title of this category.
     *
     * @return the title of this category
     */
    public String getTitle() {
        return this.title;
    }
}
