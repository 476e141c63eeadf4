/*
 * Receives result messages for the search panel on the handler's looper thread. Only what == 309
 * is handled, and the Bundle's "msg" string picks the action. msg_end_find rebuilds the items list
 * from the content string. msg_getval rewrites the existing rows in order, refreshes the list and
 * calls show() to bring the panel up.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    final SearchPanel owner;

    ResultHandler(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle b = msg.getData();
        if (msg.what == 309) {
            String protocl = b.getString("msg");
            int i;
            String[] results;
            String resultsCount;
            PanelItem item;
            if (protocl.equals("msg_end_find")) {
                if (this.owner.items.size() > 0) {
                    this.owner.items.clear();
                }
                String contents = b.getString("content");
                // content is space-separated: token 0 is skipped and each later token must split
                // into exactly "address,value". Example: "x 1000,5 1004,7" yields two items, while
                // a token such as "1008" with no comma is dropped.
                results = contents.split(" ");
                for (i = 1; i < results.length; i++) {
                    String[] item2 = results[i].split(",");
                    if (item2.length == 2) {
                        resultsCount = item2[1];
                        item = new PanelItem(this.owner, item2[0], resultsCount);
                        this.owner.items.add(item);
                    }
                }
                // Invalidated rather than changed because the whole list was replaced.
                this.owner.adapter.notifyDataSetInvalidated();
            } else if (protocl.equals("msg_getval")) {
                String contents = b.getString("content");
                results = contents.split(" ");
                int count = this.owner.items.size();
                for (i = 1; i < results.length; i++) {
                    String[] item2 = results[i].split(",");
                    // Token i updates row i-1. Tokens beyond the current row count are ignored,
                    // and rows with no matching token keep their old values.
                    if (item2.length == 2 && i <= count) {
                        resultsCount = item2[1];
                        ((PanelItem) this.owner.items.get(i - 1)).address = item2[0];
                        ((PanelItem) this.owner.items.get(i - 1)).value = resultsCount;
                    }
                }
                this.owner.adapter.notifyDataSetChanged();
                // Only msg_getval brings the panel up; msg_end_find only fills the list.
                this.owner.show();
            }
        }
    }
}
