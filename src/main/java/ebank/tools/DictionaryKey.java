package ebank.tools;

/**
 * Egy szótár azonosítója a DictionaryCache-ben: a szótárt adó back-end funkció neve és
 * paraméterei.
 */
public class DictionaryKey {

	/** Közös szótár. */
	public static final DictionaryKey COMMON = new DictionaryKey("getDictionaryEntrys", new String[] {"COMMON"});
	/** Országok: 0. oszlop kód, 1. oszlop név. */
	public static final DictionaryKey COUNTRY = new DictionaryKey("getDictionaryEntrys", new String[] {"ORSZAG"});
	/** Devizanemek: 0. oszlop kód, 1. oszlop név. */
	public static final DictionaryKey CURRENCY = new DictionaryKey("getDictionaryEntrys", new String[] {"devizanem"});
	/** Betéti termékek: 0. oszlop kód, 1. oszlop név. */
	public static final DictionaryKey DEPOSIT_PRODUCTS = new DictionaryKey("getDictionaryEntrys", new String[] {"BETETTERMEK"});
	/** Betéti futamidők: 0. oszlop kód, 1. oszlop név. */
	public static final DictionaryKey DEPOSIT_PERIODS = new DictionaryKey("getDictionaryEntrys", new String[] {"BETETFUTAMIDO"});
	/** Betét típusok: 0. oszlop kód, 1. oszlop név. */
	public static final DictionaryKey DEPOSIT_TYPES = new DictionaryKey("getDictionaryEntrys", new String[] {"BETETTIPUS"});
	/** Mobil szolgáltatók: 0. oszlop azonosító, 4. oszlop név (a MobilPrepaid szolgáltató szótára). */
	public static final DictionaryKey MOBILE_PROVIDERS = new DictionaryKey("getDictionaryEntrys", new String[] {"PP_PROVIDER"});

	private String functionName;
	private String[] parameters;

	/**
	 * @param functionName a szótárt adó back-end funkció
	 * @param parameters a funkció paraméterei, lehet null
	 */
	public DictionaryKey(String functionName, String[] parameters) {
		this.functionName = functionName;
		this.parameters = parameters;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String[] getParameters() {
		return parameters;
	}

	/**
	 * A cache kulcsa, pl. "getDictionaryEntrys(GYAKORISAG)/HU/hu". A null és az üres paraméter
	 * lista ugyanazt a kulcsot adja, mert a válaszban egyik sem jön vissza.
	 */
	public String toCacheKey(String country, String language) {
		StringBuffer sb = new StringBuffer(functionName);
		sb.append('(');
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(parameters[i]);
		}
		sb.append(')');
		sb.append('/').append(country).append('/').append(language);
		return sb.toString();
	}
}
