/*
 * Carries one row's position, label and count, which FollowListHandler passes on to
 * showLoadedImage.
 */
package com.RalsaRio.main;

final class FollowItem
{
  String label;
  String name;
  int count;
  int position;
  final FFMFollowList followList;
  
  private FollowItem(FFMFollowList list) {followList = list;}
  
  FollowItem(FFMFollowList list, byte unused) {this(list);}
}
