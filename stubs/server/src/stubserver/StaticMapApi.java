package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Google's Static Maps API (maps.googleapis.com/maps/api/staticmap): a PNG of the requested size
 * (times scale, at most 640 a side before it), a plain background with a round marker in the
 * colour of the markers parameter at its centre.
 */
final class StaticMapApi {
    static final String HOST = "maps.googleapis.com";

    private StaticMapApi() {
    }

    static void register(Router r) {
        r.on(HOST, "GET", "maps/api/staticmap", (req, s) -> {
            String size = req.param("size");
            if (req.param("key") == null || req.param("key").isEmpty()) {
                return Response.status(403, Response.message(403, "The Google Maps Platform server rejected your request. Missing key."));
            }
            if (size == null || !size.matches("\\d{1,4}x\\d{1,4}")) {
                return Response.status(400, Response.message(400, "Invalid request. Missing the 'size' parameter."));
            }
            int scale = "2".equals(req.param("scale")) ? 2 : 1;
            int w = Math.min(Integer.parseInt(size.split("x")[0]), 640) * scale;
            int h = Math.min(Integer.parseInt(size.split("x")[1]), 640) * scale;
            List<Integer> colours = new ArrayList<>();
            // Only this one markers value is read, and its locations are ignored; Google draws
            // each markers parameter at the places it lists, over a map made from center, zoom and
            // other parameters this stub ignores.
            String markers = req.param("markers");
            if (markers != null) {
                colours.add(colour(markers));
            }
            return Response.bytes("image/png", png(w, h, colours));
        });
    }

    /** The colour of a markers parameter ("color:0x122637|..." or a named colour), red by default. */
    static int colour(String markers) {
        for (String part : markers.split("\\|")) {
            if (part.startsWith("color:")) {
                String c = part.substring(6);
                if (c.matches("0x[0-9a-fA-F]{6}")) {
                    return Integer.parseInt(c.substring(2), 16);
                }
                // Google also names brown, purple, yellow, gray, orange and white, and takes
                // 0xRRGGBBAA; here any other name or 8-digit value gives red.
                switch (c) {
                    case "black": return 0x000000;
                    case "blue": return 0x0000ff;
                    case "green": return 0x00ff00;
                    default: return 0xff0000;
                }
            }
        }
        return 0xff0000;
    }

    static byte[] png(int w, int h, List<Integer> markers) throws IOException {
        int radius = Math.max(4, Math.min(w, h) / 30);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            raw[row] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int rgb = 0xe8e6e1;
                for (int i = 0; i < markers.size(); i++) {
                    int cx = w * (i + 1) / (markers.size() + 1);
                    int cy = h / 2;
                    if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                        rgb = markers.get(i);
                    }
                }
                raw[row + 1 + 3 * x] = (byte) (rgb >> 16);
                raw[row + 2 + 3 * x] = (byte) (rgb >> 8);
                raw[row + 3 + 3 * x] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, truecolour, deflate, no filter, no interlace
        chunk(out, "IHDR", header.toByteArray());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(data)) {
            z.write(raw);
        }
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
