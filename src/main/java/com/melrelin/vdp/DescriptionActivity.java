/*
 * Shows one issue from a list handed over by the caller, checks the user's library and
 * subscription for it and leads on to buying products or adding the issue to the library. onCreate
 * picks the issue at the given position and requests publication data. For a logged-in user it
 * also loads the user library and, for subscription issues, the subscription state. The network
 * callbacks write libraries, libraryResponse and subscription, then push the results into the
 * fragment registered under the tag "Fragment findby", handling DescriptionFragment and
 * DescriptionFragmentBig alike. Login and payment screens report back through onActivityResult,
 * which reloads the same data, and DownloadService is bound between onStart and onStop.
 */
package com.melrelin.vdp;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.melrelin.vdp.adapter.ItemAdapter;
import com.melrelin.vdp.callback.IssueDetailView;
import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.Library;
import com.melrelin.vdp.rest.model.LibraryResponse;
import com.melrelin.vdp.rest.model.OauthError;
import com.melrelin.vdp.rest.model.PaymentResponse;
import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.model.Product;
import com.melrelin.vdp.rest.model.PublicationResponse;
import com.melrelin.vdp.rest.model.StateSubscription;
import com.melrelin.vdp.rest.model.SubscriptionDate;
import com.melrelin.vdp.rest.model.SubscriptionState;
import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.DescriptionFragment;
import com.melrelin.vdp.ui.DescriptionFragmentBig;
import com.melrelin.vdp.util.DebugLog;
import com.melrelin.vdp.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pelretor.appusers.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DescriptionActivity extends BannerActivity implements
		IssueDetailView
{
	@InjectView(R.id.webviewLoading)
	WebView webviewLoading;
	@InjectView(R.id.loading)
	public LinearLayout loading;
	
	/**
	 * Both clients come from ApiConfig; the one built with 20 serves the user library,
	 * subscription and payment calls, and the other only the publication request in onCreate.
	 */
	PelretorService timedService = ApiConfig.create(20, PelretorService.class , null);
	public PelretorService service = ApiConfig.create(PelretorService.class);
	
	
	/**
	 * True from bindService until unbindService in onStop; it keeps a repeated onStart from
	 * binding twice and onStop from unbinding a connection that was never made.
	 */
	boolean bound = false;
	DownloadService downloadService = null;
	public StateSubscription subscription = null;
	private Issue issue;
	public Fragment fragment;
	/**
	 * Sent as the product id in both the publication request and the subscription request.
	 */
	public int productId = Integer.valueOf("332");
	public List<Product> products = new ArrayList<Product>();
	/**
	 * Stays null until a library callback fills it, so getLibraryList can return null early on.
	 */
	public List<Library> libraries;
	public LibraryResponse libraryResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_description);
		ButterKnife.inject(this);
		subscription = new StateSubscription();

		// A recreated activity reads position and the request back from the keys
		// onSaveInstanceState wrote; a fresh one reads them from the extras that start put under
		// the same keys.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
			issuesRequest = savedInstanceState.getParcelable("issue");
			DebugLog.log("state false");
		}else {
			// Needs the extras from start: an intent without any extras makes getExtras() return
			// null and this line throw.
			position = getIntent().getExtras().getInt("position");
			issuesRequest = getIntent().getExtras().getParcelable("issue");
			DebugLog.log("state true");
		}
			
		// Position must index the request's issue list: position 2 picks the third issue, and a
		// position past the end throws IndexOutOfBoundsException.
		issue = issuesRequest.getIssues().get(position);
		service.publication(productId, new SectionsCallback(this, this));

		// Network refresh runs on every creation, so a recreated activity reloads its
		// subscription state too.
		refreshSubscription();
	}

	/**
	 * Logged-in users get the library reload and, only for an issue whose subscription date marks
	 * it as a subscription, a subscription check; anyone else is marked LOGGED_OUT without any
	 * request.
	 */
	private void refreshSubscription() {
		if (UserSession.getInstance().isLoggedIn()) {
			loadUserLibrary();
			if (issue != null && issue.getSubscriptionDate().isSubscription())
				timedService.userSubscription(productId,subscriptionCallback);
		}else
			subscription.setState(SubscriptionState.LOGGED_OUT);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// position may have moved since onCreate through showIssue, so saving it here makes a
		// recreated activity reopen the issue last shown.
		outState.putInt("position", position);
		outState.putParcelable("issue", issuesRequest);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Puts the request and position under the keys onCreate reads; the activity is started without
	 * asking for a result.
	 */
	public static void start(Activity activity, IssuesRequest request, int position) {
		Intent intent = new Intent(activity, DescriptionActivity.class);
		intent.putExtra("issue", request);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	private IssuesRequest issuesRequest;

	@Override
	public IssuesRequest getIssuesRequest()
	{
		return issuesRequest;
	}

	@Override
	public List<Library> getLibraryList()
	{
		return libraries;
	}

	@Override
	public void showIssue(Issue issue, int position)
	{
		// Keeps issue and position in step with the page the fragment reports, which
		// getCurrentPage, the subscription check and onSaveInstanceState then use.
		this.issue = issue;
		this.position = position;
	}

	@Override
	public StateSubscription getSubscription()
	{
		return subscription;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		bindDownloadService();
	}

	private void bindDownloadService()
	{
		if (!bound)
		{
			Intent intent = new Intent(this, DownloadService.class);
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
			bound = true;
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (bound)
		{
			unbindService(connection);
			bound = false;
		}
	}

	/**
	 * Each time the service connects, onServiceConnected hands the binder to a new
	 * DescriptionServiceConnection built for this activity.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service)
		{
			new DescriptionServiceConnection(DescriptionActivity.this).onServiceConnected(className, service);
		}

		public void onServiceDisconnected(ComponentName arg0)
		{
			// The binding stays until onStop unbinds it; the service comes back through it.
			downloadService = null;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 12 with result 101, the code that also shows the login-success toast below,
		// repeats the logged-in part of refreshSubscription: a library reload plus, for
		// subscription issues, the subscription check.
		if(requestCode == 12){
			if(resultCode == 101){
				loadUserLibrary();

				if(issue!=null && issue.getSubscriptionDate().isSubscription())
					timedService.userSubscription(productId,subscriptionCallback);
			}
		}
		else if(requestCode == 22){
			if(resultCode == RESULT_OK){
				loadUserLibrary();
				Toast.makeText(DescriptionActivity.this, getString(R.string.ok_payment), Toast.LENGTH_LONG).show();
			}else if(resultCode == RESULT_CANCELED){
				Toast.makeText(DescriptionActivity.this, getString(R.string.cancel_payment), Toast.LENGTH_LONG).show();
			}
		}
		// Request 12 is checked again for its toast: 101 shows login success, -121 logout success,
		// 222 update success, and any other result shows nothing, so 101 both reloads and toasts.
		if(requestCode == 12){
			String state = "";
			boolean show = true;
			if(resultCode==101) state = getString(R.string.login_success);
			else if(resultCode==-121) state = getString(R.string.logout_success);
			else if(resultCode==222) state = getString(R.string.update_success);
			else show = false;
			if(show){

				Toast toast = Toast.makeText(getApplicationContext(),
						state, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}
	}

	/**
	 * Shows the loading panel; userLibraryCallback hides it again on both success and failure.
	 */
	final void loadUserLibrary() {
		loading.setVisibility(View.VISIBLE);
		timedService.userLibrary(userLibraryCallback);

	}

	public int position;
	/**
	 * Decides the subscription state by comparing the issue's subscription date with the one built
	 * from the publication's subscription id.
	 */
	ServiceCallback<PublicationResponse> subscriptionCallback = new ServiceCallback<PublicationResponse>() {

		@Override
		public void success(PublicationResponse t, Response response) {
			super.success(t, response);
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("Fragment findby");
			// The id string goes through Integer.parseInt into SubscriptionDate.fromValue, e.g.
			// "3" becomes fromValue(3); a non-numeric id makes parseInt throw
			// NumberFormatException.
			if (issue.getSubscriptionDate().equals(
					SubscriptionDate.fromValue(Integer.parseInt(t
							.getPublication().getSubscriptionId()))))
			{
				// A match means the user holds this subscription, so the state becomes ACTIVE and
				// the fragment's progress indicator is turned off; a mismatch sets NOT_ACTIVE and
				// passes the new state to the fragment's reloadLib.
				subscription.setState(SubscriptionState.ACTIVE);
				if (fragment != null && fragment instanceof DescriptionFragment)
					((DescriptionFragment) fragment).setProgress(false);
				else if (fragment != null && fragment instanceof DescriptionFragmentBig)
					((DescriptionFragmentBig) fragment).setProgress(false);
			}
			else{
				subscription.setState(SubscriptionState.NOT_ACTIVE);
				if (fragment != null && fragment instanceof DescriptionFragment)
					((DescriptionFragment) fragment)
							.reloadLib(subscription);
				else if (fragment != null && fragment instanceof DescriptionFragmentBig)
					((DescriptionFragmentBig) fragment)
							.reloadLib(subscription);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			super.failure(error);
			// Only HTTP errors count as no subscription; network and other failures leave the
			// state as it was.
			if (error.getKind() == RetrofitError.Kind.HTTP) {
				subscription.setState(SubscriptionState.NOT_ACTIVE);
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag("Fragment findby");
				if (fragment != null && fragment instanceof DescriptionFragment)
					((DescriptionFragment) fragment).reloadLib(subscription);
				else if (fragment != null && fragment instanceof DescriptionFragmentBig)
					((DescriptionFragmentBig) fragment)
							.reloadLib(subscription);
			}
		}
	};
	/**
	 * Stores the response and its library list for getLibraryList and hides the loading panel.
	 */
	public ServiceCallback<LibraryResponse> libraryCallback = new ServiceCallback<LibraryResponse>(this) {
		@Override
		public void success(LibraryResponse t, Response response) {
			super.success(t, response);
			libraryResponse = t;
			libraries = t.getLibraries();
			loading.setVisibility(View.INVISIBLE);
		}

	};
	ServiceCallback<UserLibrary> userLibraryCallback = new ServiceCallback<UserLibrary>(this) {
		@Override
		public void success(UserLibrary t, Response response) {
			super.success(t, response);
			// The user's libraries are wrapped in a LibraryResponse, and libraries is then read
			// back from that response.
			libraryResponse = new LibraryResponse(t.getLibraries());
			loading.setVisibility(View.GONE);
			libraries = libraryResponse.getLibraries();
			Fragment fragment = DescriptionActivity.this
					.getSupportFragmentManager().findFragmentByTag(
							"Fragment findby");
			// The fragment gets the new libraries and is sent back to position, so a reload after
			// login or payment keeps the user on the current issue.
			if (fragment != null && fragment instanceof DescriptionFragment) {
				((DescriptionFragment) fragment)
						.onLibraryChanged(libraryResponse.getLibraries());
				((DescriptionFragment) fragment).goToPage(position);
			} else if (fragment != null
					&& fragment instanceof DescriptionFragmentBig) {
				((DescriptionFragmentBig) fragment)
						.onLibraryChanged(libraryResponse.getLibraries());
				((DescriptionFragmentBig) fragment).goToPage(position);
			}
			// LibraryPhoneActivity reads this string back with UserLibrary.fromJson when offline,
			// so toString has to keep producing that form.
			UserSession.getInstance().put("library", t.toString());
			
			loading.setVisibility(View.INVISIBLE);
		}

		@Override
		public void cancel() {
		}

		@Override
		public void failure(RetrofitError error) {
			loading.setVisibility(View.INVISIBLE);
			if (error.getKind() == RetrofitError.Kind.HTTP) {
				// The error body is read as OauthError, and its message is shown; without one, the
				// error's own message.
				OauthError err = null;
				// If converting the body throws, err stays null and the error's own message is
				// shown instead.
				try {
					err = (OauthError) error
							.getBodyAs(OauthError.class);
				} catch (RuntimeException e) {
				}
				helper.showError(err != null && err.getMessage() != null ? err.getMessage() : error.getMessage());
			}
		}

	};

	@Override
	public void showProducts()
	{
		// Builds a product list dialog; picking an entry starts PeymentActivity with request code
		// 22, whose outcome lands in onActivityResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ItemAdapter adapter = new ItemAdapter(DescriptionActivity.this,
				products);
		builder.setNegativeButton(getResources().getString(R.string.cancel)
				.toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				PeymentActivity.start(DescriptionActivity.this, (Product) adapter.getItem(item));
			}
		});

		// Window attributes are changed after create, once the dialog has a window, and before
		// show, anchoring it at the bottom with the dialog animation.
		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		window.getAttributes().windowAnimations = R.style.dialog_animation;
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);
		dialog.show();
	}

	@Override
	public void addToLibrary(Issue issue, HashMap<String, String> params) {
		// Opens a payment session. PaymentFinishCallback finishes it as free and, once it is
		// PAID, the library is reloaded with the issue added.
		loading.setVisibility(View.VISIBLE);
		timedService.paymentSession(params, new PaymentFinishCallback(this, this));

		// The event label joins title and id, e.g. title "Spring" and id 7 give "Spring-7".
		VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER)
				.send(new HitBuilders.EventBuilder()
				.setCategory("Preview Add Library")
				.setAction("Add Library")
				.setLabel(issue.getTitle() + "-" + issue.getId())
				.build());
	}

	/**
	 * On success opens PeymentActivity with the session URL under "URL" and request code 22, then
	 * hides the loading panel; a failure only hides it.
	 */
	ServiceCallback<PaymentResponse> paymentCallback = new ServiceCallback<PaymentResponse>(
			this) {
		@Override
		public void success(PaymentResponse t, Response response) {
			super.success(t, response);
			Intent i = new Intent(DescriptionActivity.this, PeymentActivity.class);
			i.putExtra("URL", t.getSession().getUrl());
			startActivityForResult(i, 22);
            
			loading.setVisibility(View.INVISIBLE);

		}

		@Override
		public void failure(RetrofitError error) {
			loading.setVisibility(View.INVISIBLE);
		}

	};

	/**
	 * Hides the loading panel once a payment state arrives, whatever that state is.
	 */
	ServiceCallback<PaymentState> paymentStateCallback = new ServiceCallback<PaymentState>(
			this) {
		@Override
		public void success(PaymentState t, Response response) {
			super.success(t, response);
			loading.setVisibility(View.INVISIBLE);
		}

	};

	@Override
	public int getCurrentPage() {

		return position;
	}

	@Override
	public DownloadService getDownloadService() {
		return downloadService;
	}
}
