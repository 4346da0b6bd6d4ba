package com.pritevel.pazar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What a paged list tells its RecyclerView about the rows each later page brings. */
final class Inserts {

    /**
     * From now on, hides the pull-to-refresh frame of the list with this id as its fragment's view
     * is made, so that the list neither lays out nor scrolls on to the next page before
     * afterFirstPage shows it.
     */
    static void hold(FragmentManager fragments, int list) {
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (v.findViewById(list) != null) ((View) v.findViewById(list).getParent()).setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Holds the list's pull-to-refresh frame hidden until its first page of rows is in, then shows
     * it and records each insertion as "start+count".
     */
    static List<String> afterFirstPage(RecyclerView list, int rows) {
        List<String> inserted = new ArrayList<>();
        View frame = (View) list.getParent();
        frame.setVisibility(View.GONE);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        frame.setVisibility(View.VISIBLE);
        return inserted;
    }
}
