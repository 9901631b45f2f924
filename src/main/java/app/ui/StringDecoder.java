package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds two fixed string tables built once at class load, plus a generator that joins a random
 * prefix, a fitting word and two digits into one phrase.
 */
public final class StringDecoder {

    /**
     * One shared generator for every call; instances of java.util.Random can be used from several
     * threads at once.
     */
    private static final Random random = new Random();

    /**
     * Starts at 0. Only the value -1 changes behaviour: decodeBytes then returns null, and the
     * randomPhrase filter rejects every word. Any other value leaves both unchanged.
     */
    public static int guard;

    static {
        // Static initialisers run in source order, so random and guard are set before this block
        // runs. Both arrays are final and declared further down, so each must be assigned exactly
        // once here. The table sizes are fixed: 20 words and 63 prefixes.
        words = new String[]{
                decodeChunk76(),
                decodeChunk44(),
                decodeChunk35(),
                decodeChunk75(),
                decodeChunk27(),
                decodeChunk09(),
                decodeChunk45(),
                decodeChunk21(),
                decodeChunk54(),
                decodeChunk82(),
                decodeChunk14(),
                decodeChunk57(),
                decodeChunk79(),
                decodeChunk05(),
                decodeChunk04(),
                decodeChunk32(),
                decodeChunk71(),
                decodeChunk25(),
                decodeChunk65(),
                decodeChunk74()
        };
        // The order of entries only matters for which index maps to which string; randomPhrase
        // picks uniformly, so reordering does not change the odds.
        prefixes = new String[]{
                decodeChunk46(),
                decodeChunk70(),
                decodeChunk08(),
                decodeChunk26(),
                decodeChunk29(),
                decodeChunk33(),
                decodeChunk16(),
                decodeChunk19(),
                decodeChunk52(),
                decodeChunk47(),
                decodeChunk60(),
                decodeChunk73(),
                decodeChunk18(),
                decodeChunk20(),
                decodeChunk39(),
                decodeChunk59(),
                decodeChunk69(),
                decodeChunk23(),
                decodeChunk01(),
                decodeChunk53(),
                decodeChunk83(),
                decodeChunk15(),
                decodeChunk38(),
                decodeChunk63(),
                decodeChunk48(),
                decodeChunk84(),
                decodeChunk22(),
                decodeTail(),
                decodeChunk61(),
                decodeChunk30(),
                decodeChunk31(),
                decodeChunk17(),
                decodeChunk40(),
                decodeChunk67(),
                decodeChunk55(),
                decodeChunk49(),
                decodeChunk41(),
                decodeChunk68(),
                decodeChunk03(),
                decodeChunk13(),
                decodeChunk58(),
                decodeChunk78(),
                decodeChunk28(),
                decodeChunk11(),
                decodeChunk42(),
                decodeChunk66(),
                decodeChunk72(),
                decodeChunk02(),
                decodeChunk51(),
                decodeChunk81(),
                decodeChunk80(),
                decodeChunk24(),
                decodeChunk77(),
                decodeChunk85(),
                decodeChunk12(),
                decodeChunk36(),
                decodeChunk64(),
                decodeChunk50(),
                decodeChunk37(),
                decodeChunk06(),
                decodeChunk56(),
                decodeChunk10(),
                decodeChunk07()
        };
    }

