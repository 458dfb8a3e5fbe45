/*
 * Declares a Serializable type that carries no fields or methods.
 */
package com.quanoto.szg.biz.product.bean;

import java.io.Serializable;

public class ProductDetailBean implements Serializable {
}
