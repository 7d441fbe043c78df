/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

/**
 * Shows the loaded address and the play state as text, under a controller with the page-type
 * switch and close buttons. An auto-hidden controller shows when the player is tapped.
 */
public class SuperVideoPlayer extends LinearLayout {
    private final TextView tvState;
    private final LinearLayout controller;
    private VideoPlayCallbackImpl callback;
    private ArrayList<Video> videos;
    private boolean playing;
    private MediaController.PageType pageType = MediaController.PageType.SHRINK;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        tvState = new TextView(context);
        tvState.setTextColor(Color.WHITE);
        addView(tvState);
        controller = new LinearLayout(context);
        addView(controller);
        addButton("全屏", v -> callback.onSwitchPageType());
        addButton("关闭", v -> callback.onCloseVideo());
        setOnClickListener(v -> controller.setVisibility(VISIBLE));
    }

    private void addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        controller.addView(button);
    }

    private void showState() {
        String url = videos == null ? "" : videos.get(0).getVideoUrl().get(0).getFormatUrl();
        tvState.setText((playing ? "播放中 " : "已暂停 ") + url);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public void setAutoHideController(boolean autoHide) {
        controller.setVisibility(autoHide ? GONE : VISIBLE);
    }

    /**
     * selectFormat, selectVideo and seekTime are ignored here: the text always shows the first
     * address of the first video, while the library plays the chosen video in the chosen format
     * from seekTime.
     */
    public void loadMultipleVideo(ArrayList<Video> videos, int selectFormat, int selectVideo, int seekTime) {
        this.videos = videos;
        playing = true;
        showState();
    }

    public void goOnPlay() {
        playing = videos != null;
        showState();
    }

    public void pausePlay(boolean isShowController) {
        playing = false;
        showState();
    }

    public void close() {
        videos = null;
        playing = false;
        showState();
    }

    public void setPageType(MediaController.PageType pageType) {
        this.pageType = pageType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public MediaController.PageType getPageType() {
        return pageType;
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        /**
         * This stub never calls onPlayFinish; the library calls it when a video plays to its end.
         */
        void onPlayFinish();
    }
}
