/*
 * Snapshot of one decoded GIF frame. The constructor copies the first iw*ih index bytes and the
 * whole color table, so a decoder that later reuses those buffers leaves this frame unchanged.
 */
package com.RalsaRio.main;

final class GifFrame {

	public byte[] pixels;

	public int delay;

	public int ix;
	public int iy;
	public int iw;
	public int ih;

	public int[] colors;
	
	public int disposalMethod;
	public int lastDispose;

	public boolean interlace;
	public boolean transparency;
	public int transIndex;

	public GifFrame(byte[] pixels, int delay, int ix, int iy, int iw, int ih, int[] colors, boolean interlace, boolean transparency, int transIndex, int lastDispose, int disposalMethod) {
		this.ix = ix;
		this.iy = iy;
		this.iw = iw;
		this.ih = ih;
		
		// The source must hold at least iw*ih bytes or arraycopy throws; e.g. a 10x4 frame copies
		// 40 bytes.
		int size = this.iw * this.ih;
		this.pixels = new byte[size];
		System.arraycopy(pixels, 0, this.pixels, 0, size);
		
		this.colors = new int[colors.length];
		System.arraycopy(colors, 0, this.colors, 0, colors.length);
		
		this.delay = delay;
		this.interlace = interlace;
		this.transparency = transparency;
		this.transIndex = transIndex;
		this.lastDispose = lastDispose;
		this.disposalMethod = disposalMethod;
	}
}
