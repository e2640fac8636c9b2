/*
 * Bus event naming one changed download. BookcaseFragment redraws the row whose issue id equals
 * the content id.
 */
package com.melrelin.vdp.rest.model;

public class DownloadEvent {

    private DownloadContent content;

    public DownloadContent getContent() {
        return content;
    }

    public void setContent(DownloadContent content) {
        this.content = content;
    }
}
