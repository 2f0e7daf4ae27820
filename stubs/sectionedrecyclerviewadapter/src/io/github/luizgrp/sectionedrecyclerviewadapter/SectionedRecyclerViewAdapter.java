// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter (SectionedRecyclerViewAdapter),
// which no registry serves: written from this app's callers only.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays sections out one after another, each as its header then its items. The view type of a
 * row is sectionIndex * 2 + VIEW_TYPE_HEADER or VIEW_TYPE_ITEM.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            // Every section adds a header row here. The library's adapter also counts footer rows
            // and skips sections that are not visible, neither of which this stub supports.
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int s = 0; s < sections.size(); s++) {
            int size = 1 + sections.get(s).getContentItemsTotal();
            if (position < start + size) {
                return s * 2 + (position == start ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** VIEW_TYPE_HEADER or VIEW_TYPE_ITEM for the row at that position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position < start + size) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
