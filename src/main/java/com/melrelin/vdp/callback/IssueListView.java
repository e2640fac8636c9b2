/*
 * Callbacks for an issue list screen: looking up issues by library id, opening a library, starting
 * a download, and exposing the library list and download service.
 */
package com.melrelin.vdp.callback;

import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.Library;

import java.util.List;

public interface IssueListView {
    List<Issue> getIssues(int libraryId);
    void openLibrary(Library library);
    void download(DownloadContent item);
    List<Library> getLibraries();
    DownloadService getDownloadService();
}
