/*
 * Runs SimpleNode request and reply exchanges with one HTTP endpoint over a Blowfish channel keyed
 * per session. The first sendRequest, and the first after resetKeyExchange, calls
 * performKeyExchange, which sends a fresh nonce and key under the fixed modulus and exponent and
 * expects an encrypted "OK" back. Every later request is serialized, given an MD5 trailer,
 * encrypted, posted behind a hashed session phrase, then decrypted and checked. The cipher and
 * nonce are shared by encrypt and decrypt, and the cookie and sessionId are carried from one post
 * to the next.
 */
package com.melsarel.security;

import com.melsarel.simplenode.SimpleNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyException;
import java.security.SecureRandom;

public class SecureCommunication {
    private boolean needsKeyExchange = true;
    private byte[] seed = null;
    /**
     * Overwritten on each key exchange and passed to every cipher call.
     */
    private byte[] nonce = new byte[8];

    /**
     * Stays null until performKeyExchange runs, so encrypt and decrypt need a completed exchange
     * first.
     */
    private Blowfish cipher = null;

    /**
     * The modulus and exponent used by the modPow in performKeyExchange.
     */
    private static BigInteger modulus = new BigInteger(
            "21048735217126933739151021757828383542708831577015665921662993222080389262331323945206936668286336666230453922688029881117102622065506604401702782431208325822921494323470887129767957530377101233062092900458820355770812908527353431509357097683245058066053850128612141480174494898743432494273088806968370767546098228902339229208148280044891590836210527995954164172502563532769692991139910588667681069732619482857671907584336724287148511900250919075946277438760328321558198267824700235429042677995585364087056510998442126402348540245296921631466165256166163979193828145266362182479488540208254619882175338610996421762491");
    private static BigInteger publicExponent = new BigInteger(
            "19957801062873049774635014414924872090057221028533892378963697588360591937810274802898465186277584181644570676233611492264672906868037774150510175430875057187639688189208530999316106407830097535023568021987584844314196364993685478368621637573957539873357587921298372012194977715898826633442944121102619314777145584920078100696103885508096428977202411960567380835420597644298628847443059445262553721205716811223939293853208067817312437277233944887773111443634509537223378636161201805435353178032178522235937917361791118498195115329046622295148467230764712691494733968593932197660643341678553004756615861681073938658879");

    private String cookie = null;
    private String sessionId = null;
    private URL url = null;

    public SecureCommunication(byte[] seed, URL url) {
        this.url = url;
        this.seed = seed;
    }

    private void performKeyExchange() throws IOException, KeyException {
        SecureRandom rsdc = new SecureRandom();
        try {
            // SecureRandom.setSeed adds to the seed rather than replacing it, so the caller's seed
            // is mixed with generated entropy. A seeding failure is only printed.
            rsdc.setSeed(rsdc.generateSeed(20));
            rsdc.setSeed(seed);
        } catch (Exception ex) {
            System.out.println("Failed to seed SR: " + ex.toString());
        }

        // A positive first byte makes the BigInteger built from nonce plus key positive with a
        // nonzero lead byte. A first byte of 0x80 would be read as negative in two's complement.
        do {
            rsdc.nextBytes(nonce);
        } while (nonce[0] <= 0);

        byte[] blowfishKey = new byte[56];
        rsdc.nextBytes(blowfishKey);
        cipher = new Blowfish(blowfishKey);

        // 8 nonce bytes followed by 56 key bytes, 64 bytes in all.
        byte[] unencryptedKeyInfo = new byte[nonce.length + blowfishKey.length];
        System.arraycopy(nonce, 0, unencryptedKeyInfo, 0, nonce.length);
        System.arraycopy(blowfishKey, 0, unencryptedKeyInfo, nonce.length, blowfishKey.length);

        BigInteger privateKeyInfo = new BigInteger(unencryptedKeyInfo);
        BigInteger encryptedkey = privateKeyInfo.modPow(publicExponent, modulus);

        byte[] result = post(encryptedkey.toByteArray(), true);
        // The reply is decrypted with the new cipher and nonce, so it only verifies if the server
        // recovered both.
        result = decrypt(result);

        if (!"OK".equals(new String(result))) {
            throw new IOException("Key exchange failed.");
        }

        // Cleared only after "OK", so a failed exchange is retried on the next sendRequest.
        needsKeyExchange = false;
    }

    public void resetKeyExchange() {
        needsKeyExchange = true;
    }

    public SimpleNode sendRequest(SimpleNode node) throws IOException, ClassNotFoundException, KeyException {
        if (needsKeyExchange)
            performKeyExchange();

        byte[] data = encrypt(SimpleNode.serialize(node));
        node = SimpleNode.initialize(decrypt(post(data, false)));
        return node;
    }

