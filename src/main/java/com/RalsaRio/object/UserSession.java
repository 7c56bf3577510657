/*
 * Has no behaviour of its own. Every field is public and mutable, and until set the strings are
 * null and the booleans false.
 */
package com.RalsaRio.object;

/**
 * The signed-in user's session, as FFMApp.loadSettings reads it from the "RalsaRio" preferences.
 */
public final class UserSession {

	public String sdir;
	public String hash;
	public String name;
	public String blog;
	public String pix;
	public String myblog;
	public String tone;
	public String video;
	public String cookie;
	public String confirmed;
	public String phone;
	/**
	 * This one is a String, while every other isUserAllow field is a boolean.
	 */
	public String isUserAllowPicChat;
	public boolean isUserAllowTalkNotif;
	public boolean isUserAllowTalkPopup;
	public boolean isUserAllowPMNotif;
	public boolean isUserAllowPMMNotif;
	public boolean isUserAllowLikeNotif;
	public boolean isUserAllowFriendReqNotif;
	public boolean isUserAllowVisitorNotif;
	public boolean isUserAllowSoundNotif;
	public boolean isUserAllowVibrateNotif;
	public boolean isUserAllowPicChatNotif;
	public boolean isUserAllowStatusBarNotif;
}
