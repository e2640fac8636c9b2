/*
 * Mutable record of one download, filled through setters. The download flow and the bookcase grid
 * read it back, and the grid compares its id and state against issues.
 */
package com.melrelin.vdp.rest.model;

/**
 * One download. type: 200 content, 100 thumbnail. state: 0 queued, 1 running, 3 done, 4 failed,
 * 5 removed. issue is null for an issue opened from the library.
 */
public class DownloadContent {

    /**
     * BookcaseFragment copies the issue id here, so a DownloadEvent's content id picks out the
     * matching grid row.
     */
    private int id;
    /**
     * Target folder on external storage. BookcaseFragment derives it from publishDate.
     */
    private String path;
    private int state;
    /**
     * Shown directly by a ProgressBar, so it is read on that bar's scale, which is 0 to 100 by
     * default.
     */
    private int progress;
    private int size;
    private String title;
    /**
     * Keys the unzip folder. The bookcase opens folder(publishDate) once state reaches 3.
     */
    private String publishDate;
    private String content;
    /**
     * In the bookcase path this holds the issue's cover address.
     */
    private String imagePath;
    private int pubId;
    private String thumbnail;
    private int type;
    private Issue issue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }
}
