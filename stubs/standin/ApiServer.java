// Stand-in for the services the app calls (YouTube Data API v3, search suggestions, the UI-config
// endpoint, the geo-IP lookup): an HTTP server on loopback answering from the data files beside it.
package standin;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    private static final Path DIR = Path.of("stubs", "standin");
    private final HttpServer mServer;
    private final String mCountry;
    private final Path mConfig;
    private final List<String[]> mCatalogue = new ArrayList<>(); // videoId, title, channel, region, views

    public ApiServer(String country, String configPath) throws IOException {
        mCountry = country;
        mConfig = Path.of(configPath);
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"))) mCatalogue.add(line.split("\t"));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() { return "http://127.0.0.1:" + mServer.getAddress().getPort(); }
    public void stop() { mServer.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        Uri query = Uri.parse(exchange.getRequestURI().toString());
        String path = query.getPath();
        byte[] body = new byte[0];
        try {
            if (path.equals("/youtube/v3/search")) body = search(query);
            else if (path.equals("/youtube/v3/videos")) body = videos(query);
            else if (path.equals("/complete/search")) body = suggestions(query.getQueryParameter("q").toLowerCase());
            else if (path.equals("/config")) body = Files.readAllBytes(mConfig);
            else if (path.equals("/json")) body = bytes(new JSONObject().put("countryCode", mCountry.toUpperCase()));
            else if (path.startsWith("/thumb/")) body = Files.readAllBytes(DIR.resolve("thumb.png"));
        } catch (Exception e) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Any unknown path or any failure gets an empty 404 here, whereas the YouTube Data API
        // answers errors with a JSON error body.
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String param(Uri query, String name, String absent) {
        String value = query.getQueryParameter(name);
        return value != null ? value : absent;
    }

    private static byte[] bytes(Object json) throws IOException { return json.toString().getBytes("UTF-8"); }

    // titles holding every word of q
    private byte[] search(Uri query) throws Exception {
        List<String[]> hits = new ArrayList<>();
        for (String[] video : mCatalogue) {
            boolean all = true;
            for (String word : query.getQueryParameter("q").toLowerCase().split(" ")) all &= video[1].toLowerCase().contains(word);
            if (all) hits.add(video);
        }
        return page(hits, query, false);
    }

    private byte[] videos(Uri query) throws Exception {
        List<String[]> hits = new ArrayList<>();
        for (String id : param(query, "id", "").split(",")) {
            for (String[] video : mCatalogue) if (video[0].equals(id)) hits.add(video);
        }
        if ("mostPopular".equals(query.getQueryParameter("chart"))) {
            // In this stub, mostPopular is the catalogue filtered on regionCode, with every region
            // kept when the code is absent, then sorted by view count descending.
            for (String[] video : mCatalogue) if (video[3].equalsIgnoreCase(param(query, "regionCode", video[3]))) hits.add(video);
            hits.sort(Comparator.comparingLong(video -> -Long.parseLong(video[4])));
        }
        return page(hits, query, true);
    }

    private byte[] page(List<String[]> hits, Uri query, boolean videoResource) throws Exception {
        // The page token here is the decimal start index into the hits, while YouTube's page
        // tokens are opaque strings; maxResults defaults to 5, as in the YouTube Data API.
        int start = Integer.parseInt(param(query, "pageToken", "0"));
        int end = Math.min(hits.size(), start + Integer.parseInt(param(query, "maxResults", "5")));
        JSONArray items = new JSONArray();
        for (String[] video : hits.subList(start, end)) {
            // Every description is empty, and every thumbnail URL points back to this server,
            // which returns the same image for each video.
            JSONObject snippet = new JSONObject().put("title", video[1]).put("channelTitle", video[2]).put("description", "")
                    .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", url() + "/thumb/" + video[0] + ".png")));
            items.put(new JSONObject().put("snippet", snippet).put("id", videoResource ? video[0] : new JSONObject().put("videoId", video[0])));
        }
        return bytes(new JSONObject().put("items", items).putOpt("nextPageToken", end < hits.size() ? String.valueOf(end) : null));
    }

    private byte[] suggestions(String q) throws IOException {
        List<String> titles = new ArrayList<>();
        for (String[] video : mCatalogue) if (video[1].toLowerCase().contains(q)) titles.add(video[1]);
        titles.sort(Comparator.comparing(title -> !title.toLowerCase().startsWith(q)));
        return bytes(new JSONArray().put(q).put(new JSONArray(titles.subList(0, Math.min(10, titles.size())))));
    }
}
