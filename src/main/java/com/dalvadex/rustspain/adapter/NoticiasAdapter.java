/*
 * Adapts Noticia entries to FilaAdapter's row, with the title and the news type as the second
 * line. The picture URL is built by appending the item's img file name to a fixed image folder, so
 * the URL is never null and the row's image view stays visible.
 */
package com.dalvadex.rustspain.adapter;

import android.content.Context;

import com.dalvadex.rustspain.model.Noticia;

import java.util.List;

public class NoticiasAdapter extends FilaAdapter<Noticia> {

    public NoticiasAdapter(Context context, List<Noticia> noticias) {
        super(context, noticias);
    }

    @Override
    String titulo(Noticia noticia) {
        return noticia.getTitulo();
    }

    @Override
    String descripcion(Noticia noticia) {
        return noticia.getTipo();
    }

    @Override
    String imagen(Noticia noticia) {
        // The same folder VerNoticia loads the full picture from.
        return "http://server-portal.example/api/img/noticias/" + noticia.getImg();
    }
}
