/*
 * Abstract base that holds a mask's immutable name for its subclasses.
 */
package com.valrovik.app.masklist;

public abstract class MaskBase {

    private final String name;

    protected MaskBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
