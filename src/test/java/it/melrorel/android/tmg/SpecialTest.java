/*
 * Checks the special-content dialog and screen: an unseen special opens a dialog with its title
 * and text whose buttons start the special screen and the settings, the subscribe button hides
 * when special notifications are on, and the special screen opened by id hands off to the news
 * details. An unknown id still starts details, which finish at once.
 */
package it.melrorel.android.tmg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.ui.NewsDescriptionActivity;
import it.melrorel.android.tmg.ui.NewsOverviewActivity;
import it.melrorel.android.tmg.ui.PreferencesActivity;
import it.melrorel.android.tmg.ui.SpecialContentActivity;
import it.melrorel.android.tmg.ui.SpecialContentDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest extends AppTest {

    /**
     * The one-element array lets the caller also get the overview activity; the dialog returned is
     * the latest one shown.
     */
    private static SpecialContentDialog dialogOnOverview(NewsOverviewActivity[] overview) {
        DatabaseHelper.getAllNotifications();
        overview[0] = start(NewsOverviewActivity.class);
        return (SpecialContentDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void unseenSpecialShowsTheDialogWhoseButtonsOpenItAndTheSettings() {
        NewsOverviewActivity[] overview = new NewsOverviewActivity[1];
        SpecialContentDialog dialog = dialogOnOverview(overview);
        assertEquals("Speciale dichiarazioni", ((TextView) dialog.findViewById(R.id.dsc_title)).getText().toString());
        assertEquals("Testo: Speciale dichiarazioni", ((TextView) dialog.findViewById(R.id.dsc_content)).getText().toString().trim());

        dialog.findViewById(R.id.dsc_more).performClick();
        // The more button dismisses the dialog and starts the special screen.
        assertFalse(dialog.isShowing());
        assertEquals(SpecialContentActivity.class.getName(),
                shadowOf(overview[0]).getNextStartedActivity().getComponent().getClassName());

        // Shown again because the more button dismissed it.
        dialog.show();
        dialog.findViewById(R.id.dsc_subscribe).performClick();
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(overview[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscribeIsHiddenWhenSpecialNotificationsAreOn() {
        // commit() writes synchronously before the overview starts, so the dialog sees special
        // notifications on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("notifications_new_special", true).commit();
        SpecialContentDialog dialog = dialogOnOverview(new NewsOverviewActivity[1]);
        assertEquals(View.GONE, dialog.findViewById(R.id.dsc_subscribe).getVisibility());
    }

    @Test
    public void specialOpenedByIdShowsItsDetails() {
        // The special screen starts the details, passing a News object under "news_id".
        SpecialContentActivity activity = start(SpecialContentActivity.class, new Intent().putExtra("not_id", "s1"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s1", ((News) details.getSerializableExtra("news_id")).getId());
        // The details are started with that same intent to check the special's title is shown.
        NewsDescriptionActivity opened = start(NewsDescriptionActivity.class, details);
        assertEquals("Speciale dichiarazioni", ((TextView) opened.findViewById(R.id.nd_news_title)).getText().toString());
    }

    @Test
    public void specialOpenedByAnUnknownIdClosesTheDetailsItStarts() {
        SpecialContentActivity activity = start(SpecialContentActivity.class, new Intent().putExtra("not_id", "gone"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Only create() is run; a details screen for an unknown id is already finishing by then.
        assertTrue(Robolectric.buildActivity(NewsDescriptionActivity.class, details).create().get().isFinishing());
    }
}
