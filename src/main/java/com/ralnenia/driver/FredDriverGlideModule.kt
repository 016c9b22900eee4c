/*
 * Declares the app's Glide module, so Glide generates its application API.
 */
package com.ralnenia.driver

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class FredDriverGlideModule : AppGlideModule()
