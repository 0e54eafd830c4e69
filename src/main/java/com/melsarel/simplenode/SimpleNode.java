/*
 * Holds a tree of named values: each node maps names to one value or to a Vector of values through
 * HashtableHelper, where values may be strings, nested SimpleNodes or other objects. The typed
 * setters turn dates, booleans and numbers into strings, and the typed getters parse them back, so
 * both sides go through the same conversion helpers. Dotted paths such as "a.b[1].c" are walked by
 * getPath and setPath, which split each step with splitName. serialize wraps standard Java
 * serialization, whose custom writeObject writes only the map, inside one zip entry, and
 * initialize reverses that. The shared static date format is locked during each conversion.
 */
package com.melsarel.simplenode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

//以键值树的形式保存数据，一个键可以对应多个值（多个值保存在Vector中）
public final class SimpleNode implements  Serializable
{
    /***************************************************************************
    *
    * CLASS VARIABLE Section
    *
    ***************************************************************************/
    
    private static final long  serialVersionUID  = -5466955281755792740L;
    
    /***************************************************************************
    *
    * INSTANCE VARIABLE Section
    *
    ***************************************************************************/
    
    private Hashtable nodeMap = new Hashtable( );
    
    
    /***************************************************************************
    *
    * PUBLIC METHODS Section
    *
    ***************************************************************************/
    
    /**获取simplenode的hashtable
    * @return 该节点的hashtable*/
    public Hashtable getNodeMap( )
    {
        // The field itself is returned, so changes made through it change this node directly.
        return nodeMap;
    }

    /**删除一个hashtable中的一个键
     * @param name hashtable对应键的名字*/
    public void remove( final String name )
    {
        // All values under the name go at once; remove(name, pos) takes out a single position.
        nodeMap.remove( name );
    }
    
    
    public Object remove( final String name, final int pos )
    {
        // Returns the removed value; a list that becomes empty loses its key.
        return HashtableHelper.removeAt( nodeMap, name, pos );
    }
    
    //获取一个节点，根据节点名字返回其对应node数组
    public Object[] getArray( final String name )
    {
    	Object[] array;
        // A missing name gives null, not an empty array; a bare value becomes a one-element array,
        // and a Vector is copied, so edits to the array do not reach the node.
        final Object val = nodeMap.get( name );
        
        if ( val == null ) return null;
        if ( val instanceof Vector )
        {
            array = new Object[( ( Vector ) val ).size( )];
            for ( int i = 0; i < array.length; i++ )
                array[i] = ( ( Vector ) val ).elementAt( i );
        }
        else array = new Object[] { val };
        return array;
    }
    
    //获得hashtable指定键的dat值
    public Object get( final String name )
    {
        // Returns the first of several values, or the bare value, or null when the name is absent.
        return HashtableHelper.getFirst( nodeMap, name );
    }
    
    /**获取simplenode指定下标（i）、键（name）的实例对象
    * @param name hashtable对应键的名字
    * @param i 下标
    * @return 键名为"name"、下标为"i"的实例对象*/
    public Object get( final String name, final int i )
    {
        // Positions at or past the count give null; negative positions throw
        // ArrayIndexOutOfBoundsException.
        return HashtableHelper.getAt( nodeMap, name, i );
    }
    
    /**返回符合该name的node节点的数量
    * @param name hashtable对应键的名字
    * @return 返回符合该name的node节点的数量*/
    public int numberOfElements( final String name )
    {
        return HashtableHelper.countValues( nodeMap, name );
    }
    
    /**判断该任务实例的hashtable是否设置了name的键
    * @param name hashtable对应键的名字
    * @return 该任务实例的hashtable是否设置了name的键*/
    public boolean isSet( final String name )
    {
        return nodeMap.containsKey( name );
    }
    
    /**判断该任务实例的hashtable是否和name这个键的值为空
    * @param name hashtable对应键的名字
    * @return 该任务实例的hashtable是否和name这个键的值为空*/
    public boolean isEmpty( final String name )
    {
        // The first value is read as a String, so true means the name is absent or its first value
        // is "".
        final String value = getString( name );
        
        return value == null || "".equals( value );
    }
    
