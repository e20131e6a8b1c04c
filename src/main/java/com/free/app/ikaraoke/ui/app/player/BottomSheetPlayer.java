/*
 * Shows a bottom-sheet audio player that plays one recorded file at a time through a MediaPlayer
 * and mirrors its position on a seek bar. play() replaces the player and prepares it
 * asynchronously, and onPrepared then starts playback and subscribes a 500 ms polling timer that
 * pushes the current position to the seek bar. The isPrepared flag gates pause, resume and stop so
 * they never act on a player that is still preparing. setBottomSheetBehavior must be called before
 * play or stop, because both change the sheet state through it. Detaching from the window disposes
 * the timer and releases the player.
 */
package com.free.app.ikaraoke.ui.app.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.RecordedContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BottomSheetPlayer
        extends RelativeLayout
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.view_seekbar) protected AppCompatSeekBar mViewSeekbar;
    @BindView(R.id.view_video_title) protected TextView mViewVideoTitle;

    private BottomSheetBehavior mBottomSheetBehavior;
    private MediaPlayer mMediaPlayer;

    private Observable<Integer> mSeekbarTimingObservable;
    private Disposable mSeekbarUpdateDisposable;
    private String mCurrentRecordedFileId;

    private boolean isPrepared = false;

    public BottomSheetPlayer(Context context) {
        super(context);
        initialize();
    }

    public BottomSheetPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BottomSheetPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * The layout must be inflated before ButterKnife binds, because binding looks up the inflated
     * views. Variables are set up before listeners are attached to those views.
     */
    private void initialize() {
        inflate(getContext(), R.layout.layout_player_bottom, this);
        ButterKnife.bind(this);

        initialVariable();
        initialViewComponent();
    }

    private void initialVariable() {
        initMediaPlayer();
        // The timer is built once but does not run until subscribed. Each subscribe starts a new
        // interval, so onPrepared disposes the previous subscription first.
        mSeekbarTimingObservable = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(aLong -> {
                    try {
                        // Position is read on the io thread. Before preparation, or if the read
                        // throws, 0 is sent, which resets the seek bar.
                        return (mMediaPlayer != null && isPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
                    } catch (Exception ex) {
                        return 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(integer -> {
                    // Progress is in milliseconds because onPrepared sets the seek bar maximum to
                    // the player's duration.
                    mViewSeekbar.setProgress(integer);
                });
    }

    private void initialViewComponent() {
        mViewSeekbar.setOnSeekBarChangeListener(this);
    }

    public void setBottomSheetBehavior(BottomSheetBehavior mBottomSheetBehavior) {
        this.mBottomSheetBehavior = mBottomSheetBehavior;
    }

    @OnClick(R.id.view_button_play)
    void onPlayButtonClick(View view) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                pause();
            } else {
                resume();
            }
            updateButtonPlayState();
        }
    }

    /**
     * Reads isPlaying() on the current player, so callers must invoke it while mMediaPlayer is
     * still non-null.
     */
    private void updateButtonPlayState() {
        int resourceDrawablePlay = mMediaPlayer.isPlaying() ? R.drawable.ic_pause_cool_grey_two_24dp
                : R.drawable.ic_play_arrow_cool_grey_two_24dp;
        ((ImageView) findViewById(R.id.view_button_play)).setImageResource(resourceDrawablePlay);
    }

    @OnClick(R.id.view_button_close)
    void onCloseButtonClick() {
        stop();
    }

    public void stop() {
        // Does nothing while the player is unprepared or already released. Afterwards mMediaPlayer
        // is null, so the play button has no effect until play() creates a new player.
        if (mMediaPlayer != null && isPrepared) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mMediaPlayer.pause();

            // Updating the icon has to happen before release and nulling, since it queries the
            // player.
            updateButtonPlayState();

            if (mMediaPlayer != null)
                mMediaPlayer.release();
            mViewSeekbar.setProgress(0);
            mMediaPlayer = null;

            if (mSeekbarUpdateDisposable != null && !mSeekbarUpdateDisposable.isDisposed())
                mSeekbarUpdateDisposable.dispose();
            mSeekbarUpdateDisposable = null;
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    public void play(RecordedContent recorded) {
        try {
            mCurrentRecordedFileId = recorded.getFileId();
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Resetting the flag keeps pause, resume, stop and the timer away from the new player
            // until onPrepared runs.
            isPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            initMediaPlayer();
            mMediaPlayer.setDataSource(recorded.getFilePath());
            // Preparation completes later in onPrepared. If setDataSource or prepareAsync throws,
            // the exception is only printed and onPrepared never fires.
            mMediaPlayer.prepareAsync();
            mViewVideoTitle.setText(recorded.getVideoTitle());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.pause();
            updateButtonPlayState();
        }
    }

    public void resume() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.start();
            updateButtonPlayState();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mViewSeekbar.setMax(mp.getDuration());
        // Playback starts automatically once the file is ready.
        resume();
        if (mSeekbarUpdateDisposable != null)
            mSeekbarUpdateDisposable.dispose();
        mSeekbarUpdateDisposable = mSeekbarTimingObservable.subscribe();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSeekbarUpdateDisposable != null && !mSeekbarUpdateDisposable.isDisposed())
            mSeekbarUpdateDisposable.dispose();
        mSeekbarUpdateDisposable = null;
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the timer's own setProgress calls arrive with fromUser false, so
        // they do not feed back into seekTo.
        if (fromUser && mMediaPlayer != null)
            mMediaPlayer.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public int getBottomSheetHeight() {
        // Returns 0 until the wrapper has been through a measure pass.
        return findViewById(R.id.view_player_wrapper).getMeasuredHeight();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After playback completes, the bar returns to the start and the play icon is restored
        // through pause().
        mViewSeekbar.setProgress(0);
        pause();
    }

    public boolean isPlaybackFile(String fileId) {
        // Matches the file most recently passed to play(); the id is not cleared by stop, so this
        // still returns true after stopping.
        return fileId != null && fileId.equals(mCurrentRecordedFileId);
    }
}
