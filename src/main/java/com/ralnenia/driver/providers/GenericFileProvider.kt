/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.ralnenia.driver.providers

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
