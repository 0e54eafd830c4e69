/*
 * Holds a fixed private list of literal strings such as captions, punctuation, brand names and
 * number patterns.
 */
package ebank.tools;

import java.util.Arrays;
import java.util.Vector;

/**
 * Ismert erőforrás-értékek listája.
 */
public class ResourceTester {
	
	private static final Vector knownValues = new Vector(Arrays.asList(new String[] {
		"ok","OK","Ok",
		"E-mail","E-mail :","E-mail:","E-mail: "," - ","+36 -","+36-",
		">>","<<",
		"Acme Credit","Acme Online","Import","Export",
		"999 999 999 999 999",
		"Díjnet",
		"Extra",
		"VIBER",
		"T+1","T+2",
		"Vodafone","Telenor/djuice","Telekom",
		"{36}9N","1..16N"
	}));
	
}
