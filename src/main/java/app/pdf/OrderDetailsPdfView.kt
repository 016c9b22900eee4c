package app.pdf

/**
 * The order-details PDF page, under the name ShareClickListener uses.
 */
typealias OrderDetailsPdfView = app.order.dialogs.OrderDetailsDialog
