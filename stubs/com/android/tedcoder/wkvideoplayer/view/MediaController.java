/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.view;

public class MediaController {
    /** EXPAND is the full-screen page, SHRINK the player inside the page. */
    public enum PageType {
        EXPAND, SHRINK
    }
}
