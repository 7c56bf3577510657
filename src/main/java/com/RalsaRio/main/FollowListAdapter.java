package com.RalsaRio.main;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;

/**
 * The {@link ArrayAdapter} class that builds the rows of the follow list. The
 * first and last rows are info rows, the rows between are picture items.
 */
final class FollowListAdapter extends ArrayAdapter
{
	final FFMFollowList owner;

	/**
	 * Parameterized constructor to initialize an instance of type
	 * {@link FollowListAdapter}.
	 * 
	 * @param followList
	 *            The {@link FFMFollowList} that owns this adapter
	 * @param context
	 *            Represents the caller context {@link Context}
	 * @param values
	 *            The {@link ArrayList} colection of items to be displayed
	 */
	public FollowListAdapter(FFMFollowList followList, Context context, ArrayList values)
	{
		super(context, R.layout.follow_pictureitem, values);
		owner = followList;
	}

	/**
	 * Every row reports itself disabled, so the list never selects or highlights a row. Taps reach
	 * only the listeners set on views inside the rows.
	 */
	@Override
	public final boolean isEnabled(int position)
	{
		return false;
	}

	// builds the info row or the picture row for the position
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View moreView = null;
		// A position outside owner.items gives a null view. Rows are built from owner.items, not
		// from the values passed to the constructor.
		if (owner.items != null && position >= 0 && position < owner.items.size())
		{
			LayoutInflater inflater = owner.getLayoutInflater();
			View rowView = convertView;
			// A recycled row may have the other layout. An info layout has no albumImage and a
			// picture layout has no followInfo, so a missing id means a fresh inflate is needed.
			if (rowView != null)
			{

				ClickableImage albumPhoto = (ClickableImage) rowView.findViewById(R.id.albumImage);
				TextView followInfo = (TextView) rowView.findViewById(R.id.followInfo);
				// The row kind depends only on position: the first and last rows are info rows and
				// every row between is a picture row. With two items there are no picture rows.
				if (position == 0 || position == owner.items.size() - 1)
				{
					if (followInfo == null) // this may be a boxed item, rather
											// than an info item
					{
						rowView = inflater.inflate(R.layout.follow_info_inc, parent, false);
					}
				}
				else if (position > 0 && position < owner.items.size() - 1)
				{
					if (albumPhoto == null) // this may be an info item, rather
											// than a boxed item
					{
						rowView = inflater.inflate(R.layout.follow_pictureitem, parent, false);
					}
				}
			}
			else if (position == 0 || position == owner.items.size() - 1)
			{
				rowView = inflater.inflate(R.layout.follow_info_inc, parent, false);
			}
			else if (position > 0 && position < owner.items.size() - 1)
			{
				rowView = inflater.inflate(R.layout.follow_pictureitem, parent, false);
			}

			Integer bgColour = owner.bgColor;
			// The mask leaves alpha at 0x50 or less and keeps the colour bits. For example, opaque
			// 0xFF336699 becomes the translucent 0x50336699.
			rowView.setBackgroundColor(bgColour.intValue() & 0x50ffffff);

			// items 0 and end are info items
			// items between are boxed item views
			if (position == 0 || position == owner.items.size() - 1)
			{
				TextView followInfo = (TextView) rowView.findViewById(R.id.followInfo);

				// fetch-more button of the last item
				Button followFetch = (Button) rowView.findViewById(R.id.followFetch);
				LinearLayout followInfoLayout = (LinearLayout) followInfo.getParent();
				if (position == 0)
				{
					AppLog.debug("FFM", "showing msg=" + owner.infoMessage);
					// The first row shows infoMessage alone only when all of these hold: there are
					// no picture rows, listType is 3 or 4, and the message is non-empty. Otherwise
					// it shows count text for types 1 and 9, or hides itself.
					if (owner.items.size() > 2 || owner.listType != 4 && owner.listType != 3
							|| owner.infoMessage == null || owner.infoMessage.length() <= 0)
					{
						if (owner.listType == 1 || owner.listType == 9)
						{
							SpannableString ss1 = null;
							followInfo.setVisibility(View.VISIBLE);
							followFetch.setVisibility(View.GONE);
							// Type 9 counts messages. For example, totalCount 12 and followCount 3
							// show "You have 12 (3 new) picture messages".
							if (owner.listType == 9)
								followInfo.setText("You have " + owner.totalCount + " ("
										+ owner.followCount + " new) picture messages");
							else
							{
								// For other types followCount is the number of people followed. At
								// zero, a null userId selects the signed-out text.
								if (owner.followCount > 1)
									ss1 = new SpannableString("You are following "
											+ owner.followCount + " people.");
								else if (owner.followCount > 0)
									ss1 = new SpannableString("You are following 1 person");
								else if (owner.user == null)
									ss1 = new SpannableString("You aren't signed in");
								else
									ss1 = new SpannableString("You aren't following anyone");

								AppLog.debug("FFM", "followmsg="
										+ owner.infoMessage);
								if (owner.followCount > 0)
									ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), 0); // this should underline
								// A non-empty infoMessage is appended below the count text after a
								// blank line.
								if (owner.infoMessage != null && owner.infoMessage.length() > 0)
								{
									SpannableStringBuilder builder = new SpannableStringBuilder(
											ss1);
									String secondStr = "\n\n" + owner.infoMessage;
									builder.append(secondStr);
									followInfo.setText(builder);
								}
								else
								{
									followInfo.setText(ss1);
								}

								// Only a non-zero follow count makes the info row clickable.
								if (owner.followCount > 0)
								{
									followInfoLayout.setOnClickListener(owner.followingsClickListener);
								}
							}
							followInfoLayout.setGravity(Gravity.LEFT);
						}
						else
						{
							followInfo.setVisibility(View.GONE);
							followFetch.setVisibility(View.GONE);
						}
					}
					else
					{
						followInfo.setVisibility(View.VISIBLE);
						followFetch.setVisibility(View.GONE);
						followInfo.setText(owner.infoMessage);
					}
				}
				// End of list fetchMore
				else
				{
					followInfo.setVisibility(View.GONE);
					// The last row hides its fetch button once offset equals totalCount.
					// Otherwise it shows the button and wires reloadOffListener.
					if (position == owner.items.size() - 1 && owner.offset == owner.totalCount)
					{
						followFetch.setVisibility(View.GONE);
					}
					else
					{
						followFetch.setVisibility(View.VISIBLE);
						followFetch.setOnClickListener(owner.reloadOffListener);
						followInfoLayout.setGravity(Gravity.CENTER);
					}
				}
			}
			else // show photo item
			{
				// album picture
				ClickableImage albumPhoto = (ClickableImage) rowView.findViewById(R.id.albumImage);

				owner.loadItemImage(position, albumPhoto, 2);

				// The position is stored as the tag on the like and comment views, so their shared
				// listeners can tell which item was tapped.
				Integer cxt = position;

				// user logo
				ClickableImage userImage = (ClickableImage) rowView.findViewById(R.id.userLogo);

				owner.loadItemImage(position, userImage, 1);

				// Set click listener for like button
				LinearLayout aLinear = (LinearLayout) rowView.findViewById(R.id.like);
				aLinear.setTag(cxt);
				aLinear.setOnClickListener(owner.likeClickListener);

				// Set click listener for comment button
				aLinear = (LinearLayout) rowView.findViewById(R.id.comment);
				aLinear.setTag(cxt);
				aLinear.setOnClickListener(owner.inputClickListener);

				owner.displayItem(position, rowView);
			}
			moreView = rowView;
		}
		return moreView;
	}

}
