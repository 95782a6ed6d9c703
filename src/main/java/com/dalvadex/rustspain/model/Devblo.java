/*
 * Immutable holder of a devblog's id, title, description and video link, parcelled as four strings
 * in field order. The Parcel constructor reads them back in the order writeToParcel writes them,
 * and CREATOR lets Android rebuild single items and arrays.
 */
package com.dalvadex.rustspain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the devblog list. Parcelable so the list survives a recreation.
 */
public class Devblo implements Parcelable {

    /**
     * id has no getter; it only travels through the Parcel.
     */
    private final String id;
    private final String titulo;
    private final String descripcion;
    private final String video;

    public Devblo(String id, String titulo, String descripcion, String video) {
        this.id = id;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.video = video;
    }

    protected Devblo(Parcel in) {
        // Arguments evaluate left to right, so each readString lands in the field written at the
        // same position.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getVideo() {
        return video;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titulo);
        dest.writeString(descripcion);
        dest.writeString(video);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Devblo> CREATOR = new Creator<Devblo>() {
        @Override
        public Devblo createFromParcel(Parcel in) {
            return new Devblo(in);
        }

        @Override
        public Devblo[] newArray(int size) {
            return new Devblo[size];
        }
    };
}
