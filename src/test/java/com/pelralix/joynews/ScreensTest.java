/*
 * Robolectric tests that click buttons on MainActivity, FollowUs and ContactUs and check the
 * intent each click starts. For buttons that open a web page, pageOpenedBy follows the intent into
 * a real WebViewActivity and reads the URL its WebView loaded. The ContactUs tests fill the five
 * form fields, then check both the rejected path (errors, toast, no start) and the accepted path
 * (mail chooser, screen finishing).
 */
package com.pelralix.joynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Returns null when the click started no activity. The starts are read straight away, without
     * waiting, so these screens must start activities synchronously inside the click.
     */
    private static Intent clickAndGetStarted(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds and sets up WebViewActivity with the clicked intent so that its creation loads the
     * page. The WebView is taken as the first child of the content root, so this breaks if the
     * page's layout puts anything else there first.
     */
    private static String pageOpenedBy(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void mainButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertEquals(LiveRadio.class.getName(), clickAndGetStarted(main, R.id.live_radio_id).getComponent().getClassName());
        assertEquals(FollowUs.class.getName(), clickAndGetStarted(main, R.id.follow_us_id).getComponent().getClassName());
        assertEquals(ContactUs.class.getName(), clickAndGetStarted(main, R.id.contact_us_id).getComponent().getClassName());
        // The live-TV button on the main screen opens the same web page that the url_ghanalivetv
        // string holds.
        assertEquals(main.getString(R.string.url_ghanalivetv), pageOpenedBy(clickAndGetStarted(main, R.id.ghanalivetv_btn)));
        Intent rate = clickAndGetStarted(main, R.id.rate_us_id);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pelralix.joynews", rate.getDataString());
    }

    @Test
    public void followUsButtonsOpenTheirPages() {
        FollowUs followUs = Robolectric.setupActivity(FollowUs.class);
        // Each row pairs a button id with the string resource holding the URL that button must
        // load. The rows are checked in order on one FollowUs instance.
        int[][] buttonsAndPages = {
                {R.id.ghanalivetv_btn, R.string.url_ghanalivetv}, {R.id.facebook_id, R.string.url_facebook},
                {R.id.google_id, R.string.url_google}, {R.id.twitter_id, R.string.url_twitter},
                {R.id.instagram_id, R.string.url_instagram}, {R.id.youtube_id, R.string.url_youtube}};
        for (int[] buttonAndPage : buttonsAndPages) {
            assertEquals(followUs.getString(buttonAndPage[1]), pageOpenedBy(clickAndGetStarted(followUs, buttonAndPage[0])));
        }
    }

    /**
     * Names and phone are fixed, so that only the email and the message change between the two
     * ContactUs tests.
     */
    private static void fill(ContactUs contactUs, String email, String message) {
        ((EditText) contactUs.findViewById(R.id.first_name_id)).setText("Ama");
        ((EditText) contactUs.findViewById(R.id.last_name_id)).setText("Mensah");
        ((EditText) contactUs.findViewById(R.id.email_id)).setText(email);
        ((EditText) contactUs.findViewById(R.id.phone_num_id)).setText("0244000000");
        ((EditText) contactUs.findViewById(R.id.message_id)).setText(message);
    }

    @Test
    public void contactUsRefusesABadEmailAndAShortMessage() {
        ContactUs contactUs = Robolectric.setupActivity(ContactUs.class);
        // "ama@" has no domain. The message is 19 characters long, one fewer than the 20-character
        // message the passing test sends.
        fill(contactUs, "ama@", "nineteen characters");

        // animation_view is the send button. A null result means a failed check starts nothing,
        // and the button stays enabled for another try.
        assertNull(clickAndGetStarted(contactUs, R.id.animation_view));
        assertEquals("Email sending failed!", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) contactUs.findViewById(R.id.email_id)).getError());
        assertNotNull(((EditText) contactUs.findViewById(R.id.message_id)).getError());
        assertTrue(contactUs.findViewById(R.id.animation_view).isEnabled());
        assertFalse(contactUs.isFinishing());
    }

    @Test
    public void contactUsMailsTheFiveFieldsAndCloses() {
        ContactUs contactUs = Robolectric.setupActivity(ContactUs.class);
        // ContactUs has the same live-TV button, checked before the form is filled.
        assertEquals(contactUs.getString(R.string.url_ghanalivetv), pageOpenedBy(clickAndGetStarted(contactUs, R.id.ghanalivetv_btn)));
        fill(contactUs, "ama@mail.example", "twenty characters!!!");

        // Sending wraps the mail intent in a chooser. Its text is each label on its own line, then
        // two tabs and the value, in field order.
        Intent chooser = clickAndGetStarted(contactUs, R.id.animation_view);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("First Name:\n\t\tAma\nLast Name:\n\t\tMensah\nEmail:\n\t\tama@mail.example\nPhone:\n\t\t0244000000"
                + "\nMessage:\n\t\ttwenty characters!!!", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(contactUs.isFinishing());
    }
}
