package com.selmero.genericartmedicine.model;

/**
 * One help video ("help_video" array). Stored as a Gson list in the default preferences and read
 * back by VideoPlayerActivity, so it keeps plain fields and the implicit no-argument constructor.
 */
public class VideoModel {

    private String language, link;

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
