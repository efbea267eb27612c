/*
 * Assembles a PNG byte stream in memory from two resources and passes it to Image.createImage.
 * readHeaders fills the instance fields from the palette resource (flag, size, depth, colour
 * triples) and the image resource (width, height, transparency flag, data bytes). buildImage then
 * writes the signature, header, palette, optional fixed transparency chunk, data and end chunk,
 * computing each variable chunk's checksum from its type and data. Each load uses a new instance,
 * so the fields hold state for one image only.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Rebuilds a paletted PNG from a palette file (".p") and an image data file (".i").
 */
public final class PngLoader
{
	private static byte[] PNG_SIG;
	private static byte[] IHDR_LEN;
	private byte[] width;
	private byte[] height;
	private byte depth;
	private int paletteFlag;
	private int paletteSize;
	private static byte[] IHDR_OPT;
	private int ihdrCrc;
	private int plteLength;
	private byte[] PLTE_TYPE = new byte[] { 80, 76, 84, 69 };
	private byte[] plte;
	private int plteCrc;
	private boolean useTransparent;
	private byte[] TRNS = new byte[] { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 };
	private int idatLength;
	private byte[] IDAT_TYPE = new byte[] { 73, 68, 65, 84 };
	private byte[] idata;
	private int idatCrc;
	private static byte[] IEND;

	/**
	 * Returns null instead of throwing when either resource read fails with IOException; the
	 * message is printed only when GameConfig.debug is set.
	 */
	protected static Image loadImage(final String resId) {
		try {
			return new PngLoader()
				.buildImage(resId + ".p", resId + ".i");
		}
		catch (IOException ex) {
			if (GameConfig.debug) {
				System.out.println("error loading " + resId);
			}
			return null;
		}
	}

	/**
	 * The int argument is not used; this only delegates to the one-argument form.
	 */
	protected static Image loadImage(final String id, final int ignoreCache) {
		return loadImage(id);
	}

	private Image buildImage(final String plteId, final String imgId) throws IOException {
		// Must run first, since every field written below is set there, and a -1 paletteFlag means
		// nothing else was read.
		this.readHeaders(plteId, 0, imgId);
		// no palette file: load the image resource directly
		if (this.paletteFlag == -1) {
			return Image.createImage(imgId);
		}
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		dataOutputStream.write(PngLoader.PNG_SIG);
		dataOutputStream.write(PngLoader.IHDR_LEN);
		dataOutputStream.write(this.width);
		dataOutputStream.write(this.height);
		dataOutputStream.writeByte(this.depth);
		dataOutputStream.write(PngLoader.IHDR_OPT);
		// The checksum covers type plus data but not the length prefix. That is 4 type bytes (the
		// tail of IHDR_LEN), 4 width, 4 height, 1 depth and 4 option bytes, which makes 17.
		final byte[] ihdrData = new byte[17];
		System.arraycopy(PngLoader.IHDR_LEN, 4, ihdrData, 0, 4);
		System.arraycopy(this.width, 0, ihdrData, 4, 4);
		System.arraycopy(this.height, 0, ihdrData, 8, 4);
		ihdrData[12] = this.depth;
		System.arraycopy(PngLoader.IHDR_OPT, 0, ihdrData, 13, 4);
		this.ihdrCrc = Checksum.compute(ihdrData, 0, ihdrData.length);
		dataOutputStream.writeInt(this.ihdrCrc);
		// plteLength was set to three bytes per colour, the same count as plte.length, so the
		// length field matches the bytes written.
		dataOutputStream.writeInt(this.plteLength);
		dataOutputStream.write(this.PLTE_TYPE);
		dataOutputStream.write(this.plte);
		final byte[] plteData = new byte[this.plte.length + 4];
		System.arraycopy(this.PLTE_TYPE, 0, plteData, 0, 4);
		System.arraycopy(this.plte, 0, plteData, 4, this.plte.length);
		this.plteCrc = Checksum.compute(plteData, 0, plteData.length);
		dataOutputStream.writeInt(this.plteCrc);
		// The fixed chunk bytes go in unchanged; no checksum is computed for them here.
		if (this.useTransparent) {
			dataOutputStream.write(this.TRNS);
		}
		// idatLength is the count of bytes left in the image resource after its header, so it
		// always equals idata.length.
		dataOutputStream.writeInt(this.idatLength);
		dataOutputStream.write(this.IDAT_TYPE);
		dataOutputStream.write(this.idata);
		final byte[] idatData = new byte[this.idata.length + 4];
		System.arraycopy(this.IDAT_TYPE, 0, idatData, 0, 4);
		System.arraycopy(this.idata, 0, idatData, 4, this.idata.length);
		this.idatCrc = Checksum.compute(idatData, 0, idatData.length);
		dataOutputStream.writeInt(this.idatCrc);
		dataOutputStream.write(PngLoader.IEND);
		dataOutputStream.flush();
		final byte[] png = byteArrayOutputStream.toByteArray();
		return Image.createImage(png, 0, png.length);
	}

	private void readHeaders(final String plteId, final int ignored, final String imgId) throws IOException {
		final DataInputStream plteStream = GameUtil.openResourceStream(plteId);
		try {
			// Any exception on this first read sends buildImage to the direct-load path. A stored
			// first byte of -1 has the same effect.
			this.paletteFlag = plteStream.readByte();
		}
		catch (Exception ex) {
			this.paletteFlag = -1;
			return;
		}
		this.paletteSize = plteStream.readUnsignedByte();
		// A stored size of 0 stands for 256 colours; e.g. 16 gives plteLength 48, and 0 gives 768.
		this.paletteSize = ((this.paletteSize == 0) ? 256 : this.paletteSize);
		this.depth = plteStream.readByte();
		this.plteLength = this.paletteSize * 3;
		plteStream.skip(0);
		this.plte = new byte[this.plteLength];
		// readFully throws EOFException if the palette resource holds fewer than plteLength bytes,
		// so loadImage then returns null.
		plteStream.readFully(this.plte);
		plteStream.close();
		final DataInputStream imgStream = GameUtil.openResourceStream(imgId);
		// The data chunk is whatever follows a 9-byte header: 4 width, 4 height and 1 transparency
		// flag, read to the end of the stream. The reads below must keep that order.
		this.width = new byte[4];
		imgStream.readFully(this.width);
		this.height = new byte[4];
		imgStream.readFully(this.height);
		this.useTransparent = imgStream.readBoolean();
		final ByteArrayOutputStream rest = new ByteArrayOutputStream();
		// Byte-by-byte copy to the end of the stream, so the data size needs no stored length
		// field.
		for (int b; (b = imgStream.read()) != -1;) rest.write(b);
		this.idata = rest.toByteArray();
		this.idatLength = this.idata.length;
		imgStream.close();
	}

	static {
		// Fixed byte sequences shared by all loads; the last four bytes of IHDR_LEN also start the
		// header checksum buffer in buildImage.
		PNG_SIG = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
		IHDR_LEN = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82 };
		PngLoader.IHDR_OPT = new byte[] { 3, 0, 0, 0 };
		PngLoader.IEND = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
	}
}
