/*
 * Keeps an ordered list of names and a map from name to FileEntry, read from a ConfigSection and
 * written back to one by toConfig, which uses the same keys the constructor reads. Each key and
 * text fragment is rebuilt on every call by XOR-ing stored longs with a mask in xorBytes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

/**
 * Lombok getters return the fields themselves, so callers can change the list and map in place;
 * equals and hashCode cover both fields.
 */
@Getter
@EqualsAndHashCode
public final class PageCatalog {

  private final List<String> names;

  private final Map<String, FileEntry> entries;

  public PageCatalog(@NonNull ConfigSection section) {
    names = new ArrayList<>();
    entries = new HashMap<>();
    // A null section throws before any key is read.
    if (section == null) {
      throw new NullPointerException(nullSectionMessage());
    }
    var list = section.getList(namesKey());
    for (Object name : list) {
      // Each list element is cast, so a non-string element throws ClassCastException.
      names.add((String) name);
    }
    ConfigSection entrySections = section.getSection(entriesKey());
    // Every child key of the entries section becomes a map key, holding that child's header and
    // field value.
    for (var name : entrySections.keys()) {
      var subsection = entrySections.getChild(name);
      entries.put(name, new FileEntry(
        name,
        subsection.getString(headerKey()),
        subsection.getValue(fieldValueKey())));
    }
  }

  /**
   * Creates an empty catalog.
   */
  public PageCatalog() {
    names = new ArrayList<>();
    entries = new HashMap<>();
  }

  private static String nullSectionMessage() {
    long[] parts = new long[5];
    parts[0] = -6502439910562753845L;
    parts[1] = -6302877515101581097L;
    parts[2] = -6874838202586194300L;
    parts[3] = -4644366470256668472L;
    parts[4] = -3683164575222817148L;
    // Five longs unpack to 40 bytes, and copyOf trims them to 37, dropping the padding in the last
    // block.
    return new String(Arrays.copyOf(xorBytes(parts, -3683164695943974748L), 37));
  }

  private static String toStringPrefix() {
    long[] parts = new long[3];
    parts[0] = 6101683727986194284L;
    parts[1] = 5302571904546367306L;
    parts[2] = 4243776687391343123L;
    return new String(Arrays.copyOf(xorBytes(parts, 4243776687391343150L), 17));
  }

  private static String entriesLabel() {
    long[] parts = new long[1];
    parts[0] = -4164542415701617828L;
    // No copyOf here, so all eight unpacked bytes are kept.
    return new String(xorBytes(parts, -340030770940152976L));
  }

  private static String toStringSuffix() {
    long[] parts = new long[1];
    parts[0] = 7705694980505008403L;
    return new String(Arrays.copyOf(xorBytes(parts, 7705694980505008442L), 1));
  }

  private static String namesKey() {
    long[] parts = new long[1];
    parts[0] = -9160749668915825254L;
    return new String(Arrays.copyOf(xorBytes(parts, -9160749668705182466L), 4));
  }

  private static String entriesKey() {
    long[] parts = new long[1];
    parts[0] = 203389716696206959L;
    return new String(Arrays.copyOf(xorBytes(parts, 203389506731730697L), 5));
  }

  private static String headerKey() {
    long[] parts = new long[1];
    parts[0] = -1293101776975499594L;
    return new String(Arrays.copyOf(xorBytes(parts, -1293101778459324450L), 4));
  }

  private static String fieldValueKey() {
    long[] parts = new long[1];
    parts[0] = -8110245238455853197L;
    return new String(Arrays.copyOf(xorBytes(parts, -8110245239975610880L), 4));
  }

  // XORs each long with the key and unpacks it into eight bytes, lowest byte first.
  private static byte[] xorBytes(long[] values, long key) {
    byte[] bytes = new byte[values.length << 3];
    for (int i = 0; i < values.length; ++i) {
      for (int j = 0; j < 8; ++j) {
        // The & 0xFF drops sign-extended bits from the arithmetic shift; for example, if values[i]
        // ^ key is 0x4241, the bytes are 0x41, 0x42 and then six zeros.
        bytes[(i << 3) + j] = (byte) (((values[i] ^ key) >> (j * 8)) & 0xFF);
      }
    }
    return bytes;
  }

  public ConfigSection toConfig() {
    var config = ConfigSection.create();
    entries.forEach((name, entry) -> {
      config.set(name, ConfigSection.of(new Object[] {
        headerKey(), entry.getHeader(),
        fieldValueKey(), entry.getFieldValue()}));
    });
    return ConfigSection.of(new Object[] {
      namesKey(), new StringList(new ArrayList<>(names)),
      entriesKey(), config
    });
  }

  @Override
  public String toString() {
    // HashMap order is unspecified, so the entries can print in any order.
    return new StringBuilder()
      .append(toStringPrefix()).append(getNames())
      .append(entriesLabel()).append(getEntries())
      .append(toStringSuffix()).toString();
  }
}
