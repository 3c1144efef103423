package com.dralatix.core.loader.helper;

/**
 * Loader helper of a list's adapter.
 */
public abstract class ListAdapterLoaderHelper<A, D> extends PagerAdapterLoaderHelper<A, D> {
}
