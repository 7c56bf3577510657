package com.RalsaRio.voice;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A playable voice clip, kept as the tag of its row: the label and icon views that show its
 * state, its download URL and its idle label. pendingMessage is sent once when its playback ends.
 */
public final class VoiceItem {
	public TextView textView;
	public ImageView iconView;
	public String url;
	public String label;
	public Message pendingMessage;

	public VoiceItem(TextView textView, ImageView iconView, String url, String label) {
		this.textView = textView;
		this.iconView = iconView;
		this.url = url;
		this.label = label;
	}
}
