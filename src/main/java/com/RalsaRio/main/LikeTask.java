package com.RalsaRio.main;

import android.os.AsyncTask;

import com.RalsaRio.object.BlogItem;
import com.RalsaRio.object.ItemApi;
import com.RalsaRio.util.AppLog;

import org.json.JSONObject;

/**
 * The {@link AsyncTask} class for liking the items based on the
 * user like or unlike action from the item like button click.
 */
final class LikeTask extends AsyncTask
{
	final FFMFollowList owner;
	Integer liked = null;
	Integer position = null;

	private LikeTask(FFMFollowList followList)
	{
		owner = followList;
	}

	/**
	 * Creates a new instance of this {@link AsyncTask}.
	 * 
	 * @return Returns a new instance of this {@link AsyncTask}
	 */
	static LikeTask instance(FFMFollowList followList)
	{
		return new LikeTask(followList);
	}

	/**
	 * The {@link AsyncTask} method to execute the operation to like
	 * or unlike the item.
	 * 
	 * @param what
	 *            {@link Integer} parameters: 1 to like or 0 to unlike, then
	 *            the position of the item
	 */
	@Override
	protected final Object doInBackground(Object... what)
	{
		// Parameters must arrive as an Integer array. params[0] is 1 to like or 0 to unlike, and
		// any other value sends nothing and yields null. params[1] is the item position.
		Integer[] params = (Integer[]) what;
		liked = params[0];
		position = params[1];
		BlogItem blogItem = owner.getBlogItem(position);
		AppLog.debug("FFM", "send like request like=" + liked + ", pos=" + position);
		String response = null;
		if (liked == 1)
		{
			response = ItemApi.likeItem("Like", blogItem);
		} else if(liked == 0) {
			response = ItemApi.likeItem("Unlike", blogItem);
		}

		return response;
	}

	@Override
	protected final void onPostExecute(Object what)
	{
		String response = (String) what;

		// A parse error or a missing key leaves the item unchanged and reports nothing.
		try
		{
			if (response != null)
			{
				JSONObject jobj = new JSONObject(response);
				String sts = jobj.getString("sts");
				JSONObject json = (JSONObject) owner.items.get(position);
				if (json != null)
				{
					Integer cnt = json.getInt("lkscnt");
					Integer lbm = json.getInt("lbm");

					// Only an "OK" status changes the item. A like adds one to lkscnt and sets lbm
					// to 1. An unlike subtracts one, never going below zero, and sets lbm to 0.
					// The stored JSON is then updated and the row redrawn.
					if (sts.equals("OK"))
					{
						if (liked == 1)
						{
							cnt++;
							lbm = 1;
						}
						else if(liked == 0){
							if(cnt > 0)
								cnt--;
							lbm = 0;
						}
						
						json.put("lkscnt", cnt);
						json.put("lbm", lbm);
						AppLog.debug("FFM", "post like res for pos="
								+ position + ", cnt=" + cnt + ", lbm=" + lbm);

						owner.refreshLikeInfo(position);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

}
