/*
 * Room entity for one radio station: Room fills rows through the five-argument constructor, while
 * the ignored three-argument one creates new, unsaved, non-favourite stations.
 */
package com.pelratra.common.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class Station {
    /**
     * The boxed Long lets id stay null on new stations, so autoGenerate assigns the key when Room
     * inserts the row.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo
    public Long id;
    @ColumnInfo
    public String title;
    @ColumnInfo
    public String genre;
    @ColumnInfo
    public String source;
    @ColumnInfo
    public boolean favourite;

    public Station(Long id, String title, String genre, String source, boolean favourite) {
        this.id = id;
        this.title = title;
        this.genre = genre;
        this.source = source;
        this.favourite = favourite;
    }

    @Ignore
    public Station(String title, String genre, String source) {
        this.title = title;
        this.genre = genre;
        this.source = source;
        this.favourite = false;
    }
}
