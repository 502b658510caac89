package com.garsavik.google.billing.service;

/**
 * Receives product details queried one by one.
 */
public interface ProductDetailsListener {
}
