/*
 * Plain mutable holder: a new instance has id 0 and a null name until the setters run.
 */
package com.beldarix.javacontrols;

/**
 * One worksheet of an Excel document: the engine's sheet id and its name.
 */
public class WorkSheet {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
