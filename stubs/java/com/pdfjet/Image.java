// Stand-in for PDFjet (com.pdfjet.Image): the library is not served by the registry here. Only the
// members that the app calls are written. It reads a PNG (any colour type, non-interlaced) and
// writes it into the PDF as a Flate-compressed image, with its alpha channel as a soft mask.
package com.pdfjet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * An image placed at (x, y) from the top-left corner of a page, w by h points (at first its size
 * in pixels).
 */
public class Image {
    private final PDF pdf;
    private final String name;
    private final int objectNumber;
    private float x = 0f;
    private float y = 0f;
    private float w;
    private float h;

    public Image(PDF pdf, InputStream inputStream, int imageType) throws Exception {
        // In this stub any image type other than PNG throws IOException, unlike PDFjet, whose
        // Image also reads JPG and other formats.
        if (imageType != ImageType.PNG) {
            throw new IOException("Unsupported image type " + imageType);
        }
        this.pdf = pdf;
        Png png = Png.read(inputStream);
        this.w = png.width;
        this.h = png.height;
        this.name = pdf.nextImageName();
        String maskRef = "";
        if (png.alpha != null) {
            byte[] mask = PDF.deflate(png.alpha);
            int maskNumber = pdf.newObjectNumber();
            pdf.writeObject(maskNumber, "<< /Type /XObject /Subtype /Image /Width " + png.width + " /Height "
                    + png.height + " /ColorSpace /DeviceGray /BitsPerComponent 8 /Filter /FlateDecode /Length "
                    + mask.length + " >>", mask);
            maskRef = " /SMask " + maskNumber + " 0 R";
        }
        byte[] data = PDF.deflate(png.color);
        this.objectNumber = pdf.newObjectNumber();
        pdf.writeObject(objectNumber, "<< /Type /XObject /Subtype /Image /Width " + png.width + " /Height "
                + png.height + " /ColorSpace " + (png.gray ? "/DeviceGray" : "/DeviceRGB")
                + " /BitsPerComponent 8 /Filter /FlateDecode /Length " + data.length + maskRef + " >>", data);
    }

    public float getWidth() {
        return w;
    }

