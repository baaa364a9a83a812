/*
 * Mutable holder for three ARGB color ints filled by ColorSchemeLoader.
 */
package com.zalvono.timewall.full.core;

public class ColorScheme{

    public int primaryColor;
    public int secondaryColor;
    public int tertiaryColor;
}
