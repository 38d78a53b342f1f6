/*
 * Plays a GIF as a looping image. setGifImage stops any running cycle, decodes every frame into a
 * full-size bitmap with its delay, and shows frame 0. showFrame then posts nextFrame after each
 * frame's delay and wraps to the first frame, so the cycle runs until new data replaces it.
 */
package com.galvovex.jiangsudianli.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 播放GIF启动页：解码出每一帧，按各帧的延时循环显示
 */
public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private ArrayList<Integer> delays = new ArrayList<Integer>();
	private int current;
	private final Runnable nextFrame = new Runnable() {
		public void run() {
			showFrame(current + 1);
		}
	};

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** COVER: the picture covers the whole view. */
	public void setGifImageType(GifImageType type) {
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setShowDimension(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setGifImage(byte[] data) {
		// Removing the pending callback first keeps an old cycle from running on the new frame
		// lists.
		removeCallbacks(nextFrame);
		frames.clear();
		delays.clear();
		decode(data);
		showFrame(0);
	}

	private void showFrame(int index) {
		// Wraps the index: with 3 frames, nextFrame after frame 2 shows frame 0.
		current = index % frames.size();
		setImageBitmap(frames.get(current));
		// A single frame stays still, with nothing posted.
		if (frames.size() > 1)
			postDelayed(nextFrame, delays.get(current));
	}

	private static int u16(byte[] d, int p) {
		// Reads a little-endian 16-bit value, as GIF stores it: bytes 0x40, 0x01 give 320.
		return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
	}

	/** GIF89a: 逻辑屏幕上依次画出每个图像块，每画完一块存一帧 */
	private void decode(byte[] d) {
		int width = u16(d, 6), height = u16(d, 8);
		// The logical screen that images are drawn onto. It keeps earlier pixels, so a partial
		// image builds on the frames before it.
		int[] screen = new int[width * height];
		int p = 13;
		int[] global = null;
		if ((d[10] & 0x80) != 0) {
			// The table size is 2 shifted left by the low three bits: 7 gives 256 colours, so 768
			// bytes are skipped.
			global = colors(d, p, 2 << (d[10] & 7));
			p += 3 * (2 << (d[10] & 7));
		}
		// These defaults apply to an image that no graphic control extension precedes: 100 ms, no
		// transparency, no disposal.
		int delay = 100, transparent = -1, dispose = 0;
		while (p < d.length && d[p] != 0x3b) {
			// 0x21 starts an extension. Only the graphic control extension (0xf9) is read, and
			// every extension is skipped by its length-prefixed sub-blocks up to the zero
			// terminator.
			if (d[p] == 0x21) {
				if ((d[p + 1] & 0xff) == 0xf9) {
					dispose = (d[p + 3] >> 2) & 7;
					// The delay is in hundredths of a second: 5 becomes 50 ms, and 0 becomes 100
					// ms.
					delay = u16(d, p + 4) > 0 ? u16(d, p + 4) * 10 : 100;
					transparent = (d[p + 3] & 1) != 0 ? d[p + 6] & 0xff : -1;
				}
				p += 2;
				while (d[p] != 0)
					p += (d[p] & 0xff) + 1;
				p++;
				continue;
			}
			// Any other byte is taken as an image descriptor giving the image's position, size and
			// flags on the screen.
			int x = u16(d, p + 1), y = u16(d, p + 3), w = u16(d, p + 5), h = u16(d, p + 7), flags = d[p + 9];
			p += 10;
			int[] table = global;
			if ((flags & 0x80) != 0) {
				table = colors(d, p, 2 << (flags & 7));
				p += 3 * (2 << (flags & 7));
			}
			int minCodeSize = d[p++];
			ByteArrayOutputStream lzw = new ByteArrayOutputStream();
			// Joins the data sub-blocks into one LZW stream before decoding.
			while (d[p] != 0) {
				lzw.write(d, p + 1, d[p] & 0xff);
				p += (d[p] & 0xff) + 1;
			}
			p++;
			byte[] pixels = lzwDecode(lzw.toByteArray(), minCodeSize, w * h);
			int[] rows = new int[h];
			int k = 0;
			// Interlaced images store rows in four passes. For h 10 the order is 0, 8, 4, 2, 6, 1,
			// 3, 5, 7, 9, and rows maps each stored row to its screen row.
			if ((flags & 0x40) != 0) {
				int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
				for (int pass = 0; pass < 4; pass++)
					for (int r = start[pass]; r < h; r += step[pass])
						rows[k++] = r;
			} else {
				for (; k < h; k++)
					rows[k] = k;
			}
			for (int i = 0; i < h; i++)
				for (int j = 0; j < w; j++) {
					int index = pixels[i * w + j] & 0xff;
					// Transparent pixels leave the screen as it was, and pixels past the screen
					// edge are dropped.
					if (index != transparent && y + rows[i] < height && x + j < width)
						screen[(y + rows[i]) * width + x + j] = table[index];
				}
			frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
			delays.add(delay);
			// Disposal 2 clears the image area after this frame is saved, so the next frame starts
			// with that area empty.
			if (dispose == 2)
				for (int i = y; i < y + h && i < height; i++)
					for (int j = x; j < x + w && j < width; j++)
						screen[i * width + j] = 0;
			// The extension values apply to one image only.
			delay = 100;
			transparent = -1;
			dispose = 0;
		}
	}

	private static int[] colors(byte[] d, int p, int n) {
		// Always 256 entries, so an index past the table's size gives 0, a fully transparent
		// pixel.
		int[] table = new int[256];
		for (int i = 0; i < n; i++, p += 3)
			table[i] = 0xff000000 | (d[p] & 0xff) << 16 | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff);
		return table;
	}

	/** 变长LZW解码，得到count个颜色索引 */
	private static byte[] lzwDecode(byte[] data, int minCodeSize, int count) {
		byte[] out = new byte[count];
		// With minCodeSize 2, clear is 4, end is 5, the first new code is 6, and codes start 3
		// bits wide.
		int clear = 1 << minCodeSize;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		// One more than the table size, to hold the extra first byte of a code that is not yet in
		// the table.
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++)
			suffix[i] = (byte) i;
		int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0;
		int bits = 0, buffer = 0, n = 0;
		for (int p = 0; p < data.length && n < count;) {
			while (bits < codeSize && p < data.length) {
				// Bits arrive least significant first, so each new byte goes above the bits still
				// buffered.
				buffer |= (data[p++] & 0xff) << bits;
				bits += 8;
			}
			if (bits < codeSize)
				break;
			int code = buffer & ((1 << codeSize) - 1);
			buffer >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1)
				break;
			// The first code after a clear is a single index and adds no entry.
			if (old == -1) {
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code, sp = 0;
			// A code not yet defined stands for the previous string plus that string's own first
			// byte.
			if (code >= next) {
				stack[sp++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain back to a root code, pushing bytes in reverse; popping the
			// stack gives them in order.
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = (byte) first;
				next++;
				// The width grows when the next code no longer fits: with 3-bit codes, reaching 8
				// makes codes 4 bits wide, up to 12 bits. Once the table holds 4096 codes, no
				// entries are added.
				if (next == 1 << codeSize && codeSize < 12)
					codeSize++;
			}
			old = in;
			// Output stops at count, the pixels of the image, even if the stream holds more.
			while (sp > 0 && n < count)
				out[n++] = stack[--sp];
		}
		return out;
	}
}
