package com.taltevo.android.vendor.module.aclink

import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

/**
 * The string resource read as HTML, so its markup (links, bold text) shows as styled text.
 */
fun Fragment.getHtmlText(resId: Int): Spanned =
    HtmlCompat.fromHtml(getString(resId), HtmlCompat.FROM_HTML_MODE_LEGACY)
