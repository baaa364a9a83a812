/*
 * Groups attribute id arrays with, for each named attribute, its index in the matching array; the
 * index constants must stay in step with array order.
 */
package com.zalvono.timewall.full;

public final class AttrIds {

    public static final int[] CustomEntries = {
        0x7f010000, 0x7f010001, 0x7f010002
    };

    public static final int MyRadioButton[] = {
        0x7f010003
    };

    public static final int CustomEntries_entries = 0;
    public static final int CustomEntries_entryValues = 1;
    public static final int CustomEntries_summary = 2;

    public static final int MyRadioButton_checkBoxDrawable = 0;

}