    public boolean exists( final String path )
    {
        // Any exception from the walk, such as a non-numeric index in "a[x]" or a step that lands
        // on a String instead of a node, is reported as false.
        try
        {
            return getPath( path ) != null;
        }
        catch ( final Exception ex )
        {
            return false;
        }
    }
    
    public boolean contains( final String key )
    {
        // Hashtable holds no null values, so this gives the same answer as isSet.
        return nodeMap.get( key ) != null;
    }
    
    public SimpleNode[] getNodeArray( final String name )
    {
        Object val;
        SimpleNode[] retVal;
        
        // Each stored value is cast to SimpleNode, so a name holding strings throws
        // ClassCastException.
        val = nodeMap.get( name );
        if ( val == null ) return null;
        
        if ( val instanceof Vector )
        {
            retVal = new SimpleNode[( ( Vector ) val ).size( )];
            for ( int i = 0; i < retVal.length; i++ )
                retVal[i] = ( SimpleNode ) ( ( Vector ) val ).elementAt( i );
        }
        else retVal = new SimpleNode[] { ( SimpleNode ) val };
        return retVal;
    }
    
    public SimpleNode getNode( final String name, final int pos )
    {
        return ( SimpleNode ) HashtableHelper.getAt( nodeMap, name, pos );
    }
    
    public SimpleNode getNode( final String name )
    {
        return ( SimpleNode ) HashtableHelper.getFirst( nodeMap, name );
    }
    
	//设置hashtable指定键的第N个dat值
    public void set( final String name, final int pos, final Object val )
    {
        // Missing positions are padded first: on an absent name, set("x", 2, "v") stores "", "",
        // then "v".
        HashtableHelper.setExpanding( nodeMap, name, pos, val );
    }
    
    /*设置hashtable指定键的dat值
     * @param name hashtable对应键的名字
     * @param val 要插入值*/
    public void set( final String name, final Object val )
    {
        Object[] v;
        
        // A null value or an empty array removes the name, so set(name, null) works as a delete.
        if ( val == null ) nodeMap.remove( name );
        else if ( isObjectArray( val.getClass( ) ) )
        {
            v = ( Object[] ) val;
            if ( v.length == 0 )
            {
                nodeMap.remove( name );
                return;
            }
            
            // put replaces whatever was stored before the rest are appended; {"a", "b"} gives
            // Vector[a, b], while a one-element array stores its element bare.
            nodeMap.put( name, v[0] );
            for ( int i = 1; i < v.length; i++ )
                HashtableHelper.addValue( nodeMap, name, v[i] );
        }
        else nodeMap.put( name, val );
    }
    
    //该任务实例hashtable添加一个对象值
    public void add( final String name, final Object val )
    {
        // Appends instead of replacing; the first add stores a bare value and the second makes a
        // list.
        HashtableHelper.addValue( nodeMap, name, val );
    }
    
    public String getStringPath( final String path )
    {
        // When the path fans out or ends on several values getPath returns Object[], and this cast
        // then throws ClassCastException.
        return ( String ) getPath( path );
    }
    
    public String[] getStringPathArray( final String path )
    {
        final Object val = getPath( path );
        String[] retVal = null;
        
        // Null entries, which come from branches where the rest of the path is absent, become "";
        // any other non-String element, including a nested array from a deeper fan-out, makes the
        // whole result null.
        if ( val instanceof Object[] )
        {
            retVal = new String[( ( Object[] ) val ).length];
            for ( int i = 0; i < retVal.length; i++ )
            {
                if ( ( ( Object[] ) val )[i] == null ) retVal[i] = "";
                else if ( ( ( Object[] ) val )[i] instanceof String )
                    retVal[i] = ( String ) ( ( Object[] ) val )[i];
                else return null;
            }
        }
        else if ( val instanceof String ) retVal = new String[] { ( String ) val };
        
        return retVal;
    }
    
    public SimpleNode getNodePath( final String path )
    {
        return ( SimpleNode ) getPath( path );
    }
    
