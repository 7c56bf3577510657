/*
 * Plain holder pairing a group name with a count, tied to its owning FriendListGroupList.
 */
package com.RalsaRio.main;

public final class FriendGroupHolder
{
	final FriendListGroupList groupList;
	String name;
	Integer total;
	public FriendGroupHolder(FriendListGroupList friendlistgrouplist)
	{
		groupList=friendlistgrouplist;
	}
	
}
