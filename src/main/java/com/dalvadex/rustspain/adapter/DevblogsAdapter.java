package com.dalvadex.rustspain.adapter;

import android.content.Context;

import com.dalvadex.rustspain.model.Devblo;

import java.util.List;

public class DevblogsAdapter extends FilaAdapter<Devblo> {

    public DevblogsAdapter(Context context, List<Devblo> devblogs) {
        super(context, devblogs);
    }

    @Override
    String titulo(Devblo devblog) {
        return devblog.getTitulo();
    }

    @Override
    String descripcion(Devblo devblog) {
        return devblog.getDescripcion();
    }

    @Override
    String imagen(Devblo devblog) {
        // A devblog is a video link and has no picture of its own.
        return null;
    }
}
