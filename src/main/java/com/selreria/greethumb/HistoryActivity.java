/*
 * Lists every stored scan, showing each row's "text" value, and opens the result screen for a
 * tapped row. The history is read once in onCreate, with the dataSource opened and closed around
 * that single read. The same list backs both the adapter and the click handler, so a tapped
 * position indexes the very row that was shown.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selreria.kurchenko.database.dataSource;

import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends Activity {
	ListView list;
	List<HashMap<String, String>> history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_history);
		dataSource db = new dataSource(getApplicationContext());
		db.open();
		history = db.GetAllHistory();
		db.close();
		list = findViewById(R.id.history_list);
		list.setAdapter(new SimpleAdapter(this, history, R.layout.history_item,
				new String[] { "text" }, new int[] { R.id.history_name }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// stored value has the form <image>TITLE<title>DESCR<descr>URL<url>
				String[] parts = history.get(position).get("title").split("TITLE|DESCR|URL");
				Intent intent_wiki = new Intent(getApplicationContext(), ResultActivity.class);
				intent_wiki.putExtra("title", parts[1]);
				intent_wiki.putExtra("img", parts[0]);
				intent_wiki.putExtra("descr", parts[2]);
				intent_wiki.putExtra("url", parts[3]);
				// With "history" as activ, ResultActivity leaves the back key to its default
				// behaviour.
				intent_wiki.putExtra("activ", "history");
				startActivity(intent_wiki);
			}
		});
	}
}
