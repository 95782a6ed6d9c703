/*
 * Immutable holder of one news item: its id, title, type and image file name, all strings.
 * writeToParcel and the Parcel constructor use the same field order, which is what lets a list of
 * these be restored. CREATOR builds items and arrays from a Parcel.
 */
package com.dalvadex.rustspain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the news list. Parcelable so the list survives a recreation.
 */
public class Noticia implements Parcelable {

    private final String id;
    private final String titulo;
    private final String tipo;
    private final String img;

    public Noticia(String id, String titulo, String tipo, String img) {
        this.id = id;
        this.titulo = titulo;
        this.tipo = tipo;
        this.img = img;
    }

    protected Noticia(Parcel in) {
        // There are four positional reads. Changing the order on one side only would scramble id,
        // titulo, tipo and img after a restore.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getImg() {
        return img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titulo);
        dest.writeString(tipo);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<Noticia> CREATOR = new Creator<Noticia>() {
        @Override
        public Noticia createFromParcel(Parcel in) {
            return new Noticia(in);
        }

        @Override
        public Noticia[] newArray(int size) {
            return new Noticia[size];
        }
    };
}
