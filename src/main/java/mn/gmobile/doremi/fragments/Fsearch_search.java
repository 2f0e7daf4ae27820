/*
 * Filters the song and artist lists held by `main` (`listDuu` and `listDuuchid`) as the user types
 * in `txtSearch`, and shows the matches in two separate result blocks. Each text change of two or
 * more characters filters both lists again and builds new adapters from scratch. Shorter input
 * hides both blocks. A row matches when the query is a case-insensitive substring of its title or
 * its name. The fragment keeps no search state between keystrokes apart from the last adapters it
 * built.
 */
package mn.gmobile.doremi.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterSearchGenre;
import mn.gmobile.doremi.adapters.SectionDuuchid;
import mn.gmobile.doremi.models.Mduu_duu;
import mn.gmobile.doremi.models.Mduu_duuchid;

public class Fsearch_search extends Fmodel{
    RecyclerView duu,duuchid;
    private RecyclerView listAngilal;
    private RecyclerView listNew;
    private RecyclerView listShildeg;
    private RecyclerView listUnegui;
    AdapterSearchGenre adapterDuu;
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * These start empty but are replaced in `onCreateView` by references to `main`'s lists. Later
     * changes inside those same list objects are seen here, but a list `main` assigns later is
     * not.
     */
    List<Mduu_duu> listDuu=new ArrayList<>();
    List<Mduu_duuchid> listDuuchid=new ArrayList<>();
    EditText txt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the root's layout params are not resolved against a
        // container.
        view=inflater.inflate(R.layout.f_search_search,null);
        app.setPage("search_search");
        txt=view.findViewById(R.id.txtSearch);
        listDuu=main.listDuu;
        listDuuchid=main.listDuuchid;
        duu=view.findViewById(R.id.listDuu);
        duuchid=view.findViewById(R.id.listDuuchin);

        view.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // All the filtering is done in `onTextChanged`; the other two callbacks are left empty.
        txt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                // The search starts at two characters: typing "a" hides both blocks, and "ab"
                // filters both lists.
                if(s.length()>1){

                    if (listDuu!=null && listDuu.size() > 0) {
                        Log.d("searchsearch", listDuu.size() + "");
                        List<Mduu_duu> listSearch=new ArrayList<>();
                        for(int i=0;i<listDuu.size();i++){
                            // Both sides are lowercased in the default locale, so the query "Ab"
                            // matches a title such as "Fab" or a name containing "ab".
                            if(listDuu.get(i).getTitle().toLowerCase().contains(s.toString().toLowerCase()) || listDuu.get(i).getName().toLowerCase().contains(s.toString().toLowerCase()) ){
                                Log.d("searchsearch",listDuu.get(i).getTitle()+" "+listDuu.get(i).getName());
                                listSearch.add(listDuu.get(i));
                            }
                        }
                        // A new adapter and layout manager are attached on every keystroke rather
                        // than updating the existing ones.
                        if(listSearch.size()>0){
                            adapterDuu=new AdapterSearchGenre(getActivity(),listSearch);
                            duu.setHasFixedSize(true);
                            duu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                                    false));
                            duu.setAdapter(adapterDuu);
                            adapterDuu.notifyDataSetChanged();
                            // `R.id.duu` is the wrapper block that is shown or hidden; the list
                            // itself is `R.id.listDuu`.
                            view.findViewById(R.id.duu).setVisibility(View.VISIBLE);
                        }else{
                            view.findViewById(R.id.duu).setVisibility(View.GONE);
                        }
                    }

                    // This block is independent of the song block, so either one, both or neither
                    // can be visible.
                    if (listDuuchid!=null && listDuuchid.size() > 0) {
                        Log.d("searchsearch", listDuuchid.size() + "");
                        duuchid.setHasFixedSize(true);
                        // A fresh sectioned adapter is made on each keystroke, so sections added
                        // on earlier keystrokes are not kept.
                        sectionAdapter=new SectionedRecyclerViewAdapter();
                        List<Mduu_duuchid> listSearch=new ArrayList<>();
                        for(int i=0;i<listDuuchid.size();i++){
                            if(listDuuchid.get(i).getTitle().toLowerCase().contains(s.toString().toLowerCase()) || listDuuchid.get(i).getName().toLowerCase().contains(s.toString().toLowerCase()) ){
                                Log.d("searchsearch",listDuuchid.get(i).getTitle()+" "+listDuuchid.get(i).getName());
                                listSearch.add(listDuuchid.get(i));
                            }
                        }

                        if(listSearch.size()>0){

                            // Two-column grid: header rows span both columns and items take one
                            // column each. With 3 matches, any header fills a row, then the items
                            // follow as 2 and then 1.
                            GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
                            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // This reads the field, which by now holds the adapter created
                                    // on this same keystroke.
                                    if (sectionAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) {
                                        return 2;
                                    }
                                    return 1;
                                }
                            });
                            duuchid.setLayoutManager(glm);
                            duuchid.setAdapter(sectionAdapter);
                            // All matches go into a single section whose title is the empty
                            // string.
                            sectionAdapter.addSection(new SectionDuuchid(getActivity(), listSearch, ""));
                            sectionAdapter.notifyDataSetChanged();
                            view.findViewById(R.id.duuchid).setVisibility(View.VISIBLE);
                        }else{
                            view.findViewById(R.id.duuchid).setVisibility(View.GONE);
                        }

                    }

                }else{
                    // Input shorter than two characters, including cleared text, hides both result
                    // blocks.
                    view.findViewById(R.id.duu).setVisibility(View.GONE);
                    view.findViewById(R.id.duuchid).setVisibility(View.GONE);
                }
            }

        });

        return  view;
}

}
