/*
 * Immutable holder for a single link string, exposed through getLink.
 */
package com.mivorio.dev298725.app452200;

public class CreditItem {
    final String Link;

    public CreditItem(String link) {
        Link = link;
    }

    public String getLink() {
        return Link;
    }
}
