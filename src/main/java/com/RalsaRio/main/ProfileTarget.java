/*
 * Pairs an index and a label with its owning FFMUserProfile.
 */
package com.RalsaRio.main;

final class ProfileTarget {
    Integer index;
    String label;
    final FFMUserProfile profile;

    ProfileTarget(FFMUserProfile ffmuserprofile) {
        profile = ffmuserprofile;
    }
}