    public SimpleNode[] getNodePathArray( final String path )
    {
        final Object val = getPath( path );
        SimpleNode[] retVal = null;
        
        // Unlike the string version, a null entry is not a SimpleNode and so makes the whole
        // result null.
        if ( val instanceof Object[] )
        {
            retVal = new SimpleNode[( ( Object[] ) val ).length];
            for ( int i = 0; i < retVal.length; i++ )
            {
                if ( ( ( Object[] ) val )[i] instanceof SimpleNode )
                    retVal[i] = ( SimpleNode ) ( ( Object[] ) val )[i];
                else return null;
            }
        }
        else if ( val instanceof SimpleNode )
            retVal = new SimpleNode[] { ( SimpleNode ) val };
        
        return retVal;
    }
    /**在使用SimpleNode类的对象获取和设定节点属性值时，常常会涉及到多层的调用，可以直接通过.表示一个由点到达另一个节点后的子节点
    * 例如对于以下这样的数据结构：
    * object_id:
    *     a:[0]
    *         b:
    *             c:[0]
    *                 text:"HAHAHA"
    *             c:[1]
    *                 text:"HIHIHI"
    *             c:[2]
    *                 text:"HOHOHO"
    * 对于aProcessData.get（"a"）.get("b").get("c")等于有3个数值的集合，通过getPath则可以简化为：
    * aProcessData.getPath("a.b.c[0].text")，同时设定是这样的：
    * aProcessData.setPath("a.b.c[0].text","Fooo")
    * 
    * @param path 子节点搜索路径
    * @return 子节点对象*/
    public Object getPath( final String path )
    {
    	String name, newPath;
    	String[] pathn;
        StringTokenizer tokens;
        int pos;
        Object[] idx;
        Object child;
        StringBuffer newPathBuf;
        Object[] retVal;
        SimpleNode act, mySelf = this, pro = this;
        
        //将path用“.”为分割符彼此划分为多个token，为每个token分配一个pathn数组空间，并将各个token存入pathn
        tokens = new StringTokenizer( path, "." );
        // StringTokenizer skips empty tokens, so "a..b" walks like "a.b", and an empty path yields
        // no steps and returns null.
        pathn = new String[tokens.countTokens( )];
        for ( int i = 0; i < pathn.length; i++ )
            pathn[i] = tokens.nextToken( );
        
       //依次访问每个token
        act = mySelf;
        for ( int i = 0; i < pathn.length; i++ )
        {
        	//从pathn[i]中提取出地i个属性以及第i个数组下标值
            idx = splitName( pathn[i] );
            name = ( String ) idx[0];
            pos = 0;
            
            if ( idx[1] != null )
            {
                pos = ( ( Integer ) idx[1] ).intValue( );
            }
            
            //获取指定子节点（执行）实例
            if ( idx[1] != null ) child = act.get( name, pos );
            else child = act.nodeMap.get( name );
            
            //最后一个token：若有多个值则返回其元素数组，否则直接返回该值
            if ( i == pathn.length - 1 )
            {
                // On the last step several values come back as Object[], one value comes back as
                // itself.
                if ( child instanceof Vector )
                {
                    retVal = new Object[( ( Vector ) child ).size( )];
                    for ( int j = 0; j < retVal.length; j++ )
                        retVal[j] = ( ( Vector ) child ).elementAt( j );
                    
                    return retVal;
                }
                return child;
            }
            
            //直到目标到了数组底端/没有下一个token，找到目标"x.*.*"的节点后，一层层返回初始调用的那个成员数组
            if ( child instanceof Vector )
            {
                newPathBuf = new StringBuffer( );
                for ( int j = i + 1; j < pathn.length; j++ )
                {
                    newPathBuf
                    	.append( j == i + 1 ? "" : "." )
                    	.append( pathn[j] );
                }
                newPath = newPathBuf.toString( );
                
                retVal = new Object[( ( Vector ) child ).size( )];
                for ( int j = 0; j < retVal.length; j++ )
                    retVal[j] = ( ( SimpleNode ) ( ( Vector ) child )
                                  .elementAt( j ) ).getPath( newPath );
                return retVal;
            }
            
            //在向目标"x.*.*"节点递归的过程中，若发现子节点实例为null，提前跳出
            act = ( SimpleNode ) child;
            if ( act == null ) return null;
        }
        // Reached only when the path had no tokens.
        return null;
    }
    
