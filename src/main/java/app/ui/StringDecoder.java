/*
 * Builds random phrases from two fixed string tables, prefixes and words, which the static
 * initializer fills once by calling one small method per entry. Each of those methods passes
 * packed long constants and a mask to decodeBytes, which XORs each value and unpacks it into
 * bytes, then turns the first few bytes into a String. randomPhrase reads only the filled tables
 * and the shared Random, so the static block must finish before any phrase is built; Java's class
 * initialization guarantees this. The public guard field is shared state: when it holds -1,
 * decodeBytes and the word filter in randomPhrase act differently.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StringDecoder {

    /**
     * One unseeded Random serves every call to randomPhrase, so phrases differ from run to run and
     * cannot be replayed from a seed.
     */
    private static final Random random = new Random();

    /**
     * Read only through the expression guard + 1 compared with 0, so only the value -1 changes
     * behaviour; Integer.MAX_VALUE, for example, overflows to Integer.MIN_VALUE, not 0, and has no
     * effect.
     */
    public static int guard;

    static {
        // Runs once at class initialization. A write to guard from outside first triggers this
        // initialization, so these decodes see guard at its default 0. The fields are declared
        // below but are only assigned here, never read, which Java allows. Array index i holds
        // wordNN with NN = i + 1, so words[0] comes from word01.
        words = new String[]{
                word01(),
                word02(),
                word03(),
                word04(),
                word05(),
                word06(),
                word07(),
                word08(),
                word09(),
                word10(),
                word11(),
                word12(),
                word13(),
                word14(),
                word15(),
                word16(),
                word17(),
                word18(),
                word19(),
                word20()
        };
        // 63 entries in the same order, so prefixes[62] comes from prefix63; randomPhrase draws
        // uniformly over this length.
        prefixes = new String[]{
                prefix01(),
                prefix02(),
                prefix03(),
                prefix04(),
                prefix05(),
                prefix06(),
                prefix07(),
                prefix08(),
                prefix09(),
                prefix10(),
                prefix11(),
                prefix12(),
                prefix13(),
                prefix14(),
                prefix15(),
                prefix16(),
                prefix17(),
                prefix18(),
                prefix19(),
                prefix20(),
                prefix21(),
                prefix22(),
                prefix23(),
                prefix24(),
                prefix25(),
                prefix26(),
                prefix27(),
                prefix28(),
                prefix29(),
                prefix30(),
                prefix31(),
                prefix32(),
                prefix33(),
                prefix34(),
                prefix35(),
                prefix36(),
                prefix37(),
                prefix38(),
                prefix39(),
                prefix40(),
                prefix41(),
                prefix42(),
                prefix43(),
                prefix44(),
                prefix45(),
                prefix46(),
                prefix47(),
                prefix48(),
                prefix49(),
                prefix50(),
                prefix51(),
                prefix52(),
                prefix53(),
                prefix54(),
                prefix55(),
                prefix56(),
                prefix57(),
                prefix58(),
                prefix59(),
                prefix60(),
                prefix61(),
                prefix62(),
                prefix63()
        };
    }

    // XORs every value with the mask and unpacks it into little-endian bytes
    private static byte[] decodeBytes(final long[] in, final long mask) {
        // Eight bytes per input value, so two longs give a 16-byte array and an empty input gives
        // an empty array.
        final byte[] result = new byte[8 * in.length];
        for (int i = 0; i < in.length; i++) {
            for (int b = 0; b < 8; b++) {
                // Byte b of a value is bits 8b to 8b+7, taken after the XOR. If in[i] ^ mask
                // equals 0x0102, result[i*8] is 0x02, result[i*8+1] is 0x01 and the other six
                // bytes are 0. The arithmetic shift does not matter because & 0xFF keeps only the
                // low eight bits.
                result[i * 8 + b] = (byte) (((in[i] ^ mask) >> (8 * b)) & 0xFF);
                try {
                    // When guard is -1, decoding stops after the first byte is written and null is
                    // returned instead of the partial array.
                    if (guard + 1 == 0) return null;
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // The same guard test runs again after each full value, so a guard change between
            // values also ends the decode with null.
            try {
                if (guard + 1 == 0) return null;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        }
        // Returned only when the guard test never matched during the loop, so the array always
        // holds all 8 * in.length bytes.
        return result;
    }

    private static String prefix19() {
        // The pattern shared by the entry methods: decode one long into 8 bytes, keep the first 7
        // with Arrays.copyOf, then build a String with the platform default charset. Seven bytes
        // make seven characters only when each byte maps to one character in that charset.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4011187967405942860L }, -4021432331645421840L), 7));
    }

    private static String prefix48() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2061679960598141713L }, 2061780480273690177L), 6));
    }

    private static String prefix39() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6336416453473652216L }, 6336308894256508085L), 6));
    }

    private static String word15() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8528388817192615104L }, 8528388336745223315L), 5));
    }

    private static String word14() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -704664623982235149L }, -704545973868474207L), 6));
    }

    private static String prefix60() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6739683448593168809L }, 6739740223155392767L), 6));
    }

    private static String prefix63() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4696295110608592727L }, -4696375807207471632L), 6));
    }

    private static String prefix03() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7652528339864819676L }, 7652527947427476126L), 5));
    }

    private static String word06() {
        // Keeps 4 of the 8 decoded bytes; the other 4 are dropped by Arrays.copyOf.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7415642332714448354L }, -7415642331336822950L), 4));
    }

    private static String prefix62() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 920281615294097933L }, 920281498450657882L), 5));
    }

    private static String prefix44() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4981195633452958983L }, -4981165222536656714L), 6));
    }

    private static String prefix55() {
        // Keeps only 3 bytes, the shortest length used by any entry here.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4164459155624509698L }, -4164459155629875286L), 3));
    }

    private static String prefix40() {
        // No Arrays.copyOf call, so all 8 decoded bytes reach the String constructor and the text
        // is as long as those 8 bytes decode to.
        return new String(decodeBytes(new long[]{ -886588377415891921L }, -7071979693515101342L));
    }

    private static String word11() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3105530357169031374L }, 3105529921480419209L), 5));
    }

    private static String prefix22() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7220551754606012346L }, -7220551756154996991L), 4));
    }

    private static String prefix07() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4459663839192781058L }, -4459664020505551684L), 5));
    }

    private static String prefix32() {
        // Two longs give 16 bytes, and the length 9 keeps all 8 from the first long plus byte 0 of
        // the second. The same mask is XORed into both values.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 957777837543646071L, 7798249566966417986L }, 7798249566966417979L), 9));
    }

    private static String prefix13() {
        // All 8 bytes are kept, as in prefix40.
        return new String(decodeBytes(new long[]{ 8796568024594833624L }, 2262738036544143772L));
    }

    private static String prefix08() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2567609661662896406L, 6323219960229808432L }, 6323219960229808469L), 9));
    }

    private static String prefix14() {
        // Arrays.copyOf to length 8 on an 8-byte array keeps every byte, so this gives the same
        // result as omitting the truncation.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -5876648411278705707L }, -4607030528545383791L), 8));
    }

    private static String word08() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8200687003393774873L }, 8200687001860677725L), 4));
    }

    private static String prefix27() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 1549168990199944909L }, 1549168471877902468L), 5));
    }

    private static String prefix18() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6783541394661732883L, 3837791178297316158L }, 3837791178297316183L), 9));
    }

    private static String prefix52() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 659388236187258130L }, 659474421457560641L), 6));
    }

    private static String word18() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6978476226235443103L }, -6978476422274928331L), 5));
    }

    private static String prefix04() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6562605309611648445L }, 6562707516689337599L), 6));
    }

    private static String word05() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 207497880256084149L }, 184448927035429110L), 7));
    }

    private static String prefix43() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5372140808449434066L }, 5372170920907723677L), 6));
    }

    private static String prefix05() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8822738900020390763L }, 8822738739514902313L), 5));
    }

    private static String prefix30() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -8425784016880497516L, -108692907417147971L }, -108692907417147944L), 9));
    }

    private static String prefix31() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -98543984610381796L, -6928605847972177602L }, -6928605847972177584L), 9));
    }

    private static String word16() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7782712388691743468L }, -7782712388261881273L), 4));
    }

    private static String prefix06() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -9070252337483008763L }, -9070252336892454585L), 4));
    }

    private static String prefix28() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -3681828083857281554L }, -3681828261676956251L), 5));
    }

    private static String word03() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5937610329786449839L }, 5937610329791405804L), 3));
    }

    private static String prefix56() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2786161791062313214L }, -2786161791806762410L), 4));
    }

    private static String prefix59() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6156018598709654650L, 2740437323286774091L }, 2740437323286774062L), 9));
    }

    private static String prefix23() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1265158756382246178L }, -1265158757877479271L), 4));
    }

    private static String prefix15() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6474071151756759081L }, -2358187657791713645L), 8));
    }

    private static String prefix33() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7317092244765668297L, -70315784787892990L }, -70315784787892869L), 9));
    }

    private static String prefix37() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5099659036000842599L }, 5099658837839747627L), 5));
    }

    private static String prefix45() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1757934295409105960L }, -1757934297368787320L), 4));
    }

    private static String word02() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2756765188391137535L }, 2756765188628026813L), 4));
    }

    private static String word07() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3482172833937459072L }, 3482172833935452356L), 3));
    }

    private static String prefix01() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3107823429312719177L }, 3107823427716077576L), 4));
    }

    private static String prefix10() {
        // Keeps all 8 bytes like prefix40.
        return new String(decodeBytes(new long[]{ 3459947912549244404L }, 6586616950441931447L));
    }

    private static String prefix25() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7815102935277541322L }, 7815103081790694797L), 5));
    }

    private static String prefix36() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7543051978848797225L, -993957997136472843L }, -993957997136472933L), 9));
    }

    private static String prefix58() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2440611539408669631L }, -2440568607437038827L), 6));
    }

    private static String prefix49() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7110199268649291152L }, -7110199268655311070L), 3));
    }

    private static String prefix09() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6277432188862114354L }, -6277432104591082867L), 5));
    }

    private static String prefix20() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 4693028348956219084L }, 4702203417408103306L), 7));
    }

    private static String word09() {
        // Full 8-byte word. With a 9-byte prefix it totals 17 bytes, which is more than 14 when
        // each byte is one character, so randomPhrase would never pair them.
        return new String(decodeBytes(new long[]{ -7038293021484797514L }, -1568215147176206861L));
    }

    private static String prefix35() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1997491327289524509L }, -1997491325601671249L), 4));
    }

    private static String prefix61() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8565488207057207741L }, 8565488394402277866L), 5));
    }

    private static String word12() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -5866163614128476063L }, -5866163774897086679L), 5));
    }

    private static String prefix41() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7048521086288904807L }, 7048521085640221481L), 4));
    }

    private static String prefix16() {
        // Full 8-byte entry, kept without truncation.
        return new String(decodeBytes(new long[]{ -4806113203438253781L }, -4312139716808021905L));
    }

    private static String prefix11() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3157812064956675245L }, 3151572118819702510L), 7));
    }

    private static String prefix29() {
        // Keeps all 8 decoded bytes.
        return new String(decodeBytes(new long[]{ 5945293359533910923L }, 2370169533168585415L));
    }

    public static String randomPhrase() {
        final StringBuilder sb = new StringBuilder();
        // Each of the 63 prefixes has the same chance; the choice is made before any word is
        // filtered, so the prefix length decides which words are eligible.
        final String prefix = prefixes[random.nextInt(prefixes.length)];
        // keep only words that fit together with the prefix into 14 characters
        final List<String> matchingWords = Stream.of(words)
                .filter(w -> {
                    // Lengths count UTF-16 chars of the decoded strings. A 9-character prefix with
                    // a 6-character word gives 15, which is rejected; with a 5-character word it
                    // gives 14, which is kept.
                    int wordLength = prefix.length() + w.length();
                    if (wordLength > 14) {
                        return false;
                    }
                    // A word that fits is kept unless guard is -1; in that case every word is
                    // filtered out and the list ends up empty.
                    try {
                        return guard + 1 != 0;
                    } catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return (guard + 1 & 1) != 0;
                    }
                })
                .collect(Collectors.toList());

        sb.append(prefix);
        // Uniform pick among the words that fit. If the list is empty, Random.nextInt(0) throws
        // IllegalArgumentException and no phrase is returned.
        sb.append(matchingWords.get(random.nextInt(matchingWords.size())));
        // two digits from 1 to 9
        sb.append(1 + random.nextInt(9));
        // Each digit is 1 + nextInt(9), so it ranges from 1 to 9 and 0 never appears. Each int
        // appends as exactly one character, giving 81 possible two-digit endings from 11 to 99.
        sb.append(1 + random.nextInt(9));

        // The result is the prefix, then the word, then two digits, so its length is at most 14 +
        // 2 = 16 characters.
        return sb.toString();
    }

    private static String prefix24() {
        // Keeps 4 of 8 bytes, like prefix12 and prefix54.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6625661886712186959L }, -6625661887096191498L), 4));
    }

    private static String prefix57() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7049603383765388782L }, 7039219234422072762L), 7));
    }

    private static String word19() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 831143500068751534L }, 831143901172097273L), 5));
    }

    private static String prefix46() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 9015437904139600946L }, 9015437905597508962L), 4));
    }

    private static String prefix34() {
        // Two-long entry: 16 decoded bytes cut to 9, the 9th coming from the low byte of the
        // second value.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4573066321992594076L, -5845562241965677501L }, -5845562241965677528L), 9));
    }

    private static String prefix38() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7136650582044409692L }, 7163834522540187153L), 7));
    }

    private static String prefix17() {
        // Same two-value layout as prefix34, truncated to 9 bytes.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 897956579900870026L, 7571497133761965216L }, 7571497133761965262L), 9));
    }

    private static String prefix02() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1026678793216939234L }, -1026678367785201313L), 5));
    }

    private static String word17() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7230621826228467972L }, 7230621941896433239L), 5));
    }

    private static String prefix47() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6229178398645975909L }, 6229178396813891381L), 4));
    }

    private static String prefix12() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -8687368998713370862L }, -8687368999491359151L), 4));
    }

    private static String word20() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2177727664849270250L }, -2177727663333825215L), 4));
    }

    private static String word04() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3203952564072688832L }, 3203990686537174403L), 6));
    }

    private static String word01() {
        // Keeps 3 bytes, the shortest word length, so this word fits with any prefix of up to 11
        // characters.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6219696641676520962L }, 6219696641673452867L), 3));
    }

    private static String prefix53() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7489940973311584264L }, -7463846453863514965L), 7));
    }

    private static String prefix42() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8194520841710267904L }, 8194520727660364367L), 5));
    }

    private static String word13() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4506286518678712510L }, -4506286519443954162L), 4));
    }

    private static String prefix51() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -723811547999550314L }, -723706984233423419L), 6));
    }

    private static String prefix50() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -3748253015889850611L }, -3748145173097009570L), 6));
    }

    private static String word10() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 9192687725701724897L }, 9192687725708514727L), 3));
    }

    private static String prefix21() {
        // Another 9-byte prefix. It leaves room only for words of at most 5 characters in
        // randomPhrase.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2955075863766242013L, -6588180919628559349L }, -6588180919628559260L), 9));
    }

    private static String prefix26() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4038018755488116153L }, -4037903463921714162L), 6));
    }

    private static String prefix54() {
        // Last decoded entry; 4 bytes kept from one long.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2575645520848010339L }, 2575645519046496816L), 4));
    }

    /**
     * Assigned once in the static block and never changed afterwards; randomPhrase only reads it.
     */
    private static final String[] prefixes;

    /**
     * Holds the 20 decoded words; randomPhrase filters them against the chosen prefix on every
     * call and never changes the array.
     */
    private static final String[] words;

}
