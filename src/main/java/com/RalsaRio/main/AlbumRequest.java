package com.RalsaRio.main;

/**
 * Pairs a BlogAlbum with an index and a text value, both unset at construction.
 */
final class AlbumRequest{
	final BlogAlbum album;
	Integer index;
	String text;

	private AlbumRequest(BlogAlbum album){
		this.album=album;
	}
	AlbumRequest(BlogAlbum album,byte unused){
		this(album);
	}
}
