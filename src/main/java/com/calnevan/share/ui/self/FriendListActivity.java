/*
 * Lets the user pick a city from the local city table and returns it to the caller. onCreate reads
 * every row, sorted by pinyin, into three parallel lists, and shows the names in a list. Tapping a
 * row returns that row's name, its code under "ids", and its lat and lon, with RESULT_OK. The back
 * button closes the screen without setting a result.
 */
package com.calnevan.share.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnevan.share.R;
import com.calnevan.share.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出城市表（由 city.plist 导入）中的城市，返回 name、ids、lat、lon
 */
public class FriendListActivity extends Activity {

	/**
	 * The three lists share one index per city row, so a tapped position selects the same city in
	 * each.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<double[]> places = new ArrayList<double[]>();
	private final List<Integer> codes = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The database is read on the main thread during onCreate and closed as soon as the rows
		// are copied.
		SQLiteDatabase db = new DatabaseHelper(getApplicationContext()).getReadableDatabase();
		// Column order here must match the getter indexes 0 to 3 below.
		Cursor cursor = db.rawQuery("select name, code, lat, lon from city order by pinyin", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
			codes.add(cursor.getInt(1));
			// Each entry holds latitude at index 0 and longitude at index 1.
			places.add(new double[] { cursor.getDouble(2), cursor.getDouble(3) });
		}
		cursor.close();
		db.close();
		ListView list = (ListView) findViewById(R.id.city_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("name", names.get(position));
				data.putExtra("ids", codes.get(position));
				data.putExtra("lat", places.get(position)[0]);
				data.putExtra("lon", places.get(position)[1]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
