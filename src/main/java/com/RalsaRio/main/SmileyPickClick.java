/*
 * Click listener for the emoticon popup. It maps the clicked entry to a position, shows that
 * state's icon on the screen's emoticon button and stores the state's name as pendingStatusImage.
 */
package com.RalsaRio.main;

import android.view.View;
import android.widget.ImageView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.Emoticons;

// Handles a click on a popup entry: looks up the clicked position, then sets
// the smiley icon and stores the chosen name.
final class SmileyPickClick extends Object implements View.OnClickListener {

    final PublicStatus owner;
    private final com.RalsaRio.quickaction.PokeListQuickAction popup;
    SmileyPickClick(PublicStatus outer, com.RalsaRio.quickaction.PokeListQuickAction p) {
        super();
        owner = outer;
        popup = p;
    }

    @Override
    public final void onClick(View v) {
        Integer pos = popup.positionOf(v);
        // A null or out-of-range position leaves the popup open and changes nothing.
        if (pos != null && pos.intValue() >= 0 && pos.intValue() < Emoticons.stateNames.length) {
            popup.dismissOnTouch();
            int i = Emoticons.stateIconIds[pos.intValue()];
            // An icon id of 0 falls back to the default smiley drawable, stretched with FIT_XY;
            // any other id is loaded from resources and centred.
            if (i == 0) {
                owner.emoticonsButton.setScaleType(ImageView.ScaleType.FIT_XY);
                owner.emoticonsButton.setImageResource(R.drawable.smiley);
            } else {
                owner.emoticonsButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                owner.emoticonsButton.setImageDrawable(owner.context.getResources().getDrawable(i));
            }
            // The name is stored whichever icon is shown, so a pick with icon id 0 still records
            // its state name.
            owner.pendingStatusImage = Emoticons.stateNames[pos.intValue()];
        }
    }
}
