/*
 * Reply of the publication products call. items holds products and libraries holds libraries, and
 * either is null when absent.
 */
package com.melrelin.vdp.rest.model;

import java.util.List;

public class LibraryResponse {

    private List<Product> items;
    private List<Library> libraries;

    public LibraryResponse() {
    }

    /**
     * Builds a reply that holds only libraries, with items left null.
     */
    public LibraryResponse(List<Library> libraries) {
        this.libraries = libraries;
    }

    public List<Library> getLibraries() {
        return libraries;
    }

    public List<Product> getItems() {
        return items;
    }
}
