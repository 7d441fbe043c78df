/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.model;

/** One address of a video, with the name of its format (e.g. 720P). */
public class VideoUrl {
    private String formatName;
    private String formatUrl;

    public String getFormatName() { return formatName; }

    public void setFormatName(String formatName) { this.formatName = formatName; }

    public String getFormatUrl() { return formatUrl; }

    public void setFormatUrl(String formatUrl) { this.formatUrl = formatUrl; }
}
