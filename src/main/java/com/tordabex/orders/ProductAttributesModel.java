package com.tordabex.orders;

/**
 * One variation (attribute) of an ordered product, as the connector sends it in
 * "product_variation". Nothing reads its values yet.
 */
public class ProductAttributesModel implements java.io.Serializable {
}
