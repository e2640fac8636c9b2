/*
 * Callbacks that issue list items use to report a click with its position and item, and to reach
 * the side menu, current request, banner and web view client.
 */
package com.melrelin.vdp.callback;

import android.view.View;

import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.special.ResideMenu.ResideMenu;

public interface IssueItemView extends WebClientProvider {
    void onIssueClicked(View v, int pos, Issue item);

    ResideMenu getSideMenu();

    IssuesRequest getRequest();

    RequestBanner getBanner();
}
