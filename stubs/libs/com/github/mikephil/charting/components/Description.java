/* Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: keeps and plainly draws the data it is given. */
package com.github.mikephil.charting.components;

/**
 * The chart's description text; this stand-in has none to draw.
 */
public class Description extends ComponentBase {
}
