/*
 * Builds one Dagger object graph from the given modules at construction; inject() fills a target's
 * @Inject fields from that graph.
 */
package com.dralatix.core.dagger;

import dagger.ObjectGraph;

/**
 * Fills the @Inject fields of the classes that the modules list.
 */
public class Injector {

    private final ObjectGraph mGraph;

    public Injector(Object... modules) {
        mGraph = ObjectGraph.create(modules);
    }

    public void inject(Object target) {
        mGraph.inject(target);
    }
}