    /**该函数将需读/写的属性名从字符串中析取出来，同时返回该属性的数组下标，
    * 例如传入的name为a[12]，则返回["a",12]，分别是字符串和整形
    * @param name 子节点属性名
    * @return 子节点属性名 + 子节点下标值*/
    private Object[] splitName( final String name )
    {
        final int pos = name.indexOf( '[' );
        String idxName;
        Integer idx;
        
        // "c[2]" gives {"c", 2} and "c" gives {"c", null}; text after ']' is ignored, a missing
        // ']' makes substring throw, and a non-numeric index throws NumberFormatException.
        if ( pos < 0 ) return new Object[] { name, null };
        
        idxName = name.substring( 0, pos );
        idx = new Integer( name.substring( pos + 1, name.indexOf( ']' ) ) );
        return new Object[] { idxName, idx };
    }
    
    //设置路径对应节点的值，中间缺少的节点会被创建
    public void setPath( final String path, final Object val )
    {
        // Replaces the value at the end of the path, creating missing nodes on the way.
        setPath( path, val, false );
    }

    public void addPath( final String path, final Object val )
    {
        // Appends to the value at the end of the path instead of replacing it.
        setPath( path, val, true );
    }
    
    private void setPath( final String path, final Object val, final boolean add )
    {
    	SimpleNode act,notWriteBack,mySelf;
        String n;
        StringTokenizer tokens;
        String[] pathn;
        Object[] idx;
        Object[] v;
        SimpleNode child;
        
        
        // Null path or value does nothing, so unlike set(name, null) this cannot delete.
        if ( path == null || val == null ) return;
        
        tokens = new StringTokenizer( path, "." );
        pathn = new String[tokens.countTokens( )];
        for ( int i = 0; i < pathn.length; i++ )
            pathn[i] = tokens.nextToken( );
        
        mySelf = this;
        notWriteBack = mySelf;
        act = ( SimpleNode )notWriteBack;
        // Every step but the last is walked, and a step without an index uses position 0.
        for ( int i = 0; i < pathn.length - 1; i++ )
        {
            idx = splitName( pathn[i] );
            n = ( String ) idx[0];
            int pos = 0;
            if ( idx[1] != null )
            {
                pos = ( ( Integer ) idx[1] ).intValue( );

            }

            // A missing node is created; an existing value that is not a SimpleNode throws
            // ClassCastException.
            child = ( SimpleNode ) act.get( n, pos );
            if ( child == null ) child = new SimpleNode( );
            // Writing the node back by position pads lower positions with empty nodes, so
            // setPath("a.b[2].c", "x") on an empty tree leaves b with two empty nodes and then the
            // node holding c.
            act.set( n, pos, child );
            act = child;
        }
        
        // The last token is used as the key as written and is not passed through splitName, so any
        // bracket text stays part of the name.
        n = pathn[pathn.length - 1];
        if ( isObjectArray( val.getClass( ) ) )
        {
            v = ( Object[] ) val;
            // An empty array clears the name when setting and changes nothing when adding.
            if ( v.length == 0 )
            {
                if ( !add ) act.remove( n );
                return;
            }
            if ( add ) act.add( n, v[0] );
            else act.set( n, v[0] );
            for ( int i = 1; i < v.length; i++ )
                act.add( n, v[i] );
        }
        else if (add)
        {
            act.add( n, val );
        }
        else
        {
            act.set( n, val );
        }
    }
    
    public static boolean isObjectArray( final Class clazz )
    {
        // Primitive arrays such as int[] count as one value; String[] or SimpleNode[] are spread
        // into several.
        if ( !clazz.isArray( ) ) return false;
        if ( clazz.getComponentType( ).isPrimitive( ) ) return false;
        return true;
    }
    

    
    /***************************************************************************
    *
    * Object Inherited Methods Section
    *
    ***************************************************************************/
    
