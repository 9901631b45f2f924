/*
 * Checks that a PageCatalog survives toConfig, both as the section itself and as its text
 * re-parsed, by comparing the results with equals.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PageCatalogTest {

    @Test
    void toConfigThenSectionConstructorGivesEqualCatalog() {
        PageCatalog catalog = new PageCatalog();
        catalog.getNames().add("home");
        catalog.getNames().add("news");
        // The entries use a long and a string third argument, and both kinds have to survive the
        // round trip.
        catalog.getEntries().put("home", new FileEntry("home", "Home", 1L));
        catalog.getEntries().put("news", new FileEntry("news", "News", "latest"));

        PageCatalog read = new PageCatalog(catalog.toConfig());
        assertEquals(catalog, read);
        assertEquals(new PageCatalog(ConfigSection.parse(catalog.toConfig().toString())), read);
    }
}
