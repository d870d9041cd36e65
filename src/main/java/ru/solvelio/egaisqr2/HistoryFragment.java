/*
 * Shows the saved scan history as a list and reopens an entry in WebActivity when it is tapped.
 * onCreateView binds an empty list of maps to a SimpleAdapter. onResume refills that same list
 * from the history table on every return, so newly saved pages appear without rebuilding the view.
 * The database helper is created on the first resume and closed in onDestroy.
 */
package ru.solvelio.egaisqr2;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragment extends Fragment {

    private MyDBHelper myDBHelper;
    private ArrayList<HashMap<String, String>> listMap;
    private SimpleAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        ListView listView = rootView.findViewById(R.id.listView);

        listMap = new ArrayList<>();
        String[] from = {"id", "name", "link"};
        // The keys in from map by position onto the three TextViews, so both arrays must keep the
        // same length and order.
        listAdapter = new SimpleAdapter(getActivity(), listMap, R.layout.list_history_item, from, new int[]{R.id.textViewID, R.id.textViewTitle, R.id.textViewLink});
        listView.setAdapter(listAdapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(listListener);
        return rootView;
    }

    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
            Intent i = new Intent(getActivity(), WebActivity.class);
            // The link is read back from the row's own TextView. from_history marks the launch so
            // that WebActivity does not store the page a second time.
            i.putExtra(getString(R.string.url), ((TextView) itemClicked.findViewById(R.id.textViewLink)).getText());
            i.putExtra(getString(R.string.from_history), true);
            startActivity(i);
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Clearing first stops repeated resumes from appending duplicate rows.
        listMap.clear();
        if (myDBHelper == null) {
            myDBHelper = new MyDBHelper(getActivity(), null);
        }
        String query = "SELECT * FROM history ORDER BY id DESC";
        Cursor cursor = myDBHelper.getReadableDatabase().rawQuery(query, null);
        int id = 0;
        while (cursor.moveToNext()) {
            // The shown number is a running position, not the table id: with three rows, the
            // newest row (highest id) shows 1 and the oldest shows 3.
            id++;
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String link = cursor.getString(cursor.getColumnIndex("link"));
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(id));
            map.put("name", name);
            map.put("link", link);
            listMap.add(map);
        }
        cursor.close();
        // listMap was changed in place, so the adapter must be told to redraw the list.
        listAdapter.notifyDataSetChanged();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        myDBHelper.close();
    }

}
