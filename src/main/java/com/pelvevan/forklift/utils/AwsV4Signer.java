/*
 * Builds a presigned WebSocket URL for the Kinesis Video signaling endpoint. sign() gathers the
 * caller's query pairs and the X-Amz-* parameters into a sorted map and turns it into the
 * canonical query. It hashes the canonical request into the string to sign, derives the signing
 * key from the secret through the date, region, service and terminator, and appends the hex HMAC
 * as X-Amz-Signature. The hash helpers turn any provider failure into IllegalStateException.
 */
package com.pelvevan.forklift.utils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * AWS Signature Version 4 query-string (presigned URL) signing of the Kinesis Video signaling
 * WebSocket connect request, service "kinesisvideo".
 */
public class AwsV4Signer {

    private static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final String SERVICE = "kinesisvideo";
    private static final String TERMINATOR = "aws4_request";
    /**
     * Sent as X-Amz-Expires, the number of seconds the signed URL stays valid.
     */
    private static final String EXPIRES_SECONDS = "299";

    /**
     * uri carries the query to sign (X-Amz-ChannelARN and X-Amz-ClientId, not yet encoded);
     * wssUri is the endpoint whose host and path are signed. An empty or null sessionToken leaves
     * out X-Amz-Security-Token. Returns the endpoint with the signed query, signature last.
     */
    public static URI sign(URI uri, String accessKey, String secretKey, String sessionToken,
                           URI wssUri, String region) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // amzDate has the form yyyyMMdd'T'HHmmss'Z' in UTC, so its first 8 characters are the date
        // used in the credential scope and the key derivation. Both come from this one instant, so
        // they always agree.
        String amzDate = dateTimeFormat.format(new Date());
        String date = amzDate.substring(0, 8);
        String credentialScope = date + "/" + region + "/" + SERVICE + "/" + TERMINATOR;

        // A TreeMap sorts the keys in String order, which matches byte order for these ASCII keys.
        // A key repeated in the query keeps its last value, and a pair without '=' gets an empty
        // value.
        Map<String, String> params = new TreeMap<>();
        String query = uri.getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    params.put(pair.substring(0, index), pair.substring(index + 1));
                } else if (!pair.isEmpty()) {
                    params.put(pair, "");
                }
            }
        }
        // Put after the caller's pairs, so these names replace any same-named pair taken from uri.
        params.put("X-Amz-Algorithm", ALGORITHM);
        params.put("X-Amz-Credential", accessKey + "/" + credentialScope);
        params.put("X-Amz-Date", amzDate);
        params.put("X-Amz-Expires", EXPIRES_SECONDS);
        if (sessionToken != null && !sessionToken.isEmpty()) {
            params.put("X-Amz-Security-Token", sessionToken);
        }
        params.put("X-Amz-SignedHeaders", "host");

        // Keys here need no encoding, so sorting the raw keys equals sorting the encoded ones.
        StringBuilder canonicalQuery = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (canonicalQuery.length() > 0) {
                canonicalQuery.append('&');
            }
            canonicalQuery.append(uriEncode(entry.getKey())).append('=').append(uriEncode(entry.getValue()));
        }

        // The signed host header and the returned URL use this same string, so an explicit port
        // appears in both or in neither.
        String host = wssUri.getPort() == -1 ? wssUri.getHost() : wssUri.getHost() + ":" + wssUri.getPort();
        String path = wssUri.getRawPath() == null || wssUri.getRawPath().isEmpty() ? "/" : wssUri.getRawPath();

        // Each line in turn holds the method, path, query, the single host header, a blank line
        // ending the headers, the signed-header list and the hash of the empty payload.
        String canonicalRequest = "GET\n"
                + path + "\n"
                + canonicalQuery + "\n"
                + "host:" + host + "\n"
                + "\n"
                + "host\n"
                + toHex(sha256(""));

        String stringToSign = ALGORITHM + "\n"
                + amzDate + "\n"
                + credentialScope + "\n"
                + toHex(sha256(canonicalRequest));

        // Each HMAC keys the next step: secret, then date, region, service and aws4_request. The
        // result is a key bound to this day, region and service.
        byte[] signingKey = hmacSha256(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), date);
        signingKey = hmacSha256(signingKey, region);
        signingKey = hmacSha256(signingKey, SERVICE);
        signingKey = hmacSha256(signingKey, TERMINATOR);
        String signature = toHex(hmacSha256(signingKey, stringToSign));

        // The signature goes outside the canonical query because it cannot sign itself; everything
        // before it is exactly the query that was signed.
        return URI.create(wssUri.getScheme() + "://" + host + path + "?" + canonicalQuery
                + "&X-Amz-Signature=" + signature);
    }

    /**
     * Percent-encodes every byte except the unreserved characters A-Z a-z 0-9 - _ . ~, as SigV4
     * requires for query keys and values ("/" included).
     */
    private static String uriEncode(String value) {
        StringBuilder builder = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            // Masking with 0xff maps each UTF-8 byte into 0..255, so the bytes of non-ASCII
            // characters take the percent branch. For example, 'é' becomes %C3%A9 and ':' becomes
            // %3A.
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                builder.append(c);
            } else {
                // Uppercase hex here, while toHex writes lowercase for hashes and the signature,
                // each as SigV4 expects.
                builder.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return builder.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacSha256(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
