package com.prilenia.banggua.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prilenia.banggua.utils.video.VideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 描述: 列表和详情页用的播放器
 * <p>
 * On top of the standard player it shows the video's duration over the cover, refuses to play a
 * video that must be bought (setIsFree(0)), can hand a tap on the cover to the page instead of
 * playing, and saves the play position in VideoManager, keyed by the play url, whenever playback
 * pauses or a playing or paused player is released. VideoHelper reads that position back and
 * passes it to setSeekOnStart before the next start.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    private TextView mTvVideoTime;

    /**
     * 0: the video must be bought first, so the start button does nothing. 1: free to play.
     */
    private int isFree = 1;

    private View.OnClickListener mCoverClickListener;
    private boolean mCoverClickEnable;

    public LandLayoutVideo(Context context) {
        super(context);
        initView(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (6 * density + 0.5f);
        int padV = (int) (2 * density + 0.5f);
        int margin = (int) (8 * density + 0.5f);
        mTvVideoTime = new TextView(context);
        mTvVideoTime.setTextColor(Color.WHITE);
        mTvVideoTime.setBackgroundColor(0xFF333333);
        mTvVideoTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvVideoTime.setPadding(padH, padV, padH, padV);
        mTvVideoTime.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        lp.setMargins(margin, margin, margin, margin);
        addView(mTvVideoTime, lp);
    }

    /**
     * Shows the duration over the cover. Empty or null hides it, and so does a player that is
     * already playing or paused, since the cover is not shown then.
     */
    public void setVideoTime(String videoTime) {
        if (TextUtils.isEmpty(videoTime)) {
            mTvVideoTime.setText("");
            mTvVideoTime.setVisibility(View.GONE);
            return;
        }
        mTvVideoTime.setText(videoTime);
        int state = getCurrentState();
        boolean started = state == STATE_PLAYING || state == STATE_PAUSE;
        mTvVideoTime.setVisibility(started ? View.GONE : View.VISIBLE);
    }

    public void hideVideoTime() {
        mTvVideoTime.setVisibility(View.GONE);
    }

    /**
     * @param isFree 0 需要购买（点播放无反应），1 免费
     */
    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    /**
     * While enable is true, a tap on the cover calls listener instead of starting playback. The
     * start button still plays.
     */
    public void setCoverClickListener(View.OnClickListener listener, boolean enable) {
        mCoverClickListener = listener;
        mCoverClickEnable = enable;
    }

    @Override
    protected void onClickStartButton() {
        if (isFree == 0) return;
        super.onClickStartButton();
    }

    @Override
    protected void onClickThumb(View view) {
        if (mCoverClickEnable && mCoverClickListener != null) {
            mCoverClickListener.onClick(view);
            return;
        }
        super.onClickThumb(view);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // The duration belongs to the cover, which goes away once playback starts.
        if (state == STATE_PLAYING && mTvVideoTime != null) {
            hideVideoTime();
        }
    }

    @Override
    public void onVideoPause() {
        saveProgress();
        super.onVideoPause();
    }

    @Override
    public void release() {
        saveProgress();
        super.release();
    }

    /**
     * The full-window copy is another LandLayoutVideo, so it gets the same purchase state and
     * duration label. The cover click is not copied: the copy has no cover.
     */
    @Override
    protected void copyParamsTo(GSYVideoPlayer target) {
        super.copyParamsTo(target);
        if (target instanceof LandLayoutVideo) {
            LandLayoutVideo to = (LandLayoutVideo) target;
            to.isFree = isFree;
            to.mTvVideoTime.setText(mTvVideoTime.getText());
            to.mTvVideoTime.setVisibility(mTvVideoTime.getVisibility());
        }
    }

    /**
     * Only a started video has a position worth keeping; it is read before the state changes.
     */
    private void saveProgress() {
        int state = getCurrentState();
        String url = getPlayUrl();
        if ((state == STATE_PLAYING || state == STATE_PAUSE) && !TextUtils.isEmpty(url)) {
            VideoManager.getInstance().putProgress(url, getCurrentPositionWhenPlaying());
        }
    }
}
