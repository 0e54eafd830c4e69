/*
 * Holds dictionary tables fetched from the back end, keyed by function, parameters, country and
 * language. missingKeys and requestKeys skip keys that are already cached and send one request for
 * the rest. storeItems turns the reply rows into string tables and records a timestamp for each.
 * Entries expire after expiryMillis, but they are only removed when isCached checks them.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DictionaryCache {

    Date createdDate = new Date(); // time when this object was created
    /**
     * 1,000,000 ms is 16 minutes 40 seconds. An entry stored at time 0 is dropped by the first
     * isCached check made after 1,000,000 ms.
     */
    long expiryMillis = 1000000; // time in milliseconds after a cache entry expires.
    Hashtable cache = new Hashtable(); // dictionary cache where the deserializedName is the key.
    /**
     * Keeps the raw reply node for each cache key. It is filled and expired together with cache
     * and timestamps.
     */
    Hashtable nodes = new Hashtable(); // field array cache
    Hashtable timestamps = new Hashtable(); // timestamps when the field was put there.
    Context context = null;

    public DictionaryCache(Context ctx) {
        context = ctx;
    }

    /**
     * Null keys are skipped. Each remaining key is turned into a cache key with the current
     * country and language, so the same key in another language counts as missing.
     */
    public DictionaryKey[] missingKeys(DictionaryKey[] keys) {
        Vector l = new Vector();
        for (int i = 0; i < keys.length; i++) {
            DictionaryKey key = keys[i];
            if (key == null) continue;
          String uniqueAllLangKey = key.toCacheKey(context.countryCode, context.language);
          Debug.log("DictionaryCache Filtering key : " + uniqueAllLangKey);
          if (!isCached(uniqueAllLangKey)) {
            l.addElement(key);
            Debug.log("DictionaryCache Key needs request: " + uniqueAllLangKey);
          }
        }
        DictionaryKey[] ret = new DictionaryKey[l.size()];
        for (int i = 0; i < l.size(); i++) {
            ret[i] = (DictionaryKey)l.elementAt(i);
        }
        return ret;
    }

    /**
     * Creates the appropriate request Node and then lets the performer send the request to the back end.
     * @param performer request performer that sends the request
     * @param keys dictionary keys to request
     */
    public void requestKeys(RequestPerformer performer, DictionaryKey[] keys) {

      Debug.log("DictionaryCache: perfomrer_name = " + performer.getClass().getName() + ", performer = [" + performer +"]");

    String functionName = "getDictionaryData";

        DictionaryKey[] filteredKeys = missingKeys(keys); // take out keys that we already have
        // When everything is already cached, no request is sent. The performer is called at once
        // with an empty response, and LeaveRequestPerformedException is ignored so the caller
        // returns normally.
        if (filteredKeys.length == 0) {
            context.response = new SimpleNode(); // empty response

            try {
                performer.onRequestPerformed(functionName);
            } catch (LeaveRequestPerformedException eatme) {
                // silently swallow this exception
            }
            return;
        }
        SimpleNode request = new SimpleNode();
        // Each missing key becomes one entry under "items", with its function name, the current
        // country and language, and its parameters, if any, listed by index.
        for (int i = 0; i < filteredKeys.length; i++) {
            DictionaryKey key = filteredKeys[i];
            SimpleNode child = new SimpleNode();
            child.set("functionName", key.getFunctionName());
            child.set("country", context.countryCode);
            child.set("language", context.language);
            String[] parameters = key.getParameters();
            for (int j = 0; parameters != null && j < parameters.length; j++) {
                child.set("parameters", j, parameters[j]);
            }
            request.set("items", i, child);
        }

        // The request body goes through the shared context, where doRequest2 picks it up.
        context.requestNode = request;

        performer.doRequest2(functionName);
    }
    
    /**
     * Is the dictionary table cached?
     * @param deserializedName
     * @return
     */
    public boolean isCached(String deserializedName) {
        // Expiry is checked here before the lookup, so a stale entry reads as missing and gets
        // fetched again.
        removeIfExpired(deserializedName);
        return cache.containsKey(deserializedName);
    }

    /**
     * Return table of cached values.
     * @param key
     * @return
     */
    public String[][] getValues(DictionaryKey key) {
        // Reads the table without an expiry check. It returns null when the key was never stored
        // or was removed by isCached.
        return (String[][])cache.get(key.toCacheKey(context.countryCode, context.language));
    }

    /**
     * Parse the response and put data into the cache.
     * @param backEndResponse
     */
    public void storeItems(SimpleNode backEndResponse) {
        SimpleNode[] items = backEndResponse.getNodeArray("items");
        if (null == items) return;

        for (int j =  0; j < items.length; j++) {

            // add items to arrays
            SimpleNode node = items[j];

            String function = node.getString("functionName");
            String country  = node.getString("country");
            String language = node.getString("language");
            String[] params = node.getStringArray("parameters");
            // aItems is never read; the table below is what gets cached.
            String[][] aItems = new String[0][0];

            SimpleNode[] elements = node.getNodeArray("rows");

            if (null == elements) {
                Debug.log("getDictionary - Return no ROWS! [" + node + "]");
                continue;
            }

            // The column count comes from the first row's values. Items that have no rows, or
            // whose first row has no values, are logged and skipped without caching.
            SimpleNode cols = (SimpleNode) elements[0];
            Object[] colHeaders = (Object[]) cols.getArray("values");

            if (null == colHeaders) {
                Debug.log("getDictionary - Return no COLUMNS! [" + node + "]");
                continue;
            }

            String[][] table = new String[elements.length][colHeaders.length];

            for (int k = 0; k < elements.length; k++) {
                SimpleNode row = (SimpleNode) elements[k];
                Object[] columns = (Object[]) row.getArray("values");
                for (int l = 0; l < columns.length; l++) {
                    table[k][l] = columns[l].toString();
                }
            }

            DictionaryKey key = new DictionaryKey(function, params);
            // The key uses the country and language from the reply item, not from the context, so
            // it matches what missingKeys builds only when these agree.
            cache.put(key.toCacheKey(country, language), table);
            nodes.put(key.toCacheKey(country, language), node);
            timestamps.put(key.toCacheKey(country, language), new Date());
        }
    }

    private void removeIfExpired(String deserializedName) {
        Date timestamp = (Date)timestamps.get(deserializedName);
        if (null == timestamp) return;
        Date now = new Date();
        if (now.getTime() - timestamp.getTime() > expiryMillis) {
            cache.remove(deserializedName);
            nodes.remove(deserializedName);
            timestamps.remove(deserializedName);
        }
    }
}
