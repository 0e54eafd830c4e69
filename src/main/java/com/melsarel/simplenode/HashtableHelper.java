/*
 * Keeps one or more values per key in a caller-supplied Hashtable: a lone value is stored bare,
 * and a second value turns the entry into a Vector holding both. Every reader treats a bare value
 * as position 0 of a one-element list, so callers need not know which form is stored. setExpanding
 * pads the list through addValue and then overwrites through setAt, and all methods change the
 * table they are given in place.
 */
package com.melsarel.simplenode;

import java.util.Hashtable;
import java.util.Vector;

public class HashtableHelper
{
    /**
     * Example: adding "x", then "y", then "z" under one key stores "x", then Vector[x, y], then
     * Vector[x, y, z]; a first value that is itself a Vector is extended rather than wrapped.
     */
    public static void addValue( final Hashtable obj, final Object key, final Object val )
    {
        final Object old = obj.get( key );
        
        if ( !obj.containsKey( key ) )
            obj.put( key, val );
        else if ( old instanceof Vector )
            ( ( Vector ) old ).addElement( val );
        else
        {
            final Vector newEntry = new Vector();
            newEntry.addElement( old );
            newEntry.addElement( val );
            obj.put( key, newEntry );
        }
    }
    
    public static Object removeAt( final Hashtable obj, final String key, final int pos )
    {
        Vector vect;
        Object val;
        
        if ( !obj.containsKey( key ) ) return null;
        
        val = obj.get( key );
        
        if ( val instanceof Vector )
        {
            vect = ( Vector ) val;
            val = vect.elementAt( pos );
            vect.removeElementAt( pos );
            // An emptied list drops its key so countValues gives 0; a list left with one element
            // stays a Vector.
            if ( vect.size() == 0 ) obj.remove( key );
        }
        else
        {
            // A bare value answers only to position 0; other positions return null and leave the
            // table unchanged.
            if ( pos != 0 ) return null;
            obj.remove( key );
        }
        
        return val;
    }
    
    public static int countValues( final Hashtable obj, final String key )
    {
        Object val;
        
        if ( !obj.containsKey( key ) ) return 0;
        val = obj.get( key );
        return ( val instanceof Vector ) ? ( ( Vector ) val ).size() : 1;
    }
    
    public static Object getFirst( final Hashtable obj, final String key )
    {
        Object val;
        
        if ( !obj.containsKey( key ) ) return null;
        val = obj.get( key );
        return ( val instanceof Vector ) ? ( ( Vector ) val ).elementAt( 0 ) : val;
    }
    
    public static Object getAt( final Hashtable obj, final String key, final int pos )
    {
        Object val;
        
        // Past the end (count 2, pos 2), including any non-negative position on a missing key,
        // gives null; a negative position passes this test and throws below.
        if ( countValues( obj, key ) <= pos ) return null;
        if ( !obj.containsKey( key ) || ( pos < 0 ) ) throw new ArrayIndexOutOfBoundsException( );
        
        val = obj.get( key );
        if ( val instanceof Vector ) val = ( ( Vector ) val ).elementAt( pos );
        else if ( pos > 0 ) throw new ArrayIndexOutOfBoundsException( );
        return val;
    }
    
    public static void setAt( final Hashtable obj, final String key, final int pos, final Object val )
    {
        Object old;
        
        // Replaces an existing position only; it never grows the list, so setExpanding pads first.
        if ( !obj.containsKey( key ) || ( pos < 0 ) ) throw new ArrayIndexOutOfBoundsException( );
        old = obj.get( key );
        
        if ( old instanceof Vector ) ( ( Vector ) old ).setElementAt( val, pos );
        else if ( pos > 0 ) throw new ArrayIndexOutOfBoundsException( );
        else obj.put( key, val );
    }
    
    public static void setExpanding( final Hashtable obj, final String key, final int pos, final Object val )
    {
        int n;
        
        if ( pos < 0 ) throw new ArrayIndexOutOfBoundsException( );
        n = countValues( obj, key );
        // Example: one stored value and pos 3 adds three placeholders (n = 1, 2, 3), giving four
        // values before position 3 is overwritten; the placeholder is "" for a String value,
        // otherwise an empty SimpleNode.
        for ( ; n <= pos; n++ )
            addValue( obj, key, val instanceof String ? "" : new SimpleNode( ) );
        setAt( obj, key, pos, val );
    }
}
