/*
 * Plain holder for a name and a count, tied to a FriendList; the byte constructor argument is
 * unused and only gives the package access to the private constructor.
 */
package com.RalsaRio.main;

final class FriendListHolder
{
	final FriendList friendList;
	String name;
	Integer total;
	private FriendListHolder(FriendList friendlist)
	{
		friendList=friendlist;
	}

	FriendListHolder(FriendList friendlist, byte marker)
	{
		this(friendlist);
	}
	
}
