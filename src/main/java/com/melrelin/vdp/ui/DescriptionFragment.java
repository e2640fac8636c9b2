/*
 * Shows a swipeable pager of issue descriptions with one action button whose label and behaviour
 * follow the current issue: login, download, read, add a free issue, buy, or a disabled
 * downloading label. The host activity must implement IssueDetailView and supplies the issue list,
 * subscription state, libraries and download service. updateButtons recomputes the mode from these
 * in several cases: on a page change, on start, on an EventBus data or download event, and when
 * the host calls setProgress or onLibraryChanged. onClick then acts on whatever mode the last
 * updateButtons left, so the two must stay in step.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelin.vdp.LoginActivity;
import com.melrelin.vdp.PeymentActivity;
import com.melrelin.vdp.callback.IssueDetailView;
import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.DataChangedEvent;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.DownloadEvent;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.Library;
import com.melrelin.vdp.rest.model.StateSubscription;
import com.melrelin.vdp.rest.model.SubscriptionState;
import com.melrelin.vdp.util.UserSession;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import net.pelretor.appusers.R;

public class DescriptionFragment extends Fragment implements View.OnClickListener {

    /**
     * LOGIN through BUY double as indexes into LABELS; BUSY has no label, because updateButtons
     * formats a progress string for it instead.
     */
    static final int LOGIN = 0;
    static final int DOWNLOAD = 1;
    static final int READ = 2;
    static final int ADD = 3;
    static final int BUY = 4;
    static final int BUSY = 5;
    /**
     * Order must match the mode constants 0 to 4; BUSY (5) lies past the end and is never used as
     * an index.
     */
    static final int[] LABELS = {R.string.description_login, R.string.description_download,
            R.string.description_read, R.string.description_add, R.string.description_buy};

    /**
     * Set in onAttach; the cast throws ClassCastException when the activity does not implement
     * IssueDetailView.
     */
    IssueDetailView host;
    List<Issue> issues;
    ViewPager pager;
    ProgressBar progress;
    Button action;
    Button subscribe;
    /**
     * mode and content are written only by updateButtons; onClick reads content in READ mode,
     * which updateButtons sets only when content is non-null.
     */
    int mode;
    DownloadContent content;

    /**
     * The start page travels in the arguments so it survives fragment recreation; onCreateView
     * selects it.
     */
    public static DescriptionFragment newInstance(int position) {
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (IssueDetailView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);
        // Read once per view; the adapter and updateButtons both index this list by pager
        // position, so it must be the same list the pages were built from.
        issues = host.getIssuesRequest().getIssues();
        progress = (ProgressBar) view.findViewById(R.id.progressDescription);
        action = (Button) view.findViewById(R.id.btnDescriptionAction);
        subscribe = (Button) view.findViewById(R.id.btnDescriptionSubscribe);
        action.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        pager = (ViewPager) view.findViewById(R.id.pagerDescription);
        pager.setAdapter(new IssuePagerAdapter());
        // Selected before the listener is added, so the first page is not reported to
        // host.showIssue.
        pager.setCurrentItem(getArguments().getInt("position"));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                host.showIssue(issues.get(position), position);
                updateButtons();
            }
        });
        // the activity is still asking the server about a logged-in user's subscription issue
        Issue issue = issues.get(pager.getCurrentItem());
        int state = host.getSubscription().getState();
        progress.setVisibility(UserSession.getInstance().isLoggedIn() && issue.getSubscriptionDate().isSubscription()
                && state != SubscriptionState.ACTIVE && state != SubscriptionState.NOT_ACTIVE ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; the updateButtons call here catches
        // changes missed while stopped.
        EventBus.getDefault().register(this);
        updateButtons();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(DataChangedEvent event) {
        updateButtons();
    }

    public void onEventMainThread(DownloadEvent event) {
        // Only download events whose content type equals 200 refresh the buttons; all others are
        // ignored.
        if (event.getContent().getType() == 200)
            updateButtons();
    }

    public void setProgress(boolean show) {
        // getView is null before onCreateView and after the view is destroyed, when progress and
        // the buttons are unusable.
        if (getView() == null)
            return;
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    /**
     * The subscription argument is not used; this only hides the spinner and refreshes the buttons
     * through setProgress.
     */
    public void reloadLib(StateSubscription subscription) {
        setProgress(false);
    }

    public void onLibraryChanged(List<Library> libraries) {
        updateButtons();
    }

    public void goToPage(int position) {
        if (getView() != null)
            pager.setCurrentItem(position);
    }

    /**
     * Matches by id, not object identity, across every library; a null library list means nothing
     * is owned.
     */
    boolean isOwned(Issue issue) {
        if (host.getLibraryList() != null)
            for (Library library : host.getLibraryList())
                for (Issue owned : library.getIssues())
                    if (owned.getId() == issue.getId())
                        return true;
        return false;
    }

    void updateButtons() {
        // Same guard as setProgress, since events and host calls can arrive while no view exists.
        if (getView() == null)
            return;
        Issue issue = issues.get(pager.getCurrentItem());
        StateSubscription subscription = host.getSubscription();
        // Both resets undo what the previous page may have set, so a stale subscribe button or
        // download entry never carries over.
        subscribe.setVisibility(View.GONE);
        content = null;
        // LOGIN only when the subscription state is LOGGED_OUT and the session also says not
        // logged in.
        if (subscription.getState() == SubscriptionState.LOGGED_OUT && !UserSession.getInstance().isLoggedIn()) {
            mode = LOGIN;
        } else if (isOwned(issue)) {
            // the service is null until bound
            DownloadService service = host.getDownloadService();
            content = service == null ? null : service.findContent(issue.getId());
            // Owned issue: no content or state above 3 gives DOWNLOAD, state 3 gives READ,
            // anything lower gives BUSY; for example, state 2 disables the button and shows
            // progress.
            if (content == null || content.getState() > 3)
                mode = DOWNLOAD;
            else
                mode = content.getState() == 3 ? READ : BUSY;
        } else if (issue.isFree()) {
            mode = ADD;
        } else {
            mode = BUY;
            // Offered only for paid subscription issues while the subscription is NOT_ACTIVE.
            if (issue.getSubscriptionDate().isSubscription() && subscription.getState() == SubscriptionState.NOT_ACTIVE)
                subscribe.setVisibility(View.VISIBLE);
        }
        action.setEnabled(mode != BUSY);
        // In BUSY mode content is non-null, since BUSY is only chosen from a found entry, so
        // getProgress is read safely.
        action.setText(mode == BUSY ? getString(R.string.description_downloading, content.getProgress()) : getString(LABELS[mode]));
    }

    @Override
    public void onClick(View v) {
        Issue issue = issues.get(pager.getCurrentItem());
        // The subscribe button is checked first, whatever the current mode.
        if (v == subscribe) {
            host.showProducts();
        } else if (mode == LOGIN) {
            LoginActivity.startLogin(getActivity());
        } else if (mode == READ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(content.getPath())));
            startActivity(Intent.createChooser(intent, issue.getTitle()));
        } else if (mode == DOWNLOAD && host.getDownloadService() != null) {
            DownloadContent item = BookcaseFragment.content(issue);
            item.setIssue(issue);
            host.getDownloadService().startDownload(item);
            updateButtons();
        } else if (mode == ADD) {
            // Free issues go through addToLibrary with method "3pay" and the issue's product id;
            // BUSY has no branch because its button is disabled.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("method", "3pay");
            params.put("products", String.valueOf(issue.getProduct().getId()));
            host.addToLibrary(issue, params);
        } else if (mode == BUY) {
            PeymentActivity.start(getActivity(), issue);
        }
    }

    /**
     * One page per issue; the page view itself is the key object, which is why isViewFromObject
     * compares references.
     */
    class IssuePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return issues.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Issue issue = issues.get(position);
            View page = LayoutInflater.from(getActivity()).inflate(R.layout.item_description_page, container, false);
            // The no_content drawable shows until Picasso loads the cover.
            Picasso.with(getActivity()).load(issue.getCover()).placeholder(R.drawable.no_content)
                    .into((ImageView) page.findViewById(R.id.imgDescriptionCover));
            ((TextView) page.findViewById(R.id.txtDescriptionTitle)).setText(issue.getTitle());
            ((TextView) page.findViewById(R.id.txtDescriptionDate)).setText(issue.getPublishDate());
            ((TextView) page.findViewById(R.id.txtDescriptionText)).setText(issue.getDescription());
            // PagerAdapter requires the page to be added here; destroyItem removes the same view.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
