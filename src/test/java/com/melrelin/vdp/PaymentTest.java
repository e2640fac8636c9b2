/*
 * Drives PeymentActivity through card, phone, cancel, timeout and error outcomes against the
 * shared PelretorServer that setUp points the app at. Each test builds the activity through
 * start() from a Product that Gson parses. card() fills the e-mail and opens the "payment" dialog,
 * whose WebView must load the session URL. tap() fetches that page over HTTP and passes one of its
 * links through the WebView's client, as a real tap would. Server answers arrive on Retrofit
 * threads, so waits go through runUntil, and the countdown and polling are advanced with the main
 * looper's idleFor. markPaid and status tie the server's session state to the session id the
 * activity holds.
 */
package com.melrelin.vdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.Product;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.WeitingFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelretor.appusers.R;
import net.pelretor.appusers.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.client.Response;
import standin.PelretorServer;

public class PaymentTest extends StandIn {

    PelretorServer server;

    @Before
    public void setUp() throws Exception {
        // server(0) starts the server only on first use and then returns the same one, re-pointing
        // ApiConfig's URLs at it before every test.
        server = server(0);
    }

    @Test
    public void buyOnIssueDetailPaidByTheTestReturnsOk() throws Exception {
        // The "new" prefix makes login register first, and nanoTime gives each run an address that
        // has not been used before.
        login(null, "new-payer" + System.nanoTime() + "@example.com");
        Activity store = Robolectric.setupActivity(Activity.class);
        // call() blocks until the issue request for "332" answers, and that response opens the
        // detail screen at position 1.
        DescriptionActivity.start(store, PaymentTest.<IssuesRequest>call(cb -> ApiConfig.create().issue("332", cb)), 1);
        DescriptionActivity detail = (DescriptionActivity) next(store);
        // The action button exists only after the detail screen's own loading finishes, so reading
        // it at once could find null.
        runUntil(() -> detail.findViewById(R.id.btnDescriptionAction) != null);
        TextView buy = (TextView) detail.findViewById(R.id.btnDescriptionAction);
        assertEquals("Buy", buy.getText());
        buy.performClick();
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is used to build PeymentActivity by hand.
        IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
        PeymentActivity a = Robolectric.buildActivity(PeymentActivity.class, sent.intent).setup().get();
        assertEquals("Summer 2015", ((TextView) a.findViewById(R.id.txtTitle)).getText());
        WebView web = card(a);
        // The session is marked paid before the tap, so the check that follows "pay" sees it paid
        // and finishes with RESULT_OK instead of entering the wait.
        server.markPaid(a.paymentSession.getSession().getId());
        tap(web, "pay");
        runUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Passing RESULT_OK back to the detail screen exercises its result handling, which must
        // show the ok_payment toast.
        shadowOf(detail).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(detail.getString(R.string.ok_payment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardLeftUnpaidWaitsCountsDownPollsAndEnds() throws Exception {
        PeymentActivity a = start("{id:13,title:'Summer 2015'}");
        WebView web = card(a);
        // tap() routes links through whatever client the WebView holds, so this proves they reach
        // the activity's own paymentWebClient.
        assertSame(a.paymentWebClient, shadowOf(web).getWebViewClient());
        tap(web, "pay");
        runUntil(() -> waiting(a) != null);
        // Entering the wait removes the payment dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("payment"));
        assertEquals("WAITING", server.status(a.paymentSession.getSession().getId()));
        Fragment waiting = waiting(a);
        // The countdown starts at 60 and loses 10 for each 10 s of looper time: 60 becomes 50.
        assertEquals("60 seconds left", a.txtWaiting.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50 seconds left", a.txtWaiting.getText().toString());
        // settle lets the poll sent during those 10 s come back; the server still says WAITING, so
        // the same fragment stays and the activity stays open.
        settle();
        assertSame(waiting, waiting(a));
        assertFalse(a.isFinishing());
        // 10 s plus 50 s reaches 60, the countdown hits zero, and the activity finishes with
        // RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void cancelOnThePaymentPageReturnsCanceled() throws Exception {
        PeymentActivity a = start("{id:13,title:'Summer 2015'}");
        tap(card(a), "cancel");
        runUntil(a::isFinishing);
        // The cancel link must reach the server and end the activity without ever showing the
        // waiting fragment.
        assertEquals("CANCELED", server.status(a.paymentSession.getSession().getId()));
        assertNull(waiting(a));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void phoneWaitsAtOnceAndBlocksBack() throws Exception {
        PeymentActivity a = start("{id:5,title:'Monthly subscription'}");
        ((EditText) a.findViewById(R.id.edtGsm)).setText("+100200300");
        // A phone payment skips the WebView dialog and goes straight to the wait.
        a.findViewById(R.id.btnPhone).performClick();
        runUntil(() -> waiting(a) != null);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("payment"));
        // Back during the wait does not finish the activity and shows the payment_weit alert
        // instead.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.payment_weit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void httpErrorOfTheSessionShowsBadPaymentAndFinishes() throws Exception {
        // Product 999 makes the session request fail with an HTTP error, which must show
        // error_bad_payment and finish the activity.
        PeymentActivity a = start("{id:999,title:'Withdrawn'}");
        a.findViewById(R.id.btnCard).performClick();
        runUntil(a::isFinishing);
        assertEquals(a.getString(R.string.error_bad_payment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void stateCallFailureLeavesItOpenButHttpErrorFinishes() throws Exception {
        PeymentActivity a = start("{id:5,title:'Monthly subscription'}");
        a.findViewById(R.id.btnPhone).performClick();
        runUntil(() -> waiting(a) != null);
        // A poll sent to port 1 fails before any HTTP answer, and a failure of that kind must
        // leave the activity open.
        a.timedService = ApiConfig.create(1, PelretorService.class, "http://127.0.0.1:1/"); // out of reach
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertFalse(a.isFinishing());
        // Under "gone/" the poll gets an HTTP error answer, which, unlike the network failure
        // above, finishes the activity with error_bad_payment.
        a.timedService = ApiConfig.create(1, PelretorService.class, server.apiUrl() + "gone/"); // answers 404
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        runUntil(a::isFinishing);
        assertEquals(a.getString(R.string.error_bad_payment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Lets a second pass for the server's answers to reach the main looper. */
    static void settle() throws Exception {
        // This waits one second of wall-clock time, not looper time, because the answers come from
        // other threads; runUntil keeps idling the looper meanwhile.
        long t = System.currentTimeMillis();
        runUntil(() -> System.currentTimeMillis() - t > 1000);
    }

    /** PeymentActivity started with the intent PeymentActivity.start builds. */
    static PeymentActivity start(String product) {
        // A plain Activity stands as caller, so the request code PeymentActivity.start uses can be
        // read back and checked: 22.
        Activity caller = Robolectric.setupActivity(Activity.class);
        PeymentActivity.start(caller, new Gson().fromJson(product, Product.class));
        IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(22, sent.requestCode);
        return Robolectric.buildActivity(PeymentActivity.class, sent.intent).setup().get();
    }

    /** Pays by card and returns the payment dialog's WebView. */
    static WebView card(PeymentActivity a) throws Exception {
        ((EditText) a.findViewById(R.id.edtEmail)).setText("buyer@example.com");
        a.findViewById(R.id.btnCard).performClick();
        // The dialog appears only after the session request answers, so the test waits for the
        // "payment" tag.
        runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("payment") != null);
        WebView web = (WebView) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payment"))
                .getDialog().findViewById(R.id.webPayment);
        // The WebView must have loaded the URL of the session the activity now holds.
        assertEquals(a.paymentSession.getSession().getUrl(), shadowOf(web).getLastLoadedUrl());
        return web;
    }

    static Fragment waiting(PeymentActivity a) {
        // The instanceof check returns null both when nothing has the tag "Fragment findby" and
        // when a fragment other than WeitingFragment has it.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("Fragment findby");
        return f instanceof WeitingFragment ? f : null;
    }

    /** A tap on the page's link: the WebView asks its client, else loads the URL and follows redirects. */
    static void tap(WebView web, String link) throws Exception {
        // The page is fetched directly because the shadow WebView renders nothing. The pattern
        // needs id before href, both in double quotes, or assertTrue fails.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        open(web, m.group(1));
    }

    static void open(WebView web, String url) throws Exception {
        // The client gets the first say, as in a real WebView; returning true means it handled the
        // URL, so nothing is loaded.
        if (shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url))
            return;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are followed by hand so each Location hop is offered to the client too; a
        // redirect to a URL the client handles is caught this way.
        c.setInstanceFollowRedirects(false);
        // Integer division keeps the status class: 302 / 100 is 3, so it recurses, while 200 / 100
        // is 2 and ends the chain.
        if (c.getResponseCode() / 100 == 3)
            open(web, c.getHeaderField("Location"));
    }

    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<Callback<T>> request) throws Exception {
        // A one-slot array lets the anonymous callback hand its result back, and runUntil polls
        // the slot. A null result keeps it empty until the 10 s deadline, and then null is
        // returned.
        Object[] got = new Object[1];
        request.accept(new ServiceCallback<T>() {
            @Override
            public void success(T t, Response response) {
                got[0] = t;
            }
        });
        runUntil(() -> got[0] != null);
        return (T) got[0];
    }
}
