// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.components;

/** The horizontal axis. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
