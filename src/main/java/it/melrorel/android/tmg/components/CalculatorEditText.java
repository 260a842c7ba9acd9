package it.melrorel.android.tmg.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A calculator display: it shows what the keypad sets and takes no typing of its own.
 */
public class CalculatorEditText extends AppCompatEditText {

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setBackground(null);
    }
}
