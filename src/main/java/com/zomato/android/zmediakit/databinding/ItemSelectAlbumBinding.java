/*
 * Holds the three views of the album-list row layout: the cover image, the album name and its item
 * count. inflate adds the layout's views into the given parent and then binds against that parent.
 * bind looks up each required view by id under the given root and throws on the first one it
 * cannot find, so a binding that exists always has every field set.
 */
package com.zomato.android.zmediakit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zomato.android.zmediakit.R;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;

public final class ItemSelectAlbumBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZRoundedImageView imageView;

  @NonNull
  public final ZTextView albumName;

  @NonNull
  public final ZTextView albumPhotoCount;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private ItemSelectAlbumBinding(@NonNull View rootView, @NonNull ZRoundedImageView imageView, @NonNull ZTextView albumName, @NonNull ZTextView albumPhotoCount) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.albumName = albumName;
    this.albumPhotoCount = albumPhotoCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectAlbumBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the inflated views to parent, so parent itself is the root
    // that bind searches and getRoot returns.
    inflater.inflate(R.layout.item_select_album, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemSelectAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the return, with id still holding
    // the view that was not found.
    missingId: {
      id = R.id.image_view;
      ZRoundedImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.album_name;
      ZTextView albumName = ViewBindings.findChildViewById(rootView, id);
      if (albumName == null) {
        break missingId;
      }

      id = R.id.album_photo_count;
      ZTextView albumPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (albumPhotoCount == null) {
        break missingId;
      }

      return new ItemSelectAlbumBinding(rootView, imageView, albumName, albumPhotoCount);
    }
    // getResourceName gives the full name of the missing id for the message, for example one
    // ending in id/album_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
