/*
 * Models an error report for JSON output through Gson, where each field maps to the one-letter key
 * given by its SerializedName annotation. ThrowableInfo.fromThrowable turns a live Throwable into
 * plain data: it maps each stack element through StackFrame.fromElement and recurses into the
 * cause and every suppressed throwable, so a throwable tree becomes nested ThrowableInfo objects.
 * ErrorReport holds that tree with a Version, a tag, string properties, loose extras and its own
 * frame list. Lombok generates getters and field-wise equals and hashCode, and each toString
 * assembles its text from fragments rebuilt by the shared decode helper.
 */
package app.ui;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

/**
 * An error report that is serialized to JSON with short keys.
 */
@Getter
@EqualsAndHashCode
public final class ErrorReport {
    @SerializedName("v")
    private final Version version;
    @SerializedName("t")
    private final String tag;
    @SerializedName("s")
    private final Map<String, String> properties;
    /**
     * Keys a here and A below differ only in case; Gson keys are case-sensitive, so they stay
     * separate JSON members.
     */
    @SerializedName("a")
    private final Map<String, Object> extras;
    @SerializedName("A")
    private final List<StackFrame> frames;
    /**
     * With Gson's default settings a null field, such as a missing error, is left out of the JSON.
     */
    @SerializedName("e")
    private final ThrowableInfo error;

    /**
     * Stores each argument as passed, without null checks or copies, so later changes to the given
     * maps or lists show through the getters and in equals.
     */
    public ErrorReport(final Version version,
                       final String tag,
                       final Map<String, String> properties,
                       final Map<String, Object> extras,
                       final List<StackFrame> frames,
                       final ThrowableInfo error) {
        this.version = version;
        this.tag = tag;
        this.properties = properties;
        this.extras = extras;
        this.frames = frames;
        this.error = error;
    }

