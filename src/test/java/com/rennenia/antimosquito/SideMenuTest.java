/*
 * Opens MainActivity's side drawer before each test, then checks its header, four rows and footer,
 * and what each row and button starts. Clicks start the drawer's slide, so settle() advances time
 * and the scroller before a test asks whether the drawer is open or what was started. The list's
 * children count the header too, so row() offsets by the header count, and the footer with the
 * page button is the sixth child. Started activities are read from the activity's queue of started
 * intents, where null means nothing was started.
 */
package com.rennenia.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.freeandroidgames.antimosquito.R;
import com.rennenia.antimosquito.otherMethods.OtherMethodsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The drawer and what its rows and buttons open, from MainActivity. */
public class SideMenuTest extends AppTest {

    private MainActivity activity;
    private DrawerLayout drawer;
    private ListView list;

    @Before
    public void openDrawer() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        list = activity.findViewById(R.id.listview_drawer);
        activity.findViewById(R.id.menu_button).performClick();
        settle();
    }

    /** Lets the drawer's slide end, as the frames drawn meanwhile would. */
    private void settle() {
        // Moves the main looper's clock one second ahead so the slide's duration has passed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // computeScroll advances the drawer's settling to its end, the step a drawn frame would
        // take.
        drawer.computeScroll();
        // Runs whatever the finished slide posted.
        ShadowLooper.idleMainLooper();
    }

    private TextView row(int position) {
        // getChildAt counts the header too, so row 0 is child 1.
        return (TextView) list.getChildAt(position + list.getHeaderViewsCount());
    }

    private Intent tapRow(int position) {
        row(position).performClick();
        settle();
        // This is null when the row started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerShowsHeaderRowsAndFooterAndBackClosesIt() {
        assertTrue(drawer.isDrawerOpen(list));
        // Child 0 is the header showing the app name.
        assertEquals("Anti Mosquito", ((TextView) list.getChildAt(0)).getText().toString());
        int[] titles = { R.string.other_methods_menu_title, R.string.applib_sidemenu_about_us_button,
                R.string.applib_sidemenu_otherapps_button, R.string.applib_sidemenu_share_button };
        int[] icons = { R.drawable.selector_read, R.drawable.selector_about_us,
                R.drawable.selector_other_apps, R.drawable.selector_share };
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getString(titles[i]), row(i).getText().toString());
            assertEquals(icons[i], shadowOf(row(i).getCompoundDrawables()[0]).getCreatedFromResId());
        }
        // Child 5, after the header and the four rows, is the footer with the page button.
        assertTrue(list.getChildAt(5).findViewById(R.id.button_facebook) != null);

        // The first back closes the open drawer and keeps the screen; only a second back finishes
        // it.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(list));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherMethodsOpensFromRowAndReadButtonAndBackReturnsToMain() {
        Intent fromRow = tapRow(0);
        assertEquals(OtherMethodsActivity.class.getName(), fromRow.getComponent().getClassName());
        // The row opens the screen and keeps main open, while the read button below opens it and
        // finishes main.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.read_button).performClick();
        Intent fromRead = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherMethodsActivity.class.getName(), fromRead.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        OtherMethodsActivity other = Robolectric.buildActivity(OtherMethodsActivity.class, fromRead)
                .setup().get();
        String text = ((TextView) other.findViewById(R.id.other_methods_content)).getText().toString();
        // The content is HTML rendered to text, so the heading shows and no tag remains.
        assertTrue(text.contains("Other methods") && !text.contains("<"));
        assertEquals(View.GONE, other.findViewById(R.id.contentLayout).getVisibility());
        // Back from the other-methods screen starts main again, which the read button had
        // finished, and then finishes itself.
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionsAndClosesDrawer() {
        // About us starts no activity; instead it shows a dialog with the version name.
        assertNull(tapRow(1));
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.app_version);
        assertEquals("Version 1.0.1", version.getText().toString());
        assertFalse(drawer.isDrawerOpen(list));
    }

    @Test
    public void otherAppsOpensStoreOnlineAndAlertsOffline() {
        Intent store = tapRow(2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // While online, the row opens a store search for the publisher.
        assertEquals("market://search?q=pub:\"Sample+Studio+Works\"", store.getDataString());
        assertFalse(drawer.isDrawerOpen(list));

        // With no active network, Settings.isOnline returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.menu_button).performClick();
        settle();
        // While offline, the row starts nothing and shows the offline alert instead, and the
        // drawer still closes.
        assertNull(tapRow(2));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.applib_offline_title), shadowOf(alert).getTitle());
        assertFalse(drawer.isDrawerOpen(list));
    }

    @Test
    public void shareOffersTextWithStoreLinkAndMailText() {
        Intent chooser = tapRow(3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // EXTRA_INTENT holds the plain-text send, whose text includes the store link for this
        // package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "https://play.google.com/store/apps/details?id=com.freeandroidgames.antimosquito";
        assertEquals("Try Anti Mosquito on Google Play: " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Anti Mosquito for Android", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail entry from EXTRA_INITIAL_INTENTS carries the same link as an HTML anchor.
        Intent mail = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT).contains("<a href=\"" + link + "\">"));
        assertFalse(drawer.isDrawerOpen(list));
    }

    @Test
    public void facebookButtonsOpenStudioPage() {
        list.getChildAt(5).findViewById(R.id.button_facebook).performClick();
        Intent fromFooter = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.like_button).performClick();
        Intent fromLike = shadowOf(activity).getNextStartedActivity();
        // The footer button and the like button both open the page named by applib_facebook_page.
        for (Intent page : new Intent[] { fromFooter, fromLike }) {
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(activity.getString(R.string.applib_facebook_page), page.getDataString());
        }
    }
}
