// Stand-in for PickView's LoopScrollListener (com.brucetoo.pickview, package com.bruce.pickerview):
// that library is not served here. Only what the app's pickers call.
package com.bruce.pickerview;

/**
 * Told the position of the item that settles in the centre of a LoopView.
 */
public interface LoopScrollListener {
    void onItemSelect(int item);
}
