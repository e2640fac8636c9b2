/*
 * Hosts the login, registration, Facebook login, forgotten-password and profile-update screens and
 * sends their requests to PelretorService. Each overridden request method stores its parameters in
 * userData where a callback needs them, shows the loading overlay and passes the request to one of
 * the callback fields. That callback later hides the overlay and either reports an error or saves
 * the session and finishes with a result code. The callbacks are paused in onStop and resumed in
 * onStart, so replies that arrive while the activity is stopped are ignored.
 */
package com.melrelin.vdp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melrelin.vdp.callback.WebPageView;
import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.rest.model.ForgotResponse;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.model.UpdateResponse;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.LoginPhoneFragment;
import com.melrelin.vdp.ui.LoginProfileFragment;
import com.melrelin.vdp.ui.UserPassFragment;
import com.melrelin.vdp.ui.UserProfileFragment;
import com.melrelin.vdp.ui.UserUpdateFragmnet;
import com.melrelin.vdp.util.DialogHelper;
import com.melrelin.vdp.util.Permissions;
import com.melrelin.vdp.util.UserSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.pelretor.appusers.R;

import org.json.JSONObject;

public class LoginActivity extends BannerActivity implements WebPageView {

    CallbackManager callbackManager;
    /**
     * Holds the parameters of the last request and is shared with the callbacks.
     * LoginResponseCallback and UpdateResponseCallback read its "password" entry, and
     * RegisterResponseCallback saves the whole map as login parameters. FacebookLoginHandler
     * replaces it with a map that holds only a hashed password.
     */
    HashMap<String, String> userData;

    /**
     * Created once for each activity instance through ApiConfig; every request in this screen goes
     * through it.
     */
    PelretorService pelretorService = ApiConfig.create(PelretorService.class);

    /**
     * Receives the Facebook token and user id from facebookCallback and starts the server login.
     */
    KeyValueListener loginHandler = new FacebookLoginHandler(this);

    /**
     * Each callback is created with the activity and reused for every request of its kind for the
     * activity's lifetime, because onStart and onStop toggle their paused flags.
     */
    ServiceCallback<LoginResponse> loginCallback = new LoginResponseCallback(this, this);

    ServiceCallback<JSONObject> jsonCallback = new JsonResponseCallback(this);

    ServiceCallback<LoginResponse> registerCallback = new RegisterResponseCallback(this, this);

    ServiceCallback<LoginResponse> fbLoginCallback = new FbLoginResponseCallback (this, this);

    ServiceCallback<ForgotResponse> forgotCallback = new ForgotResponseCallback (this, this);

    ServiceCallback<UpdateResponse> updateCallback = new UpdateResponseCallback (this, this);


