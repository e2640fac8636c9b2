/*
 * Runs a purchase for one product and reports PAID or CANCELED back to the caller as the activity
 * result. The screen opens with a BuyingFragment built from the start extras, and payByCard or
 * payByPhone then open a payment session with the server. A card session shows its URL in a
 * PeymentFragment dialog, and onPaymentUrl asks for the payment state once the success or cancel
 * redirect is reached; a phone session goes straight to the waiting screen. handleState turns the
 * reported status into a result and finishes, or switches to WeitingFragment, after which back is
 * blocked.
 */
package com.melrelin.vdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.melrelin.vdp.callback.MessageView;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.PaymentResponse;
import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.model.Product;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.BuyingFragment;
import com.melrelin.vdp.ui.PeymentFragment;
import com.melrelin.vdp.ui.WeitingFragment;
import com.melrelin.vdp.util.DialogHelper;

import java.util.HashMap;

import net.pelretor.appusers.R;

import retrofit.RetrofitError;
import retrofit.RetrofitError.Kind;
import retrofit.client.Response;

public class PeymentActivity extends BannerActivity implements MessageView
{

	/**
	 * Filled by either session callback; onPaymentUrl, checkPaymentState and refreshPaymentState
	 * read its session, so they need a session to have arrived first.
	 */
	public PaymentResponse paymentSession;
	@InjectView(R.id.webviewLoading)
	WebView webviewLoading;
	@InjectView(R.id.lnrLoading)
	LinearLayout lnrLoading;

    @InjectView(R.id.txtWaiting)
    TextView txtWaiting;
	
	PaymentWebViewClient paymentWebClient = new PaymentWebViewClient(this);
	
	/**
	 * Set once the waiting screen shows; it blocks back and stops a later WAITING status from
	 * opening that screen again.
	 */
	private boolean waiting = false;
	