    // XORs every value with the mask and unpacks it into little-endian bytes
    private static byte[] decodeBytes(final long[] in, final long mask) {
        // Eight output bytes per input long, so one long gives 8 bytes and two longs give 16.
        final byte[] result = new byte[8 * in.length];
        for (int i = 0; i < in.length; i++) {
            for (int b = 0; b < 8; b++) {
                // Byte b of each long is bits 8*b to 8*b+7 of the masked value, so byte 0 is the
                // lowest-order byte. The cast keeps only those low 8 bits.
                result[i * 8 + b] = (byte) (((in[i] ^ mask) >> (8 * b)) & 0xFF);
                try {
                    // guard + 1 is 0 only when guard is -1, so with the default of 0 this never
                    // returns early.
                    if (guard + 1 == 0) return null;
                } catch (VirtualMachineError e) {
                    e.printStackTrace();
                    return null;
                }
            }
            try {
                // The same guard test as inside the inner loop, repeated once per long.
                if (guard + 1 == 0) return null;
            } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
            }
        }
        // Its length is always a multiple of 8; callers trim it with Arrays.copyOf when the text
        // is shorter.
        return result;
    }

    private static String decodeChunk01() {
        // Keeps 7 of the 8 decoded bytes, dropping the highest-order byte of the masked long. new
        // String(byte[]) decodes with the platform default charset.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4011187967405942860L }, -4021432331645421840L), 7));
    }

    private static String decodeChunk02() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2061679960598141713L }, 2061780480273690177L), 6));
    }

    private static String decodeChunk03() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6336416453473652216L }, 6336308894256508085L), 6));
    }

    private static String decodeChunk04() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8528388817192615104L }, 8528388336745223315L), 5));
    }

    private static String decodeChunk05() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -704664623982235149L }, -704545973868474207L), 6));
    }

    private static String decodeChunk06() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6739683448593168809L }, 6739740223155392767L), 6));
    }

    private static String decodeChunk07() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4696295110608592727L }, -4696375807207471632L), 6));
    }

    private static String decodeChunk08() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7652528339864819676L }, 7652527947427476126L), 5));
    }

    private static String decodeChunk09() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7415642332714448354L }, -7415642331336822950L), 4));
    }

    private static String decodeChunk10() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 920281615294097933L }, 920281498450657882L), 5));
    }

    private static String decodeChunk11() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4981195633452958983L }, -4981165222536656714L), 6));
    }

    private static String decodeChunk12() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4164459155624509698L }, -4164459155629875286L), 3));
    }

    private static String decodeChunk13() {
        // There is no Arrays.copyOf here, so all 8 decoded bytes become part of the string.
        return new String(decodeBytes(new long[]{ -886588377415891921L }, -7071979693515101342L));
    }

    private static String decodeChunk14() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3105530357169031374L }, 3105529921480419209L), 5));
    }

    private static String decodeChunk15() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7220551754606012346L }, -7220551756154996991L), 4));
    }

    private static String decodeChunk16() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4459663839192781058L }, -4459664020505551684L), 5));
    }

    private static String decodeChunk17() {
        // Two longs decode to 16 bytes. Keeping 9 means all 8 bytes of the first long plus the
        // lowest byte of the second. The same mask is XORed into both longs.
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 957777837543646071L, 7798249566966417986L }, 7798249566966417979L), 9));
    }

    private static String decodeChunk18() {
        // All 8 bytes are kept, as in decodeChunk13.
        return new String(decodeBytes(new long[]{ 8796568024594833624L }, 2262738036544143772L));
    }

    private static String decodeChunk19() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2567609661662896406L, 6323219960229808432L }, 6323219960229808469L), 9));
    }

    private static String decodeChunk20() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -5876648411278705707L }, -4607030528545383791L), 8));
    }

    private static String decodeChunk21() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8200687003393774873L }, 8200687001860677725L), 4));
    }

    private static String decodeChunk22() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 1549168990199944909L }, 1549168471877902468L), 5));
    }

    private static String decodeChunk23() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6783541394661732883L, 3837791178297316158L }, 3837791178297316183L), 9));
    }

    private static String decodeChunk24() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 659388236187258130L }, 659474421457560641L), 6));
    }

    private static String decodeChunk25() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6978476226235443103L }, -6978476422274928331L), 5));
    }

    private static String decodeChunk26() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6562605309611648445L }, 6562707516689337599L), 6));
    }

    private static String decodeChunk27() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 207497880256084149L }, 184448927035429110L), 7));
    }

    private static String decodeChunk28() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5372140808449434066L }, 5372170920907723677L), 6));
    }

    private static String decodeChunk29() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8822738900020390763L }, 8822738739514902313L), 5));
    }

    private static String decodeChunk30() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -8425784016880497516L, -108692907417147971L }, -108692907417147944L), 9));
    }

    private static String decodeChunk31() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -98543984610381796L, -6928605847972177602L }, -6928605847972177584L), 9));
    }

    private static String decodeChunk32() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7782712388691743468L }, -7782712388261881273L), 4));
    }

    private static String decodeChunk33() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -9070252337483008763L }, -9070252336892454585L), 4));
    }

    /**
     * Used as one entry of prefixes, at the same point in the table as its neighbours.
     */
    private static String decodeTail() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -3681828083857281554L }, -3681828261676956251L), 5));
    }

    private static String decodeChunk35() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5937610329786449839L }, 5937610329791405804L), 3));
    }

    private static String decodeChunk36() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2786161791062313214L }, -2786161791806762410L), 4));
    }

    private static String decodeChunk37() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6156018598709654650L, 2740437323286774091L }, 2740437323286774062L), 9));
    }

    private static String decodeChunk38() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1265158756382246178L }, -1265158757877479271L), 4));
    }

    private static String decodeChunk39() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6474071151756759081L }, -2358187657791713645L), 8));
    }

    private static String decodeChunk40() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7317092244765668297L, -70315784787892990L }, -70315784787892869L), 9));
    }

    private static String decodeChunk41() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 5099659036000842599L }, 5099658837839747627L), 5));
    }

    private static String decodeChunk42() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1757934295409105960L }, -1757934297368787320L), 4));
    }

    private static String decodeChunk44() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2756765188391137535L }, 2756765188628026813L), 4));
    }

    private static String decodeChunk45() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3482172833937459072L }, 3482172833935452356L), 3));
    }

    private static String decodeChunk46() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3107823429312719177L }, 3107823427716077576L), 4));
    }

    private static String decodeChunk47() {
        return new String(decodeBytes(new long[]{ 3459947912549244404L }, 6586616950441931447L));
    }

    private static String decodeChunk48() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7815102935277541322L }, 7815103081790694797L), 5));
    }

    private static String decodeChunk49() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7543051978848797225L, -993957997136472843L }, -993957997136472933L), 9));
    }

    private static String decodeChunk50() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2440611539408669631L }, -2440568607437038827L), 6));
    }

    private static String decodeChunk51() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7110199268649291152L }, -7110199268655311070L), 3));
    }

    private static String decodeChunk52() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6277432188862114354L }, -6277432104591082867L), 5));
    }

    private static String decodeChunk53() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 4693028348956219084L }, 4702203417408103306L), 7));
    }

    private static String decodeChunk54() {
        return new String(decodeBytes(new long[]{ -7038293021484797514L }, -1568215147176206861L));
    }

    private static String decodeChunk55() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1997491327289524509L }, -1997491325601671249L), 4));
    }

    private static String decodeChunk56() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8565488207057207741L }, 8565488394402277866L), 5));
    }

    private static String decodeChunk57() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -5866163614128476063L }, -5866163774897086679L), 5));
    }

    private static String decodeChunk58() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7048521086288904807L }, 7048521085640221481L), 4));
    }

    private static String decodeChunk59() {
        return new String(decodeBytes(new long[]{ -4806113203438253781L }, -4312139716808021905L));
    }

    private static String decodeChunk60() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3157812064956675245L }, 3151572118819702510L), 7));
    }

    private static String decodeChunk61() {
        return new String(decodeBytes(new long[]{ 5945293359533910923L }, 2370169533168585415L));
    }

    /**
     * The result is at most 16 characters: prefix plus word is limited to 14, then exactly two
     * digits follow. For example, a 5-character prefix with a 6-character word gives 11 + 2 = 13
     * characters.
     */
    public static String randomPhrase() {
        final StringBuilder sb = new StringBuilder();
        // prefixes always has 63 entries, so nextInt gets a positive bound here.
        final String prefix = prefixes[random.nextInt(prefixes.length)];
        // keep only words that fit together with the prefix into 14 characters
        final List<String> matchingWords = Stream.of(words)
                .filter(w -> {
                    // The length is counted in chars of the decoded strings, not in bytes.
                    int wordLength = prefix.length() + w.length();
                    if (wordLength > 14) {
                        return false;
                    }
                    try {
                        // With guard at its default of 0 this keeps every word that passed the
                        // length test. With guard at -1 it drops them all.
                        return guard + 1 != 0;
                    } catch (VirtualMachineError e) {
                        e.printStackTrace();
                        return (guard + 1 & 1) != 0;
                    }
                })
                .collect(Collectors.toList());

        // The order is fixed: prefix, then word, then the two digits.
        sb.append(prefix);
        // If no word fits alongside the chosen prefix, matchingWords is empty and nextInt(0)
        // throws IllegalArgumentException. Every prefix therefore needs at least one word such
        // that their combined length is at most 14.
        sb.append(matchingWords.get(random.nextInt(matchingWords.size())));
        // two digits from 1 to 9
        sb.append(1 + random.nextInt(9));
        sb.append(1 + random.nextInt(9));

        return sb.toString();
    }

    private static String decodeChunk63() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -6625661886712186959L }, -6625661887096191498L), 4));
    }

    private static String decodeChunk64() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7049603383765388782L }, 7039219234422072762L), 7));
    }

    private static String decodeChunk65() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 831143500068751534L }, 831143901172097273L), 5));
    }

    private static String decodeChunk66() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 9015437904139600946L }, 9015437905597508962L), 4));
    }

    private static String decodeChunk67() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4573066321992594076L, -5845562241965677501L }, -5845562241965677528L), 9));
    }

    private static String decodeChunk68() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7136650582044409692L }, 7163834522540187153L), 7));
    }

    private static String decodeChunk69() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 897956579900870026L, 7571497133761965216L }, 7571497133761965262L), 9));
    }

    private static String decodeChunk70() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -1026678793216939234L }, -1026678367785201313L), 5));
    }

    private static String decodeChunk71() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 7230621826228467972L }, 7230621941896433239L), 5));
    }

    private static String decodeChunk72() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6229178398645975909L }, 6229178396813891381L), 4));
    }

    private static String decodeChunk73() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -8687368998713370862L }, -8687368999491359151L), 4));
    }

    private static String decodeChunk74() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2177727664849270250L }, -2177727663333825215L), 4));
    }

    private static String decodeChunk75() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 3203952564072688832L }, 3203990686537174403L), 6));
    }

    private static String decodeChunk76() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 6219696641676520962L }, 6219696641673452867L), 3));
    }

    private static String decodeChunk77() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -7489940973311584264L }, -7463846453863514965L), 7));
    }

    private static String decodeChunk78() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 8194520841710267904L }, 8194520727660364367L), 5));
    }

    private static String decodeChunk79() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4506286518678712510L }, -4506286519443954162L), 4));
    }

    private static String decodeChunk80() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -723811547999550314L }, -723706984233423419L), 6));
    }

    private static String decodeChunk81() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -3748253015889850611L }, -3748145173097009570L), 6));
    }

    private static String decodeChunk82() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 9192687725701724897L }, 9192687725708514727L), 3));
    }

    private static String decodeChunk83() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -2955075863766242013L, -6588180919628559349L }, -6588180919628559260L), 9));
    }

    private static String decodeChunk84() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ -4038018755488116153L }, -4037903463921714162L), 6));
    }

    private static String decodeChunk85() {
        return new String(Arrays.copyOf(decodeBytes(new long[]{ 2575645520848010339L }, 2575645519046496816L), 4));
    }

    private static final String[] prefixes;

    private static final String[] words;

}
