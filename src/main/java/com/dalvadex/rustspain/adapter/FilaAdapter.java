package com.dalvadex.rustspain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvadex.rustspain.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one item a row, in the order of the list it is given, so a row's position indexes the
 * activity's own list: a title, a line of text and an image, which is hidden when the item has
 * none.
 */
abstract class FilaAdapter<T> extends ArrayAdapter<T> {

    FilaAdapter(Context context, List<T> items) {
        super(context, R.layout.fila, items);
    }

    abstract String titulo(T item);

    abstract String descripcion(T item);

    abstract String imagen(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fila = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.fila, parent, false);
        T item = getItem(position);
        ((TextView) fila.findViewById(R.id.titulo)).setText(titulo(item));
        ((TextView) fila.findViewById(R.id.descripcion)).setText(descripcion(item));
        ImageView img = fila.findViewById(R.id.img);
        String url = imagen(item);
        img.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url != null) {
            Picasso.get().load(url).into(img);
        }
        return fila;
    }
}
