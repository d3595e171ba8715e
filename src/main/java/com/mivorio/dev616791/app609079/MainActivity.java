/*
 * Builds a plain ListView in code, fills it with the three gallery titles from string resources
 * and makes it the whole content view. A tap starts the activity class at the same index in
 * GALLERIES. The title array and GALLERIES must therefore stay in the same order and have the same
 * length, or a tap opens the wrong gallery or throws.
 */
package com.mivorio.dev616791.app609079;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: the galleries by title; a tap opens one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by list position, so the order here must match the order of the titles in onCreate:
     * 0 opens Gallery90027, 1 opens Gallery90029 and 2 opens Gallery90030.
     */
    private static final Class<?>[] GALLERIES = {Gallery90027.class, Gallery90029.class, Gallery90030.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.Gallery90027_activity_title),
                getString(R.string.Gallery90029_activity_title),
                getString(R.string.Gallery90030_activity_title)}));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
