/*
 * Checks that two settings take effect: the font size scales the details' description text, and
 * unticking new-message notifications posts a new device registration carrying notifications
 * false.
 */
package it.melrorel.android.tmg;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.PreferencesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Each call starts a new PreferencesActivity and returns its preference fragment.
     */
    private static PreferenceFragment settings() {
        PreferencesActivity activity = start(PreferencesActivity.class);
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * A new details screen is built on each call, so the size is read under the current settings.
     */
    private static float descriptionSize(News news) {
        return ((TextView) DetailsTest.details(news).findViewById(R.id.nd_news_description)).getTextSize();
    }

    @Test
    public void fontSizeChangesTheDetailsText() {
        News news = DatabaseHelper.getNews().get(0);
        float normal = descriptionSize(news);
        ((ListPreference) settings().findPreference("application_font_size")).setValue("1.4");
        // Choosing "1.4" must scale the size by 1.4, within 0.01 pixels.
        assertEquals(normal * 1.4f, descriptionSize(news), 0.01f);
    }

    @Test
    public void switchingNotificationsRegistersThePushAgain() throws Exception {
        ((CheckBoxPreference) settings().findPreference("notifications_new_message")).setChecked(false);
        // idle() lets the registration POST finish before received() reads it.
        idle();
        List<String> posted = received("device");
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("\"notifications\":false"));
    }
}
