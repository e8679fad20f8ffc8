/*
 * Builds the anime list from three parallel resource arrays and seeds each entry's category choice
 * from the database. The list is shown in a ListView through AdapterAnime. Each change of the
 * search text runs the adapter's filter, which narrows the same list object this activity built.
 */
package com.dravinor.animeseasonsummer2020;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    List<ListAnime> animeList;
    AdapterAnime adapterAnime;
    ListView listView;
    DataBaseHelper myDB;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Opened before inititate runs, because getPos reads from it while the list is built.
        myDB = new DataBaseHelper(MainActivity.this);

        listView = findViewById(R.id.listView);
        inititate();

        adapterAnime = new AdapterAnime(animeList, MainActivity.this);
        listView.setAdapter(adapterAnime);

        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapterAnime.getFilter().filter(s);
                return false;
            }
        });
    }

    private void inititate(){
        animeList = new ArrayList<>();

        // The three arrays are read at the same index, so anime_tag and anime_icons need at least
        // as many items as anime_name.
        TypedArray animeName = getResources().obtainTypedArray(R.array.anime_name);
        TypedArray animeTag = getResources().obtainTypedArray(R.array.anime_tag);
        TypedArray animeImage = getResources().obtainTypedArray(R.array.anime_icons);

        for(int i = 0; i < animeName.length(); i++){
            String animenames = animeName.getString(i);
            String animeTags = animeTag.getString(i);
            // -1 is returned when the item is not a resource reference.
            int animeImg = animeImage.getResourceId(i, -1);
            int pos = getPos(i);
            // The index as text, e.g. 0 becomes "0", is both the shown number and the database
            // key.
            ListAnime anime = new ListAnime(animenames, animeTags, i + "", animeImg, pos);
            animeList.add(anime);
        }

        animeName.recycle();
        animeTag.recycle();
        animeImage.recycle();
    }

    public int getPos(int id){
        // try-with-resources closes the cursor on every return path.
        try (Cursor data = myDB.getData(id)) {
            // With no saved row, the first category, index 0, is used.
            if (data.getCount() == 0)
                return 0;
            else {
                // With a non-zero count the loop returns the first row's value on its first pass.
                while (data.moveToNext())
                    return data.getInt(0);
            }
            return -1;
        }
    }
}