    /**
     * Writes the body, checks the status, reads exactly Content-Length bytes and updates cookie
     * and sessionId from Set-Cookie.
     */
    private byte[] post(byte[] output, boolean keyExchangeRequest) {
        try {
            URLConnection conn = url.openConnection();

            conn.setDoOutput(true);

            if (keyExchangeRequest) {
                conn.setRequestProperty("NewKeyRequest", "NEED");
                // A key-exchange request is sent without the previous session's cookie.
                cookie = null;

            }
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            DataOutputStream dataOut = null;
            byte[] hash = null;
            if (keyExchangeRequest == false) {
                // Before any session id is captured, concatenating null adds the text "null". The
                // body is the phrase bytes, their 16-byte MD5, then the payload: sessionId "abc"
                // gives a 9-byte phrase and a 25-byte prefix.
                String checkPhrase = "CSC515" + sessionId + "";
                byte[] rawPhrase = checkPhrase.getBytes();
                hash = MD5.digest(rawPhrase);
                byte[] hashedPhrase = new byte[rawPhrase.length + hash.length];
                System.arraycopy(rawPhrase, 0, hashedPhrase, 0, rawPhrase.length);
                System.arraycopy(hash, 0, hashedPhrase, rawPhrase.length, hash.length);
                conn.setRequestProperty("Content-Length", "" + (output.length + hashedPhrase.length));
                dataOut = new DataOutputStream(conn.getOutputStream());
                dataOut.write(hashedPhrase);

            } else {
                conn.setRequestProperty("Content-Length", "" + output.length);
                dataOut = new DataOutputStream(conn.getOutputStream());
            }

            dataOut.write(output);
            dataOut.flush();
            dataOut.close();

            // Header field 0 is the status line, so in "HTTP/1.1 200 OK" characters 9 to 11 are
            // "200".
            int cod = Integer.parseInt(conn.getHeaderField(0).substring(9, 12));

            if (cod == 200) {
                byte[] input = new byte[conn.getContentLength()];
                DataInputStream dataIn = new DataInputStream(conn.getInputStream());
                try {
                    dataIn.readFully(input);

                    String sCookie = conn.getHeaderField("Set-Cookie");
                    if (sCookie != null) {
                        if (sCookie.indexOf(";Expires=Thu, 01-Jan-1970") != -1) {
                            System.out.println("Expiry date 01-Jan-1970 found, leaving cookie null.");
                            cookie = null;
                        } else {
                            // The cookie keeps the text before the first ';'. The sessionId is the
                            // text after "SESSIONID=" up to ':' with its first four characters
                            // dropped. "SESSIONID=abcd1234:x;Path=/" gives the cookie
                            // "SESSIONID=abcd1234:x" and the sessionId "1234".
                            int termLoc = sCookie.indexOf(";");
                            termLoc = (termLoc >= 0) ? termLoc : sCookie.length();
                            String terms = sCookie.substring(0, termLoc);
                            cookie = terms;
                            String eString = "SESSIONID=";
                            termLoc = (terms.indexOf(eString)) + eString.length();
                            terms = terms.substring(termLoc, terms.indexOf(":"));
                            sessionId = terms.substring(4);

                        }
                    }
                } finally {
                    dataIn.close();
                }
                return input;
            } else {
                // The error stream is closed before the status code is reported as an exception.
                if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getErrorStream() != null)
                    ((HttpURLConnection) conn).getErrorStream().close();
                throw new Exception("Communication Error:" + cod);
            }
        } catch (Exception e) {
            // Any failure, checked or not, propagates unchanged even though post declares none.
            throw rethrow(e);
        }
    }

    // Append md5 hash at the end and encrypt.
    public byte[] encrypt(byte[] input) {
        // The 16-byte MD5 of the plaintext is appended before encryption, so 100 input bytes
        // become 116.
        byte[] data, hash;
        hash = MD5.digest(input);
        data = new byte[input.length + hash.length];
        System.arraycopy(input, 0, data, 0, input.length);
        System.arraycopy(hash, 0, data, input.length, hash.length);

        return cipher.encrypt(data, nonce);
    }

    // Decrypt, extract md5 hash, and verify data. Return data content.
    public byte[] decrypt(byte[] input) {
        // The last 16 decrypted bytes must equal the MD5 of the rest, or a SecurityException is
        // thrown. A plaintext under 16 bytes fails at the array allocation.
        byte[] data = cipher.decrypt(input, nonce);
        byte[] cleanData = new byte[data.length - 16];
        System.arraycopy(data, 0, cleanData, 0, cleanData.length);

        byte[] hashData = MD5.digest(cleanData);
        for (int i = 0; i < hashData.length; i++) {
            if (hashData[i] != data[i + data.length - hashData.length]) {
                throw new SecurityException("Invalid MD5 hash!");
            }
        }

        return cleanData;
    }

    // Rethrows the given exception unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown as is. The RuntimeException
        // return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
