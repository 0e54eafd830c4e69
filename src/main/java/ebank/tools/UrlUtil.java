package ebank.tools;

import ebank.applet.Context;

public class UrlUtil {


    /**
     * A funkció nevekhez mindhárom ügyféltípus postfixével kulcsot készít.
     *
     * @param names funkció nevek
     * @param oldKeys amelyekre ráfűzzük az újakat
     * @return a régi és az új kulcsok
     */
     public static DictionaryKey[] buildUrlKeys(String[] names, DictionaryKey[] oldKeys, String privateKey, String companyKey, String entrepreneurKey) {
         // Old keys come first. Then each name gets three keys in the order private, company,
         // entrepreneur. Example: 2 old keys and 2 names give 8 keys, and names[1]'s company key
         // is at index 2+3+1=6.
         DictionaryKey[] keys = new DictionaryKey[oldKeys.length + 3*names.length];
         int j = 0;
         for (j = 0; j < oldKeys.length; j++) {
             keys[j] = oldKeys[j];
         }
         int i = 0;
         while (i < names.length) {
             keys[j + 3*i] = createFunctionUrlKey(names[i], privateKey);
             keys[j + 3*i + 1] = createFunctionUrlKey(names[i], companyKey);
             keys[j + 3*i + 2] = createFunctionUrlKey(names[i], entrepreneurKey);
             i++;
         }
         return keys;
     }


    /**
     * Egy funkció névhez mindhárom ügyféltípus postfixével kulcsot készít.
     *
     * @param name funkció név
     * @param oldKeys amelyekre ráfűzi a 3 key-t
     * @return a régi és az új kulcsok
     */
     public static DictionaryKey[] buildSingleUrlKeys(String name, DictionaryKey[] oldKeys, String privateKey, String companyKey, String entrepreneurKey) {
         String[] names = {name};
         return buildUrlKeys(names, oldKeys, privateKey, companyKey, entrepreneurKey);
     }


    /**
     * A funkció nevekhez az alapértelmezett postfixekkel készít kulcsot.
     *
     * @param names funkció nevek
     * @param oldKeys amelyekre ráfűzzük az újakat
     * @return a régi és az új kulcsok
     */
     public static DictionaryKey[] buildUrlKeysWithDefaults(String[] names, DictionaryKey[] oldKeys) {
         return buildUrlKeys(names, oldKeys, "_PRIVATE", "_COMPANY", "_ENTREPRENEUR");
     }


    /**
     * Egy funkció névhez az alapértelmezett postfixekkel készít kulcsot.
     *
     * @param name funkció név
     * @param oldKeys amelyekre ráfűzzük az újakat
     * @return a régi és az új kulcsok
     */
     public static DictionaryKey[] buildSingleUrlKeysWithDefaults(String name, DictionaryKey[] oldKeys) {
         return buildSingleUrlKeys(name, oldKeys, "_PRIVATE", "_COMPANY", "_ENTREPRENEUR");
     }

     public static DictionaryKey[] urlKeysFor(String name) {
         // Example: "X" gives keys for X_PRIVATE, X_COMPANY and X_ENTREPRENEUR.
         return buildSingleUrlKeysWithDefaults(name, new DictionaryKey[0]);
     }


     /**
      * Kinyerjük a cache-ből az ügyféltípushoz tartozó URL-t.
      *
      * @param context  Context
      * @param name  funkció név
      * @return az URL-t (vagy üres stringet) és a kulcs nevét tartalmazó tömb
      */
     public static String[] getFunctionUrlByCustomer(Context context, String name, String privateKey, String companyKey, String entrepreneurKey) {
         // isTypeA selects privateKey, otherwise isTypeB selects companyKey, and anything else
         // gets entrepreneurKey.
         name += (context.isTypeA() ? privateKey : (context.isTypeB() ? companyKey : entrepreneurKey));
         DictionaryKey key = createUrlKey(context, name);
         String[] returnValue = new String[2];
         // If it has its own URL, then it comes from the cache, otherwise it is empty. The name is always returned too.
         returnValue[0] = (findUrlRow(context, key, name, 0) != null) ? findUrlRow(context, key, name, 0)[1] : "";
         returnValue[1] = name;
         return returnValue;
     }

     /**
      * Kinyerjük a cache-ből az ügyféltípushoz tartozó URL-t az alapértelmezett postfixekkel.
      *
      * @param context Context
      * @param name  funkció név
      * @return az URL-t (vagy üres stringet) és a kulcs nevét tartalmazó tömb
      */
     public static String[] getDefaultFunctionUrl(Context context, String name) {
         return getFunctionUrlByCustomer(context, name, "_PRIVATE", "_COMPANY", "_ENTREPRENEUR");
     }

    private static String[] findUrlRow(Context context, DictionaryKey key, String compared, int column) {
        // Returns the first row whose column equals compared, or null when the cache has no
        // entries.
        String[][] urls = context.getDictionaryCache().getValues(key);
        for (int index = 0; urls != null && index < urls.length; index++) {
            String[] values = urls[index];
            if (values[column].equals(compared)) {
                return values;
            }
        }
        return null;
    }

    // Dictionary keys.
    private static DictionaryKey createUrlKey(Context context, String name) {
        // This builds the same key as createFunctionUrlKey for the same full name, so the keys
        // built above match these lookups.
        return new DictionaryKey("getFunctionUrls", new String[]{name});
    }

    private static DictionaryKey createFunctionUrlKey(String prefix, String suffix) {
        return new DictionaryKey("getFunctionUrls", new String[]{prefix + suffix});
    }

}
