/*
 * Builds sections the way Coordinate reads them and checks the parsed coordinate. The section
 * names, separators and file suffix are fetched from Coordinate through PrivateText, so the
 * expected values follow Coordinate's own text rather than copies of it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class CoordinateTest {
    private static final String separator = key("descriptorSeparator");

    private static String key(String method) {
        return PrivateText.of(Coordinate.class, method);
    }

    /**
     * Joins the parts with Coordinate's own separator under its descriptor name, for example
     * group, artifact and version.
     */
    private static ConfigSection descriptor(String... parts) {
        return ConfigSection.of(new Object[] {key("descriptorKey"), String.join(separator, parts)});
    }

    @Test
    void readsArtifactWithItsPathsDependenciesParentAndLicence() {
        ConfigSection dependency = descriptor("org.other", "dep", "2.0");
        ConfigSection parent = descriptor("org.example", "parent", "1");
        ConfigSection licence = ConfigSection.of(new Object[] {"name", "MIT"});
        // set returns the section, so the optional parts chain onto the descriptor.
        ConfigSection section = descriptor("org.example", "lib", "1.2")
                .set(key("dependenciesKey"), List.of(dependency))
                .set(key("parentKey"), parent)
                .set(key("licenseKey"), licence);

        Coordinate coordinate = new Coordinate(section);
        assertEquals("org.example", coordinate.getGroupId());
        assertEquals("lib", coordinate.getArtifactId());
        assertEquals("1.2", coordinate.getVersion());
        // The group's dots become directories, and the trailing empty part adds a final separator,
        // giving org/example/lib/1.2/ on Unix.
        String dir = String.join(File.separator, "org", "example", "lib", "1.2", "");
        String name = key("nameSeparator");
        // The file name is artifact, name separator and version, then the suffix. A classifier
        // such as "sources" adds another separator and itself before the suffix.
        assertEquals(dir + "lib" + name + "1.2" + key("fileSuffix"), coordinate.toFilePath());
        assertEquals(dir + "lib" + name + "1.2" + name + "sources" + key("fileSuffix"),
                coordinate.formatCoordinate("sources"));
        assertEquals(List.of(new Item(dependency)), coordinate.getDependencies());
        assertTrue(coordinate.hasDependencies());
        assertEquals(new Parent(parent), coordinate.getParent());
        assertEquals(new License(licence), coordinate.getLicense());

        // Coordinates built from equal sections are equal with equal hashes; changing only the
        // version from 1.2 to 1.3 breaks equality.
        assertEquals(new Coordinate(section), coordinate);
        assertEquals(new Coordinate(section).hashCode(), coordinate.hashCode());
        assertNotEquals(new Coordinate(descriptor("org.example", "lib", "1.3")), coordinate);
    }

    @Test
    void optionalPartsAreAbsentWhenTheirKeysAre() {
        Coordinate coordinate = new Coordinate(descriptor("g", "a", "v"));
        // A missing dependencies name gives an empty list rather than null; a missing parent or
        // licence gives null.
        assertTrue(coordinate.getDependencies().isEmpty());
        assertFalse(coordinate.hasDependencies());
        assertNull(coordinate.getParent());
        assertNull(coordinate.getLicense());
    }

    @Test
    void descriptorWithWrongNumberOfPartsIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new Coordinate(descriptor("g", "a")));
        assertThrows(IllegalArgumentException.class, () -> new Coordinate(descriptor("g", "a", "v", "x")));
        // Three parts with an empty version are refused too, not only the wrong count of two or
        // four.
        assertThrows(IllegalArgumentException.class, () -> new Coordinate(descriptor("g", "a", "")));
    }
}
