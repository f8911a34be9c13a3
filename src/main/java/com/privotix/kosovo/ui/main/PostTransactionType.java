/*
 * Enumerates seven transaction types, each holding a fixed integer code from 1 to 7.
 */
package com.privotix.kosovo.ui.main;

public enum PostTransactionType {
    PLAY(1),
    PLAY_FROM_MEDIA_ID(2),
    PREVIOUS(3),
    NEXT(4),
    NONE(5),
    AboutActivity(6),
    SleepActivity(7);




    private final int code;


    PostTransactionType(int code) {
        this.code = code;
    }



}
