package loop.picker

/**
 * Implemented by callers that react when a picker item becomes selected.
 */
interface OnItemSelectedListener {
    /**
     * On item selected
     *
     * @param index the item index
     */
    fun onItemSelected(index: Int)
}
