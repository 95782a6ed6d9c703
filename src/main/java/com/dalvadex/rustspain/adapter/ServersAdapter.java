/*
 * Adapts Server entries to FilaAdapter's row using the server's title, description and img URL.
 * FilaAdapter hides the picture when getImg() returns null.
 */
package com.dalvadex.rustspain.adapter;

import android.content.Context;

import com.dalvadex.rustspain.model.Server;

import java.util.List;

public class ServersAdapter extends FilaAdapter<Server> {

    public ServersAdapter(Context context, List<Server> servers) {
        super(context, servers);
    }

    @Override
    String titulo(Server server) {
        return server.getTitulo();
    }

    @Override
    String descripcion(Server server) {
        return server.getDescripcion();
    }

    @Override
    String imagen(Server server) {
        return server.getImg();
    }
}
