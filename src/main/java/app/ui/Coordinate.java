package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@lombok.Getter
public final class Coordinate {

	public static int counter;
	private static final Logger log = LogManager.getLogger(Coordinate.class);
	/**
	 * The group ID of the artifact.
	 */
	private final String groupId;

	/**
	 * The artifact ID of the artifact.
	 */
	private final String artifactId;

	/**
	 * The version of the artifact.
	 */
	private final String version;

	/**
	 * The complete coordinate descriptor.
	 */
	private final String descriptor;

	/**
	 * A list of {@code Item} objects representing the dependencies of the artifact.
	 */
	private final List<Item> dependencies = new ArrayList<>();

	/**
	 * The parent reference of the artifact, if any.
	 */
	private final Parent parent;

	/**
	 * The license information of the artifact, if any.
	 */
	private final License license;

	/**
	 * Constructs a new {@code Coordinate} instance with the given settings.
	 *
	 * @param pomSettings The {@code ConfigSection} object containing the configuration for
	 *                    the artifact.
	 */
	public Coordinate(@NonNull final ConfigSection pomSettings) {
		// The explicit check throws with this class's own message whether or not Lombok's @NonNull
		// has already inserted a check of its own.
		if (pomSettings == null)
			throw new NullPointerException(nullSettingsMessage());
		// The descriptor key must map to a String. Any other type fails this cast, and a missing
		// entry makes the split below throw a NullPointerException.
		this.descriptor = (String) pomSettings.scalars().get(descriptorKey());
		final String[] components;
		// String.split treats the separator as a regular expression and drops trailing empty
		// strings. A descriptor that ends with a separator therefore yields two parts and is
		// rejected, just as one with too few or too many separators is.
		if ((components = this.descriptor.split(descriptorSeparator())).length != 3)
			throw new IllegalArgumentException(this.descriptor);
		// The order of the parts is fixed: group, artifact, version.
		this.groupId = components[0];
		this.artifactId = components[1];
		this.version = components[2];
		// When the key is absent, the dependencies list stays empty rather than null. Every
		// element must be a ConfigSection instance, or the cast inside the stream throws a
		// ClassCastException.
		if (pomSettings.has(dependenciesKey())) {
			pomSettings.listsOf(ConfigSection.class).get(dependenciesKey())
					.stream()
					.map(each -> new Item((ConfigSection) each)).forEach(item -> dependencies.add(item));
		}
		// Parent and license are null when their keys are absent. equals, hashCode and toString
		// all accept that null.
		this.parent = (pomSettings.has(parentKey()) ? new Parent(pomSettings.sections()
				.get(parentKey())) : null);
		this.license = (pomSettings.has(licenseKey()) ? new License(
				pomSettings.sections().get(licenseKey())) : null);
	}

	/**
	 * Formats the coordinate into a string representation using the specified file extension.
	 *
	 * @param extension A {@code String} representing the file extension to be appended to
	 *                  the coordinate.
	 * @return A string representation of the coordinate with the file extension.
	 */
	public String formatCoordinate(@NonNull final String extension) {
		if (extension == null)
			throw new NullPointerException(nullExtensionMessage());
		// The result is the directory from buildPath followed by the file name: artifactId,
		// separator, version, separator, extension, suffix. Only the extension part differs from
		// toFilePath.
		return (new StringBuilder()).append(buildPath()).append(artifactId).append(nameSeparator()).append(
				version).append(nameSeparator()).append(extension).append(fileSuffix())
				.toString();
	}

	/**
	 * Generates a file path representation of the coordinate.
	 *
	 * @return A string representing the file path.
	 */
	public String toFilePath() {
		// This is the same layout as formatCoordinate without the extension segment, so the name
		// holds only artifactId, separator and version.
		final StringBuilder path = new StringBuilder();
		path.append(buildPath()).append(artifactId);
		path.append(nameSeparator());
		path.append(version).append(fileSuffix());
		return path.toString();
	}

	/**
	 * Builds the file path representation of the coordinate.
	 *
	 * @return A string representing the path components of the coordinate.
	 */
	private String buildPath() {
		final StringBuilder path = new StringBuilder();
		// Each dot in groupId becomes its own directory level, so "a.b" yields a then b. The
		// separator depends on the platform, which means the same coordinate produces different
		// strings on different systems.
		path.append(groupId.replace('.', File.separatorChar));
		path.append(File.separatorChar);
		path.append(artifactId);
		path.append(File.separatorChar);
		// The trailing separator lets callers append the file name directly.
		path.append(version).append(File.separatorChar);
		return path.toString();
	}

	/**
	 * Returns a string representation of the coordinate.
	 *
	 * @return A string representation of the coordinate.
	 */
	@Override
	public String toString() {
		// Null parent or license fields print as "null" through StringBuilder.append(Object).
		return new StringBuilder().append(toStringPrefix()).append(descriptor)
				.append(groupIdLabel()).append(groupId).append(artifactIdLabel())
				.append(artifactId).append(versionLabel()).append(version).append(dependenciesLabel())
				.append(dependencies).append(parentLabel()).append(parent).append(licenseLabel())
				.append(license).append(toStringSuffix()).toString();
	}

