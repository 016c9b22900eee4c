package com.ralnenia.driver.adapters

/**
 * The chat message list adapter, under the package the chat callbacks import it from.
 */
typealias ChatAdapter = app.reservations.ui.ChatAdapter
