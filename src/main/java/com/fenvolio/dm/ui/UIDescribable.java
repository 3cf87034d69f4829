/*
 * Declares one method that returns a text description of the implementing object for display.
 */
package com.fenvolio.dm.ui;

public interface UIDescribable {
    public static final String VERSION_ID = "$Id$";

    public String getUIDescription();
}