    /**Returns a string representation of this SimpleNode*/
    public String toString( )
    {
        // Nested nodes print through their own toString, so the whole tree appears as nested maps.
        return nodeMap.toString( );
    }
    
    
    
    public static byte[] serialize( final SimpleNode node ) throws IOException
    {
        final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream( );
        final ZipOutputStream zipOut = new ZipOutputStream( bytesOut );
        zipOut.setLevel( Deflater.BEST_COMPRESSION );        
        // The object stream goes inside a single zip entry named "data"; initialize expects
        // exactly this layout.
        zipOut.putNextEntry( new ZipEntry( "data" ) );
        final ObjectOutputStream objOut = new ObjectOutputStream( zipOut );        
        objOut.writeObject( node );
        // Flushing before closeEntry moves buffered object bytes into the entry; closing the zip
        // then writes its directory, and only after that are the bytes taken.
        objOut.flush( );
        zipOut.closeEntry( );
        zipOut.close( );
        bytesOut.close( );
        return bytesOut.toByteArray( );
    }
    
    public static SimpleNode initialize( final byte[] data ) throws IOException,
    ClassNotFoundException
    {
        final ByteArrayInputStream bytesIn = new ByteArrayInputStream( data );
        final ZipInputStream zipIn = new ZipInputStream( bytesIn );
        // Positions the stream at the first entry, which serialize always names "data"; its name
        // is not checked.
        zipIn.getNextEntry( );        
        final ObjectInputStream objIn = new ObjectInputStream( zipIn );
        // The cast throws ClassCastException when the stream holds some other object.
        final SimpleNode node = ( SimpleNode ) objIn.readObject( );
        objIn.close( );
        zipIn.close( );
        bytesIn.close( );
        return node;
    }
    
    public void clear( )
    {
    	nodeMap.clear( );
    }

    /**
     * Four-digit year, then two digits each for month, day, 24-hour hour, minute and second, with
     * no separators; SimpleDateFormat is not thread-safe, hence the locks below.
     */
    private static final SimpleDateFormat dateFormat =
        new SimpleDateFormat( "yyyyMMddHHmmss" );
    
    public static SimpleDateFormat getDateFormat( )
    {
        // This is the shared instance, so callers who use it directly are not covered by the locks
        // in the conversion methods.
        return dateFormat;
    }
    
    public static Date string2Date( final String str ) throws ParseException
    {
        // Null in, null out; text that does not match the pattern throws ParseException.
        if ( str == null ) return null;
        synchronized ( dateFormat )
        {
            return dateFormat.parse( str );
        }
    }
    
    public static String date2String( final Date date )
    {
        if ( date == null ) return null;
        synchronized ( dateFormat )
        {
            return dateFormat.format( date );
        }
    }
    
    public static boolean string2Boolean( final String str )
    {
        // Only the exact text "true" is true; "TRUE", "" and null are false.
        return str == null ? false : "true".equals( str );
    }
    
    public static String boolean2String( final boolean b )
    {
        return "" + b;
    }
    
    public static String int2String( final int i )
    {
        return "" + i;
    }
    
   
    public static String long2String( final long l )
    {
        return "" + l;
    }
    
    public static int string2Int( final String str )
    {
        // A missing value reads as Integer.MIN_VALUE; non-numeric text throws
        // NumberFormatException.
        return str == null ? Integer.MIN_VALUE : Integer.parseInt( str );
    }
    
    public static long string2long( final String str )
    {
        // A missing value reads as Long.MIN_VALUE; non-numeric text throws NumberFormatException.
        return str == null ? Long.MIN_VALUE : Long.parseLong( str );
    }


