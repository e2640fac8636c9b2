/*
 * Lists the logged-in user's libraries and opens their bookcases. onCreate fetches the user
 * library, or on recreation reuses the one saved in the instance state; when offline it falls back
 * to the JSON string DescriptionActivity keeps in UserSession under "library". showLibrary puts a
 * single library straight into a BookcaseFragment and several into a LibraryFragment. The
 * lnrContent panel shows not-logged-in, empty or error messages and, when tapped, leads to login
 * or closes the screen. DownloadService is bound from onStart to onStop so download can hand
 * content to it.
 */
package com.melrelin.vdp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melrelin.vdp.callback.IssueListView;
import com.melrelin.vdp.download.DownloadBinder;
import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.Library;
import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.BookcaseFragment;
import com.melrelin.vdp.ui.LibraryFragment;
import com.melrelin.vdp.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import net.pelretor.appusers.R;

import retrofit.RetrofitError;
import retrofit.RetrofitError.Kind;
import retrofit.client.Response;

public class LibraryPhoneActivity extends BannerActivity implements IssueListView
{
	@InjectView(R.id.container)
	FrameLayout container;
	@InjectView(R.id.webViewloading)
	WebView webViewloading;
	@InjectView(R.id.bottomBanner)
	WebView webView;
	@InjectView(R.id.lnrContent)
	LinearLayout lnrContent;
	@InjectView(R.id.imgContent)
	ImageView imgContent;
	@InjectView(R.id.textState)
	TextView textState;
	
	
	boolean bound = false;
	DownloadService downloadService = null;
	/**
	 * The same list object is kept for the activity's life; showLibrary clears and refills it
	 * instead of replacing it, so anyone holding the reference from getLibraries sees the new
	 * contents.
	 */
	List<Library> libraries = new ArrayList<Library>();
	private UserLibrary userLibrary;
	/**
	 * Bundle key under which onSaveInstanceState stores userLibrary and onCreate reads it back.
	 */
	private static String LIBRARY_KEY = "LIBRARY";

