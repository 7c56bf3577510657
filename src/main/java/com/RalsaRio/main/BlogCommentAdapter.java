/*
 * Builds each row of the comment list from a JSON comment object held in owner.items. A row shows
 * the poster's name, the time and a logo from the owner's image cache, then either a voice clip
 * parsed from the note or text, an optional image and a media link. Rows are recycled, so every
 * optional section is hidden first and shown again only when it applies. Clicks go back to the
 * owning BlogCommentList through CommentForClickListener and UserClickListener. Drawing row 0
 * while more comments exist on the server starts a CommentListLoader, which inserts older comments
 * at the top.
 */
package com.RalsaRio.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;
import com.RalsaRio.util.StringUtils;
import com.RalsaRio.voice.VoiceItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class BlogCommentAdapter extends ArrayAdapter{
		
	    /**
	     * The comment list screen whose views, caches, voice recorder and counters every row
	     * reads.
	     */
	    final BlogCommentList owner;
	    public BlogCommentAdapter(BlogCommentList blogCommentList,
				Context context, ArrayList albums) {
			super(context, R.layout.mblog_comment, albums);
			this.owner = blogCommentList;
		}
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
			AppLog.debug("FFM", "getView pos=" + position);
			if (convertView == null) {
				convertView = owner.getLayoutInflater().inflate(R.layout.blog_comment_item, parent, false);
			}
			// Prefers the child already on screen for this position. For example, with first
			// visible position 10 and position 12 it takes child index 2, and it falls back to
			// convertView when that child does not exist.
			Integer first = owner.listView.getFirstVisiblePosition();
			View view = owner.listView.getChildAt(position - first);
			if (view == null) view = convertView;
			try{
				// translucent version of the highlight colour
				view.setBackgroundColor(owner.bgColor & 0x50ffffff);
		        String uid,px,nid;
		        String mediaType="text";
		        
		        // Rows are read from owner.items by position. "uid", "px" and "nid" are required;
		        // a missing key throws to the catch, leaving the row with only its background set.
		        JSONObject comment = (JSONObject)owner.items.get(position);
		        uid = comment.getString("uid");
		        px = comment.getString("px");
		        String cmtFor = null,forItemID= null;
		        final String url="http://"+ px +"/logo.php?s=1&i="+uid;
		        
		        if(comment.has("mediaType"))
		            mediaType = comment.getString("mediaType");
		        nid = comment.getString("nid");
		        if(comment.has("mediaType"))
                    mediaType = comment.getString("mediaType");
		        
		        // When "cmtFor" is present, "forItemID" must be too, or the row fails in the same
		        // way.
		        if(comment.has("cmtFor")) {
		            cmtFor = comment.getString("cmtFor");
		            forItemID = comment.getString("forItemID");
		        }
		        
		        // If no user record comes back, nothing below runs and the row keeps whatever a
		        // recycled view last showed.
		        BlogDetails ui = owner.getOrCreateUser(uid,comment);
		        
		        if(ui!=null){
		            TextView tv = (TextView)view.findViewById(R.id.statusText);
		            TextView userName = (TextView)view.findViewById(R.id.userName);
		            String note = null;
		            if(comment.has("note")) {
		                note = comment.getString("note");
		            }
		            if(note!=null)
		                note = note.trim();
		            // An empty or missing title falls back to the generic "a user:" label.
		            if(ui!=null && ui.title!=null && ui.title.length()!=0){
		                String cleanTitle = StringUtils.sanitizeDisplayName(ui.title);
		                userName.setText(cleanTitle + ":");
		            }else{
		                userName.setText("a user:");
		            }
		            
		            TextView statusTime = (TextView)view.findViewById(R.id.statusTime);
		            if(comment.has("tm")) {
		                statusTime.setText(comment.getString("tm"));
		            }
		            ClickableImage userLogo = (ClickableImage)view.findViewById(R.id.userLogo);
		            
		            // An uncached logo shows the placeholder and requests a download tagged with
		            // this position; a cached one is shown straight away.
		            if(!owner.imageCache.isCached(uid)){
		                owner.imageCache.setImage(userLogo, R.drawable.userlogo,uid, owner.userLogoListener,false);
		                owner.requestUserLogo(url,uid, position);
		            }
		            else
		                owner.imageCache.displayImage(uid, userLogo,4,R.drawable.userlogo,uid,owner.userLogoListener);
		            // Voice, image and media-link sections are hidden up front because recycled
		            // views may still show them from another comment.
		            LinearLayout cmtVoice= (LinearLayout)view.findViewById(R.id.chatVoice);
		            cmtVoice.setVisibility(View.GONE);
		            TextView voiceInfo = (TextView)view.findViewById(R.id.voice_info);
		            ImageView play_icon = (ImageView)view.findViewById(R.id.play_icon);
		            ClickableImage cmtImage = (ClickableImage)view.findViewById(R.id.goodieImg);
		            final String cmtImgUrl;
		            cmtImage.setVisibility(View.GONE);
		            LinearLayout mediaLinkLL= (LinearLayout)view.findViewById(R.id.mediaLinkLL);
		            mediaLinkLL.setVisibility(View.GONE);
		            TextView mediaInfo = (TextView)view.findViewById(R.id.mediaInfoTV);
		            
		            TextView tvCmtFor= (TextView)view.findViewById(R.id.cmtForTV);
		            // A non-empty cmtFor is shown underlined via HTML, and tapping it opens the
		            // referenced item.
		            if(TextUtils.isEmpty(cmtFor)) {
		                tvCmtFor.setVisibility(View.GONE);
		            }else {
		                tvCmtFor.setVisibility(View.VISIBLE);
		                String content = "<u>" + cmtFor + "</u>";
		                tvCmtFor.setMovementMethod(LinkMovementMethod.getInstance());
		                tvCmtFor.setText(Html.fromHtml(content));
		                tvCmtFor.setOnClickListener(new CommentForClickListener(this, cmtFor,forItemID));
		            }
		            
		            AppLog.verbose("FFM", "note=" + note);
		            // A voice comment's note must contain an anchor: for "hi <a
		            // href=x.amr>Listen</a>", group 2 is "x.amr" and group 3 is "Listen". A null
		            // note throws here, into the catch.
		            if(mediaType.equals("VC")){
		                Pattern pattern = Pattern.compile("(.*)<a href=(.*)>(.*)</a>(.*)");
	                    Matcher matcher = pattern.matcher(note);
		                if(matcher.find()){
		                    tv.setVisibility(View.GONE);
		                    cmtVoice.setVisibility(View.VISIBLE);
		                    String listenLink = matcher.group(2);
		                    String text =  matcher.group(3);
		                    // If this clip is the one the recorder is playing now, its playing
		                    // item is pointed at this row's views so progress lands on the visible
		                    // row, and the speaker animation restarts.
		                    if(owner.voiceRecorder.playingItem!=null && listenLink.equals(owner.voiceRecorder.playingItem.url) && owner.voiceRecorder.isPlaying()) {
		                        owner.voiceRecorder.playingItem.textView = voiceInfo;
		                        owner.voiceRecorder.playingItem.iconView = play_icon;
		                        owner.voiceRecorder.playingItem.label = text;
		                        voiceInfo.setText("playing..");
		                        play_icon.setImageResource(R.drawable.speaker);
		                        AnimationDrawable frameAnimation = (AnimationDrawable)play_icon.getDrawable();
		                        frameAnimation.start();
		                    }else {
		                        play_icon.setImageResource(R.drawable.speaker_2);
		                        voiceInfo.setText(text);
		                    }
		                    
		                    // The tag carries the views, link and label that bindPlayClick needs
		                    // for this row.
		                    cmtVoice.setTag(new VoiceItem(voiceInfo,play_icon,listenLink,text));
		                    
		                    owner.voiceRecorder.bindPlayClick(cmtVoice);
		                }
		                
		            }else{
		                
		                // Text notes go through the emoticon replacer so icon spans appear in
		                // place of their codes.
		                if(!TextUtils.isEmpty(note)){
		                    tv.setVisibility(View.VISIBLE);
		                    SpannableStringBuilder ssb = new  SpannableStringBuilder ("");
		                    ssb.append(owner.emoticons.replaceWithIcons(note));
		                    tv.setText(ssb);
		                }else
		                    tv.setVisibility(View.GONE);
		                
		                // "cmt" is appended to the image request as its id, and the image loads
		                // into the row asynchronously.
		                if(comment.has("cmt")){
		                    cmtImage.setVisibility(View.VISIBLE);
		                    cmtImgUrl = "http://cmt.photoshare.example/cmt/cmt_img.php?i="+comment.getString("cmt");
		                    owner.loadCommentImage(cmtImgUrl, cmtImage);
		                }
		                
		                // Any mediaType other than "text" shows an underlined link labelled with
		                // that type, which opens the user profile for this comment's nid.
		                if(!TextUtils.isEmpty(mediaType) && !mediaType.equals("text")) {
		                    mediaLinkLL.setVisibility(View.VISIBLE);
		                    String content = "<u>" + mediaType + "</u>";
		                    mediaInfo.setMovementMethod(LinkMovementMethod.getInstance());
		                    mediaInfo.setText(Html.fromHtml(content));
		                    
		                    mediaInfo.setOnClickListener(new UserClickListener(this, nid));
		                }
		            }
		            
		            // reaching the top of the list loads older comments
		            if(position == 0 && owner.loadedCount > 0 && owner.commentCount > owner.loadedCount){
		                // Starts only when a page has been loaded, the server count is higher and
		                // fewer ids are held than that count. For example, with commentCount 120,
		                // loadedCount 20 and 20 ids held, a loader is started.
		                if(owner.commentItems.size()<owner.commentCount ){
		                    try{
		                        (new CommentListLoader(owner)).execute(new String[0]);
		                    }catch (Exception e) {
		                        AppLog.verbose("friendlist downloader exception",e.toString());
		                    }
		                }
		            }
		        }
			}
	    	catch(Exception e){
	            // Errors are only printed, and the view is still returned as far as it was filled.
	            e.printStackTrace();
	        }
	
	        return view;
	    }
	}
