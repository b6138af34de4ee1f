/*
 * Contract for rendering product details: title, name, a general card, info rows, images and two
 * descriptions, plus clearing and hiding them. ImagePagerAdapter calls showImageAt through it for
 * full-size views.
 */
package com.tordabex.products.details;

import com.tordabex.InfoItem;
import com.tordabex.ui.base.BaseView;

import java.util.List;

interface ProductsView extends BaseView {

    void showTitle(String title);

    void hideGeneralCard();

    void clearInfoRows();

    void showDescription(String baseUrl, String data, String mimeType, String encoding, String history);

    void showShortDescription(String baseUrl, String data, String mimeType, String encoding, String history);

    void showInfoRows(List<InfoItem> data);

    void showImageAt(int position);

    void showName(String name);

    void showGeneralCard();

    void hideImages();

    void showImages();

    void clearDescriptions();
}