    /**For a big double number, we can't just [String.valueOf( doubleValue )],
    * we'd better using BigDecimal's toPlainString.
    * If use String.valueOf( doubleValue )],
    * it will make a result like [9.3473E+201].
    * and it will lost some important number behind "." or before "E"
    * if use BigDecimal's toPlainString,
    * we can get [934700000000000000000000000000000000000000000000000.0],
    * it numberic value is same.*/
    public static String double2String( final double dbl )
    {
        // NaN and the infinities have no BigDecimal form and come back as "NaN", "Infinity" or
        // "-Infinity".
        if ( Double.isNaN( dbl ) || Double.isInfinite( dbl ) )
            return Double.toString( dbl );
        try
        {
            // Building from Double.toString keeps the short decimal form, so 0.1 stays 0.1 instead
            // of the long exact binary expansion that new BigDecimal(0.1) gives.
            final BigDecimal bigDecimal = new BigDecimal( Double.toString( dbl ) );
            try {
                // toPlainString is looked up reflectively with the class cached in
                // bigDecimalClass; 1.0E20 gives "100000000000000000000", and if the lookup fails,
                // toString is used and may keep an exponent.
                return ( String ) ( bigDecimalClass == null ?
                                    ( bigDecimalClass = classForName( "java.math.BigDecimal" ) )
                    : bigDecimalClass )
                .getMethod( "toPlainString", null  )
                .invoke( bigDecimal, null );
            }
            catch ( final Exception ex ) {
                return bigDecimal.toString( );
            }
        }
        catch ( final Exception e )
        {
            // Fallback formats the exact binary value of the double.
            return new BigDecimal( dbl ).toString( );
        }
    }
    
    /**
     * Filled lazily by double2String on first use.
     */
    static Class bigDecimalClass;

    public static double string2Double( final String str )
    {
        // Parsing through BigDecimal accepts plain and exponent text such as "1E+3"; null reads as
        // NaN, and other bad text throws NumberFormatException.
        return str == null ? Double.NaN : new BigDecimal( str ).doubleValue( );
    }

    

    
    public String getString( final String name, final int pos )
    {
        // The stored value is cast to String, so a node or other object here throws
        // ClassCastException.
        return ( String ) get( name, pos );
    }
    
    public String getString( final String name )
    {
        return ( String ) get( name );
    }
    
    public Date getDate( final String name, final int pos )
        throws ParseException
    {
        return string2Date( ( String ) get( name, pos ) );
    }
    
    public Date getDate( final String name ) throws ParseException
    {
        return string2Date( ( String ) get( name ) );
    }
    
    public boolean getBoolean( final String name, final int pos )
    {
        // A missing value reads as false, as does any text other than "true".
        return string2Boolean( ( String ) get( name, pos ) );
    }
    
    public boolean getBoolean( final String name )
    {
        return string2Boolean( ( String ) get( name ) );
    }
    
    public int getInt( final String name, final int pos )
    {
        // A missing value reads as Integer.MIN_VALUE rather than throwing.
        return string2Int( ( String ) get( name, pos ) );
    }
    
    public int getInt( final String name )
    {
        return string2Int( ( String ) get( name ) );
    }
    
    public long getLong( final String name, final int pos )
    {
        return string2long( ( String ) get( name, pos ) );
    }
    
    public long getLong( final String name )
    {
        return string2long( ( String ) get( name ) );
    }
    
    public double getDouble( final String name, final int pos )
    {
        return string2Double( ( String ) get( name, pos ) );
    }
    
    public double getDouble( final String name )
    {
        return string2Double( ( String ) get( name ) );
    }
    
    public void addDate( final String name, final Date d )
    {
        add( name, date2String( d ) );
    }
    
    public void addBoolean( final String name, final boolean b )
    {
        add( name, boolean2String( b ) );
    }
    
    public void addInt( final String name, final int i )
    {
        add( name, int2String( i ) );
    }
    
    
    public void addDouble( final String name, final double d )
    {
        add( name, double2String( d ) );
    }
    
    /**
     * A null date converts to null, and set(name, null) then removes the name.
     */
    public void setDate( final String name, final Date d )
    {
        set( name, date2String( d ) );
    }
    
    public void setBoolean( final String name, final boolean b )
    {
        set( name, boolean2String( b ) );
    }
    
    public void setInt( final String name, final int i )
    {
        set( name, int2String( i ) );
    }
    
    public void setLong( final String name, final long i )
    {
        set( name, long2String( i ) );
    }
    
