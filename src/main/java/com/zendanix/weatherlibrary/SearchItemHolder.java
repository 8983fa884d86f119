/*
 * Holds the title and subtitle views of one search-result row.
 */
package com.zendanix.weatherlibrary;

import android.widget.TextView;

final class SearchItemHolder {
	TextView title;
	TextView subtitle;
}
