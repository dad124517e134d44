/*
 * Supplies per-position spacing rules to the base spacing provider by reading the optional
 * ItemSpacing of each adapter item. Each helper passes a null list to getSafely when the adapter
 * is null. An item that is not BaseSnippetData, or whose spacing or requested side is null, counts
 * as unset. Explicit values go through dpToPX. A missing top or bottom value falls back to the
 * femto spacing dimension, and a missing start value falls back to the end value, then to
 * defaultSpacing.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.R;
import com.zomato.chatsdk.chatuikit.init.ChatUiKit;
import com.zomato.ui.atomiclib.snippets.BaseSnippetData;
import com.zomato.ui.atomiclib.snippets.ItemSpacing;
import com.zomato.ui.atomiclib.utils.KotlinExtensionKt;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter;
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData;
import com.zomato.ui.atomiclib.utils.rv.helper.BaseSpacingConfigurationProvider;

import kotlin.jvm.functions.Function1;

public final class SnippetSpacingProvider extends BaseSpacingConfigurationProvider {
    public SnippetSpacingProvider(UniversalAdapter universalAdapter, int defaultSpacing) {
        // Each lambda captures the adapter, and defaultSpacing where needed, and delegates to a
        // static helper with the position. The span size is the same constant for every position,
        // and the remaining configuration slots are null.
        super((Function1<Integer, Integer>) position -> getStartSpacing(universalAdapter, defaultSpacing, position),
                (Function1<Integer, Boolean>) position -> hasStartOrEndSpacing(universalAdapter, position),
                (Function1<Integer, Boolean>) position -> hasTopSpacing(universalAdapter, position),
                (Function1<Integer, Boolean>) position -> hasBottomSpacing(universalAdapter, position),
                (Function1<Integer, Integer>) position -> getBottomSpacing(universalAdapter, position),
                (Function1<Integer, Integer>) position -> getTopSpacing(universalAdapter, position),
                (Function1<Integer, Integer>) position -> BaseSpacingConfigurationProvider.DEFAULT_STAGGERED_GRID_VIEW_SPAN_SIZE,
                null, null, null, null, null, null, null);
    }

    /**
     * Returns the item's bottom spacing passed through dpToPX, or the femto dimension when it is
     * not set.
     */
    public static int getBottomSpacing(UniversalAdapter universalAdapter,
            int position) {
        ItemSpacing itemSpacing;
        Integer bottom;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        BaseSnippetData baseSnippetData = universalRvData instanceof BaseSnippetData ? (BaseSnippetData) universalRvData : null;
        // A break anywhere in the chain from item to itemSpacing to bottom selects the fallback.
        // The assignments inside the condition keep each value for the next test.
        return (baseSnippetData == null || (itemSpacing =
                baseSnippetData.getItemSpacing()) == null || (bottom = itemSpacing.getBottom()) == null) ? ChatUiKit.INSTANCE.getDimensionPixelOffset(R.dimen.sushi_spacing_femto) : ViewUtilsKt.dpToPX(bottom.intValue());
    }

    /**
     * Example: an item with start null and end 12 returns dpToPX(12). With both null it returns
     * defaultSpacing, used as given and not converted by dpToPX.
     */
    public static int getStartSpacing(UniversalAdapter universalAdapter,
            int defaultSpacing, int position) {
        ItemSpacing itemSpacing;
        ItemSpacing endItemSpacing;
        Integer start;
        Integer end;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        boolean isSnippetData = universalRvData instanceof BaseSnippetData;
        BaseSnippetData baseSnippetData = isSnippetData ? (BaseSnippetData) universalRvData : null;
        if (baseSnippetData != null && (itemSpacing = baseSnippetData.getItemSpacing()) != null
                && (start = itemSpacing.getStart()) != null) {
            return ViewUtilsKt.dpToPX(start.intValue());
        }
        // Falls back to the end spacing, then to the default spacing.
        BaseSnippetData endSnippetData = isSnippetData ? (BaseSnippetData) universalRvData : null;
        if (endSnippetData == null || (endItemSpacing = endSnippetData.getItemSpacing()) == null
                || (end = endItemSpacing.getEnd()) == null) {
            return defaultSpacing;
        }
        return ViewUtilsKt.dpToPX(end.intValue());
    }

    /**
     * Mirrors getBottomSpacing for the top side, with the same femto fallback.
     */
    public static int getTopSpacing(UniversalAdapter universalAdapter,
            int position) {
        ItemSpacing itemSpacing;
        Integer top;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        BaseSnippetData baseSnippetData = universalRvData instanceof BaseSnippetData ? (BaseSnippetData) universalRvData : null;
        return (baseSnippetData == null || (itemSpacing =
                baseSnippetData.getItemSpacing()) == null || (top = itemSpacing.getTop()) == null) ? ChatUiKit.INSTANCE.getDimensionPixelOffset(R.dimen.sushi_spacing_femto) : ViewUtilsKt.dpToPX(top.intValue());
    }

    /**
     * True only for snippet data with a non-null bottom value, which matches the case where
     * getBottomSpacing skips its fallback.
     */
    public static boolean hasBottomSpacing(UniversalAdapter universalAdapter,
            int position) {
        ItemSpacing itemSpacing;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        BaseSnippetData baseSnippetData = universalRvData instanceof BaseSnippetData ? (BaseSnippetData) universalRvData : null;
        return baseSnippetData != null && (itemSpacing =
                baseSnippetData.getItemSpacing()) != null && itemSpacing.getBottom() != null;
    }

    /**
     * True when either start or end is set, which matches the two cases where getStartSpacing
     * returns a converted value rather than defaultSpacing.
     */
    public static boolean hasStartOrEndSpacing(UniversalAdapter universalAdapter,
            int position) {
        ItemSpacing itemSpacing;
        ItemSpacing endItemSpacing;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        boolean isSnippetData = universalRvData instanceof BaseSnippetData;
        BaseSnippetData baseSnippetData = isSnippetData ? (BaseSnippetData) universalRvData : null;
        if (baseSnippetData != null && (itemSpacing = baseSnippetData.getItemSpacing()) != null
                && itemSpacing.getStart() != null) {
            return true;
        }
        BaseSnippetData endSnippetData = isSnippetData ? (BaseSnippetData) universalRvData : null;
        return endSnippetData != null && (endItemSpacing = endSnippetData.getItemSpacing()) != null
                && endItemSpacing.getEnd() != null;
    }

    /**
     * True only for snippet data with a non-null top value, which matches the case where
     * getTopSpacing skips its fallback.
     */
    public static boolean hasTopSpacing(UniversalAdapter universalAdapter,
            int position) {
        ItemSpacing itemSpacing;
        UniversalRvData universalRvData = KotlinExtensionKt.getSafely(
                universalAdapter != null ? universalAdapter.getItems() : null, position);
        BaseSnippetData baseSnippetData = universalRvData instanceof BaseSnippetData ? (BaseSnippetData) universalRvData : null;
        return baseSnippetData != null && (itemSpacing =
                baseSnippetData.getItemSpacing()) != null && itemSpacing.getTop() != null;
    }
}
