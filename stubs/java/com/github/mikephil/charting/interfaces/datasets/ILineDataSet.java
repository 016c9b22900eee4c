// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): the library is not served by the
// registry here. Only the members that the app calls are written; charts keep what they are given
// and draw it plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A series of points joined by a line. */
public interface ILineDataSet extends IDataSet<Entry> {
}
