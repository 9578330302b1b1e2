/*
 * Shows a web page in an in-app WebView, with back, home and logout buttons around it. The URL and
 * a title come from whichever known extra the launching Intent carries. onCreate requests camera
 * and storage permissions, configures the WebView, checks for a network and only then loads the
 * page; without a network the activity finishes. PDF links and downloads are handed to external
 * apps through ACTION_VIEW. A file input on the page opens a picker, optionally with a camera
 * capture: the chooser hooks store the WebView callback and the photo path in fields, and
 * onActivityResult answers and clears that callback. The getting flag, set for the getting-started
 * page, changes what back does at the first page.
 */
package com.iw.jaininvestments.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iw.jaininvestments.Preference.Pref;
import com.iw.jaininvestments.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActivity extends AppCompatActivity {

    Button back,home,logout;
    LinearLayout lgt;
    TextView titlename;
    String twitterUrl,facebookUrl,uid,password;
    private WebView browser;
    /**
     * True only when the activity was launched with the "getting" extra; onBackPressed clears it
     * the first time back is pressed at the first page, and opens MainActivity instead of closing.
     */
    private boolean getting;
    /**
     * One request code is shared by every chooser hook, so onActivityResult tells them apart only
     * by platform version and by which callback is pending.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * Callback from the older single-Uri hooks; it is answered and cleared in the pre-Lollipop
     * branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser; it must receive exactly one answer, a Uri array or null,
     * and is set to null once answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * file: URI of the temp photo created for the most recent chooser, kept here for
     * onActivityResult.
     */
    private String mCameraPhotoPath;
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == FILE_CHOOSER_REQUEST) {
                    if (null == mFilePathCallback) {
                        return;
                    }
                    // A camera capture usually returns no data Intent because the image went to
                    // EXTRA_OUTPUT, so the saved path in mCameraPhotoPath is used instead.
                    if (data == null || data.getData() == null) {
                        // If no photo file was created, results stays null and the callback is
                        // answered with null.
                        if (mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        // Only the single data URI is passed on, which gives a one-element array.
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }
            // Cancellation or another request's result is still delivered, as null, to a pending
            // callback. WebView will not open another chooser until this callback has been
            // answered.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(results);
            }
            // The field is cleared even when it was already null, so the next chooser starts from
            // an empty slot.
            mFilePathCallback = null;
        } else {
            if (requestCode == FILE_CHOOSER_REQUEST) {
                if (null == mUploadMessage) return;
                // A cancelled pick or a missing Intent gives null, which still answers the
                // callback so the page is not left waiting.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must provide the back, home, lylogout, logout, titlename and webView views
        // looked up below.
        setContentView(R.layout.activity_web_view);
        // Runtime permissions exist from Marshmallow on. Both are requested together when either
        // is missing, and onCreate does not wait for the answer, so the page loads in the
        // meantime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Goes back in WebView history first. At the first page it finishes directly,
                    // so unlike onBackPressed it never opens MainActivity for the getting-started
                    // page.
                    if(browser.canGoBack()) {
                        browser.goBack();
                    } else {
                        finish();
                    }
                }

            }
        });
        home= findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set and this activity is not finished, so it stays under
                // MainActivity on the back stack.
                Intent i=new Intent(getBaseContext(),MainActivity.class);
                startActivity(i);
            }
        });
        lgt= findViewById(R.id.lylogout);

        logout= findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences(Pref.PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // clear() empties the whole Pref.PREF_NAME file, not just the login values, and
                // commit writes it synchronously before the next screen opens.
                editor.clear();
                editor.commit();
                uid="";
                password="";
                Intent i=new Intent(getBaseContext(),Portfolio.class);
                startActivity(i);
                // Finishing here stops back from returning to the logged-in page.
                finish();
            }
        });
        browser = findViewById(R.id.webView);
        WebSettings set = browser.getSettings();

        set.setJavaScriptEnabled(true);
        // Pages cannot read file URLs, and from Lollipop on an HTTPS page may not load HTTP
        // subresources.
        set.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Hardware layers are used from KitKat on; older releases render the WebView in
            // software.
            browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        browser.setWebViewClient(new Callback());
        final WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activity progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100;
                // for example, 45 percent becomes 4500.
                WebViewActivity.this.setProgress(progress * 100);
            }
        };

       browser.setWebChromeClient(webChromeClient);
        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app. The URL is passed to whatever external app
                // handles ACTION_VIEW for it, if there is one.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // When no app can open the URL, the failure is only logged and the user sees
                    // nothing.
                    Log.e(TAG, "No app can open the download", ex);
                }
            }
        });
        // WebView keeps a single WebViewClient, so this one replaces the Callback set above and
        // handles link loading and errors from here on.
        browser.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only URLs whose text ends in .pdf leave the WebView: ".../guide.pdf" opens
                // externally, while ".../guide.pdf?v=2" is loaded in place. Returning true cancels
                // WebView's own load; false lets WebView follow every other link itself.
                if(url.endsWith(".pdf")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView rWebView, int errorCode, String description, String failingUrl) {

                // Any error reported here closes the activity after the toast.
                Toast.makeText(getApplicationContext(), "Internet Lost", Toast.LENGTH_LONG).show();
                finish();
            }
        });

        titlename = findViewById(R.id.titlename);
        titlename.setText("");
        // isConnectingToInternet also calls finish when offline, but onCreate still runs to its
        // end, including setting the chrome client below.
        boolean isInternet = isConnectingToInternet(getApplicationContext());
        if (isInternet) {
            final Bundle arg = getIntent().getExtras();
            // Each known key that is present sets the title and calls loadUrl in turn. If several
            // are present, the later key in this order sets the final title.
            if (arg != null) {

            // A missing key reads as null, so each check below is skipped unless its key was
            // supplied.
            final String gallery= arg.getString("gallery");
            final String nfo= arg.getString("nfo");
            final String useful= arg.getString("useful");
            final String fb= arg.getString("fb");
            final String twitter= arg.getString("twitter");
            final String linkedin= arg.getString("linkedin");
            final String googleplus= arg.getString("googleplus");
            final String fundpicks= arg.getString("fundpicks");
            final String usefularticles= arg.getString("usefularticles");
            final String loginScuccess= arg.getString("loginScuccess");
                final String aboutus= arg.getString("aboutus");
                final String testimonial= arg.getString("testimonial");
                final String monexo= arg.getString("monexo");
                final String service= arg.getString("service");
                final String commonGallery= arg.getString("gallery");
                final String topscheme= arg.getString("topscheme");
                final String nav= arg.getString("nav");
                final String icici= arg.getString("icici");
                final String kotak= arg.getString("kotak");
                final String reliance= arg.getString("reliance");
                final String motilal= arg.getString("motilal");
                final String Knowledge= arg.getString("Knowledge");
                final String marketupdates= arg.getString("marketupdates");
                final String planaheadBlog= arg.getString("planaheadBlog");
                final String retirement= arg.getString("retirement");
                final String education= arg.getString("education");
                final String factsheet= arg.getString("factsheet");
                final String investorvideo= arg.getString("investorvideo");
                final String sipplanner= arg.getString("sipplanner");
                final String sipscheme= arg.getString("sipscheme");
                final String siptenure= arg.getString("siptenure");
                final String emi= arg.getString("emi");
                final String marriage= arg.getString("marriage");
                final String lumpsum= arg.getString("lumpsum");
                final String swpplanner= arg.getString("swpplanner");
                final String stpplanner= arg.getString("stpplanner");
                final String goalplanner= arg.getString("goalplanner");
                final String costofdelay= arg.getString("costofdelay");
                final String ctaURL= arg.getString("url");
                final String weburl= arg.getString("weburl");
                final String topsip = arg.getString("topsip");
                final String healthinsurance = arg.getString("healthinsurance");
                final String terminsurance = arg.getString("terminsurance");
                final String liability = arg.getString("libility");
                final String client = arg.getString("client");
                final String signup = arg.getString("signup");
                // The "getting" key supplies the getting-started URL, and its branch below also
                // sets the getting flag.
                final String gettingStarted = arg.getString("getting");
                final String registerURL = arg.getString("register");
                final String topipschemes = arg.getString("topsipscheme");
                final String locate = arg.getString("locateus");
                final String stepup = arg.getString("stepupsip");
                final String query = arg.getString("query");
                final String reffer = arg.getString("referFriend");
                final String dream = arg.getString("dreamHouseBuy");

              // The title is hidden, not cleared; later branches change its text but none of them
              // make it visible again.
              if(ctaURL != null){
                   titlename.setVisibility(View.INVISIBLE);
                  browser.loadUrl(ctaURL);
              }

              if(weburl != null){
                  titlename.setText("WEBSITE");
                  browser.loadUrl(weburl);
              }
              if (stepup != null){
                  titlename.setText("Step Up SIP");
                  browser.loadUrl(stepup);
              }
              if (query != null){
                  titlename.setText("Post Your Query");
                  browser.loadUrl(query);
              }
              if (reffer != null){
                  titlename.setText("Refer A Friend");
                  browser.loadUrl(reffer);
              }
              if (stpplanner != null){
                  titlename.setText("STP Planner");
                  browser.loadUrl(stpplanner);
              }
              if (dream != null){
                  titlename.setText("Dream House Buy Calculator");
                  browser.loadUrl(dream);
              }
              if (registerURL != null){
                  titlename.setText("");
                  browser.loadUrl(registerURL);
              }
              if (locate != null){
                  titlename.setText("Locate Us");
                  browser.loadUrl(locate);
              }
              if (monexo != null){
                  titlename.setText("Monexo");
                  browser.loadUrl(monexo);
              }
              if (gettingStarted != null){
                  titlename.setText("Getting Started");
                  // Marks this launch for the getting-started rule in onBackPressed.
                  getting = true;
                  browser.loadUrl(gettingStarted);
              }
              if (signup != null){
                  titlename.setText("Sign Up");
                  browser.loadUrl(signup);
              }
              if (retirement != null){
                  titlename.setText("Retirement Calculator");
                  browser.loadUrl(retirement);
              }
              if (marriage != null){
                  titlename.setText("Marriage Calculator");
                  browser.loadUrl(marriage);
              }
              if (client != null){
                  titlename.setText("Our Clients + Experiences");
                  browser.loadUrl(client);
              }

              if (education != null){
                  titlename.setText("Education Calculator");
                  browser.loadUrl(education);
              }
              if (lumpsum != null){
                  titlename.setText("Lumpsum Investment");
                  browser.loadUrl(lumpsum);
              }
              if (sipplanner != null){
                  titlename.setText("SIP Calculator");
                  browser.loadUrl(sipplanner);
              }
              if (investorvideo != null){
                  titlename.setText("Investor Education");
                  browser.loadUrl(investorvideo);
              }
              if (siptenure != null){
                  titlename.setText("SIP Tenure");
                  browser.loadUrl(siptenure);
              }

              if (emi != null){
                  titlename.setText("EMI Calculator");
                  browser.loadUrl(emi);
              }
              if (fundpicks != null){
                  titlename.setText("Fund Picks");
                  browser.loadUrl(fundpicks);
              }
              if (swpplanner != null){
                  titlename.setText("SWP Calculator");
                  browser.loadUrl(swpplanner);
              }
              if (factsheet != null){
                  titlename.setText("Scheme Factsheet");
                  browser.loadUrl(factsheet);
              }
              if (goalplanner != null){
                  titlename.setText("Goal Planner");
                  browser.loadUrl(goalplanner);
              }
              if (costofdelay != null){
                  titlename.setText("Cost of Delay");
                  browser.loadUrl(costofdelay);
              }
              if (planaheadBlog != null){
                  titlename.setText("Plan Ahead Blog");
                  browser.loadUrl(planaheadBlog);
              }
              if (testimonial != null){
                  titlename.setText("Testimonials");
                  browser.loadUrl(testimonial);
              }
              if (service != null){
                  titlename.setText("Services Provided");
                  browser.loadUrl(service);
              }
              if (commonGallery != null){
                  titlename.setText("Gallery");
                  browser.loadUrl(commonGallery);
              }
              if (topscheme != null){
                  titlename.setText("Top Schemes");
                  browser.loadUrl(topscheme);
              }
                if (topipschemes != null){
                    titlename.setText("Top SIP Schemes");
                    browser.loadUrl(topipschemes);
                }
                if (Knowledge != null){
                    titlename.setText("Knowledge Area");
                    browser.loadUrl(Knowledge);
                }
                if (nav != null){
                    titlename.setText("Latest NAV");
                    browser.loadUrl(nav);
                }
                // These two form an if/else: market updates load only when no topsip extra is
                // present.
                if (topsip != null){
                    titlename.setText("SIP Schemes");
                    browser.loadUrl(topsip);
                }
                else if (marketupdates != null){
                    titlename.setText("Market Updates");
                    browser.loadUrl(marketupdates);
                }

                if (loginScuccess != null){
                    // Only the portfolio page makes the logout bar visible.
                    lgt.setVisibility(View.VISIBLE);
                    titlename.setText("My Portfolio");
                    browser.loadUrl(loginScuccess);
                }
                if (gallery != null){
                    titlename.setText("Gallery");
                    browser.loadUrl(gallery);
                }
                if (nfo != null){
                    titlename.setText("NFO");
                    browser.loadUrl(nfo);
                }
                if (aboutus != null){
                    titlename.setText("About Us");
                    browser.loadUrl(aboutus);
                }
                if (useful != null){
                    titlename.setText("Useful Articles");
                    browser.loadUrl(useful);
                }
                if (fb != null){
                    browser.loadUrl(fb);
                    titlename.setText("Facebook");
                }
                if (sipscheme != null){
                    browser.loadUrl(sipscheme);
                    titlename.setText("SIP Schemes");

                }
                // An else-if chain starts here: at most one of these keys loads, checked in order
                // from usefularticles through googleplus.
                if (usefularticles != null){
                    browser.loadUrl(usefularticles);
                    titlename.setText("Useful Articles");
                }
                else if (twitter != null){
                    titlename.setText("Twitter");
                    browser.loadUrl(twitter);
                }
                else if (linkedin != null){
                    titlename.setText("LinkedIn");
                    browser.loadUrl(linkedin);
                }
                else if (motilal != null){
                    titlename.setText("Motilal Oswal PMS ");
                    browser.loadUrl(motilal);
                }
                else if (reliance != null){
                    titlename.setText("Relaince Nippon AMC PMS ");
                    browser.loadUrl(reliance);
                }
                else if (kotak != null){
                    titlename.setText("Kotak AMC PMS");
                    browser.loadUrl(kotak);
                }
                else if (icici != null){
                    titlename.setText("ICICI Prudential AMC PMS");
                    browser.loadUrl(icici);
                }
                else if (googleplus != null){
                    titlename.setText("Google Plus");
                    browser.loadUrl(googleplus);
                }

            }
        }else{
            // Only this toast shows; the activity is already finishing and no page has been
            // loaded.
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
        }
        // This replaces the progress client set above, since WebView holds one WebChromeClient;
        // file choosing is handled from here on.
        browser.setWebChromeClient(new WebChromeClient() {
            // Called for a page's file input on Lollipop and later. Returning true commits to
            // answering filePath later, which onActivityResult does with the picked URI or null.
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (mFilePathCallback != null) {
                    // An earlier request that was never answered is cancelled with null before the
                    // new callback is stored.
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePath;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only if some app handles image capture and the
                // photo file can be created.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e(TAG, "Image file creation failed", ex);
                    }
                    if (photoFile != null) {
                        // The file: prefix lets onActivityResult parse the path straight into a
                        // Uri; a file at <Pictures>/img_<stamp>_<n>.jpg is stored as
                        // file:<Pictures>/img_<stamp>_<n>.jpg.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // With no file to write to, the camera intent is dropped and only the
                        // content picker is offered.
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered; CATEGORY_OPENABLE limits the results to content that
                // can be opened as a stream.
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                // The chooser shows the content picker, with the camera intent, when present, as
                // an extra initial choice.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // The answer comes back through onActivityResult under FILE_CHOOSER_REQUEST.
                startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST);
                return true;
            }

            // Older WebView file upload hooks
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // These hooks use mUploadMessage rather than mFilePathCallback, and their result
                // goes through the pre-Lollipop branch of onActivityResult.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_CHOOSER_REQUEST);
            }

            // Behaves the same as the two overloads above, but without an accept type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST);

                }
            });
        }
    /**
     * Builds a name prefix from the current time to the second, in the form
     * img_<yyyyMMdd_HHmmss>_. createTempFile adds a unique number before .jpg, so two captures in
     * the same second still get different files. The file goes in the shared public Pictures
     * directory, and any failure reaches onShowFileChooser as an IOException.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_"+timeStamp+"_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed here; at the first page it goes on to onBackPressed and its
        // getting-started rule.
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(browser.canGoBack()) {
                browser.goBack();
            } else {

                onBackPressed();
            }
            return true;
        }
        // Other keys, and back events that are not ACTION_DOWN, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Shows a short toast on a load error and leaves the activity open.
     */
    public class Callback  extends WebViewClient{
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getApplicationContext(), "Failed loading app!", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Only a null NetworkInfo counts as offline; a non-null one counts as online whatever its
     * connected state. When offline it also finishes the activity, though the caller keeps
     * running.
     */
    private boolean isConnectingToInternet(Context ctx){
        @SuppressLint("ServiceCast")
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if(info == null){
            finish();
        }

        return !(info == null);
    }

    /**
     * At the first page of a getting-started launch, the first back press clears getting and opens
     * MainActivity while this activity stays. A second back press then takes the normal path and
     * closes it.
     */
    @Override
    public void onBackPressed() {

        if(browser.canGoBack()) {
            browser.goBack();
        } else {

            if(getting == true){
                getting = false;
                Intent i=new Intent(getBaseContext(),MainActivity.class);
                startActivity(i);
            }else {
                super.onBackPressed();
                finish();
            }
        }
    }

  }
