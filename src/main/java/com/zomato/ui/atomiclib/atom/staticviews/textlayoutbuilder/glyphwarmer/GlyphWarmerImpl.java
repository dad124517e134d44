/*
 * Renders text layouts once, ahead of use, on a background thread. warmLayout starts a
 * HandlerThread named GlyphWarmer whenever the static handler is still null, keeps that handler in
 * a field shared by every instance, and queues each Layout as a message. WarmHandler then sizes a
 * recording with LayoutMeasureUtil and draws the layout into one reused Picture, and the next
 * recording replaces those contents.
 */
package com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.glyphwarmer;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;

import com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.GlyphWarmer;
import com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.util.LayoutMeasureUtil;

public class GlyphWarmerImpl implements GlyphWarmer {
    public static final class WarmHandler extends Handler {

        /**
         * Reused for every message: each beginRecording starts over, so nothing drawn here is kept
         * between layouts.
         */
        public final Picture picture = new Picture();

        public WarmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            Layout layout = (Layout) msg.obj;
            // Any exception while measuring or drawing is swallowed, so one failing layout is
            // skipped and later queued layouts still get drawn.
            try {
                int width = LayoutMeasureUtil.getWidth(layout);
                int height = LayoutMeasureUtil.getHeight(layout);
                Canvas canvas = picture.beginRecording(width, height);
                layout.draw(canvas);
                picture.endRecording();
            } catch (Exception ignore) {
            }
        }
    }

    public static WarmHandler warmHandler = null;

    @Override
    public void warmLayout(Layout layout) {
        if (warmHandler == null) {
            final HandlerThread looperThread = new HandlerThread("GlyphWarmer");
            looperThread.start();
            warmHandler = new WarmHandler(looperThread.getLooper());
        }
        // The message code 1 is never read; handleMessage only uses obj.
        warmHandler.sendMessage(warmHandler.obtainMessage(1, layout));
    }
}
