/*
 * Carries a sleep-timer command (start or stop, with a duration) and the timer's live state as one
 * Parcelable, so it can travel inside a Bundle. The setters keep the two command flags from both
 * being true, and the parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.pelratra.common.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sleep timer command and status.
 * Sent to {@link SleepTimer#handleAction(android.os.Bundle)} to start or stop the timer,
 * and published back through the media session extras while the timer runs.
 */
public class SleepTimeStatus implements Parcelable {
    private boolean
            mRunning = false,
            mCmdStartTimer = false,
            mCmdStopTimer = false;
    /**
     * Holds the requested duration when sent as a command, or the time left when published during
     * a tick.
     */
    private long mMillisInFuture = 0;

    public SleepTimeStatus() {
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean mRunning) {
        this.mRunning = mRunning;
    }

    public boolean isCmdStartTimer() {
        return mCmdStartTimer;
    }

    public void setCmdStartTimer(boolean mCmdStartTimer) {
        this.mCmdStartTimer = mCmdStartTimer;
        // This clears the stop flag whatever value is passed. After either command setter runs, at
        // most one command flag is set.
        mCmdStopTimer = false;
    }

    public boolean isCmdStopTimer() {
        return mCmdStopTimer;
    }

    public void setCmdStopTimer(boolean mCmdStopTimer) {
        this.mCmdStopTimer = mCmdStopTimer;
        mCmdStartTimer = false;
    }

    public long getMillisInFuture() {
        return mMillisInFuture;
    }

    public void setMillisInFuture(long mMillisInFuture) {
        this.mMillisInFuture = mMillisInFuture;
    }

    protected SleepTimeStatus(Parcel in) {
        // This must read in the same order writeToParcel writes: three flag bytes, then the long.
        // Any nonzero byte reads back as true.
        mRunning = in.readByte() != 0;
        mCmdStartTimer = in.readByte() != 0;
        mCmdStopTimer = in.readByte() != 0;
        mMillisInFuture = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes through the parcel as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mRunning ? 1 : 0));
        dest.writeByte((byte) (mCmdStartTimer ? 1 : 0));
        dest.writeByte((byte) (mCmdStopTimer ? 1 : 0));
        dest.writeLong(mMillisInFuture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SleepTimeStatus> CREATOR = new Creator<SleepTimeStatus>() {
        @Override
        public SleepTimeStatus createFromParcel(Parcel in) {
            return new SleepTimeStatus(in);
        }

        @Override
        public SleepTimeStatus[] newArray(int size) {
            return new SleepTimeStatus[size];
        }
    };
}
