// Stand-in for the services the app calls (YouTube Data API v3, search suggestions, the UI-config
// endpoint, the geo-IP lookup): an HTTP server on loopback answering from the data files beside it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    private static final Path DIR = Path.of("stubs", "standin");
    private final HttpServer mServer;
    private final String mCountry;
    private final Path mConfig;
    private final List<String[]> mCatalogue = new ArrayList<>(); // videoId, title, channel, region, views

    private ApiServer(String country, String configPath) throws IOException {
        mCountry = country;
        mConfig = Path.of(configPath);
        for (String line : Files.readAllLines(DIR.resolve("catalogue.tsv"))) mCatalogue.add(line.split("\t"));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static ApiServer start(String country, String configPath) throws IOException {
        ApiServer server = new ApiServer(country, configPath);
        server.mServer.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length < 2 ? "" : kv[1], "UTF-8"));
        }
        int status = 200;
        byte[] body;
        try {
            if (path.equals("/youtube/v3/search")) body = search(query);
            else if (path.equals("/youtube/v3/videos")) body = videos(query);
            else if (path.equals("/complete/search")) body = suggestions(query.getOrDefault("q", ""));
            else if (path.equals("/config")) body = Files.readAllBytes(mConfig);
            else if (path.equals("/json")) body = bytes(new JSONObject().put("countryCode", mCountry.toUpperCase()));
            else if (path.startsWith("/thumb/")) body = Files.readAllBytes(DIR.resolve("thumb.png"));
            else throw new IllegalArgumentException("unknown path " + path);
        } catch (Exception e) {
            status = 400;
            body = bytes(e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/thumb/") ? "image/png" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] bytes(Object text) throws IOException {
        return String.valueOf(text).getBytes("UTF-8");
    }

    // videos whose titles hold every word of q, in catalogue order
    private byte[] search(Map<String, String> query) throws Exception {
        List<String[]> hits = new ArrayList<>();
        for (String[] video : mCatalogue) {
            boolean all = true;
            for (String word : query.get("q").toLowerCase().trim().split("\\s+")) all &= video[1].toLowerCase().contains(word);
            if (all) hits.add(video);
        }
        return page(hits, query, false);
    }

    // videos by id in the order given, or the most viewed of a region
    private byte[] videos(Map<String, String> query) throws Exception {
        List<String[]> hits = new ArrayList<>();
        for (String id : query.getOrDefault("id", "").split(",")) {
            for (String[] video : mCatalogue) if (video[0].equals(id)) hits.add(video);
        }
        if ("mostPopular".equals(query.get("chart"))) {
            String region = query.getOrDefault("regionCode", "");
            for (String[] video : mCatalogue) if (region.isEmpty() || video[3].equalsIgnoreCase(region)) hits.add(video);
            hits.sort(Comparator.comparingLong((String[] video) -> Long.parseLong(video[4])).reversed());
        }
        return page(hits, query, true);
    }

    // one page of maxResults items in YouTube's shape; the page token is the offset of the page
    private byte[] page(List<String[]> hits, Map<String, String> query, boolean videoResource) throws Exception {
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int end = Math.min(hits.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JSONArray items = new JSONArray();
        for (String[] video : hits.subList(start, end)) {
            JSONObject snippet = new JSONObject().put("title", video[1]).put("channelTitle", video[2]).put("description", "")
                    .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", url() + "/thumb/" + video[0] + ".png")));
            items.put(new JSONObject().put("snippet", snippet).put("id", videoResource ? video[0] : new JSONObject().put("videoId", video[0])));
        }
        return bytes(new JSONObject().put("items", items).putOpt("nextPageToken", end < hits.size() ? String.valueOf(end) : null));
    }

    // up to 10 titles: those starting with q, then those holding it
    private byte[] suggestions(String q) throws IOException {
        List<String> starting = new ArrayList<>(), holding = new ArrayList<>();
        for (String[] video : mCatalogue) {
            String title = video[1].toLowerCase();
            if (title.startsWith(q.toLowerCase())) starting.add(video[1]);
            else if (title.contains(q.toLowerCase())) holding.add(video[1]);
        }
        starting.addAll(holding);
        return bytes(new JSONArray().put(q).put(new JSONArray(starting.subList(0, Math.min(10, starting.size())))));
    }
}