	PelretorService timedService;
	PelretorService service;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peyment);
		ButterKnife.inject(this);
		timedService = ApiConfig.create(20);
		service = ApiConfig.create();
		webviewLoading.getSettings().setJavaScriptEnabled(true);



        webviewLoading.loadUrl("file:///android_asset/html/loading.html");
		// Only a fresh start adds BuyingFragment; after recreation the fragment manager restores
		// the one already there, so it is not added twice.
		if(savedInstanceState == null){
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container,BuyingFragment.newInstance(getIntent().getExtras()),
					"Fragment findby");
			fragmentTransaction.commit();
		}
	}
	
	


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ButterKnife.reset(this);
	}
	
	/**
	 * Both start variants put the product id as a string and the title, e.g. id 45 becomes "45",
	 * and use request code 22, which DescriptionActivity's onActivityResult handles.
	 */
	public static void start(Activity activity, Issue issue)
	{
		Intent intent = new Intent(activity, PeymentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("productid", String.valueOf(issue.getProduct().getId()));
		bundle.putString("title", issue.getTitle());
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 22);
	}
	
	public static void start(Activity activity, Product product)
	{
		Intent intent = new Intent(activity, PeymentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("productid", String.valueOf(product.getId()));
		bundle.putString("title", product.getTitle());
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 22);
	}
	
	@Override
	public void payByCard(String productid,String email,boolean creditCard)
	{
		// The email goes out as "description" and the card flag as text, e.g. true becomes "true";
		// the reply reaches sessionCallback.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "3pay");
		params.put("products", productid);
		params.put("description",email);
		params.put("creditcard", String.valueOf(creditCard));
		timedService.paymentSession(params, sessionCallback);
	}
	@Override
	public WebViewClient getWebViewClient()
	{
		return paymentWebClient;
	}

    /**
     * The dialog is shown under the tag "payment", which onPaymentUrl looks up to dismiss it.
     */
    public void showPaymentDialog(String s){
        DialogFragment dialog = PeymentFragment.newInstance(s);
        dialog.show(getSupportFragmentManager(), "payment");
    }

	@Override
	public void setLoading(boolean b)
	{
		if(b)
			lnrLoading.setVisibility(View.VISIBLE);
		else
			lnrLoading.setVisibility(View.GONE);
	}
	
	ServiceCallback<PaymentResponse> sessionCallback = new ServiceCallback<PaymentResponse>(this)
			{
		@Override
		public void success(PaymentResponse t, Response response)
		{
			super.success(t, response);
			paymentSession = t;
            showPaymentDialog(t.getSession().getUrl());
		}

		@Override
		public void failure(RetrofitError error) {
			// Only HTTP errors show the bad-payment message, but every failure hides loading and
			// finishes without setResult, so the caller gets RESULT_CANCELED.
			if (error.getKind() == Kind.HTTP) {
				DialogHelper dialog = new DialogHelper(PeymentActivity.this);
				dialog.showMessage(getString(R.string.error_bad_payment));
			}

			setLoading(false);
			finish();
		}
			};

    /**
     * Each call dismisses the payment dialog if it is showing; a URL starting with the session's
     * success or cancel redirect then triggers the same state check, because the server status
     * decides the result, and any other URL stops there.
     */
    public void onPaymentUrl(String url){
        Fragment prev = getSupportFragmentManager().findFragmentByTag("payment");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
        if(url.startsWith(paymentSession.getSession().getRedirect().getSuccessUrl())){
            checkPaymentState();
        }else if(url.startsWith(paymentSession.getSession().getRedirect().getCancelUrl()))
            checkPaymentState();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Both session and state callbacks are unpaused only between onStart and onStop.
		stateCallback.setPaused(false);
		sessionCallback.setPaused(false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		stateCallback.setPaused(true);
		sessionCallback.setPaused(true);
	}
	 /**
	  * Shows loading and asks for the state of the current session, sending its id as a string.
	  */
	 void checkPaymentState()
	{
		setLoading(true);
		String session = String.valueOf(paymentSession.getSession().getId());
		timedService.paymentStateControl(session, stateCallback);
	}
	
	ServiceCallback<PaymentState> stateCallback = new ServiceCallback<PaymentState>(this)
			{

		@Override
		public void success(PaymentState t, Response response)
		{
			super.success(t, response);
			handleState(t);
		}

		@Override
		public void failure(RetrofitError error)
		{
			// HTTP errors show the bad-payment message and finish without a result; other failures
			// leave the screen as it is.
			if(error.getKind() == Kind.HTTP)
			{

				DialogHelper dialog = new DialogHelper(PeymentActivity.this);
				dialog.showMessage(getString(R.string.error_bad_payment));
				setLoading(false);
                finish();
			}
		}
			};
			
		/**
		 * PAID finishes with RESULT_OK and CANCELED with RESULT_CANCELED. The first WAITING opens
		 * the waiting screen for 60000 ms; a WAITING while already waiting, or any other status,
		 * only hides loading.
		 */
		public void handleState(PaymentState t)
		{
			setLoading(false);
			if(t.getResult().getStatus().equals("PAID"))
			{
				setResult(Activity.RESULT_OK);
                finish();
			}else
				if(t.getResult().getStatus().equals("CANCELED"))
				{
					setResult(Activity.RESULT_CANCELED);
                    finish();
				}else if(t.getResult().getStatus().equals("WAITING") && !waiting)
				{
                    showWaiting(60000L);
				}
			
		}
		
		@Override
		public void onBackPressed()
		{
			// While waiting, back shows a please-wait message instead of leaving.
			if(!waiting)
				super.onBackPressed();
			else
			{
				DialogHelper dialog = new DialogHelper(PeymentActivity.this);
				dialog.showMessage(getString(R.string.payment_weit));
			}
				
		}
	
		/**
		 * The duration reaches WeitingFragment under "weith", and the fragment takes the container
		 * under the same tag as the one it replaces.
		 */
		public void showWaiting(long millisInFuture) {
			Bundle bundle = new Bundle();
			bundle.putLong("weith", millisInFuture);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.container,WeitingFragment.newInstance(bundle),
					"Fragment findby");
			fragmentTransaction.commit();
			waiting = true;

		}
		@Override
		public void cancelPayment() {
			// Finishes without setResult, so the caller sees RESULT_CANCELED.
			finish();
		}
			@Override
			public void refreshPaymentState() {
                // Repeats checkPaymentState's query without showing the loading panel.
                String session = String.valueOf(paymentSession.getSession().getId());
                timedService.paymentStateControl(session, stateCallback);
			}
	/**
	 * Phone payment. The email is sent as "description", the gsm argument as "gsm", and
	 * the card flag as false.
	 */
	@Override
	public void payByPhone(String productid, String gsm, String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "3pay");
		params.put("products", productid);
		params.put("description", email);
		params.put("gsm", gsm);
		params.put("creditcard", String.valueOf(false));
		timedService.paymentSession(params, gsmSessionCallback);

		// The tracking event's label is the email.
		VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER)
				.send(new HitBuilders.EventBuilder()
				.setCategory("Peyment")
				.setAction("Phone-Peyment")
				.setLabel(email)
				.build());
	}

	/**
	 * Unlike sessionCallback, success opens no dialog: the session is stored and the waiting
	 * screen for 60000 ms is shown at once. Failure behaves as in sessionCallback.
	 */
	ServiceCallback<PaymentResponse> gsmSessionCallback = new ServiceCallback<PaymentResponse>(this) {
		@Override
		public void success(PaymentResponse t, Response response) {
			super.success(t, response);
			paymentSession = t;
			showWaiting(60000L);

		}

		@Override
		public void failure(RetrofitError error) {
			if (error.getKind() == Kind.HTTP) {
				DialogHelper dialog = new DialogHelper(PeymentActivity.this);
				dialog.showMessage(getString(R.string.error_bad_payment));
			}

			setLoading(false);
            finish();
		}
	};

}
