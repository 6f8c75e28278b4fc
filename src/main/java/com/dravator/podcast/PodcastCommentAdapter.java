/*
 * Binds comment rows by passing the row layout, view ids, entity class and column names unchanged
 * to PowerAdapter.
 */
package com.dravator.podcast;

import android.content.Context;

import net.dravator.ui.adapter.PowerAdapter;

public class PodcastCommentAdapter extends PowerAdapter {

    public PodcastCommentAdapter(Context context, int itemLayoutId,
            int[] viewIds, Class<?> cla, String[] colName) {
        super(context, itemLayoutId, viewIds, cla, colName);
    }
}