    /**
     * Rebuilds a text stored as XOR-masked longs, lowest byte first.
     */
    private static String decode(final long key, final int length, final long... data) {
        // Each long supplies eight bytes, so the buffer holds data.length * 8 bytes; length must
        // not exceed that, or the String constructor below throws.
        final byte[] bytes = new byte[data.length * 8];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The long is unmasked by XOR with key, shifted right by j * 8 bits and cut to its
                // low byte, so j = 0 takes bits 0 to 7 and j = 7 takes bits 56 to 63.
                bytes[i * 8 + j] = (byte) ((data[i] ^ key) >> j * 8 & 0xffL);
            }
        }
        // Only the first length bytes become text, read in the platform default charset; two longs
        // give 16 bytes, and length 15 drops the last one.
        return new String(bytes, 0, length);
    }

    @Override
    public String toString() {
        // Joins decoded label fragments with each field's own toString, so nested values print
        // through the overrides below, maps and lists print their elements, and a null field
        // prints as null.
        return decode(2358747137572481926L, 15, 6238471145323646676L, 2343730432535255523L) + version
                + decode(-3429018481638727488L, 12, -6621759614984093460L, -3429018481182585439L) + tag
                + decode(-2359879466627970963L, 13, -5609952057066395583L, -2359879480006105564L) + properties
                + decode(-7159554858322218818L, 17, -733999128712245102L, -882062847861236015L,
                         -7159554858322218877L) + extras
                + decode(7597121412444463574L, 22, 3030091134067343866L, 147779689390820791L,
                         7597107241785054082L) + frames
                + decode(1334141052619664208L, 12, 7418474614722661244L, 1334141053611492409L) + error
                + decode(1443488008001846651L, 1, 1443488008001846610L);
    }

    /**
     * The version the report was made with.
     */
    @Getter
    @EqualsAndHashCode
    public static final class Version {
        @SerializedName("M")
        private final int major;
        @SerializedName("m")
        private final int minor;
        @SerializedName("b")
        private final int build;
        @SerializedName("t")
        private final String type;

        public Version(final int major, final int minor, final int build, final String type) {
            this.major = major;
            this.minor = minor;
            this.build = build;
            this.type = type;
        }

        @Override
        public String toString() {
            // Same pattern as the report's toString: one decoded fragment before each field and a
            // single-byte fragment at the end.
            return decode(3995105837876604684L, 21, 7016331030269856350L, 6510263292970802537L,
                          3995105919717737837L) + major
                    + decode(384165819821286107L, 8, 4046127651644392183L) + minor
                    + decode(5186805039961885008L, 8, 8835877589940726140L) + build
                    + decode(8278812780612497900L, 17, 2774265976927883712L, 182713715923770501L,
                             8278812780612497873L) + type
                    + decode(-3366663163737343910L, 1, -3366663163737343885L);
        }
    }

    /**
     * A stack trace element as it appears in the report.
     */
    @Getter
    @EqualsAndHashCode
    public static final class StackFrame {
        @SerializedName("c")
        private final String className;
        @SerializedName("m")
        private final String methodName;
        @SerializedName("f")
        private final String fileName;
        @SerializedName("l")
        private final int lineNumber;

        public StackFrame(final String className, final String methodName, final String fileName, final int lineNumber) {
            this.className = className;
            this.methodName = methodName;
            this.fileName = fileName;
            this.lineNumber = lineNumber;
        }

        /**
         * Copies the four values of a JDK StackTraceElement; a null file name or a negative line
         * number, which the JDK gives when that information is unavailable, passes through
         * unchanged.
         */
        public static StackFrame fromElement(@NonNull final StackTraceElement element) {
            // A null element ends here with a NullPointerException whose message is built by
            // decode, before any getter is called.
            if (element == null) {
                throw new NullPointerException(decode(3409566086279255876L, 32, 6714967555260151585L,
                                                      161946124146487855L, 6567466971368563242L,
                                                      4845102597404081764L));
            }
            return new StackFrame(element.getClassName(),
                                  element.getMethodName(),
                                  element.getFileName(),
                                  element.getLineNumber());
        }

        @Override
        public String toString() {
            // A null fileName prints as null, so frames without source information still print.
            return decode(1429761895755396634L, 40, 4682051103738811208L, 8121954449133459310L,
                          7474266409930847103L, 8837726794875851314L, 3361088020112527732L) + className
                    + decode(-2180171952056829139L, 13, -8804236704244507903L, -2180172041635980701L) + methodName
                    + decode(-2945492572055799981L, 11, -5309208013252733057L, -2945492572053532098L) + fileName
                    + decode(7007491536785624843L, 13, 1473232342289346343L, 7007491419515170150L) + lineNumber
                    + decode(5926629807876474072L, 1, 5926629807876474097L);
        }
    }

    /**
     * A throwable in serializable form, with its cause and suppressed throwables.
     */
    @Getter
    @EqualsAndHashCode
    public static final class ThrowableInfo {
        @SerializedName("c")
        private final String className;
        @SerializedName("m")
        private final String message;
        /**
         * Keeps the order of getStackTrace, whose first element is the innermost frame.
         */
        @SerializedName("s")
        private final List<StackFrame> stackTrace;
        @SerializedName("C")
        private final ThrowableInfo cause;
        /**
         * Built by fromThrowable this is an empty list, not null, when nothing was suppressed.
         */
        @SerializedName("S")
        private final List<ThrowableInfo> suppressed;

        public ThrowableInfo(final String className, final String message, final List<StackFrame> stackTrace, final ThrowableInfo cause, final List<ThrowableInfo> suppressed) {
            this.className = className;
            this.message = message;
            this.stackTrace = stackTrace;
            this.cause = cause;
            this.suppressed = suppressed;
        }

        /**
         * Converts the throwable and, through recursive calls, its whole cause chain and every
         * suppressed throwable at each level.
         */
        public static ThrowableInfo fromThrowable(@NonNull final Throwable throwable) {
            if (throwable == null) {
                throw new NullPointerException(decode(5479367849679033867L, 32, 4497914221098022510L,
                                                      7017962170867839840L, 4071186061693084517L,
                                                      2334788105424600875L));
            }
            // The class name comes from the runtime class, so a subclass reports its own name, and
            // getMessage may be null. Frames map one by one in order. A null cause stays null
            // through the Optional, while a present cause is converted recursively, so a throwable
            // whose cause has its own cause yields three nested ThrowableInfo objects. An empty
            // suppressed array gives an empty list.
            return new ThrowableInfo(throwable.getClass().getName(),
                                     throwable.getMessage(),
                                     Stream.of(throwable.getStackTrace())
                                             .map(StackFrame::fromElement)
                                             .collect(Collectors.toList()),
                                     Optional.ofNullable(throwable.getCause())
                                             .map(ThrowableInfo::fromThrowable)
                                             .orElse(null),
                                     Stream.of(throwable.getSuppressed())
                                             .map(ThrowableInfo::fromThrowable)
                                             .collect(Collectors.toList()));
        }

        @Override
        public String toString() {
            // The cause and suppressed list print through this same method, so one call renders
            // the whole nested tree in a single string.
            return decode(-7328160900979609076L, 27, -2349946556020140194L, -855036278996905612L,
                          -359347820079591132L, -7328160900982417567L) + className
                    + decode(-4926527070613037413L, 10, -2540022732453658953L, -4926527070613036034L) + message
                    + decode(6747275858919830996L, 13, 704884553584416248L, 6747275803565708454L) + stackTrace
                    + decode(1449867311490548158L, 8, 2989129932828533138L) + cause
                    + decode(-5455503687185324123L, 13, -3370847300005984375L, -5455503535324441386L) + suppressed
                    + decode(8062862878409019797L, 1, 8062862878409019836L);
        }
    }

}