	/**
	 * Checks if the coordinate has any dependencies.
	 *
	 * @return {@code true} if there are dependencies, {@code false} otherwise.
	 */
	public boolean hasDependencies() {
		return Item.hasAny(dependencies);
	}

	/**
	 * Generates a hash code for the coordinate based on its properties.
	 *
	 * @return A hash code value for the coordinate.
	 */
	@Override
	public int hashCode() {
		// Every field feeds into the hash in turn, and 43 stands in for null. Reordering the steps
		// changes the hash values. Whatever fields are added here must also be compared in equals,
		// so that equal objects keep equal hashes.
		final int prime = 59;
		int result = 1;
		final Object descriptor = getDescriptor();
		result = result * prime + (descriptor == null ? 43 : descriptor.hashCode());
		final Object groupId = getGroupId();
		result = result * prime + (groupId == null ? 43 : groupId.hashCode());
		final Object artifactId = getArtifactId();
		result = result * prime + (artifactId == null ? 43 : artifactId.hashCode());
		final Object version = getVersion();
		result = result * prime + (version == null ? 43 : version.hashCode());
		final Object dependencies = getDependencies();
		result = result * prime + (dependencies == null ? 43 : dependencies.hashCode());
		final Object parent = getParent();
		result = result * prime + (parent == null ? 43 : parent.hashCode());
		final Object license = getLicense();
		return result * prime + (license == null ? 43 : license.hashCode());
	}

	/**
	 * Checks equality between this coordinate and another object for equality.
	 *
	 * @param object The object to compare.
	 * @return {@code true} if the objects are considered equal, {@code false} otherwise.
	 */
	@Override
	public boolean equals(final Object object) {
		// The instanceof check means that only Coordinate instances can compare equal. Because the
		// class is final, this comparison stays symmetric.
		if (object == this) return true;
		if (!(object instanceof Coordinate)) return false;
		final Coordinate coordinate = (Coordinate) object;
		final Object descriptor = getDescriptor(), otherDescriptor = coordinate
				.getDescriptor();
		if (descriptor == null ? otherDescriptor != null : !descriptor.equals(otherDescriptor))
			return false;
		final Object groupId = getGroupId(), otherGroupId = coordinate
				.getGroupId();
		if (groupId == null ? otherGroupId != null : !groupId.equals(otherGroupId))
			return false;
		final Object artifactId = getArtifactId(), otherArtifactId = coordinate
				.getArtifactId();
		if (artifactId == null ? otherArtifactId != null : !artifactId
				.equals(otherArtifactId)) return false;
		final Object version = getVersion(), otherVersion = coordinate.getVersion();
		if (version == null ? otherVersion != null : !version.equals(otherVersion))
			return false;
		final Object dependencies = getDependencies(), otherDependencies = coordinate
				.getDependencies();
		// List equality depends on order, so the same dependencies in a different order make two
		// coordinates unequal.
		if (dependencies == null ? otherDependencies != null : !dependencies
				.equals(otherDependencies)) return false;
		final Object parent = getParent(), otherParent = coordinate.getParent();
		if (parent == null ? otherParent != null : !parent.equals(otherParent))
			return false;
		final Object license = getLicense(), otherLicense = coordinate
				.getLicense();
		return license == null ? otherLicense == null : license.equals(otherLicense);
	}

	private static String groupIdLabel() {
		// Each of these helpers builds its text at call time from packed longs. The chunk count
		// times eight must be at least the length passed to copyOf, or the String constructor
		// throws.
		final long[] literalChunks = new long[3];
		literalChunks[0] = -6497253342008275274L;
		literalChunks[1] = -5561086222342947101L;
		literalChunks[2] = -2903576150208106841L;
		// The key is combined with every chunk, so each chunk and its key must be changed
		// together.
		final byte[] bytes = decodeBytes(literalChunks, -2903576150208106854L);
		return new String(Arrays.copyOf(bytes, 17), 0, 17);
	}

	private static String versionLabel() {
		final long[] literalChunks = new long[2];
		literalChunks[0] = -6578452394445680231L;
		literalChunks[1] = -3756610030501540645L;
		final byte[] bytes = decodeBytes(literalChunks, -3756610030501531211L);
		return new String(Arrays.copyOf(bytes, 10), 0, 10);
	}

	private static String nullSettingsMessage() {
		final long[] literalChunks = new long[5];
		literalChunks[0] = -4497662516379629263L;
		literalChunks[1] = -8086746942320190666L;
		literalChunks[2] = -4500764466310785996L;
		literalChunks[3] = -8086761185656877255L;
		literalChunks[4] = -2168906647687571922L;
		final byte[] bytes = decodeBytes(literalChunks, -2168906647681549733L);
		return new String(Arrays.copyOf(bytes, 35), 0, 35);
	}

