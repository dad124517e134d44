/*
 * Decides whether a player may play by checking whether its view shows on screen, and orders
 * players by their declared order. Players without a container are judged by visible area alone;
 * any other player must also be a RecyclerView view holder attached to a parent.
 */
package com.zomato.ui.atomiclib.utils.video.toro.widget;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.ui.atomiclib.utils.video.toro.ToroPlayer;
import com.zomato.ui.atomiclib.utils.video.ztorohelper.ToroPlayerWithoutContainer;

import java.util.Comparator;

public final class Common {

    /**
     * Scratch objects shared by all allowsToPlay calls and overwritten by each one.
     */
    public static final Rect visibleBounds = new Rect();
    public static final Point tmpOffset = new Point();

    public static boolean allowsToPlay(ToroPlayer player) {
        // A null player passes here, then fails the view holder test below and returns false.
        if (player != null && !player.isVideoDataPresent()) return false;

        if (player instanceof ToroPlayerWithoutContainer) {
            visibleBounds.setEmpty();
            tmpOffset.set(0, 0);
            return ((ToroPlayerWithoutContainer) player).getPlayerView()
                    .getGlobalVisibleRect(visibleBounds, tmpOffset);
        }
        else {
            visibleBounds.setEmpty();
            tmpOffset.set(0, 0);
            // extra check if the player's ViewHolder has a parent...
            boolean playable =
                    player instanceof RecyclerView.ViewHolder && ((RecyclerView.ViewHolder) player).itemView.getParent() != null;

            if (playable) {
                // An AttachableToroPlayer stays playable even when none of its view is visible, as
                // long as its item view has a parent.
                playable = player.getPlayerView().getGlobalVisibleRect(visibleBounds, tmpOffset)
                        || player instanceof AttachableToroPlayer;
            }

            return playable;
        }
    }

    /**
     * Orders players ascending by getPlayerOrder; Integer.compare avoids the overflow that a
     * subtraction could cause.
     */
    static final class PlayerOrderComparator implements Comparator<ToroPlayer> {
        @Override public int compare(ToroPlayer o1, ToroPlayer o2) {
            int myOrder = o1.getPlayerOrder();
            int otherOrder = o2.getPlayerOrder();
            return Integer.compare(myOrder, otherOrder);
        }
    }
    public static final PlayerOrderComparator playerOrderComparator = new PlayerOrderComparator();
}
