/*
 * Caches one detail page's image, text and scrolling text container so recycled pages skip view
 * lookups.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

final class DetailPopAppViewHolder {
    ImageView imageView;
    TextView textView;
    ScrollView scrollView;
}
