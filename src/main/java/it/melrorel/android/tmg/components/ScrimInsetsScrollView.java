/*
 * Behaves as a plain ScrollView and has only the constructor that layout inflation uses, taking
 * context and attributes.
 */
package it.melrorel.android.tmg.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The navigation drawer's scrolling container.
 */
public class ScrimInsetsScrollView extends ScrollView {

    public ScrimInsetsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
