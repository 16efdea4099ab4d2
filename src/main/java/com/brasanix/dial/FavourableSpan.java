/*
 * Clickable text span that opens KcFavourableActivity when tapped; CallDialer.showPromotion
 * attaches it to the link at the end of the promotion text.
 */
package com.brasanix.dial;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brasanix.service.KcFavourableActivity;

final class FavourableSpan extends ClickableSpan {
    private final Context context;

    FavourableSpan(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onClick(final View widget) {
        final Intent intent = new Intent();
        intent.setClass(context, KcFavourableActivity.class);
        context.startActivity(intent);
    }
}
