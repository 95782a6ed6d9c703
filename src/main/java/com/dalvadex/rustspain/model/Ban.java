/*
 * Immutable holder of one ban's seven string fields, built either directly or from a Parcel.
 * writeToParcel writes the fields in constructor order, and the Parcel constructor reads them back
 * in that same order, so the two must change together. CREATOR is what Android calls to rebuild
 * single Ban objects and arrays.
 */
package com.dalvadex.rustspain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the ban list. Parcelable so the list survives a recreation.
 */
public class Ban implements Parcelable {

    /**
     * id has no getter, so it is only carried through the Parcel round trip.
     */
    private final String id;
    private final String steamid;
    private final String name;
    private final String reason;
    private final String game;
    private final String fecha;
    private final String img;

    public Ban(String id, String steamid, String name, String reason, String game, String fecha, String img) {
        this.id = id;
        this.steamid = steamid;
        this.name = name;
        this.reason = reason;
        this.game = game;
        this.fecha = fecha;
        this.img = img;
    }

    /**
     * The seven strings are read by position. Java evaluates arguments left to right, so the first
     * read fills id, the second steamid, and so on up to img.
     */
    protected Ban(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    public String getSteamid() {
        return steamid;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getGame() {
        return game;
    }

    public String getFecha() {
        return fecha;
    }

    public String getImg() {
        return img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor. Swapping two writes would
        // silently swap those fields after a recreation.
        dest.writeString(id);
        dest.writeString(steamid);
        dest.writeString(name);
        dest.writeString(reason);
        dest.writeString(game);
        dest.writeString(fecha);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public static final Creator<Ban> CREATOR = new Creator<Ban>() {
        @Override
        public Ban createFromParcel(Parcel in) {
            return new Ban(in);
        }

        @Override
        public Ban[] newArray(int size) {
            return new Ban[size];
        }
    };
}
