/*
 * Shows one library's issues as a two-column grid of covers, each with a download or read button.
 * The hosting activity supplies the issue list, the bound DownloadService and the download action
 * through IssueListView. While the fragment is started, it listens on EventBus for DownloadEvent
 * and redraws the matching row. Each bind asks the service for the current download state. A
 * finished download opens its unzip folder, and any other state asks the host to start a download.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelin.vdp.callback.IssueListView;
import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.DownloadEvent;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.view.AspectImageView;
import com.melrelin.vdp.view.DividerItemDecoration;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import net.pelretor.appusers.R;

public class BookcaseFragment extends Fragment {

    /**
     * Set in onAttach. The activity must implement IssueListView, or the cast throws
     * ClassCastException.
     */
    IssueListView host;
    /**
     * Starts empty and is replaced by the host's list in onCreateView. The adapter reads this
     * field on every call, so the replacement takes effect without creating a new adapter.
     */
    List<Issue> issues = new ArrayList<>();
    IssueAdapter adapter = new IssueAdapter();

    public static BookcaseFragment newInstance(int libraryId) {
        BookcaseFragment fragment = new BookcaseFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView to ask the host for this library's issues.
        args.putInt("libraryId", libraryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (IssueListView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookcase, container, false);
        // getIssues returns null when no library has this id
        List<Issue> list = host.getIssues(getArguments().getInt("libraryId"));
        // Keeps the empty list when the host returns null, which gives an empty grid instead of a
        // crash.
        if (list != null)
            issues = list;
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.gridBookcase);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        grid.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        grid.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so events posted while it is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this on the main thread because of its name. Each row whose issue id equals
     * the content id is redrawn. For example, an event for id 42 rebinds that issue's row, which
     * then reads the new state and progress from the service.
     */
    public void onEventMainThread(DownloadEvent event) {
        for (int i = 0; i < issues.size(); i++)
            if (issues.get(i).getId() == event.getContent().getId())
                adapter.notifyItemChanged(i);
    }

    static String folder(String publishDate) {
        // Builds the path from the external storage root, a fixed subpath and the publish date.
        // Reading and downloading both go through this method, so they always agree on the folder.
        return Environment.getExternalStorageDirectory() + "/pelreTor/content/unzip/MelreLin/" + publishDate + "/";
    }

    void onAction(Issue issue, DownloadContent content) {
        // State 3 means done, so the folder opens through a chooser titled with the issue. Null
        // content and states 4 or 5 start a new download; pending rows never reach here because
        // their button is disabled.
        if (content != null && content.getState() == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder(content.getPublishDate()))));
            startActivity(Intent.createChooser(intent, issue.getTitle()));
        } else {
            host.download(content(issue));
        }
    }

    // the issue's content (type 200) to download into its folder
    static DownloadContent content(Issue issue) {
        // The id is the issue id, which is how the service's entry and each DownloadEvent are
        // matched back to grid rows.
        DownloadContent item = new DownloadContent();
        item.setId(issue.getId());
        item.setTitle(issue.getTitle());
        item.setPublishDate(issue.getPublishDate());
        item.setContent(issue.getContent());
        item.setThumbnail(issue.getThumbnail());
        item.setPubId(issue.getPubId());
        item.setImagePath(issue.getCover());
        item.setPath(folder(issue.getPublishDate()));
        item.setType(200);
        return item;
    }

    /**
     * Views of one grid cell, looked up once per inflated cell.
     */
    class IssueHolder extends RecyclerView.ViewHolder {
        AspectImageView cover;
        TextView title;
        ProgressBar progress;
        Button action;

        IssueHolder(View view) {
            super(view);
            cover = (AspectImageView) view.findViewById(R.id.imgCover);
            title = (TextView) view.findViewById(R.id.txtTitle);
            progress = (ProgressBar) view.findViewById(R.id.progressDownload);
            action = (Button) view.findViewById(R.id.btnAction);
        }
    }

    class IssueAdapter extends RecyclerView.Adapter<IssueHolder> {

        @Override
        public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IssueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookcase, parent, false));
        }

        @Override
        public void onBindViewHolder(IssueHolder holder, int position) {
            final Issue issue = issues.get(position);
            // Asked on every bind, so the row reflects the service's current entry for this issue.
            DownloadService service = host.getDownloadService();
            // the service is null until bound
            final DownloadContent content = service == null ? null : service.findContent(issue.getId());
            // Shows the placeholder while the cover loads into the cell.
            Picasso.with(getActivity()).load(issue.getCover()).placeholder(R.drawable.no_content).into(holder.cover);
            holder.title.setText(issue.getTitle());
            // States 0 and 1, queued or running, count as pending. The bar shows and the button is
            // disabled, so a second download cannot be started from this row.
            boolean pending = content != null && (content.getState() == 0 || content.getState() == 1);
            holder.progress.setVisibility(pending ? View.VISIBLE : View.GONE);
            holder.action.setEnabled(!pending);
            if (pending) {
                holder.progress.setProgress(content.getProgress());
                holder.action.setText(R.string.bookcase_downloading);
            } else if (content != null && content.getState() == 3) {
                // A finished download offers reading.
                holder.action.setText(R.string.bookcase_read);
            } else {
                // No entry, a failed download or a removed one: offer a download.
                holder.action.setText(R.string.bookcase_download);
            }
            // The listener captures the content found at bind time. A later DownloadEvent rebinds
            // the row and replaces that captured value.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(issue, content);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current issues field, so it follows the list set in onCreateView.
            return issues.size();
        }
    }
}
