package com.zomato.ui.atomiclib.utils.viewmodel;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a view model apply its own setup to a RecyclerView it is handed.
 */
public interface RecyclerViewViewModelInterface {

    /**
     * @param recyclerView the RecyclerView to set up
     */
    void setupRecyclerView(RecyclerView recyclerView);

}
