/*
 * Per-thread decode permission for BitmapManager: CANCEL blocks decoding and ALLOW lifts the
 * block.
 */
package com.RalsaRio.library;

enum State {
    CANCEL,
    ALLOW
}
