/*
 * Keypad calculator that turns a typed amount into a banded total. Each key appends its label to
 * mInputText, and updateResult shows the amount formatted with a euro sign next to the figure from
 * calculate. The typed text is saved in the instance state and restored in onActivityCreated. On a
 * configuration change, the layout is inflated again into the existing root and rebound through
 * initView, keeping mInputText. A normal press on the delete key drops the last character, and a
 * long press clears everything.
 */
package it.melrorel.android.tmg.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.components.CalculatorEditText;

public class UtilityCalculatorFragment extends Fragment {

    private static final String LAST_ENTRY = "last_calc_entry";
    private static final String EUR = " \u20AC";
    /**
     * The raw typed characters; both fields only ever show formatted values derived from it.
     */
    private String mInputText = "";
    private CalculatorEditText mInputFieldText;
    private CalculatorEditText mOutputFieldText;
    float input = 0;

    public static UtilityCalculatorFragment getInstance() {
        return new UtilityCalculatorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //use the presence of the webview listener to test if this fragment
        // is contained in the tablet view or into a webview activity
        try {
            UtilityWebviewFragment.WebviewListener listener = ((UtilityWebviewFragment.WebviewListener) getActivity());
            // An activity that does not implement the listener throws ClassCastException, which is
            // ignored, so no back button is requested.
            listener.showBackButton(true);
        } catch (ClassCastException e) {

        }
    }

    private void initView(View v) {
        mInputFieldText = v.findViewById(R.id.calc_input);
        mOutputFieldText = v.findViewById(R.id.calc_result);

        ImageButton del = v.findViewById(R.id.button_del);
        del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClear();
                return true;
            }
        });
        // Refreshes both fields from mInputText, so a rebuilt layout shows the current entry.
        updateResult();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after initView has already shown empty input, so the restored text needs a
            // second updateResult to reach the fields.
            mInputText = savedInstanceState.getString(LAST_ENTRY, "");
            updateResult();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LAST_ENTRY, mInputText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup container = (ViewGroup) getView();
        populateViewForOrientation(inflater, container);
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup container) {
        container.removeAllViewsInLayout();
        // With a root and no attach flag, inflate attaches the new layout to container and returns
        // container, so initView finds the new children through it.
        View v = inflater.inflate(R.layout.fragment_calculator, container);
        initView(v);
    }

    /**
     * From 0 up to 15000 it takes 23%; at or above 15000, 28000, 55000 and 75000 it takes a fixed
     * amount plus 27%, 38%, 41% or 43% of the part over that threshold, floored to whole units.
     * For example, 20000 gives 3450 + 5000 × 0.27 = 4800, shown as 4,800.00 € in an English
     * locale. Empty or unparsable input gives 0.00 €, and a negative amount matches no band and
     * also gives 0.
     */
    private String calculate(String input) {
        double totalTax = 0;
        int textLength = input.length();
        if (textLength > 0) {
            float baseTax, secondBaseTax, thirdBaseTax, fourthBaseTax;
            try {
                baseTax = Float.parseFloat(input);
                secondBaseTax = baseTax - 15000F;
                thirdBaseTax = secondBaseTax - 13000F;
                fourthBaseTax = thirdBaseTax - 27000F;
                // fourthBaseTax - 20000 >= 0 is the same as baseTax >= 75000; the bands are tested
                // from the highest down, so the first match wins.
                if ((fourthBaseTax - 20000F) >= 0) {
                    float extra = baseTax - 75000F;
                    totalTax = Math.floor(25420F + extra * 0.43F);

                } else if (fourthBaseTax >= 0) {
                    float extra = baseTax - 55000F;
                    totalTax = Math.floor((17220F + extra * 0.41F));

                } else if (thirdBaseTax >= 0) {
                    float extra = baseTax - 28000F;
                    totalTax = Math.floor((6960F + extra * 0.38F));

                } else if (secondBaseTax >= 0) {
                    float extra = baseTax - 15000F;
                    totalTax = Math.floor(3450F + extra * 0.27F);

                } else if (baseTax >= 0) {
                    totalTax = Math.floor(baseTax * 0.23F);

                }
            } catch (Exception e) {
                totalTax = 0;
                return (String.format("%1$,.2f", totalTax) + EUR);
            }

        }
        return String.format("%1$,.2f", totalTax) + EUR;
    }

    public void onButtonClick(View v) {
        // Every button other than delete appends its own label text, so the labels must be exactly
        // the characters to parse.
        if (v.getId() != R.id.button_del)
            mInputText += ((Button) v).getText();
        else {
            onDelete();
        }
        updateResult();
    }

    private void updateResult() {
        String result = "";
        try {
            // Input that does not parse, such as the empty string or a lone decimal point, leaves
            // the top field empty.
            result = String.format("%1$,.2f", Float.parseFloat(mInputText)) + EUR;
        } catch (Exception e) {

        }
        mInputFieldText.setText(result);
        mOutputFieldText.setText(calculate(mInputText));
    }

    private void onDelete() {
        // Deleting from empty input does nothing.
        if (mInputText.length() > 0)
            mInputText = mInputText.substring(0, mInputText.length() - 1);
    }

    private void onClear() {
        // Clearing empty input returns early and skips the refresh.
        if (TextUtils.isEmpty(mInputText)) {
            return;
        }
        mInputText = "";
        updateResult();
    }



}