    public float getHeight() {
        return h;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void scaleBy(float factor) {
        this.w *= factor;
        this.h *= factor;
    }

    public void drawOn(Page page) throws Exception {
        page.drawImage(name, objectNumber, x, y, w, h);
    }

    /** A decoded PNG: 8-bit gray or RGB samples, and 8-bit alpha when the image has any. */
    static final class Png {
        int width;
        int height;
        boolean gray;
        byte[] color;
        byte[] alpha;

        static Png read(InputStream input) throws IOException {
            DataInputStream in = new DataInputStream(input);
            byte[] signature = new byte[8];
            in.readFully(signature);
            if ((signature[0] & 0xff) != 0x89 || signature[1] != 'P' || signature[2] != 'N' || signature[3] != 'G') {
                throw new IOException("Not a PNG image");
            }
            Png png = new Png();
            int bitDepth = 0;
            int colorType = 0;
            byte[] palette = null;
            byte[] paletteAlpha = null;
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            while (true) {
                int length = in.readInt();
                byte[] typeBytes = new byte[4];
                in.readFully(typeBytes);
                String type = new String(typeBytes, "ISO-8859-1");
                byte[] chunk = new byte[length];
                in.readFully(chunk);
                in.readInt(); // CRC
                if (type.equals("IHDR")) {
                    png.width = readInt(chunk, 0);
                    png.height = readInt(chunk, 4);
                    bitDepth = chunk[8] & 0xff;
                    colorType = chunk[9] & 0xff;
                    if ((chunk[12] & 0xff) != 0) throw new IOException("Interlaced PNG is not supported");
                } else if (type.equals("PLTE")) {
                    palette = chunk;
                } else if (type.equals("tRNS")) {
                    paletteAlpha = chunk;
                } else if (type.equals("IDAT")) {
                    idat.write(chunk);
                } else if (type.equals("IEND")) {
                    break;
                }
            }
            int channels;
            switch (colorType) {
                case 0: channels = 1; break;
                case 2: channels = 3; break;
                case 3: channels = 1; break;
                case 4: channels = 2; break;
                case 6: channels = 4; break;
                default: throw new IOException("Unknown PNG colour type " + colorType);
            }
            int bitsPerPixel = channels * bitDepth;
            int rowBytes = (png.width * bitsPerPixel + 7) / 8;
            int bpp = Math.max(1, bitsPerPixel / 8);
            byte[] raw = inflate(idat.toByteArray(), (rowBytes + 1) * png.height);
            byte[] pixels = unfilter(raw, rowBytes, png.height, bpp);

            int count = png.width * png.height;
            png.gray = colorType == 0 || colorType == 4;
            png.color = new byte[count * (png.gray ? 1 : 3)];
            boolean hasAlpha = colorType == 4 || colorType == 6 || (colorType == 3 && paletteAlpha != null);
            if (hasAlpha) png.alpha = new byte[count];
            for (int row = 0; row < png.height; row++) {
                for (int col = 0; col < png.width; col++) {
                    int i = row * png.width + col;
                    if (colorType == 3) {
                        int index = sample(pixels, row * rowBytes, col, bitDepth);
                        png.color[i * 3] = palette[index * 3];
                        png.color[i * 3 + 1] = palette[index * 3 + 1];
                        png.color[i * 3 + 2] = palette[index * 3 + 2];
                        if (hasAlpha) png.alpha[i] = index < paletteAlpha.length ? paletteAlpha[index] : (byte) 0xff;
                    } else if (bitDepth < 8) {
                        int value = sample(pixels, row * rowBytes, col, bitDepth);
                        png.color[i] = (byte) (value * 255 / ((1 << bitDepth) - 1));
                    } else {
                        int step = bitDepth / 8; // 16-bit samples keep their high byte
                        int base = row * rowBytes + col * channels * step;
                        if (png.gray) {
                            png.color[i] = pixels[base];
                            if (hasAlpha) png.alpha[i] = pixels[base + step];
                        } else {
                            png.color[i * 3] = pixels[base];
                            png.color[i * 3 + 1] = pixels[base + step];
                            png.color[i * 3 + 2] = pixels[base + 2 * step];
                            if (hasAlpha) png.alpha[i] = pixels[base + 3 * step];
                        }
                    }
                }
            }
            return png;
        }

        private static int readInt(byte[] b, int offset) {
            return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
        }

        private static int sample(byte[] pixels, int rowStart, int col, int bitDepth) {
            if (bitDepth == 8) return pixels[rowStart + col] & 0xff;
            int bit = col * bitDepth;
            int value = pixels[rowStart + bit / 8] & 0xff;
            int shift = 8 - bitDepth - (bit % 8);
            return (value >> shift) & ((1 << bitDepth) - 1);
        }

        private static byte[] inflate(byte[] data, int expected) throws IOException {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            byte[] result = new byte[expected];
            int total = 0;
            try {
                while (total < expected && !inflater.finished()) {
                    int n = inflater.inflate(result, total, expected - total);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                    total += n;
                }
            } catch (DataFormatException e) {
                throw new IOException("Corrupt PNG data", e);
            } finally {
                inflater.end();
            }
            if (total < expected) throw new IOException("Truncated PNG data");
            return result;
        }

        private static byte[] unfilter(byte[] raw, int rowBytes, int height, int bpp) throws IOException {
            byte[] out = new byte[rowBytes * height];
            for (int row = 0; row < height; row++) {
                int filter = raw[row * (rowBytes + 1)] & 0xff;
                int src = row * (rowBytes + 1) + 1;
                int dst = row * rowBytes;
                int prev = dst - rowBytes;
                for (int i = 0; i < rowBytes; i++) {
                    int x = raw[src + i] & 0xff;
                    int a = i >= bpp ? out[dst + i - bpp] & 0xff : 0;
                    int b = row > 0 ? out[prev + i] & 0xff : 0;
                    int c = (row > 0 && i >= bpp) ? out[prev + i - bpp] & 0xff : 0;
                    int value;
                    switch (filter) {
                        case 0: value = x; break;
                        case 1: value = x + a; break;
                        case 2: value = x + b; break;
                        case 3: value = x + ((a + b) >> 1); break;
                        case 4: {
                            int p = a + b - c;
                            int pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                            value = x + ((pa <= pb && pa <= pc) ? a : (pb <= pc ? b : c));
                            break;
                        }
                        default: throw new IOException("Unknown PNG filter " + filter);
                    }
                    out[dst + i] = (byte) value;
                }
            }
            return out;
        }
    }
}
