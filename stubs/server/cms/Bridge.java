/*
 * Part of the CMS server stand-in (see CmsServer) for the web page's bridge commands: the transcoding status of an
 * uploaded audio or video, and the members' followed attributes. Its state is CmsServer's: "uploads" (Uploads keeps
 * them) and "attr_follows" (member id -> the attribute ids followed). The stand-in has no transcoder: an upload is
 * served as it came, so its transcoding is done as soon as it is stored. It also serves the QR code of a text as a
 * PNG image (/qr?text=...), for the page's saveImage and for a code to scan.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Bridge {

    private final JSONObject data;

    Bridge(JSONObject data) {
        this.data = data;
    }

    /** media/transstatus: the audio or video upload whose id or vid is "id": its vid, status "done" and URL. */
    String transStatus(Map<String, String> params) {
        String id = params.getOrDefault("id", "");
        synchronized (data) {
            for (Object o : data.getJSONArray("uploads")) {
                JSONObject upload = (JSONObject) o;
                if (upload.containsKey("vid") && (id.equals(upload.getString("id")) || id.equals(upload.getString("vid")))) {
                    JSONObject status = new JSONObject(new LinkedHashMap<>());
                    status.put("id", upload.getString("vid"));
                    status.put("status", "done");
                    status.put("url", upload.getString("url"));
                    return CmsServer.success(status);
                }
            }
        }
        return CmsServer.failure("no such audio or video");
    }

    /** attr/follow: the member follows the attribute "attrid" (follow 1) or stops (follow 0); a member only. */
    String follow(Map<String, String> params) {
        String member = params.get("member_id");
        String attr = params.get("attrid");
        if (member == null || member.isEmpty()) {
            return CmsServer.failure("not logged in");
        }
        if (attr == null || attr.isEmpty()) {
            return CmsServer.failure("attrid missing");
        }
        boolean follow = "1".equals(params.get("follow"));
        synchronized (data) {
            if (!data.containsKey("attr_follows")) {
                data.put("attr_follows", new JSONObject());
            }
            JSONObject follows = data.getJSONObject("attr_follows");
            if (!follows.containsKey(member)) {
                follows.put(member, new JSONArray());
            }
            JSONArray followed = follows.getJSONArray(member);
            followed.remove(attr);
            if (follow) {
                followed.add(attr);
            }
            JSONObject answer = new JSONObject(new LinkedHashMap<>());
            answer.put("attrid", attr);
            answer.put("followed", follow);
            return CmsServer.success(answer);
        }
    }

    /** GET /qr?text=...: the QR code of the text, 4 pixels a module, as a PNG image. */
    void qr(HttpExchange ex) throws IOException {
        Map<String, String> query = CmsServer.params(ex);
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(query.getOrDefault("text", ""), BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException | IllegalArgumentException e) {
            CmsServer.answer(ex, 400, e.toString());
            return;
        }
        BufferedImage image = new BufferedImage(code.getWidth() * 4, code.getHeight() * 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, code.get(x / 4, y / 4) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
