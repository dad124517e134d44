/*
 * View model for the album list: it owns an AlbumAdapter shown in a vertical LinearLayoutManager,
 * observes the MediaRepository, and reloads the adapter's albums when the repository notifies it.
 * Taps on albums reach the repository and the AlbumsCommunicator through an AlbumAdapterListener
 * that points back to this model. onDestroy undoes the wiring the constructor sets up.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zomato.android.zmediakit.photos.photos.adapter.AlbumAdapter;
import com.zomato.android.zmediakit.photos.photos.model.MediaRepository;
import com.zomato.android.zmediakit.photos.photos.model.MediaType;
import com.zomato.android.zmediakit.photos.photos.view.AlbumsCommunicator;
import com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel;

import java.util.Observable;
import java.util.Observer;

public final class AlbumsViewModel extends RecyclerViewViewModel implements Observer {
    public final AlbumAdapter adapter;
    /**
     * Set to null in onDestroy, so code that reads it must check for null.
     */
    public AlbumsCommunicator mediaView;
    public final MediaRepository repository;

    public AlbumsViewModel(Context context, AlbumsCommunicator albumsCommunicator, MediaType mediaType) {
        this.mediaView = albumsCommunicator;
        this.adapter = new AlbumAdapter();
        // The adapter gets a listener holding this view model; onDestroy removes it again.
        this.adapter.viewModel = new AlbumAdapterListener(this);
        this.repository = MediaRepository.getInstance(context, null, mediaType);
        // The observer is registered before fetchData, so any notification the fetch raises
        // reaches update.
        this.repository.addObserver(this);
        this.repository.fetchData(false);
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final RecyclerView.OnScrollListener getScrollListenerForLoadMore() {
        // No load-more scroll listener is used for albums.
        return null;
    }

    @Override // com.zomato.ui.atomiclib.utils.viewmodel.RecyclerViewViewModel
    public final void onDestroy() {
        super.onDestroy();
        this.mediaView = null;
        // Removing the observer stops repository notifications from reaching this model after it
        // is destroyed.
        this.repository.deleteObserver(this);
        this.adapter.viewModel = null;
    }

    @Override // java.util.Observer
    public final void update(Observable observable, Object arg) {
        // Only Integer arguments are handled. Codes 1 and 2 both reload the album list, and any
        // other value is ignored.
        if (arg != null && (arg instanceof Integer)) {
            int code = ((Integer) arg).intValue();
            if (code == 1) {
                this.adapter.setItems(this.repository.getAlbumsList());
            } else if (code == 2) {
                this.adapter.setItems(this.repository.getAlbumsList());
            }
        }
    }
}
