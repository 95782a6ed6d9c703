/*
 * Adapts Ban entries to FilaAdapter's row. The title is the name, and the text is the reason, game
 * and date joined by middle dots with the Steam id on a second line. The image is the ban's own
 * img URL.
 */
package com.dalvadex.rustspain.adapter;

import android.content.Context;

import com.dalvadex.rustspain.model.Ban;

import java.util.List;

public class BanAdapter extends FilaAdapter<Ban> {

    public BanAdapter(Context context, List<Ban> bans) {
        super(context, bans);
    }

    @Override
    String titulo(Ban ban) {
        return ban.getName();
    }

    @Override
    String descripcion(Ban ban) {
        return ban.getReason() + " · " + ban.getGame() + " · " + ban.getFecha() + "\n" + ban.getSteamid();
    }

    @Override
    String imagen(Ban ban) {
        return ban.getImg();
    }
}
