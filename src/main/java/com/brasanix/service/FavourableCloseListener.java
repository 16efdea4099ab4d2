/*
 * Close handler for the favourable-offers screen that finishes it and switches the main tabs to
 * index 2.
 */
package com.brasanix.service;

import android.view.View;

import com.brasanix.KC2011;

final class FavourableCloseListener implements View.OnClickListener {
    final KcFavourableActivity activity;

    FavourableCloseListener(KcFavourableActivity kcFavourableActivity) {
        this.activity = kcFavourableActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
        KC2011.selectTab(2);
    }
}
