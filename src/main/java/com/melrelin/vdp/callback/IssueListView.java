package com.melrelin.vdp.callback;

import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.Library;

import java.util.List;

public interface IssueListView {
    List<Issue> getIssues(int position);
    void setLibrary(Library library);
    void setContent(DownloadContent item);
    List<Library> getLibraries();
    DownloadService getDownloadService();
}
