// Stand-in for the Twitter API, which cannot be reached here: it answers verify_credentials alone,
// for the access tokens it is started with. twitter4j is pointed at it by the system property
// twitter4j.restBaseURL=http://127.0.0.1:<port>/1.1/
package com.syneto.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiStandIn {

    /**
     * Starts on 127.0.0.1 at the given port (0 takes a free one).
     */
    public static HttpServer start(int port, String... tokens) throws IOException {
        final List<String> known = Arrays.asList(tokens);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1.1/account/verify_credentials.json", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher matcher = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(authorization));
            int id = matcher.find() ? known.indexOf(URLDecoder.decode(matcher.group(1), "UTF-8")) + 1 : 0;
            byte[] body = (id > 0
                    ? "{\"id\":" + id + ",\"screen_name\":\"user" + id + "\",\"name\":\"User " + id + "\"}"
                    : "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(id > 0 ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Twitter API stand-in on http://127.0.0.1:" + args[0] + "/1.1/");
    }
}
