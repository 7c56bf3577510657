package com.RalsaRio.main;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class GifDecoder {

	protected int width;
	protected int height;
	protected boolean globalColorTableFlag;
	protected int globalColorTableSize;
	protected int bgColorIndex;
	protected int pixelAspect;
	protected boolean lctFlag;
	protected boolean interlace;
	protected int lctSize;
	protected int ix;
	protected int iy;
	protected int iw;
	protected int ih;
	protected byte[] block;
	protected int status;
	protected int frameCount;
	protected BufferedInputStream inputStream;
	protected ArrayList frames;
	
	protected int[] activeColorTable;
	protected int bgColor;
	
	protected Rect lastRect;
	protected int[] globalColorTable;
	protected int[] localColorTable;
	protected int[] displayPixels;
	protected int[] restorePixels;
	protected byte[] pixels; // current frame
	protected byte[] pixelStack;
	protected short[] prefix;
	protected byte[] suffix;
	protected int blockSize;
	protected int dispose;
	protected int lastDispose;
	protected boolean transparency;
	protected int delay;
	protected int transIndex;
	protected int frameDelay;
	protected Bitmap image;
	protected Bitmap lastImage;
	protected int lastDisposal;

	public GifDecoder() {
		frameDelay = 1;
		block = new byte[256]; // current data block
		blockSize = 0; // block size

		dispose = 0; // last graphic control extension info
		lastDispose = 0;
		transparency = false; // use transparent color
		delay = 0; // delay in milliseconds
		transIndex = 0; // transparent color index
	}

	private static int[] getBitmapPixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/**
	 * Reads next 8-bit value, zero-extended to 32 bits.
	 */
	private int readByte() {
		int byte_ = 0;
	
		try {
			byte_ = inputStream.read();
		} catch (IOException e) {
			status = 1;
		}
		return  byte_;
	}
	
	/**
	 * Reads Netscape extension to obtain iteration count
	 */
	private void readNetscapeExt() {
		do {
			readBlock();
			if (block[0] == 1) {
				// loop count sub-block
				int b1 = block[1] & 0xff;
				int b2 = block[2] & 0xff;
				frameDelay = (b2 << 8) | b1;
			}
		} while (blockSize > 0 && !hasError());
	}
	
	/**
	 * Reads GIF file header information.
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		
		System.out.println("GIF >> "+ id);
		
		if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		
		readLSD();
		if (globalColorTableFlag && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			if (globalColorTable != null && bgColorIndex >= 0 && bgColorIndex < globalColorTable.length) {
				bgColor = globalColorTable[bgColorIndex];
			}
		}
	}

	/**
	 * Reads color table as 256 RGB integer values
	 * 
	 * @param ncolors
	 *            int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = inputStream.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (IOException e) {
		}
		if (n < nbytes) {
			status = 1;
		} else {
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}
	

	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	private void readContents() {
		// read GIF file content blocks
		boolean done = false;
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {
				
				case 0x21: // extension
					code = readByte();
					switch (code) {
						case 0xf9: // graphics control extension
							readGraphicControlExt();
							break;

						case 0xff: // application extension
							readBlock();
							String app = "";
							for (int i = 0; i < 11; i++) {
								app += (char) block[i];
							}
							if (app.equals("NETSCAPE2.0")) {
								readNetscapeExt();
							}
							else
								skipBlock(); // don't care
							break;

						default: // uninteresting extension
							skipBlock();
							break;
					}
					break;

				case 0x2c: // image separator
					readFrame();
					break;

				case 0x3b: // terminator
					done = true;
					break;

				case 0x00: // bad byte, but keep going and see what happens
					break;

				default:
					status = 1;
			}
		}
		
	}
	
	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	private void skipBlock() {
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}
	
	/**
	 * Reads graphics control extension values
	 */
	private void readGraphicControlExt() {
		readByte(); // block size
		int packed = readByte(); // packed fields
		dispose = (packed & 0x1c) >> 2; // disposal method
		if (dispose == 0) {
		dispose = 1; // elect to keep old image if discretionary
		}
		transparency = (packed & 1) != 0;
		delay = readShort() * 10; // delay in milliseconds
		transIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}

	private boolean hasError() {
		return status != 0;
	}
	
	/**
	 * Reads Logical Screen Descriptor
	 */
	private void readLSD() {

		// logical screen size
		width = readShort();
		height = readShort();

		if (width <= 0 || height <= 0) {
			status = 1;
			return;
		}

		// create the bitmap with the logical screen size
		try {
			image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			status = 1;
			return;
		}

		// packed fields
		int packed = readByte();
		globalColorTableFlag = (packed & 0x80) != 0; // 1 : global color
														// table flag
		globalColorTableSize = 2 << (packed & 7); // global color table size
		bgColorIndex = readByte(); // background color index
		
		pixelAspect = readByte(); // pixel aspect ratio
	}
	
	

	/**
	 * Reads next 16-bit value, LSB first
	 */
	private int readShort() {
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}

	/**
	 * Reads image data for the next frame.
	 */
	private void readFrame() {

		ix = readShort(); // (sub)image position & size
		iy = readShort();
		iw = readShort();
		ih = readShort();

		if (ix < 0 || iy < 0 || iw < 0 || ih < 0 || (long) iw * ih > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
		
		// packed fields
		int packed = readByte();
		lctFlag = (packed & 0x80) != 0;
		interlace = (packed & 0x40) != 0;
		lctSize = 2 << (packed & 7);
		
		if (lctFlag) {
			// read the local color table
			localColorTable = readColorTable(lctSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			if (bgColorIndex == transIndex) {
				bgColor = 0;
			}
		}
		
		if (activeColorTable == null) {
			status = 1; // no color table defined
		}

		if (hasError())
			return;

		int save = 0;
		boolean hasTransIndex = transparency && transIndex >= 0 && transIndex < activeColorTable.length;
		if (hasTransIndex) {
			save = activeColorTable[transIndex];
			activeColorTable[transIndex] = 0; // set transparent color if
												// specified
		}

		decodeImageData(); // decode pixel data
		skipBlock(); // skip any remaining blocks

		if (hasError()) {
			return;
		}

		frameCount++;

		frames.add(new GifFrame(pixels, delay, ix, iy, iw, ih, activeColorTable, interlace, transparency, transIndex, lastDispose, lastDisposal));

		if (hasTransIndex) {
			activeColorTable[transIndex] = save;
		}

		lastDispose = dispose;
		lastRect = new Rect(ix,iy, ix+iw,iy+ih);
		lastImage = image;
		lastDisposal = bgColor;
		
		dispose = 0;
		transparency = false;
		delay = 0;
		localColorTable = null;
	}
	
	private void decodeImageData() {
		int NullCode = -1;
		int npix = iw * ih;
		int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

		if (pixels == null || pixels.length < npix) {
			try {
				pixels = new byte[npix]; // allocate new pixel array
			} catch (OutOfMemoryError e) {
				status = 1;
				return;
			}
		}
		if (prefix == null) {
			prefix = new short[MAX_STACK_SIZE];
		}
		if (suffix == null) {
			suffix = new byte[MAX_STACK_SIZE];
		}
		if (pixelStack == null) {
			pixelStack = new byte[MAX_STACK_SIZE + 1];
		}
		// Initialize GIF data stream decoder.
		data_size = readByte();
		if (data_size < 0 || data_size >= 12) {
			status = 1;
			return;
		}
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = NullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		// Decode GIF pixel stream.
		datum = bits = count = first = top = pi = bi = 0;
		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					// Load bytes until there are enough bits for a code.
					if (count == 0) {
						// Read a new data block.
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (((int) block[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				// Get the next code.
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				// Interpret the code
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				if (code == clear) {
					// Reset decoder.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NullCode;
					continue;
				}
				if (old_code == NullCode) {
					pixelStack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 0xff;
				// Add a new string to the string table,
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				if (((available & code_mask) == 0)
						&& (available < MAX_STACK_SIZE)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			// Pop a pixel off the pixel stack.
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		for (i = pi; i < npix; i++) {
			pixels[i] = 0; // clear missing pixels
		}
	}

	public int[] getFrame(int n) {
		if (n >= 0 && n < frameCount) {
			GifFrame gifFrame = ((GifFrame) frames.get(n));
        
        //make sure we have a valid target pixel array
			if (displayPixels==null)
				displayPixels = getBitmapPixels(image);
			
			if (gifFrame.lastDispose>1 && gifFrame.lastDispose==3) {
				//restore the image array
	        	if (n>=2 && restorePixels != null)
	        		System.arraycopy(restorePixels, 0, displayPixels, 0, displayPixels.length);
	        	else   //reload the pixels of the base image
	        		displayPixels = getBitmapPixels(image);
			} 
			// the pixels before this frame, which the next frame restores when this one is disposed by 3
			if (restorePixels == null)
				restorePixels = new int[displayPixels.length];
			System.arraycopy(displayPixels, 0, restorePixels, 0, displayPixels.length);
			// decode the pixel values of the frame
			
			int pass = 1;
			int inc = 8;
			int iterCount, targetY = 0, sourceY = 0;
			
			for (iterCount = 0; iterCount < gifFrame.ih; iterCount++) {
				if (gifFrame.interlace) {
					if (sourceY >= gifFrame.ih) {
						pass++;
						switch (pass) {
			            case 2:
			            	sourceY = 4;
			                break;
			            case 3:
			            	sourceY = 2;
			            	inc = 4;
			                break;
			            case 4:
			            	sourceY = 1;
			            	inc = 2;
			                break;
			            default:
			                break;
						}
					}
					targetY = sourceY;
					sourceY += inc;
				} else {
					targetY = iterCount;
				}
				
				int lineOffset = iterCount * gifFrame.iw;
				//targetY + gifFrame.iy is the calculated targetY coordinate with offset
				// set the row in pixel array
				if (targetY + gifFrame.iy < height) {
					int lineStart = (targetY + gifFrame.iy) * width;
					int targetX = lineStart + gifFrame.ix;
					int xEnd = targetX + gifFrame.iw;
					if (width + lineStart < xEnd) {
						xEnd = width + lineStart;
					}
					
					while (targetX < xEnd) {
						final int index = gifFrame.pixels[lineOffset++] & 0xff;
						final int color = gifFrame.colors[index];
						if (color != 0) {
							displayPixels[targetX] = color;
						}
						targetX++;
					}
				}
			}
	        
	        return displayPixels;
		} else 
			return null;
        		
		
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getDelay(int n) {
		delay = -1;
		if ((n >= 0) && (n < frameCount)) {
			delay = ((GifFrame) frames.get(n)).delay;
		}
		return delay;
	}
	
	private int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					count = inputStream.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException e) {
			}

			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}

	public final int read(InputStream is) {
		status = 0;
		int i;
		
		for (i = 0; i < frameCount; i++) {
			GifFrame gifFrame = (GifFrame) frames.get(i);
			gifFrame.colors=null;
			gifFrame.pixels=null;
		}
		
		frameCount = 0;
		frames = new ArrayList();
		globalColorTable = null;
		localColorTable = null;
		displayPixels = null;
		pixels = null;
		prefix = null;
		suffix = null;
		pixelStack = null;

		if (image!=null) {
			image.recycle();
			image=null;
		}
		
		System.gc();

		if (is != null) {
			if (is instanceof BufferedInputStream)
				inputStream = (BufferedInputStream) is;
			else
				inputStream = new BufferedInputStream(is);
			
			readHeader();
			if (!hasError()) {
				readContents();
				if (frameCount < 0) {
					status = 1;
				}
			}
		} else {
			status = 2;
		}
		
		try {
			if (is != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			Log.v("IOException", e.toString());
		}
        
        Log.v("FRAME COUNT", String.valueOf(frameCount));
        
        return status;
	}

	private static final int MAX_STACK_SIZE = 4096;

}