    public void setDouble( final String name, final double d )
    {
        set( name, double2String( d ) );
    }
    
    public void setDate( final String name, final int pos, final Date d )
    {
        set( name, pos, date2String( d ) );
    }
    
    public void setBoolean( final String name, final int pos, final boolean b )
    {
        set( name, pos, boolean2String( b ) );
    }
    
    public void setInt( final String name, final int pos, final int i )
    {
        set( name, pos, int2String( i ) );
    }
    
    public void setDouble( final String name, final int pos, final double d )
    {
        set( name, pos, double2String( d ) );
    }
    
    public Date getDatePath( final String path ) throws ParseException
    {
        // A path that ends in several values returns Object[], and the String cast then fails.
        return string2Date( ( String ) getPath( path ) );
    }
    
    public boolean getBooleanPath( final String path )
    {
        return string2Boolean( ( String ) getPath( path ) );
    }
    
    public int getIntPath( final String path )
    {
        return string2Int( ( String ) getPath( path ) );
    }
    
   
    public double getDoublePath( final String path )
    {
        return string2Double( ( String ) getPath( path ) );
    }
    
    public void setDatePath( final String path, final Date d )
    {
        // A null date converts to null, which setPath ignores, so the old value stays.
        setPath( path, date2String( d ) );
    }
    
    public void setBooleanPath( final String path, final boolean b )
    {
        setPath( path, boolean2String( b ) );
    }
    
    public void setIntPath( final String path, final int i )
    {
        setPath( path, int2String( i ) );
    }
    
   
    public void setDoublePath( final String path, final double d )
    {
        setPath( path, double2String( d ) );
    }
    
    public void addDatePath( final String path, final Date d )
    {
        addPath( path, date2String( d ) );
    }
    
    public void addBooleanPath( final String path, final boolean b )
    {
        addPath( path, boolean2String( b ) );
    }
    
    public void addIntPath( final String path, final int i )
    {
        addPath( path, int2String( i ) );
    }
    
  
    public void addDoublePath( final String path, final double d )
    {
        addPath( path, double2String( d ) );
    }
    
    public Date[] getDatePathArray( final String path ) throws ParseException
    {
        final String[] stringArray = getStringPathArray( path );
        Date[] retVal;
        
        // Null when the path is absent or any element is not a string.
        if ( stringArray == null ) return null;
        
        retVal = new Date[stringArray.length];
        for ( int i = 0; i < retVal.length; i++ )
        {
            // Absent branches arrive here as "", and string2Date parses that text like any other.
            retVal[i] = string2Date( stringArray[i] );
        }
        return retVal;
    }
    
    public boolean[] getBooleanPathArray( final String path )
    {
        final String[] stringArray = getStringPathArray( path );
        boolean[] retVal;
        
        if ( stringArray == null ) return null;
        
        retVal = new boolean[stringArray.length];
        for ( int i = 0; i < retVal.length; i++ )
        {
            // Entries that were absent branches arrive as "" and become false.
            retVal[i] = string2Boolean( stringArray[i] );
        }
        return retVal;
    }
    
    public int[] getIntPathArray( final String path )
    {
        final String[] stringArray = getStringPathArray( path );
        int[] retVal;
        
        if ( stringArray == null ) return null;
        
        retVal = new int[stringArray.length];
        for ( int i = 0; i < retVal.length; i++ )
        {
            retVal[i] = string2Int( stringArray[i] );
        }
        return retVal;
    }
    
  
    public double[] getDoublePathArray( final String path )
    {
        final String[] stringArray = getStringPathArray( path );
        double[] retVal;
        
        if ( stringArray == null ) return null;
        
        retVal = new double[stringArray.length];
        for ( int i = 0; i < retVal.length; i++ )
        {
            retVal[i] = string2Double( stringArray[i] );
        }
        return retVal;
    }
    
    public Date[] getDateArray( final String name ) throws ParseException
    {
        final Object[] array = getArray( name );
        Date[] retVal;
        
        if ( array == null ) return null;
        
        retVal = new Date[array.length];
        // Every value under the name must be a String, or the cast throws ClassCastException.
        for ( int i = 0; i < retVal.length; i++ )
            retVal[i] = string2Date( ( String ) array[i] );
        return retVal;
    }
    
