/*
 * Declares a bodiless subclass of WXEntryActivity that inherits all of its behavior.
 */
package com.daltelix.qpx.wxapi

import com.talratra.guang.pack.activity.WXEntryActivity

class WXPayEntryActivity : WXEntryActivity()
