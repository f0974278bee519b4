/*
 * Sets the offsets around each item of a grid RecyclerView so that columns get equal shares of the
 * spacing, swapping left and right for Arabic, Persian and Hebrew locales. getItemOffsets stores
 * the context of the first view it sees, and isRtl reads the locale from it. With includeEdge set,
 * the outer edges get the full spacing as well. Without it, space is added only between items.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private Context context;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Returns false until getItemOffsets has stored a context. After that it is true only for the
     * language codes ar, fa, iw and he.
     */
    private boolean isRtl() {
        if (context == null) {
            return false;
        }

        Locale currentLocale = context.getResources().getConfiguration().locale;

        if ("ar".equals(currentLocale.getLanguage())
                || "fa".equals(currentLocale.getLanguage())
                || "iw".equals(currentLocale.getLanguage())
                || "he".equals(currentLocale.getLanguage())
                ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (context == null) {
            context = view.getContext();
        }
        int position = parent.getChildAdapterPosition(view); // item position
        // Example: spanCount 3 and position 4 give column 1.
        int column = position % spanCount; // item column

        if (includeEdge) {


            if (isRtl()) {
                outRect.right = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            } else {
                // Integer maths runs left to right. With spacing 30 and spanCount 3, columns 0, 1
                // and 2 get left 30, 20, 10 and right 10, 20, 30. Each inner gap then adds up to
                // 30, the same as the outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            }

            // Only the first row gets a top offset, and every item gets a bottom offset.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {


            if (isRtl()) {
                outRect.right = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.left = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            } else {
                // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left 0, 10, 20 and right
                // 20, 10, 0. Inner gaps are 30 and the outer edges get nothing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)

            }
            // Rows after the first get a top gap, and the first row stays flush.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
