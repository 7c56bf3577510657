/*
 * Fetches one page of album items in the background and merges it into the BlogAlbum's lists. The
 * pref kept by fetch, defaulting to "SS", chooses in onPostExecute which set is updated: RT
 * ringtones, VD videos, anything else pictures, with SS also repopulating the album spinner. Each
 * JSON item becomes a BlogItemEntry whose URLs are built from the response's pref prefix, added
 * only if its prefixed id isn't already listed. New entries refresh the adapter and then the
 * grid's visible range, and the fetching indicator is hidden.
 */
package com.RalsaRio.main;

import android.os.AsyncTask;
import android.view.View;

import com.RalsaRio.object.BlogItemEntry;
import com.RalsaRio.util.AppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class AlbumDownloadTask extends AsyncTask{
	final BlogAlbum album;
	String pref;

	private AlbumDownloadTask(BlogAlbum album){
		super();
		this.album=album;
	}
	AlbumDownloadTask(BlogAlbum album,byte unused){
		this(album);
	}
	private String fetch(String params[]){
		// pref is stored on the task so that onPostExecute, which runs after doInBackground, can
		// choose the target lists.
		this.pref=params[0];
		if(this.pref==null){this.pref="SS";}
		String response=null;
		try{
			response=BlogAlbum.fetchItemList(this.album, this.pref);
		}
		catch(Exception e){}
		return response;
	}
	@Override
	protected final Object doInBackground(Object[] params){
		return(String)this.fetch((String[])params);
	}
	@Override
	protected final void onPostExecute(Object result){
		String response=(String)result;
		AppLog.debug("FFM","post exec albumdownloader");
		Boolean changes=false;
		Boolean isRing=false;
		Boolean isVideo=false;
		String json=null;
		JSONObject rsp=null;
		String id=null;
		String stsx=null;
		JSONObject item=null;
		JSONArray items=null;
		Integer max;
		BlogItemEntry be=null;
		if(response!=null){
			if(this.pref!=null && this.pref.equals("SS")){
				this.album.populateAlbumSpinner();
			}
			else if(this.pref!=null && this.pref.equals("RT")){
				isRing=true;
				BlogAlbum.disableRingtoneReload(this.album);
			}
			else if(this.pref!=null && this.pref.equals("VD")){
				isVideo=true;
				BlogAlbum.disableVideoReload(this.album);
			}
			try{
				json=response;
				rsp=new JSONObject(json);
				stsx=rsp.getString("sts");
				// A missing sts or blog key throws here and skips everything after it, including
				// hiding the fetching indicator.
				this.album.cachedTitle=rsp.getString("blog");
				if(stsx.trim().equals("OK")){
					if(rsp.has("num")){
						int n=Integer.valueOf(rsp.getString("num"));
						// A num of zero or less leaves the stored total unchanged.
						if(n>0){
							if(isRing){this.album.ringtoneTotal=n;}
							else if(isVideo){this.album.videoTotal=n;}
							else{this.album.pictureTotal=n;}
						}
					}
					BlogAlbum.parseAlbumList(this.album, rsp);
					String vpx=null;
					if(rsp.has("pref")){
						vpx=rsp.getString("pref");
					}
					items=rsp.getJSONArray("album");
					max=items.length();
					for(Integer i=0;i<max;i++){
						item=items.getJSONObject(i);
						try{
							// Ids carry the pref, e.g. "RT_42", so the same server id can appear
							// in different sets without being treated as a duplicate.
							id=new StringBuilder(String.valueOf(this.pref)).append("_").append(item.getString("id")).toString();
							be=new BlogItemEntry();
							be.fileName=item.getString("file");
							be.thumbUrl=item.getString("px");
							if(isVideo || isRing){
								if(vpx!=null){be.thumbUrl=new StringBuilder(String.valueOf(vpx)).append(be.thumbUrl).toString();}
							}
							else{
								Pattern pat=Pattern.compile("http://(.*)/d/(\\d+)/(\\d+)/(\\w+)");
								Matcher mt=pat.matcher(vpx==null?"":vpx);
								if(mt.find()){
									be.thumbUrl="http://"+mt.group(1)+"/still.php?u="+mt.group(4)+"&f="+be.fileName;
								}
								else if(vpx!=null){
									be.thumbUrl=new StringBuilder(String.valueOf(vpx)).append(be.thumbUrl).toString();
								}
							}
							be.id=item.getString("id");
							if(this.album.showDetail){
							if(item.has("name")){be.name=item.getString("name");}
							if(item.has("size")){be.size=item.getString("size");}
							if(item.has("info")){be.info=item.getString("info");}
							if(item.has("type")){be.type=item.getString("type");}
							if(vpx!=null && item.has("file")){
								be.imageUrl=new StringBuilder(String.valueOf(vpx)).append(be.fileName).toString();
							}
							if(isVideo && vpx!=null && item.has("file")){
								int lp=be.fileName.lastIndexOf('.');
								// File "clip.mp4" gives vpx plus "stream_clip.3gp"; a name with no
								// dot after its first character keeps its full name and gets no
								// extension.
								if(lp>0){
									be.streamUrl=new StringBuilder(String.valueOf(vpx)).append("stream_").append(be.fileName.substring(0,lp)).append(".3gp").toString();
								}
								else{
									be.streamUrl=new StringBuilder(String.valueOf(vpx)).append("stream_").append(be.fileName).toString();
								}
							}
							}
							if(id.length()>0 && be.thumbUrl.length()>0){
								if(isRing){
									if(!this.album.ringtoneList.contains(id)){
										this.album.ringtoneList.add(id);
										this.album.ringtoneIds.add(be);
										this.album.ringtoneCount=this.album.ringtoneCount+1;
										changes=true;
									}
								}
								else if(isVideo){
									if(!this.album.videoList.contains(id)){
										this.album.videoList.add(id);
										this.album.videoIds.add(be);
										this.album.videoCount=this.album.videoCount+1;
										changes=true;
									}
								}
								else{
									if(!this.album.pictureList.contains(id)){
										this.album.pictureList.add(id);
										this.album.pictureIds.add(be);
										this.album.pictureCount=this.album.pictureCount+1;
										changes=true;
									}
								}
							} 
						}
						catch(Exception e){
							// A bad item is logged and skipped without dropping the rest of the
							// page.
							AppLog.verbose("skipping ",e.toString());
						}
					}
					if(changes){
						this.album.adapter.notifyDataSetChanged();
						// Posting defers the visible-range request until the grid has handled the
						// data change.
						this.album.gridView.post(new DownloadRefreshRunnable(this));
					}
				}
				if(this.album.fetchingLayout2!=null){if(this.album.fetchingLayout2.getVisibility()!=View.GONE){this.album.fetchingLayout2.setVisibility(View.GONE);}}
			}
			catch(Exception e){
				AppLog.verbose("getview exception",e.toString());
			}
		}
		return;
	}
}