	private static String licenseLabel() {
		final long[] literalChunks = new long[2];
		literalChunks[0] = -1269592112670809471L;
		literalChunks[1] = -8424007535522971682L;
		final byte[] bytes = decodeBytes(literalChunks, -8424007535522987347L);
		return new String(Arrays.copyOf(bytes, 10), 0, 10);
	}

	private static String dependenciesKey() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -3200676982430048516L;
		final byte[] bytes = decodeBytes(literalChunks, -3200676916485903474L);
		return new String(Arrays.copyOf(bytes, 5), 0, 5);
	}

	private static String toStringSuffix() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -2866513042427643315L;
		final byte[] bytes = decodeBytes(literalChunks, -2866513042427643292L);
		return new String(Arrays.copyOf(bytes, 1), 0, 1);
	}

	private static String nullExtensionMessage() {
		final long[] literalChunks = new long[6];
		literalChunks[0] = 6051926006618557122L;
		literalChunks[1] = 6626918910727001284L;
		literalChunks[2] = 6122016904681262547L;
		literalChunks[3] = 5762509364542212236L;
		literalChunks[4] = 6264443243283007189L;
		literalChunks[5] = 4222876510523221709L;
		final byte[] bytes = decodeBytes(literalChunks, 4222876510523221665L);
		return new String(Arrays.copyOf(bytes, 41), 0, 41);
	}

	private static String nameSeparator() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -6092558391063540228L;
		final byte[] bytes = decodeBytes(literalChunks, -6092558391063540271L);
		return new String(Arrays.copyOf(bytes, 1), 0, 1);
	}

	private static String toStringPrefix() {
		final long[] literalChunks = new long[2];
		literalChunks[0] = 2181528010494606663L;
		literalChunks[1] = 3908889691131704677L;
		final byte[] bytes = decodeBytes(literalChunks, 3908889506001589259L);
		return new String(Arrays.copyOf(bytes, 13), 0, 13);
	}

	private static String descriptorKey() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -4888958386766218495L;
		final byte[] bytes = decodeBytes(literalChunks, -4888958385102480785L);
		return new String(Arrays.copyOf(bytes, 4), 0, 4);
	}

	private static String fileSuffix() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -8422413115152356409L;
		final byte[] bytes = decodeBytes(literalChunks, -8422413115456372247L);
		return new String(Arrays.copyOf(bytes, 4), 0, 4);
	}

	private static String parentLabel() {
		final long[] literalChunks = new long[2];
		literalChunks[0] = -6856181718988417173L;
		literalChunks[1] = -4343579483298723277L;
		final byte[] bytes = decodeBytes(literalChunks, -4343579483298711737L);
		return new String(Arrays.copyOf(bytes, 10), 0, 10);
	}

	private static String parentKey() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = 8941712882392302087L;
		final byte[] bytes = decodeBytes(literalChunks, 8963072677878397538L);
		return new String(Arrays.copyOf(bytes, 7), 0, 7);
	}

	private static String licenseKey() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -1542304670797227762L;
		final byte[] bytes = decodeBytes(literalChunks, -1518901214299752352L);
		return new String(Arrays.copyOf(bytes, 7), 0, 7);
	}

	private static String dependenciesLabel() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = 4993093925483052831L;
		// Unlike the other helpers, this one keeps all eight decoded bytes and converts them with
		// the platform default charset instead of cutting to a fixed length.
		byte[] bytes = decodeBytes(literalChunks, 8662793816113274675L);
		return new String(bytes);
	}

	private static String artifactIdLabel() {
		final long[] literalChunks = new long[2];
		literalChunks[0] = -6764291645756525614L;
		literalChunks[1] = -4375807916899932259L;
		final byte[] bytes = decodeBytes(literalChunks, -4375807916898577410L);
		return new String(Arrays.copyOf(bytes, 11), 0, 11);
	}

	private static String descriptorSeparator() {
		final long[] literalChunks = new long[1];
		literalChunks[0] = -4759834563770485197L;
		final byte[] bytes = decodeBytes(literalChunks, -4759834563770485239L);
		return new String(Arrays.copyOf(bytes, 1), 0, 1);
	}

	// XORs each chunk with the key and unpacks it into eight bytes, lowest byte first.
	private static byte[] decodeBytes(long[] literalChunks, final long encKey) {
		// Each long produces exactly eight bytes. For example, two chunks yield a 16-byte array.
		byte[] bytes = new byte[literalChunks.length * 8];
		for (int i = 0; i < literalChunks.length; i++) {
			for (int j = 0; j < 8; j++) {
				// Shifting by 8*j moves byte j into the low position, so j=0 takes the lowest byte
				// of the XORed value and j=7 the highest. The 0xFF mask keeps sign extension from
				// the arithmetic shift out of the result.
				bytes[i * 8 + j] = (byte) ((literalChunks[i] ^ encKey) >> 8 * j & 0xFFL);
			}
		}
		return bytes;
	}
}
