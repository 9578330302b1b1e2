/*
 * Drives WebViewActivity under Robolectric, building it from an Intent whose string extras choose
 * the page, the title and the extra controls. The helpers read the WebView's last loaded URL and
 * the title view, fake a browsing history and press the back key. The tests check which extra wins
 * when several are set, that a missing network or a failed load shows a toast and closes the
 * screen, back and home navigation, logout, handing downloads and PDF links to other apps, and the
 * file chooser with camera capture. Before each test, storage and camera permissions are granted,
 * so the screen asks for them only when a test denies one.
 */
package com.iw.jaininvestments.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.iw.jaininvestments.Preference.Pref;
import com.iw.jaininvestments.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * These URLs are only compared as strings, because the shadow WebView records loads without
     * fetching them.
     */
    private static final String PAGE = "http://127.0.0.1/page";
    private static final String NEXT = "http://127.0.0.1/next";

    @Before
    public void grantPermissions() {
        // Granting both permissions up front keeps the permission request out of every test except
        // the one that denies CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Extras come as name/value pairs, so ("weburl", PAGE) puts weburl=PAGE. An odd count would
     * throw on extras[i + 1].
     */
    private static ActivityController<WebViewActivity> build(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // The controller is returned before any lifecycle step, so a test can change system
        // services before onCreate runs.
        return Robolectric.buildActivity(WebViewActivity.class, intent);
    }

    private static WebViewActivity open(String... extras) {
        return build(extras).setup().get();
    }

    private static WebView browser(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(Activity activity) {
        // This returns null when nothing has been loaded.
        return shadowOf(browser(activity)).getLastLoadedUrl();
    }

    private static TextView title(Activity activity) {
        return activity.findViewById(R.id.titlename);
    }

    /** The history a WebView keeps once its page and then url have loaded. */
    private static void visit(Activity activity, String url) {
        // Pushing the current page and then url gives a two-entry history, so the WebView can go
        // back exactly once.
        shadowOf(browser(activity)).pushEntryToHistory(loaded(activity));
        shadowOf(browser(activity)).pushEntryToHistory(url);
    }

    private static void pressBackKey(Activity activity) {
        // Only the key-down event is sent, and the tests expect the activity to act on it alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void anExtraLoadsItsPageWithItsTitle() {
        WebViewActivity activity = open("weburl", PAGE);

        assertEquals(PAGE, loaded(activity));
        assertEquals("WEBSITE", title(activity).getText().toString());
        assertEquals(View.VISIBLE, title(activity).getVisibility());
        // The weburl page must never allow mixed HTTP and HTTPS content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                browser(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void theCodesOrderDecidesBetweenSeveralExtras() {
        // The winner follows the activity's own order of checks, not the Intent's order. Here nfo
        // beats weburl, while below topsip beats marketupdates and twitter beats googleplus.
        WebViewActivity later = open("weburl", PAGE, "nfo", NEXT);
        assertEquals(NEXT, loaded(later));
        assertEquals("NFO", title(later).getText().toString());

        WebViewActivity cta = open("url", PAGE);
        assertEquals(PAGE, loaded(cta));
        // With the url extra the title is INVISIBLE rather than GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, title(cta).getVisibility());

        WebViewActivity topsip = open("topsip", PAGE, "marketupdates", NEXT);
        assertEquals(PAGE, loaded(topsip));
        assertEquals("SIP Schemes", title(topsip).getText().toString());

        WebViewActivity chain = open("twitter", PAGE, "googleplus", NEXT);
        assertEquals(PAGE, loaded(chain));
        assertEquals("Twitter", title(chain).getText().toString());
    }

    @Test
    public void withoutNetworkItToastsClosesAndLoadsNothing() {
        ActivityController<WebViewActivity> controller = build("weburl", PAGE);
        ConnectivityManager connectivity = (ConnectivityManager)
                controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is removed before setup(), so onCreate already finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewActivity activity = controller.setup().get();

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Nothing is loaded, so closing happens before any loadUrl call.
        assertNull(loaded(activity));
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        WebViewActivity activity = open("weburl", PAGE);
        visit(activity, NEXT);

        // With history, the first back calls goBack and keeps the screen. With history used up,
        // the second back closes it. The key below behaves the same way.
        activity.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(browser(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        WebViewActivity keyed = open("weburl", PAGE);
        visit(keyed, NEXT);
        pressBackKey(keyed);
        assertEquals(1, shadowOf(browser(keyed)).getGoBackInvocations());
        assertFalse(keyed.isFinishing());
        pressBackKey(keyed);
        assertTrue(keyed.isFinishing());
    }

    @Test
    public void gettingStartedBackOpensMainActivityOnce() {
        WebViewActivity activity = open("getting", PAGE);
        assertEquals("Getting Started", title(activity).getText().toString());

        // The first back from the getting-started page opens MainActivity without finishing.
        pressBackKey(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // The second back closes the screen and starts nothing further, so MainActivity opens only
        // once.
        pressBackKey(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOpensMainActivity() {
        WebViewActivity activity = open("weburl", PAGE);

        activity.findViewById(R.id.home).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void portfolioShowsLogoutWhichClearsPreferences() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Pref.PREF_NAME, Context.MODE_PRIVATE);
        // A stored uid doesn't by itself show the logout bar for weburl. Only loginScuccess shows
        // it.
        prefs.edit().putString("uid", "someone").commit();
        assertEquals(View.GONE, open("weburl", PAGE).findViewById(R.id.lylogout).getVisibility());

        WebViewActivity activity = open("loginScuccess", PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lylogout).getVisibility());
        assertEquals("My Portfolio", title(activity).getText().toString());

        activity.findViewById(R.id.logout).performClick();
        // Logout clears the whole preferences file, not just uid, then opens Portfolio and
        // finishes.
        assertTrue(prefs.getAll().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Portfolio.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadIsHandedToAnOutsideApp() {
        WebViewActivity activity = open("weburl", PAGE);
        String file = "http://127.0.0.1/report.zip";

        // The download is handed to another app as ACTION_VIEW on its URL, and the screen doesn't
        // fetch it.
        shadowOf(browser(activity)).getDownloadListener()
                .onDownloadStart(file, "agent", "attachment", "application/zip", 10);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(file), next.getData());
    }

    @Test
    public void pdfLinkOpensOutsideAndOtherLinksStay() {
        WebViewActivity activity = open("weburl", PAGE);
        WebView browser = browser(activity);
        String pdf = "http://127.0.0.1/factsheet.pdf";

        // Returning true for the .pdf URL stops the WebView from loading it and starts ACTION_VIEW
        // instead.
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, pdf));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(pdf), next.getData());

        // Returning false lets the WebView load an ordinary link itself, and no Intent is started.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, NEXT));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadToastsAndCloses() {
        WebViewActivity activity = open("weburl", PAGE);

        // A load error shows "Internet Lost" and closes the screen.
        shadowOf(browser(activity)).getWebViewClient()
                .onReceivedError(browser(activity), -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);

        assertEquals("Internet Lost", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileUploadOffersDocumentsAndCameraAndAnswersThePage() {
        WebViewActivity activity = open("weburl", PAGE);
        WebView browser = browser(activity);
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        // Each answer is collected in order, including a null, so the tests below can index
        // answers 0, 1 and 2.
        ValueCallback<Uri[]> page = answers::add;
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registering a camera activity lets the shadow package manager resolve
        // ACTION_IMAGE_CAPTURE when the chooser is built.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures directory is created beforehand, and the test expects the photo file to be
        // created inside it.
        pictures.mkdirs();
        // This installs the stub provider under the MediaStore authority, so the scan call has
        // something to answer it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // The camera's photo goes to a new file in Pictures and back to the page.
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, page, null);
        // The chooser wraps the document picker as EXTRA_INTENT and the camera capture as the
        // first EXTRA_INITIAL_INTENTS entry.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent documents = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, documents.getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // RESULT_OK with no data counts as a camera result, so the page receives the Uri of the
        // new file in Pictures.
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        File photo = new File(answers.get(0)[0].getPath());
        assertEquals(pictures, photo.getParentFile());
        assertTrue(photo.exists());

        // A picked document goes back as it came.
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, page, null);
        chooser = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://documents/1");
        // Result data carrying a Uri counts as a picked document, and that Uri is passed to the
        // page unchanged.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answers.get(1)[0]);

        // A cancel answers null.
        shadowOf(browser).getWebChromeClient().onShowFileChooser(browser, page, null);
        chooser = shadow.getNextStartedActivityForResult().intent;
        // A cancel still answers the page, with null, so the page's callback is released.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));

        // A result that reaches a recreated screen, with no chooser pending, is dropped.
        open("weburl", PAGE).onActivityResult(1, Activity.RESULT_CANCELED, null);
    }

    /** The device's MediaStore, which Android asks to scan a file: Uri handed to the camera. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * This answers every call, whatever the method, with a Bundle holding one fixed content
         * Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining operations are stubs that return no rows, no type and no changes. Only
         * call() is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraAndStorageAreAskedForWhenMissing() {
        // With both permissions granted, no request is made.
        assertNull(shadowOf(open("weburl", PAGE)).getLastRequestedPermission());

        // Denying only CAMERA still produces a request for both permissions, with storage first
        // and camera second.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WebViewActivity activity = open("weburl", PAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);
    }
}