    public boolean[] getBooleanArray( final String name )
    {
        final Object[] array = getArray( name );
        boolean[] retVal;
        
        if ( array == null ) return null;
        
        retVal = new boolean[array.length];
        for ( int i = 0; i < retVal.length; i++ )
            retVal[i] = string2Boolean( ( String ) array[i] );
        return retVal;
    }
    
    public int[] getIntArray( final String name )
    {
        final Object[] array = getArray( name );
        int[] retVal;
        
        if ( array == null ) return null;
        
        retVal = new int[array.length];
        for ( int i = 0; i < retVal.length; i++ )
            retVal[i] = string2Int( ( String ) array[i] );
        return retVal;
    }
    
 
    public double[] getDoubleArray( final String name )
    {
        final Object[] array = getArray( name );
        double[] retVal;
        
        if ( array == null ) return null;
        
        retVal = new double[array.length];
        for ( int i = 0; i < retVal.length; i++ )
            retVal[i] = string2Double( ( String ) array[i] );
        return retVal;
    }
    
    public String[] getStringArray( final String name )
    {
        final Object[] array = getArray( name );
        String[] retVal;
        
        if ( array == null ) return null;
        
        retVal = new String[array.length];
        for ( int i = 0; i < retVal.length; i++ )
            retVal[i] = ( String ) array[i];
        return retVal;
    }
    
    private void writeObject( final java.io.ObjectOutputStream out )
    throws IOException
    {
        try {
            // Only the map is written; the map's own serialization carries nested nodes, and any
            // failure becomes an IOException with a fixed message.
            out.writeObject( nodeMap );
        }
        catch ( final Exception ex ) {
            throw new IOException( "Cannot serialize object." );
        }
    }
    
    private void readObject( final java.io.ObjectInputStream in )
    throws IOException
    {
        try {
            final Object tmpRecord = in.readObject( );
            // Anything other than a Hashtable is rejected, so an incompatible stream fails instead
            // of leaving a wrong map type.
            if ( tmpRecord instanceof Hashtable )
                nodeMap = ( Hashtable ) tmpRecord;
            else throw new Exception( "Received object hasn't the correct format ["
                                      + tmpRecord.getClass( ).getName( ) + "]" );
        }
        catch ( final Exception ex ) {
            throw new IOException( "Cannot deserialize object." );
        }
    }

    
    /***************************************************************************
    *
    * TESTING Section
    *
    ***************************************************************************/

    
    public static void main( final String[] arg )
    {
        final SimpleNode node = new SimpleNode( );
        // Stores a double through double2String and prints the node, then prints BigInteger and
        // BigDecimal conversions next to it; intValue keeps only the low 32 bits of the
        // BigInteger.
        node.addDouble( "a", 9234567890123.123d );
        System.out.println( "node=" + node );
        System.out.println( "bi=" + new BigInteger( "923499999999567890123" ).toString( ) );
        System.out.println( "bi2=" + new BigInteger( "923499999999567890123" ).intValue( ) );
        System.out.println( "bi3=" + ( new BigInteger( "923499999999567890123" ).intValue( ) + 1 ) );
        System.out.println( "bd=" + new BigDecimal( "923499999999567890123.1234567890123456789" ).toString( ) );
        System.out.println( "bd2=" + new BigDecimal( "923499999999567890123.1234567890123456789" ).doubleValue( ) );
        System.out.println( "bd3=" + ( new BigDecimal( "923499999999567890123.1234567890123456789" ).doubleValue( ) + 1 ));
        System.out.println( "n=" +  string2Double( "923499999999567890123.1234567890123456789" ) );
        System.out.println( "n=" +  new BigDecimal( string2Double( "923497890123.1234567890123456789" ) ) .toString( ) );
    }

    /**
     * Loads a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError with the
     * original as its cause.
     */
    static Class classForName(String className) {Class ___t;try {___t = Class.forName(className);} catch (ClassNotFoundException e) {throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);}return ___t;}
}
