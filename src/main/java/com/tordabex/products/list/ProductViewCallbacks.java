package com.tordabex.products.list;

import com.tordabex.base.list.ListCallback;

/**
 * The products list screen as its presenter sees it: a list, plus the ordered-products switch and
 * the group-by choice.
 */
interface ProductViewCallbacks extends ListCallback {

    void setOrderedChecked(boolean checked);

    void setGroupByProductChecked(boolean checked);
}
