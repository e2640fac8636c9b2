/*
 * Declares the callbacks an issue detail screen provides: showing an issue, adding it to the
 * library, and exposing the current request, library list, subscription state, page index and
 * download service.
 */
package com.melrelin.vdp.callback;

import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.Library;
import com.melrelin.vdp.rest.model.StateSubscription;

import java.util.HashMap;
import java.util.List;

public interface IssueDetailView {
    void showIssue(Issue issue, int position);

    void addToLibrary(Issue issue, HashMap<String, String> params);

    IssuesRequest getIssuesRequest();

    List<Library> getLibraryList();

    StateSubscription getSubscription();

    void showProducts();

    int getCurrentPage();

    DownloadService getDownloadService();
}