	PelretorService service = ApiConfig.create(20 , PelretorService.class , null);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library_phone);
		ButterKnife.inject(this);
		// The loading page is loaded before any request, so the view has content when loadLibrary
		// makes it visible.
		webViewloading.loadUrl("file:///android_asset/html/loading.html");

		if (savedInstanceState == null)
			loadLibrary();
		else
		{
			// userLibrary is null in the saved state if no library had arrived yet, which is why
			// that case fetches again; a saved one is reused without a request.
			userLibrary = savedInstanceState.getParcelable(LIBRARY_KEY);
			if (userLibrary != null)
			{
				libraries = userLibrary.getLibraries();
			}else{
				loadLibrary();
			}
		}
		initWebView();
	}

	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The callback is unpaused only while the activity is started; it is paused again in
		// onStop and after each result.
		userLibraryCallback.setPaused(false);
		Intent intent = new Intent(this, DownloadService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
		bound = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		userLibraryCallback.setPaused(true);
		if (bound)
		{
			unbindService(connection);
			bound = false;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	ServiceCallback<UserLibrary> userLibraryCallback = new ServiceCallback<UserLibrary>(this)
	{

		@Override
		public void success(UserLibrary t, Response response)
		{
			super.success(t, response);
			showLibrary(t);
			userLibraryCallback.setPaused(true);
		}

		@Override
		public void failure(RetrofitError error)
		{
			userLibraryCallback.setPaused(true);
			webViewloading.setVisibility(View.GONE);
			lnrContent.setVisibility(View.VISIBLE);
			// A NETWORK error shows the no-connection text and any other kind the user-library
			// error, both with the no-content image.
			textState.setText(getString(error.getKind() == Kind.NETWORK ? R.string.dialog_no_connection : R.string.error_user_library));
			imgContent.setImageResource(R.drawable.no_content);
		}

	};

	private void loadLibrary() {
		// Not logged in shows the not-logged-in panel; logged in and online shows the spinner and
		// fetches; logged in but offline shows the cached string if one exists, and with none
		// nothing on screen changes. The first else belongs to the online check, the second to the
		// login check.
		if (UserSession.getInstance().isLoggedIn())
			if (NetworkUtil.isOnline(this)) {
				lnrContent.setVisibility(View.GONE);
				webViewloading.setVisibility(View.VISIBLE);

            service.userLibrary(userLibraryCallback);
			}else{
				String libstring = UserSession.getInstance().get(
				"library");
				if (libstring != null)
					showLibrary(UserLibrary.fromJson(libstring));
			}
		else{
			lnrContent.setVisibility(View.VISIBLE);
			textState.setText(getString(R.string.error_not_islogin));
			imgContent.setImageResource(R.drawable.no_profile);
		}

	}
	
	/**
	 * A logged-in user's tap sets result 100 and closes the screen; otherwise it opens the login
	 * screen.
	 */
	@OnClick(R.id.lnrContent)
	void stateConrol(View view)
	{
		if (UserSession.getInstance().isLoggedIn()){
			Intent intent = new Intent();
			intent.putExtra("State", 101);
			setResult(100);
            finish();
		}else
			LoginActivity.startLogin(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 on request 12, the login-success code in the toast block below, fetches the
		// library again with the spinner showing.
		if(requestCode == 12){
			if(resultCode == 101){
				lnrContent.setVisibility(View.GONE);
				webViewloading.setVisibility(View.VISIBLE);
				service.userLibrary(userLibraryCallback);
			}
		}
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
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves only the last library shown, so a recreated activity can skip the request.
		outState.putParcelable(LIBRARY_KEY, userLibrary);
		super.onSaveInstanceState(outState);
	}

	private ServiceConnection connection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The cast relies on DownloadService's binder being a DownloadBinder.
			DownloadBinder binder = (DownloadBinder) service;
			downloadService = binder.getService();
		}

		public void onServiceDisconnected(ComponentName arg0)
		{
			downloadService = null;
		}
	};

	

	@Override
	public void onBackPressed()
	{
		FragmentManager fm = getSupportFragmentManager();
		// With entries on the back stack, popBackStack() handles back; otherwise default back handling
		// runs.
		if (fm.getBackStackEntryCount() > 0)
			fm.popBackStack();
		else
			super.onBackPressed();
			
	}



	/**
	 * Keeps t for onSaveInstanceState and hides both spinner and panel, then picks the screen by
	 * size: one library, e.g. id 5, goes straight to BookcaseFragment.newInstance(5); two or more
	 * go to a LibraryFragment tagged "Fragment findby"; none shows the empty-library panel.
	 */
	void showLibrary(UserLibrary t){
		userLibrary = t;

		webViewloading.setVisibility(View.GONE);
		lnrContent.setVisibility(View.GONE);

		if (t.getLibraries().size() > 0)
		{
			libraries.clear();
			libraries.addAll(t.getLibraries());
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            if(libraries.size() == 1){
                // Neither replace adds to the back stack, so back from this first screen leaves
                // the activity.
                tr.replace(R.id.container, BookcaseFragment.newInstance(libraries.get(0).getId()));
            }else{
                tr.replace(R.id.container, new LibraryFragment(), "Fragment findby");
            }
            tr.commit();
		} else {
			lnrContent.setVisibility(View.VISIBLE);
			textState.setText(getString(R.string.error_user_library));
			imgContent.setImageResource(R.drawable.no_content);
		}
	}
	
	@Override
	public List<Library> getLibraries()
	{
		return libraries;
	}
	@Override
	public void openLibrary(Library lib)
	{
		// Added to the back stack, so onBackPressed pops back to the library list instead of
		// leaving.
		BookcaseFragment bookcaseFragment = BookcaseFragment.newInstance(lib.getId());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.container, bookcaseFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public List<Issue> getIssues(int libraryId)
	{
		// Linear search by id: the first matching library's issues are returned, and an unknown id
		// gives null.
		for (int i = 0; i < libraries.size(); i++)
			if (libraries.get(i).getId() == libraryId)
				return libraries.get(i).getIssues();

		return null;
	}

	@Override
	public void download(DownloadContent content)
	{
		// Offline shows the no-connection message; online but before the service has connected,
		// the content is dropped without notice.
		if(!NetworkUtil.isOnline(this))
			helper.showNoConnection();
		else{
			if (downloadService != null)
				downloadService.startDownload(content);
		}

	}

	@Override
	public DownloadService getDownloadService()
	{
		return downloadService;
	}

    private void initWebView() {
        // Loads the banner for the "library" screen into the bottom banner view.
        loadBanner(webView, SCREEN_TYPE, "library");
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LibraryPhoneActivity.class));
    }

}
