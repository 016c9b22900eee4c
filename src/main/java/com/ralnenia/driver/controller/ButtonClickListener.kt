package com.ralnenia.driver.controller
