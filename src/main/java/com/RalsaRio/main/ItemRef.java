package com.RalsaRio.main;

/**
 * Holds an item id and name together with the owning player.
 */
public final class ItemRef {
    Long itemId;
    String itemName;
    final WallPaperPhotoPlayer player;

    public ItemRef(WallPaperPhotoPlayer player2) {
        player = player2;
    }
}
