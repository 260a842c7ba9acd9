/*
 * Drives the income-tax calculator of the utilities screen through its on-screen keys. After each
 * edit it checks both the typed amount and the computed tax, including deleting one digit and
 * clearing everything with a long press.
 */
package it.melrorel.android.tmg;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.melrorel.android.tmg.ui.UtilitiesActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends AppTest {

    /**
     * Grouping separators and two decimals follow the JVM default locale, then a euro sign; under
     * an English locale 690 becomes "690.00 €".
     */
    private static String euro(float amount) {
        return String.format("%1$,.2f", amount) + " \u20AC";
    }

    private static String text(UtilitiesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void keysDeleteAndClearShowTheTaxOfTheAmount() {
        UtilitiesActivity activity = start(UtilitiesActivity.class);
        ListView list = activity.findViewById(R.id.util_list_view);
        assertEquals("Calcolo IRPEF", ((TextView) list.getChildAt(0).findViewById(R.id.util_item_title)).getText().toString());
        // The first row of the utilities list is the IRPEF calculator; the idle step lets the
        // click's effects run before any key is looked up.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        for (int key : new int[]{R.id.button_3, R.id.button_0, R.id.button_0, R.id.button_0, R.id.button_0})
            activity.findViewById(key).performClick();
        assertEquals(euro(30000), text(activity, R.id.calc_input));
        // Keys 3, 0, 0, 0, 0 give 30,000 and a tax of 7,720; deleting the last digit then gives
        // 3,000 and 690, which is 23% of 3,000.
        assertEquals(euro(7720), text(activity, R.id.calc_result));

        activity.findViewById(R.id.button_del).performClick();
        assertEquals(euro(3000), text(activity, R.id.calc_input));
        assertEquals(euro(690), text(activity, R.id.calc_result));

        for (int key : new int[]{R.id.button_0, R.id.button_0, R.id.button_0})
            activity.findViewById(key).performClick();
        assertEquals(euro(3000000), text(activity, R.id.calc_input));
        // Above 75,000 the expected tax is 25,420 plus 43% of the excess, so 3,000,000 gives
        // 25,420 + 2,925,000 × 0.43, computed in float before formatting.
        assertEquals(euro(25420 + (3000000 - 75000) * 0.43f), text(activity, R.id.calc_result));

        // A long press on delete empties the input text and brings the tax back to zero.
        activity.findViewById(R.id.button_del).performLongClick();
        assertEquals("", text(activity, R.id.calc_input));
        assertEquals(euro(0), text(activity, R.id.calc_result));
    }
}
