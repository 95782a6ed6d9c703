/*
 * Immutable holder of one server entry: its id, title, description and image URL. writeToParcel
 * writes them in field order and the Parcel constructor reads them in that order, so the round
 * trip gives back the same four values. CREATOR rebuilds single items and arrays.
 */
package com.dalvadex.rustspain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the servers list. Parcelable so the list survives a recreation.
 */
public class Server implements Parcelable {

    private final String id;
    private final String titulo;
    private final String descripcion;
    /**
     * img may be null; FilaAdapter then hides the row's picture for this server.
     */
    private final String img;

    public Server(String id, String titulo, String descripcion, String img) {
        this.id = id;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.img = img;
    }

    protected Server(Parcel in) {
        // The reads run left to right in the same order writeToParcel writes, so each value
        // returns to its own field.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getImg() {
        return img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titulo);
        dest.writeString(descripcion);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
}
