/*
 * Supplies the rows of a searchable anime list. Each row shows name, tag, number and image, plus a
 * category spinner. getView binds a row from listAnimes. When the user picks a category, the
 * choice is stored on the entry and passed with the entry's number to addData, which inserts into
 * the database helper or falls back to updateData. The filter rebuilds listAnimes from listFull, a
 * copy taken at construction, so the list handed in by the caller is changed in place on every
 * search.
 */
package com.dravinor.animeseasonsummer2020;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AdapterAnime extends BaseAdapter implements Filterable {

    /**
     * Held by reference, not copied: publishResults clears and refills this same object, so the
     * caller sees each filtered result.
     */
    List<ListAnime> listAnimes;
    Context context;
    DataBaseHelper myDB;

    public AdapterAnime(List<ListAnime> listAnimes, Context context) {
        this.listAnimes = listAnimes;
        this.context = context;
        // A snapshot taken once. Entries added to the caller's list after construction are never
        // searched.
        listFull = new ArrayList<>(listAnimes);
    }

    @Override
    public int getCount() {
        return listAnimes.size();
    }

    @Override
    public Object getItem(int position) {
        return listAnimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every position is its own view type, so the list view only hands back a recycled row to
        // the position it was built for.
        return listAnimes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // addData and updateData use this field, so they depend on getView having run first. One
        // helper serves every bind, so its connection is opened once and reused.
        if (myDB == null)
            myDB = new DataBaseHelper(context);
        // Views are looked up once per inflated row and kept in its tag; a recycled row takes them
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.adapter_list_view, null);

            holder.animeName = convertView.findViewById(R.id.textViewAnimeName);
            holder.animeTag = convertView.findViewById(R.id.textViewAnimeTag);
            holder.animePos = convertView.findViewById(R.id.textViewPos);
            holder.imageView = convertView.findViewById(R.id.imageViewAnimeI);
            holder.spinner = convertView.findViewById(R.id.spinner);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.animeName.setText(listAnimes.get(position).name);
        holder.animeTag.setText(listAnimes.get(position).tag);
        holder.animePos.setText(listAnimes.get(position).number);
        holder.imageView.setImageDrawable(context.getResources().getDrawable(listAnimes.get(position).image));
        // A fresh spinner adapter is built on every bind, whether or not the row was recycled.
        holder.spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.categories,
                android.R.layout.simple_spinner_item);

        holder.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(holder.spinnerAdapter);

        // Shows the category stored on the entry, which the listener below keeps in step with the
        // spinner.
        holder.spinner.setSelection(listAnimes.get(position).positionS);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                listAnimes.get(position).positionS = pos;
                // The entry's number, not the row position, is the database key, so a pick made
                // while a search narrows the list is saved under that anime's own key.
                addData(listAnimes.get(position).number, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return convertView;
    }

    public void addData(String anime, int pos){
        // Works as an upsert. A second insert with the same number clashes with the primary key
        // and returns false, so the update is tried instead.
        boolean isInserted = myDB.addData(anime, pos);
        if (!isInserted){
            updateData(anime, pos);
        }
    }

    public void updateData(String anime, int pos){
        boolean isUpdated = myDB.updateData(anime, pos);
        // False here means neither the insert nor the update changed a row.
        if (!isUpdated)
            Toast.makeText(context, "Not updated", Toast.LENGTH_SHORT).show();
    }

    static class ViewHolder {
        TextView animeName;
        TextView animeTag;
        TextView animePos;
        ImageView imageView;
        Spinner spinner;
        ArrayAdapter<CharSequence> spinnerAdapter;
    }

    @Override
    public Filter getFilter() {
        return animeFilter;
    }

    private List<ListAnime> listFull;

    private Filter animeFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ListAnime> filterList = new ArrayList<>();
            // A null or empty query restores every entry from listFull.
            if(constraint == null || constraint.length() == 0){
                filterList.addAll(listFull);
            }else{
                // The query is lower-cased and trimmed but names are only lower-cased; e.g. " al "
                // becomes "al", which matches "Alpha" but not "Kalam", since only the start of the
                // name is compared.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for(ListAnime anime: listFull){
                    if(anime.name.toLowerCase().startsWith(filterPattern)){
                        filterList.add(anime);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Clearing and refilling the shared list also changes the
            // caller's list, and notifyDataSetChanged makes the list view rebind its rows.
            listAnimes.clear();
            listAnimes.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
