package com.bridador.sdk.a.union.core.render.web.processor.mraid;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits "mraid://command?key=value&..." into "command" and its parameters. Values stay
 * URL-encoded: each command decodes the ones it reads.
 */
public class MRAIDParser {

    public Map<String, String> parseCommandUrl(String commandUrl) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(commandUrl);
        params.put("command", uri.getHost());
        String query = uri.getEncodedQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }
}
