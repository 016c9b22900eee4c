package com.ralnenia.driver

import c.f.a.o.a

/**
 * Adds nothing to its superclass, so all of its behaviour is inherited.
 */
class FredDriverGlideModule : a()
