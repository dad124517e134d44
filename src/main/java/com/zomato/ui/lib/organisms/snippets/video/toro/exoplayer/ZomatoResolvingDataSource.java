/*
 * Wraps a media3 DataSource so that each request's DataSpec is rewritten by a Resolver before it
 * reaches the upstream source, and the URI reported back can be mapped as well. Reads and headers
 * pass straight through to upstream. On close, if the response carried Content-Length and no
 * Content-Range, the byte count and upstream URI are sent to a VideoLoadedListener. The Factory
 * builds one wrapper per upstream source, and every wrapper shares the same resolver and listener.
 */
package com.zomato.ui.lib.organisms.snippets.video.toro.exoplayer;

import android.net.Uri;

import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import com.zomato.ui.atomiclib.init.AtomicUiKit;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Resolves Urls for MediaItems
 */
public final class ZomatoResolvingDataSource implements DataSource {

  public final DataSource upstream;
  public final Resolver resolver;
  public final VideoLoadedListener listener;
  /**
   * Set by open and cleared by close, so the load report and the upstream close run at most once
   * per open; a close with no prior open does nothing.
   */
  public boolean opened;

  public ZomatoResolvingDataSource(DataSource upstream, Resolver resolver, VideoLoadedListener listener) {
    this.upstream = upstream;
    this.resolver = resolver;
    this.listener = listener;
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    Assertions.checkNotNull(transferListener);
    upstream.addTransferListener(transferListener);
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public Uri getUri() {
    Uri uri = upstream.getUri();
    // A null upstream URI is returned as null without calling the resolver.
    return uri == null ? null : resolver.resolveReportedUri(uri);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    // The resolver runs before the flag is set, so if it throws the source stays unopened; if
    // upstream.open throws, the flag is already true and a later close still closes upstream.
    dataSpec = resolver.resolveDataSpec(dataSpec);
    opened = true;
    return upstream.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return upstream.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    if (opened) {
      try {
        // The report fires only for whole-body responses: for example, Content-Length "1048576"
        // with no Content-Range reports 1048576, while any ranged response is skipped.
        if (getResponseHeaders().get("Content-Length") != null
                && getResponseHeaders().get("Content-Range") == null ) {
          listener.onVideoLoaded(Long.parseLong(getResponseHeaders().get("Content-Length").get(0)), upstream.getUri().toString());
        }
      }  catch (Throwable e) {
        AtomicUiKit kit = AtomicUiKit.INSTANCE;
        if (kit.getUiKitBridgeProvider() != null) {
          kit.getUiKitBridgeProvider().logException(e);
        }
      }
      // The flag is cleared before upstream.close, so a second close after a throwing close does
      // not call upstream again.
      opened = false;
      upstream.close();
    }
  }

  public static final class Factory implements DataSource.Factory {

    public final DataSource.Factory upstreamFactory;
    public final VideoLoadedListener listener;
    public final Resolver resolver;

    public Factory(DataSource.Factory upstreamFactory, VideoLoadedListener listener, Resolver resolver) {
      this.upstreamFactory = upstreamFactory;
      this.listener = listener;
      this.resolver = resolver;
    }

    @Override
    public ZomatoResolvingDataSource createDataSource() {
      return new ZomatoResolvingDataSource(
          upstreamFactory.createDataSource(),
          resolver,
          listener
      );
    }
  }

  public interface Resolver {
    DataSpec resolveDataSpec(DataSpec dataSpec);

    /**
     * By default the reported URI is left unchanged.
     */
    default Uri resolveReportedUri(Uri uri) {
      return uri;
    }
  }

  public interface VideoLoadedListener {
    void onVideoLoaded(long length, String url);
  }

}
