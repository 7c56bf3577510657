/*
 * Turns emoticon codes in text into inline images, and holds the tables of codes, labels,
 * drawables and status states. codes, labels and iconIds are parallel arrays read by the same
 * index, and so are stateNames and stateIconIds. init(Context) must run before getInstance(),
 * which returns null until then. Each instance compiles one regex alternation over all codes and
 * builds a code-to-drawable map, and replaceWithIcons uses both to lay an ImageSpan over each
 * match.
 */
package com.RalsaRio.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.RalsaRio.photos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Emoticons {
	/**
	 * Order matters in two ways: index i must line up with labels[i] and iconIds[i], and at any
	 * one text position the pattern tries the codes in this order.
	 */
	public static final String codes[] = new String[]{
		":-)", ":-(", "=-O", ":bye:", ":O", "o_O", ":-$", ":-[", "B-)", 
		":-D", ":2D:", ":2up:", ":-X", ":-P", "x-(", ":-\\", "=)", ":evil:", ":roll:", 
		";-)", ":hi:", ":pac:", ":'(", ":ok:", ":-!", ":cheer:", ":love:", ":sick:",
		":excit:", ":dance:", ":win:", ":hug:", ":-*", ":yes:", ":no:", ":yawn:", ":-k", ":wall:",":-w:", "O:-)", ":welcome:", "\\m/",":party:", ":-h", 
		":thx:", ":master:", ":sorry:", ":shoot:",  ":?what:", ":smart:",":D",":v:", ":-o", "=P", ":pray:","^_^", "8-)", ":clap:", 
		":o)", ":call:", "=(", ":slap:", ":hand:", ":rose:", ":flirt:", ":-/", ":-3", ":kick:", ":quit:", ":yuk:", ":-B", ":stop:" 
	};
	public static final String labels[] = new String[]{
		"Happy", "Sad", "Surprised", "Wave", "Yelling", "Confused", "Money", 
		"Embarrassed", "Cool", "Laughing", "Thumb Down", "Thumb Up", "Silent", 
		"Lick", "Mad", "Unsure", "Whistle", "Devil", "Rolling Eyes", "Wink", 
		"Hi", "Pacman", "Cry", "OK", "Foot in Mouth", "Cheer", "Love", "Sick",
		"Excited", "Dance", "Winner", "Hug", "Kiss", "Yes", "No", "Yawn", "ROTFLOL", "Frustrated",
		"Worship", "Angel", "Welcome", "Rock on",  "Party", "Help", "Thanks", "Yes Master", "Sorry", 
		"Shoot", "What?!", "Smart","Grin", "Peace", "Upset", "Drooling", "Pray", "Love Eyes", "Dork","Clap", 
		"Clown", "Call", "Broken Heart", "Slap", "Shake Hand", "Send Rose", "Flirty", "Duh!", "Cuddle up", "Kick", 
		"Give up", "Yuk", "Silly", "Stop"
	};
	
	/**
	 * Must keep the order of codes and at least its length, because buildIconMap reads iconIds[i]
	 * for every index of codes; both arrays hold 72 entries.
	 */
	public static final int iconIds[] = new int[]{
		R.drawable.smile, 			R.drawable.sad, 			R.drawable.surprised, 
		R.drawable.wave, 			R.drawable.yell, 			R.drawable.confused, 
		R.drawable.money , 			R.drawable.embarrassed, 	R.drawable.cool, 
		R.drawable.laugh, 			R.drawable.thumbdown, 		R.drawable.thumbup, 
		R.drawable.shutup, 			R.drawable.lick, 			R.drawable.mad, 
		R.drawable.undecided, 		R.drawable.whistle,			R.drawable.evil, 
		R.drawable.rolley, 			R.drawable.wink, 			R.drawable.hi,
		R.drawable.pacman, 			R.drawable.cry, 			R.drawable.ok,
		R.drawable.foot, 			R.drawable.cheer, 			R.drawable.love,
		R.drawable.sick, 			R.drawable.stupid, 			R.drawable.dance,
		R.drawable.winner, 			R.drawable.hug, 			R.drawable.kiss,
		R.drawable.yes, 			R.drawable.no, 				R.drawable.yawn, 
		R.drawable.funny, 			R.drawable.wall,			R.drawable.worship, 
		R.drawable.angel, 			R.drawable.welcome, 		R.drawable.music,
		R.drawable.party, 			R.drawable.help, 			R.drawable.thx, 
		R.drawable.master, 			R.drawable.sorry, 			R.drawable.shoot,
		R.drawable.what, 			R.drawable.smart,			R.drawable.grin, 
		R.drawable.peace, 			R.drawable.upset, 			R.drawable.drool, 
		R.drawable.pray, 			R.drawable.loveye, 			R.drawable.dork, 
		R.drawable.clap, 			R.drawable.clown, 			R.drawable.call,
		R.drawable.broken, 			R.drawable.slap, 			R.drawable.hand, 
		R.drawable.rose, 			R.drawable.flirty,			R.drawable.duh, 
		R.drawable.cuddle, 			R.drawable.kick,			R.drawable.quit, 
		R.drawable.yuk, 			R.drawable.silly, 			R.drawable.stoppng
	};
	// Status icons in the order of stateNames; the last one ("clear") has no icon.
	public static final int stateIconIds[] = new int[]{
		R.drawable.samused, 		R.drawable.sannoyed, 		R.drawable.sanxious, 
		R.drawable.sblah, 			R.drawable.sbored, 			R.drawable.sbusy, 
		R.drawable.scalm, 			R.drawable.scheerful, 		R.drawable.sconfused, 
		R.drawable.scool, 			R.drawable.scrazy, 			R.drawable.scurious, 
		R.drawable.senergetic,		R.drawable.sexcited, 		R.drawable.sflirty,
		R.drawable.sgood, 			R.drawable.shappy,			R.drawable.slazy, 	
		R.drawable.slonely, 		R.drawable.sloved, 			R.drawable.smad,
		R.drawable.smoody, 			R.drawable.snaughty, 		R.drawable.snerdy, 
		R.drawable.snervous, 		R.drawable.spleased, 		R.drawable.spraying,
		R.drawable.sproud, 			R.drawable.srelaxed, 		R.drawable.ssad, 
		R.drawable.sscared, 		R.drawable.ssexy, 			R.drawable.ssick,
		R.drawable.ssilly, 			R.drawable.sstressed, 		R.drawable.ssurprised, 
		R.drawable.sthankful, 		R.drawable.stired,			R.drawable.swishful, 
		R.drawable.sworking, 		0
	};
		
	/**
	 * Read by index together with stateIconIds; both arrays hold 41 entries, and the last pairs
	 * "clear" with 0.
	 */
	public static final String stateNames[] =new String[]{
		"amused", "annoyed", "anxious", "blah", "bored", "busy", "calm", "cheerful",
		"confused", "cool", "crazy", "curious", "energetic", "excited", "flirty", 
		"good", "happy", "lazy", "lonely", "loved", "mad", "moody", "naughty", 
		"nerdy", "nervous", "pleased", "praying", "proud", "relaxed", "sad","scared", 
		"sexy", "sick", "silly", "stressed", "surprised", "thankful", "tired", 
		"wishful", "working", "clear"
	};
	
	public static HashMap stateIconMap= new HashMap();
	
	/**
	 * Fills the map on the first call while it is empty, pairing stateNames[i] with
	 * stateIconIds[i]. Later calls return the same filled map, and a map that has been cleared is
	 * refilled on the next call.
	 */
	public static HashMap getStateIconMap() {
		if (stateIconMap == null || stateIconMap.size() <= 0) {
			for (int i=0; i<stateIconIds.length; i++) {
				stateIconMap.put(stateNames[i], stateIconIds[i]);
			}
			return stateIconMap;
		} else {
			return stateIconMap;
		}
	}
	//Pattern for Emoticons.
	private final Pattern pattern = buildPattern();
	
	//Emoticon to icon map.
	public HashMap emoticonIcons = buildIconMap();
	
	private final Context context;
	private static Emoticons instance;
	private Emoticons(Context context){
		this.context = context;
	}
	
	/**
	 * Each call to init replaces this shared instance.
	 */
	public static Emoticons getInstance(){
		return instance;
	}
	public static void init(Context context){
		instance = new Emoticons(context);
	}

	/**
	 * Builds "(", then each quoted code followed by '|', and finally swaps the trailing '|' for
	 * ")". Pattern.quote keeps characters such as '(', '$' or '\' literal. The builder's capacity
	 * is only a starting size and grows as needed.
	 */
	private static Pattern buildPattern() {
		final StringBuilder patternString = new StringBuilder(codes.length * 3);	
		patternString.append('(');
		for (String s : codes) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}
	
	/**
	 * Stores boxed drawable ids keyed by code string; replaceWithIcons looks them up by the exact
	 * matched text.
	 */
	private static HashMap buildIconMap() {
		HashMap tempMap = new HashMap(codes.length);
		for (int indx = 0; indx < codes.length; indx++) tempMap.put(codes[indx],iconIds[indx]);
		return tempMap;
	}
	
	public static ArrayList history = new ArrayList();

	/**
	 * The matcher scans the original text while spans are placed on the copy. setSpan leaves the
	 * length unchanged, so match offsets stay valid in the builder up to the delete.
	 */
	public final CharSequence replaceWithIcons(CharSequence text) {
		SpannableStringBuilder s = new SpannableStringBuilder(text);
		Matcher matcher = pattern.matcher(text);

		int icoIndx = 0;
		while (matcher.find()) {
			// After 31 icons the rest of the text is dropped.
			if(icoIndx++ > 30){
				// icoIndx is tested before it is incremented, so matches 0 to 30 pass, and the
				// 32nd match, seen with icoIndx at 31, cuts from its own start.
				s.delete(matcher.start(), text.length());
				break;
			}
			// A matched string is always a key of emoticonIcons, since both the pattern and the
			// map come from codes.
			final ImageSpan span = new ImageSpan(context, (Integer)emoticonIcons.get(matcher.group()));
			s.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return s;
	}
}