    LinearLayout loadingLayout;
    WebView loadingWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activty);

        // The SDK is set up here, before the CallbackManager below is created and before any
        // LoginManager call.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Log the hash of each signing certificate
        try {
            // Each certificate is digested with SHA and logged in Base64 under the tag "KeyHash:".
            // A missing package or algorithm only skips this logging and does not stop the rest of
            // onCreate.
            PackageInfo info = getPackageManager().getPackageInfo("com.melrelin.vdp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {

        } catch (NoSuchAlgorithmException e) {

        }

        // onActivityResult forwards results to this manager; without that, facebookCallback is
        // never called.
        this.callbackManager = CallbackManager.Factory.create();

        // The overlay shows a local HTML page with JavaScript enabled, and showLoading toggles the
        // layout that contains it.
        loadingWebView = (WebView) findViewById(R.id.webviewLoading);
        loadingWebView.getSettings().setJavaScriptEnabled(true);
        loadingWebView.loadUrl("file:///android_asset/html/loading.html");
        loadingLayout = (LinearLayout) findViewById(R.id.lnrLoading);


        // Fragments are added only on a fresh start; after recreation the FragmentManager restores
        // the fragment that was showing before.
        if (null == savedInstanceState) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // On tablets the choice depends only on the login state. On phones, a logged-in user
            // gets UserProfileFragment when the session's "facebooklogin" flag is set and
            // UserPassFragment otherwise. A logged-out user gets LoginPhoneFragment.
            if (getResources().getBoolean(R.bool.isTablet)) {

                if (UserSession.getInstance().isLoggedIn()) {
                    transaction.replace(R.id.container, UserUpdateFragmnet.newInstance(), "Fragment findby");
                } else {
                    transaction.replace(R.id.container, LoginProfileFragment.newInstance(), "Fragment findby");
                }

            } else {

                if (UserSession.getInstance().isLoggedIn()) {

                    if (UserSession.getInstance().getBoolean("facebooklogin")) {
                        transaction.replace(R.id.container, new UserProfileFragment(), "Fragment findby");

                    } else {
                        transaction.replace(R.id.container, new UserPassFragment(), "Fragment findby");

                    }

                } else {

                    transaction.replace(R.id.container, new LoginPhoneFragment(), "Fragment findby");
                }
            }

            transaction.commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK deliver the login result to facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back first pops fragments on the back stack and leaves the activity only when none
        // remain.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /*****************************
     * Internal Method
     *****************************/


    void finishWithResult(int resCode) {
        // Returns the starting intent with the code to the caller of startLogin, which used
        // request code 12. The callbacks pass 101 after a login, 222 after an update and -121
        // after a password reset request.
        setResult(resCode, this.getIntent());
        finish();
    }


    void showLoading(boolean isLoading) {
        // The keyboard is hidden both when the overlay opens and when it closes, so it doesn't
        // cover the overlay or stay open after a reply.
        hideKeyboard();
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Logs in with the parameters stored in UserSession. RegisterResponseCallback calls this after
     * saving the registration map, so userData still holds that map when LoginResponseCallback
     * reads its password.
     */
    final void login() {
        HashMap<String, String> loginInfo = UserSession.getInstance().getLoginParams();
        pelretorService.login(loginInfo, loginCallback);
    }


    private void hideKeyboard() {
        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /************************************************
     * Callback Methods
     ************************************************/


    @Override
    public void register(HashMap<String, String> params) {
        // userData must be set before the call, because RegisterResponseCallback saves it as the
        // login parameters and LoginResponseCallback later reads its password.
        userData = params;
        pelretorService.register(userData, registerCallback);
    }


    @Override
    public void loginWithFacebook() {

        // When offline, only the no-connection dialog appears; no overlay is shown and no login
        // starts.
        if (!NetworkUtil.isOnline(this)) {
            helper.showNoConnection();
        } else {
            // Logging out first drops any cached Facebook session so the login dialog runs again.
            // The listener and the callback are both in place before the result comes back through
            // onActivityResult.
            LoginManager.getInstance().logOut();
            setListener(loginHandler);
            LoginManager.getInstance().logInWithReadPermissions(this, Permissions.FACEBOOK_READ);
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
            showLoading(true);
        }
    }

    @Override
    public void login(HashMap<String, String> param) {
        // The map is kept so that LoginResponseCallback can store its password entry with the
        // session.
        userData = param;
        pelretorService.login(param, loginCallback);
        showLoading(true);
    }

    @Override
    public void forgotPassword(HashMap<String, String> param) {
        // userData is left unchanged because ForgotResponseCallback doesn't read it.
        showLoading(true);
        pelretorService.forgot(param, forgotCallback);
    }

    @Override
    public void updateProfile(String userId, HashMap<String, String> params) {
        showLoading(true);
        // UpdateResponseCallback reads the password entry of params when it saves the updated
        // user.
        userData = params;
        pelretorService.update(userId, params, updateCallback);
    }


    public static void startLogin(Activity context) {

        // The connection is checked before the activity opens. The caller receives the code from
        // finishWithResult in its onActivityResult under request code 12.
        if (!NetworkUtil.isOnline(context)) {
            new DialogHelper(context).showNoConnection();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivityForResult(intent, 12);
        }
    }

    @Override
    public void showRegister(String url) {

        // Replaces the current screen with UserProfileFragment using the pop animations. The
        // transaction is not added to the back stack, so Back afterwards leaves the activity
        // instead of returning.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.pop_enter, R.anim.pop_exit);

        transaction.replace(R.id.container, new UserProfileFragment());

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        transaction.commit();

    }

    /**
     * Registered with callbackManager in loginWithFacebook. As a field initialiser it already
     * exists before onCreate runs.
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookLoginCallback(this);

    @Override
    protected void onStart() {
        super.onStart();

        // Replies dropped while the activity was stopped are not replayed; only later replies
        // update the screen again.
        loginCallback.setPaused(false);
        registerCallback.setPaused(false);
        fbLoginCallback.setPaused(false);
        forgotCallback.setPaused(false);
        updateCallback.setPaused(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While paused, the callbacks neither touch views nor finish the activity; replies that
        // arrive in this state are discarded, not queued.
        loginCallback.setPaused(true);
        registerCallback.setPaused(true);
        fbLoginCallback.setPaused(true);
        forgotCallback.setPaused(true);
        updateCallback.setPaused(true);
    }
}
