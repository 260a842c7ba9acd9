package it.melrorel.android.tmg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.melrorel.android.tmg.components.SlidingTabLayout;
import it.melrorel.android.tmg.ui.AboutUsActivity;
import it.melrorel.android.tmg.ui.ContactsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(root, TextView.class))
            if (text.getVisibility() == View.VISIBLE)
                texts.add(text.getText().toString());
        return texts;
    }

    @Test
    public void contactsShowOfficeTabsWithPeopleAndDepartments() {
        ContactsActivity activity = start(ContactsActivity.class);
        OverviewTest.ViewGroupTabs tabs = new OverviewTest.ViewGroupTabs((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs));
        assertEquals(2, tabs.count());
        assertEquals(Arrays.asList("Grado", "Trieste"), Arrays.asList(tabs.title(0), tabs.title(1)));

        tabs.tab(1).performClick();
        idle();
        List<String> texts = texts(currentPage(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Trieste", "Via Roma 1", "+39 040 100", "Centralino",
                "Maria Rossi", "maria@studio.example", "Altri collaboratori", "+39 040 101", "Luca Neri",
                "Ufficio paghe", "Giovanni Verdi")));
    }

    @Test
    public void aboutUsShowsPeopleTabsWithPhotoTextAndContacts() {
        AboutUsActivity activity = start(AboutUsActivity.class);
        OverviewTest.ViewGroupTabs tabs = new OverviewTest.ViewGroupTabs((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs));
        assertEquals(Arrays.asList("Anna Bianchi", "Maria Rossi"), Arrays.asList(tabs.title(0), tabs.title(1)));
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.sp_person_image).getVisibility());

        tabs.tab(1).performClick();
        idle();
        View page = currentPage(activity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.sp_person_image).getVisibility());
        assertEquals("Maria Rossi", ((TextView) page.findViewById(R.id.sp_person_name_white)).getText().toString());
        assertEquals("Socia fondatrice", ((TextView) page.findViewById(R.id.sp_person_description)).getText().toString().trim());
        ViewGroup contacts = page.findViewById(R.id.sp_person_contacts_list);
        assertEquals(2, contacts.getChildCount());
        assertEquals("+39 040 1", ((TextView) contacts.getChildAt(0).findViewById(R.id.contact_item_text)).getText().toString());
    }
}
