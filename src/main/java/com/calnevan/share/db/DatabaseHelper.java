/*
 * Creates the app's SQLite database and, on first creation only, builds a city table and fills it
 * from the "city.plist" asset. onCreate makes the table and then calls UpdateCityData.
 * UpdateCityData gets its rows from ParserCityXml, which SAX-parses the asset with PlistHandler
 * and turns the handler's nested map into City objects. Parser and I/O errors are only printed, so
 * onCreate still finishes and inserts whatever the handler collected, possibly nothing.
 */
package com.calnevan.share.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.utils.PlistHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String name = "mycity.db"; //数据库名称   
	/**
	 * Raising this number calls onUpgrade, which is empty, so an existing table and its rows are
	 * left as they are.
	 */
	private static final int version = 1; //数据库版本
	
	
	public DatabaseHelper(Context context) {
		super(context, name, null, version);   
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("info", "create table");
		// SQLite stores the double(10,6) columns as REAL by type affinity; the id is generated, so
		// inserts list every column except id.
		db.execSQL("CREATE TABLE IF NOT EXISTS city (id integer primary key autoincrement, name varchar(20), pinyin varchar(20),code integer,lat double(10,6),lon double(10,6))");
		// SQLiteOpenHelper runs onCreate inside a transaction, so these inserts commit together
		// with the table creation.
		UpdateCityData(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {	
	}	
	
	
	public void UpdateCityData(SQLiteDatabase mydatabase ){    
        // ParserCityXml always returns a new list, never null, so the size check only skips the
        // loop when no cities were parsed.
        ArrayList<City> city = ParserCityXml();
        if(city.size()>0){
        	int n = city.size();
        	for ( int i = 0; i < n; i++ )
        	{
        		// Bound arguments pass the values as given. The pinyin column receives the City
        		// field pinyi, which holds the outer plist key.
        		mydatabase.execSQL("insert into city(name,pinyin,code,lat,lon) values(?,?,?,?,?)",
        				new Object[]{city.get(i).name,city.get(i).pinyi,city.get(i).code,city.get(i).lat,city.get(i).lon});
        	}    
        }	
	}
	
	public ArrayList<City> ParserCityXml( )
	{
	        SAXParserFactory factorys=SAXParserFactory.newInstance();
	        SAXParser saxparser;
	        PlistHandler plistHandler = new PlistHandler();
	        try {
	        	saxparser=factorys.newSAXParser();
	        	// The asset is opened through the application singleton rather than a passed
	        	// Context, and try-with-resources closes the stream even when parsing throws.
	        	try (InputStream in = CustomApplication.getInstance().getAssets().open("city.plist")) {
	        		saxparser.parse(in, plistHandler);
	        	}
				

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}   
			
	        ArrayList<City> city=new ArrayList<City>();
			HashMap<String,Object> hashTypes;
			hashTypes = plistHandler.getMapResult();		

			// The handler's result is expected to map each outer key to an inner map of code
			// string to "name,lon,lat". For example, {"b": {"101": "X,116.4,39.9"}} gives a City
			// with code 101, pinyi "b", name "X", lon 116.4 and lat 39.9.
			if ( hashTypes != null && hashTypes.size() > 0 )
			{
				//获取HashMap之中的放入的key-value对象
				Iterator<Map.Entry<String, Object>> iter = hashTypes.entrySet().iterator(); 
				while ( iter.hasNext() ) 
				{   
				    Map.Entry<String, Object> entry = iter.next(); 
				    // This is an unchecked cast; an outer value that is not a HashMap throws
				    // ClassCastException, which nothing here catches.
				    HashMap<String,Object> hashtmp = (HashMap<String, Object>) entry.getValue();
				    Iterator<Map.Entry<String, Object>> iter1 = hashtmp.entrySet().iterator();
				    String skey = entry.getKey();
					while ( iter1.hasNext())
				    {
						Map.Entry<String, Object> entry1 = iter1.next();
						City tmp = new City();

						// A key that is not a whole number throws NumberFormatException, which is
						// uncaught and would abort onCreate.
						tmp.code = Integer.parseInt(entry1.getKey());
						tmp.pinyi = skey;
						String sTmp = (String) entry1.getValue();	
						String[] citybStr = sTmp.split(",");
						// split never returns null. When the value does not have exactly three
						// parts, the City is still added with only code and pinyi set.
						if ( citybStr != null && citybStr.length == 3 )
						{
							tmp.name = citybStr[0];				
							// The second part is the longitude and the third is the latitude,
							// although the insert lists lat before lon.
							tmp.lon = Double.parseDouble(citybStr[1]) ;
							tmp.lat = Double.parseDouble(citybStr[2]) ;
						}   
						city.add(tmp);
						
				    }
				}   			
			}
			return city;
	}
	
}
