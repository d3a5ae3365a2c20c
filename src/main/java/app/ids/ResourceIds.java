/*
 * Holds thirty-five int arrays of ids and a set of int constants that pick single entries out of
 * them, with no methods and no state beyond the arrays created when the class is initialized. Each
 * constant named attrGroupNIndexK holds the value K, and every such K lies inside the bounds of
 * the array attrGroupN, so a caller pairs a group array with its constants to read one entry. The
 * constants appear in an interleaved order, which has no effect on their values. Within each array
 * the ids run in ascending order, and several ids recur across arrays at different positions.
 */
package app.ids;

/** Attribute id arrays and the index constants for their entries. */
public final class ResourceIds {
    /**
     * Hex 0x20 is 32, so this selects attrGroup5[32], which holds 2130968932. The attrGroup5
     * constants from 32 upward are written in hexadecimal and the lower ones in decimal, but the
     * compiler treats 0x20 and 32 as the same int.
     */
    public static final int attrGroup5Index32 = 0x20;
    /**
     * These are compile-time constants, so javac copies their values into every class that reads
     * them. After a value here changes, any code that uses it must be recompiled, or it keeps the
     * old number.
     */
    public static final int attrGroup11Index0 = 0;
    /**
     * This is the last valid position in the three-entry attrGroup18 and gives 2130969410. Any
     * value of 3 or more would throw ArrayIndexOutOfBoundsException when used as a subscript.
     */
    public static final int attrGroup18Index2 = 2;
    public static final int attrGroup29Index5 = 5;
    /**
     * 0xA is 10, which in attrGroup32 selects 16843692, the eleventh of its sixteen entries.
     */
    public static final int attrGroup32Index10 = 0xA;
    /**
     * 0x2e is 46, so attrGroup34[46] yields 2130969323. It sits between 2130969322 at position 45
     * and 2130969324 at position 47.
     */
    public static final int attrGroup34Index46 = 0x2e;
    /**
     * attrGroup4[0] is 16843039. The same id sits at attrGroup5[4], attrGroup30[0] and
     * attrGroup34[2], so positions are specific to each group and a constant from one group cannot
     * stand in for another.
     */
    public static final int attrGroup4Index0 = 0;
    public static final int attrGroup5Index33 = 0x21;
    public static final int attrGroup11Index1 = 1;
    public static final int attrGroup29Index6 = 6;
    public static final int attrGroup32Index12 = 0xC;
    public static final int attrGroup34Index47 = 0x2f;
    public static final int attrGroup4Index1 = 1;
    public static final int attrGroup5Index34 = 0x22;
    /**
     * attrGroup19[1] is 2130968873, the entry right after the array's single smaller id, 16843277,
     * at position 0.
     */
    public static final int attrGroup19Index1 = 1;
    public static final int attrGroup29Index7 = 7;
    public static final int attrGroup32Index14 = 0xE;
    public static final int attrGroup34Index48 = 0x30;
    public static final int attrGroup4Index2 = 2;
    public static final int attrGroup5Index35 = 0x23;
    public static final int attrGroup12Index0 = 0;
    public static final int attrGroup19Index2 = 2;
    public static final int attrGroup29Index8 = 8;
    public static final int attrGroup34Index49 = 0x31;
    public static final int attrGroup4Index3 = 3;
    public static final int attrGroup5Index36 = 0x24;
    public static final int attrGroup12Index1 = 1;
    public static final int attrGroup19Index3 = 3;
    public static final int attrGroup29Index9 = 9;
    /**
     * attrGroup33 has exactly one entry, so 0 is its only valid subscript and reads 2130969535.
     */
    public static final int attrGroup33Index0 = 0;
    public static final int attrGroup34Index50 = 0x32;
    public static final int attrGroup4Index4 = 4;
    public static final int attrGroup5Index37 = 0x25;
    public static final int attrGroup12Index2 = 2;
    public static final int attrGroup19Index4 = 4;
    public static final int attrGroup34Index51 = 0x33;
    public static final int attrGroup4Index5 = 5;
    /**
     * 0x27 is 39 and points at attrGroup5[39] = 2130969403, two slots before the array's last
     * position, 41.
     */
    public static final int attrGroup5Index39 = 0x27;
    public static final int attrGroup12Index3 = 3;
    public static final int attrGroup19Index6 = 6;
    /**
     * attrGroup30[0] is 16843039, the same id found at attrGroup4[0].
     */
    public static final int attrGroup30Index0 = 0;
    public static final int attrGroup34Index0 = 0;
    public static final int attrGroup34Index52 = 0x34;
    public static final int attrGroup4Index6 = 6;
    public static final int attrGroup5Index40 = 0x28;
    public static final int attrGroup12Index4 = 4;
    public static final int attrGroup19Index7 = 7;
    public static final int attrGroup30Index1 = 1;
    public static final int attrGroup34Index1 = 1;
    public static final int attrGroup34Index53 = 0x35;
    public static final int attrGroup4Index7 = 7;
    public static final int attrGroup5Index41 = 0x29;
    public static final int attrGroup12Index5 = 5;
    public static final int attrGroup19Index8 = 8;
    public static final int attrGroup30Index2 = 2;
    public static final int attrGroup34Index2 = 2;
    public static final int attrGroup34Index54 = 0x36;
    public static final int attrGroup4Index8 = 8;
    public static final int attrGroup12Index6 = 6;
    public static final int attrGroup19Index9 = 9;
    public static final int attrGroup30Index3 = 3;
    public static final int attrGroup34Index3 = 3;
    /**
     * 0x39 is 57. attrGroup34[57] holds 2130969424, the first of five consecutive ids, 2130969424
     * to 2130969428, at positions 57 to 61.
     */
    public static final int attrGroup34Index57 = 0x39;
    public static final int attrGroup4Index9 = 9;
    public static final int attrGroup6Index0 = 0;
    public static final int attrGroup12Index7 = 7;
    public static final int attrGroup30Index4 = 4;
    public static final int attrGroup34Index4 = 4;
    public static final int attrGroup34Index58 = 0x3a;
    public static final int attrGroup4Index10 = 10;
    public static final int attrGroup6Index1 = 1;
    public static final int attrGroup12Index8 = 8;
    public static final int attrGroup20Index0 = 0;
    public static final int attrGroup30Index5 = 5;
    public static final int attrGroup34Index5 = 5;
    public static final int attrGroup34Index59 = 0x3b;
    public static final int attrGroup4Index11 = 11;
    public static final int attrGroup6Index2 = 2;
    public static final int attrGroup12Index9 = 9;
    public static final int attrGroup20Index1 = 1;
    public static final int attrGroup30Index6 = 6;
    public static final int attrGroup34Index6 = 6;
    public static final int attrGroup34Index60 = 0x3c;
    public static final int attrGroup4Index12 = 12;
    public static final int attrGroup6Index3 = 3;
    public static final int attrGroup12Index10 = 10;
    public static final int attrGroup20Index2 = 2;
    public static final int attrGroup30Index7 = 7;
    public static final int attrGroup34Index7 = 7;
    public static final int attrGroup34Index61 = 0x3d;
    public static final int attrGroup4Index13 = 13;
    public static final int attrGroup6Index4 = 4;
    public static final int attrGroup12Index11 = 11;
    public static final int attrGroup20Index3 = 3;
    public static final int attrGroup34Index8 = 8;
    public static final int attrGroup34Index62 = 0x3e;
    public static final int attrGroup4Index14 = 14;
    public static final int attrGroup6Index5 = 5;
    public static final int attrGroup12Index12 = 12;
    public static final int attrGroup20Index4 = 4;
    public static final int attrGroup31Index0 = 0;
    public static final int attrGroup34Index9 = 9;
    public static final int attrGroup34Index63 = 0x3f;
    public static final int attrGroup4Index15 = 15;
    public static final int attrGroup6Index6 = 6;
    public static final int attrGroup12Index15 = 15;
    public static final int attrGroup20Index5 = 5;
    public static final int attrGroup31Index1 = 1;
    public static final int attrGroup34Index10 = 10;
    /**
     * 0x40 is 64, the final position of the 65-entry attrGroup34, holding 2130969453. Appending
     * ids after it leaves every existing attrGroup34 constant correct. Inserting one earlier moves
     * all later entries up by one, and each constant past the insertion point would then read a
     * different id.
     */
    public static final int attrGroup34Index64 = 0x40;
    public static final int attrGroup4Index16 = 16;
    public static final int attrGroup12Index16 = 16;
    public static final int attrGroup20Index6 = 6;
    public static final int attrGroup31Index2 = 2;
    public static final int attrGroup34Index11 = 11;
    public static final int attrGroup4Index17 = 17;
    public static final int attrGroup7Index0 = 0;
    public static final int attrGroup20Index7 = 7;
    public static final int attrGroup31Index3 = 3;
    public static final int attrGroup34Index12 = 12;
    /**
     * attrGroup35[0] is 16842804, the same id that opens attrGroup5 and attrGroup25.
     */
    public static final int attrGroup35Index0 = 0;
    public static final int attrGroup7Index1 = 1;
    public static final int attrGroup13Index0 = 0;
    public static final int attrGroup20Index8 = 8;
    public static final int attrGroup31Index4 = 4;
    public static final int attrGroup34Index13 = 13;
    public static final int attrGroup35Index1 = 1;
    /**
     * attrGroup5[0] is 16842804. The decimal attrGroup5 constants run up to 31, where the
     * hexadecimal ones take over at 0x20.
     */
    public static final int attrGroup5Index0 = 0;
    public static final int attrGroup20Index9 = 9;
    public static final int attrGroup31Index5 = 5;
    public static final int attrGroup34Index14 = 14;
    public static final int attrGroup35Index2 = 2;
    public static final int attrGroup5Index1 = 1;
    public static final int attrGroup8Index0 = 0;
    public static final int attrGroup14Index0 = 0;
    public static final int attrGroup31Index6 = 6;
    public static final int attrGroup34Index15 = 15;
    public static final int attrGroup5Index2 = 2;
    public static final int attrGroup8Index1 = 1;
    public static final int attrGroup14Index1 = 1;
    public static final int attrGroup21Index0 = 0;
    public static final int attrGroup31Index7 = 7;
    public static final int attrGroup34Index16 = 16;
    public static final int attrGroup5Index3 = 3;
    public static final int attrGroup8Index2 = 2;
    public static final int attrGroup21Index1 = 1;
    public static final int attrGroup31Index8 = 8;
    public static final int attrGroup34Index17 = 17;
    public static final int attrGroup5Index4 = 4;
    public static final int attrGroup15Index0 = 0;
    public static final int attrGroup31Index9 = 9;
    public static final int attrGroup34Index18 = 18;
    public static final int attrGroup5Index5 = 5;
    public static final int attrGroup9Index0 = 0;
    public static final int attrGroup15Index1 = 1;
    public static final int attrGroup22Index0 = 0;
    public static final int attrGroup31Index10 = 10;
    public static final int attrGroup34Index19 = 19;
    public static final int attrGroup5Index6 = 6;
    public static final int attrGroup9Index1 = 1;
    public static final int attrGroup15Index2 = 2;
    public static final int attrGroup22Index1 = 1;
    public static final int attrGroup31Index11 = 11;
    public static final int attrGroup34Index20 = 20;
    /**
     * attrGroup1 holds eight ids, and its constants run 0 to 7 with none skipped, so each entry
     * has a matching constant. Position 0 reads 16842964, also the first entry of attrGroup17.
     */
    public static final int attrGroup1Index0 = 0;
    public static final int attrGroup5Index7 = 7;
    public static final int attrGroup9Index2 = 2;
    public static final int attrGroup31Index12 = 12;
    public static final int attrGroup34Index21 = 21;
    public static final int attrGroup1Index1 = 1;
    public static final int attrGroup5Index8 = 8;
    public static final int attrGroup9Index3 = 3;
    public static final int attrGroup16Index0 = 0;
    public static final int attrGroup23Index0 = 0;
    public static final int attrGroup31Index13 = 13;
    public static final int attrGroup34Index22 = 22;
    public static final int attrGroup1Index2 = 2;
    public static final int attrGroup5Index9 = 9;
    public static final int attrGroup9Index4 = 4;
    public static final int attrGroup23Index1 = 1;
    public static final int attrGroup31Index14 = 14;
    public static final int attrGroup34Index23 = 23;
    public static final int attrGroup1Index3 = 3;
    public static final int attrGroup5Index10 = 10;
    public static final int attrGroup9Index5 = 5;
    public static final int attrGroup17Index0 = 0;
    public static final int attrGroup31Index15 = 15;
    public static final int attrGroup34Index24 = 24;
    public static final int attrGroup1Index4 = 4;
    public static final int attrGroup5Index11 = 11;
    public static final int attrGroup9Index6 = 6;
    public static final int attrGroup17Index1 = 1;
    public static final int attrGroup24Index0 = 0;
    public static final int attrGroup31Index16 = 16;
    public static final int attrGroup34Index25 = 25;
    public static final int attrGroup1Index5 = 5;
    public static final int attrGroup5Index12 = 12;
    public static final int attrGroup9Index7 = 7;
    public static final int attrGroup17Index2 = 2;
    public static final int attrGroup24Index1 = 1;
    public static final int attrGroup31Index17 = 17;
    public static final int attrGroup34Index26 = 26;
    public static final int attrGroup1Index6 = 6;
    public static final int attrGroup5Index13 = 13;
    public static final int attrGroup9Index8 = 8;
    public static final int attrGroup17Index3 = 3;
    public static final int attrGroup24Index2 = 2;
    public static final int attrGroup31Index18 = 18;
    public static final int attrGroup34Index27 = 27;
    public static final int attrGroup1Index7 = 7;
    public static final int attrGroup5Index14 = 14;
    public static final int attrGroup9Index9 = 9;
    public static final int attrGroup17Index4 = 4;
    public static final int attrGroup31Index19 = 19;
    public static final int attrGroup34Index28 = 28;
    public static final int attrGroup5Index15 = 15;
    public static final int attrGroup9Index10 = 10;
    public static final int attrGroup17Index5 = 5;
    public static final int attrGroup25Index0 = 0;
    public static final int attrGroup31Index20 = 20;
    public static final int attrGroup34Index29 = 29;
    /**
     * attrGroup2 is three consecutive ids, 2130969167 to 2130969169, so its value equals
     * 2130969167 plus the index. Index 0 gives 2130969167 and index 2 gives 2130969169.
     */
    public static final int attrGroup2Index0 = 0;
    public static final int attrGroup5Index16 = 16;
    public static final int attrGroup9Index11 = 11;
    public static final int attrGroup17Index6 = 6;
    public static final int attrGroup25Index1 = 1;
    public static final int attrGroup31Index21 = 21;
    public static final int attrGroup34Index30 = 30;
    public static final int attrGroup2Index1 = 1;
    public static final int attrGroup5Index17 = 17;
    public static final int attrGroup9Index12 = 12;
    public static final int attrGroup17Index7 = 7;
    public static final int attrGroup25Index2 = 2;
    public static final int attrGroup31Index22 = 22;
    public static final int attrGroup34Index31 = 31;
    public static final int attrGroup2Index2 = 2;
    public static final int attrGroup5Index18 = 18;
    public static final int attrGroup9Index13 = 13;
    public static final int attrGroup17Index8 = 8;
    public static final int attrGroup31Index23 = 23;
    public static final int attrGroup34Index32 = 32;
    public static final int attrGroup5Index19 = 19;
    public static final int attrGroup9Index14 = 14;
    public static final int attrGroup17Index9 = 9;
    public static final int attrGroup26Index0 = 0;
    public static final int attrGroup31Index24 = 24;
    public static final int attrGroup34Index33 = 33;
    /**
     * attrGroup3 has twelve entries and constants 0 to 11. Position 0 reads 2130968638 and
     * position 11 reads 2130969619.
     */
    public static final int attrGroup3Index0 = 0;
    public static final int attrGroup5Index20 = 20;
    public static final int attrGroup9Index15 = 15;
    public static final int attrGroup17Index10 = 10;
    public static final int attrGroup26Index1 = 1;
    public static final int attrGroup31Index25 = 25;
    public static final int attrGroup34Index34 = 34;
    public static final int attrGroup3Index1 = 1;
    public static final int attrGroup5Index21 = 21;
    public static final int attrGroup9Index16 = 16;
    public static final int attrGroup17Index11 = 11;
    public static final int attrGroup26Index2 = 2;
    public static final int attrGroup34Index35 = 35;
    public static final int attrGroup3Index2 = 2;
    public static final int attrGroup5Index22 = 22;
    public static final int attrGroup9Index17 = 17;
    public static final int attrGroup17Index12 = 12;
    public static final int attrGroup32Index0 = 0;
    public static final int attrGroup34Index36 = 36;
    public static final int attrGroup3Index3 = 3;
    public static final int attrGroup5Index23 = 23;
    public static final int attrGroup9Index18 = 18;
    public static final int attrGroup17Index13 = 13;
    public static final int attrGroup27Index0 = 0;
    public static final int attrGroup32Index1 = 1;
    public static final int attrGroup34Index37 = 37;
    public static final int attrGroup3Index4 = 4;
    public static final int attrGroup5Index24 = 24;
    public static final int attrGroup9Index19 = 19;
    public static final int attrGroup17Index14 = 14;
    public static final int attrGroup32Index2 = 2;
    public static final int attrGroup34Index38 = 38;
    public static final int attrGroup3Index5 = 5;
    public static final int attrGroup5Index25 = 25;
    public static final int attrGroup9Index20 = 20;
    public static final int attrGroup17Index15 = 15;
    public static final int attrGroup28Index0 = 0;
    public static final int attrGroup32Index3 = 3;
    public static final int attrGroup34Index39 = 39;
    public static final int attrGroup3Index6 = 6;
    public static final int attrGroup5Index26 = 26;
    public static final int attrGroup9Index21 = 21;
    public static final int attrGroup17Index16 = 16;
    public static final int attrGroup32Index4 = 4;
    public static final int attrGroup34Index40 = 40;
    public static final int attrGroup3Index7 = 7;
    public static final int attrGroup5Index27 = 27;
    public static final int attrGroup9Index22 = 22;
    public static final int attrGroup17Index19 = 19;
    /**
     * attrGroup29[0] is 2130968844. Positions 0 to 4 hold 2130968844 to 2130968848 in steps of
     * one, and position 5 jumps to 2130968850.
     */
    public static final int attrGroup29Index0 = 0;
    public static final int attrGroup32Index5 = 5;
    public static final int attrGroup34Index41 = 41;
    public static final int attrGroup3Index8 = 8;
    public static final int attrGroup5Index28 = 28;
    public static final int attrGroup17Index20 = 20;
    public static final int attrGroup29Index1 = 1;
    public static final int attrGroup32Index6 = 6;
    public static final int attrGroup34Index42 = 42;
    public static final int attrGroup3Index9 = 9;
    public static final int attrGroup5Index29 = 29;
    /**
     * attrGroup10 has two entries, 2130969111 and 2130969112, and constants 0 and 1 cover both.
     */
    public static final int attrGroup10Index0 = 0;
    public static final int attrGroup29Index2 = 2;
    public static final int attrGroup32Index7 = 7;
    public static final int attrGroup34Index43 = 43;
    public static final int attrGroup3Index10 = 10;
    public static final int attrGroup5Index30 = 30;
    public static final int attrGroup10Index1 = 1;
    /**
     * attrGroup18[0] is 2130968722, the only entry in that array below 2130969391.
     */
    public static final int attrGroup18Index0 = 0;
    public static final int attrGroup29Index3 = 3;
    public static final int attrGroup32Index8 = 8;
    public static final int attrGroup34Index44 = 44;
    public static final int attrGroup3Index11 = 11;
    public static final int attrGroup5Index31 = 31;
    public static final int attrGroup18Index1 = 1;
    public static final int attrGroup29Index4 = 4;
    public static final int attrGroup32Index9 = 9;
    public static final int attrGroup34Index45 = 45;
    /**
     * Built once during class initialization. Because every position is hard-coded in a constant,
     * inserting or removing an entry shifts all later positions, and the matching constants would
     * need renumbering to keep reading the same ids.
     */
    public static final int[] attrGroup1 = new int[] { 16842964, 16843919, 16844096, 2130968918, 2130968941, 2130969170, 2130969171, 2130969436 };
    /**
     * Three entries, read through attrGroup2Index0 to attrGroup2Index2.
     */
    public static final int[] attrGroup2 = new int[] { 2130969167, 2130969168, 2130969169 };
    public static final int[] attrGroup3 = new int[] { 2130968638, 2130968648, 2130968649, 2130968651, 2130968652, 2130968653, 2130969036, 2130969037, 2130969237, 2130969300, 2130969618, 2130969619 };
    /**
     * Nineteen entries; the constants reach position 17, where 2130969393 sits, and 2130969396
     * follows at position 18.
     */
    public static final int[] attrGroup4 = new int[] { 16843039, 16843040, 16843840, 2130968646, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130969016, 2130969311, 2130969313, 2130969314, 2130969317, 2130969393, 2130969396 };
    /**
     * Forty-two entries, valid subscripts 0 to 41. The first seven ids are far smaller than the
     * rest, so the larger ids begin at position 7 with 2130968724.
     */
    public static final int[] attrGroup5 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725, 2130968728, 2130968729, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968746, 2130968747, 2130968748, 2130968750, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968932, 2130969027, 2130969040, 2130969044, 2130969363, 2130969393, 2130969396, 2130969403, 2130969531, 2130969541 };
    /**
     * Seven entries, matched by constants 0 to 6; 2130969391 at position 4 and 2130969410 at
     * position 6 also appear in attrGroup18.
     */
    public static final int[] attrGroup6 = new int[] { 2130968723, 2130968742, 2130968743, 2130968744, 2130969391, 2130969409, 2130969410 };
    public static final int[] attrGroup7 = new int[] { 2130968755, 2130968758 };
    public static final int[] attrGroup8 = new int[] { 2130968756, 2130969225, 2130969392 };
    /**
     * Twenty-three entries with constants 0 to 22. Positions 4 to 11 hold the consecutive ids
     * 2130968943 to 2130968950, so attrGroup9[7] is 2130968946.
     */
    public static final int[] attrGroup9 = new int[] { 2130968770, 2130968771, 2130968772, 2130968840, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968957, 2130969012, 2130969240, 2130969369, 2130969371, 2130969437, 2130969562, 2130969564, 2130969565, 2130969572, 2130969576 };
    public static final int[] attrGroup10 = new int[] { 2130969111, 2130969112 };
    /**
     * Two entries; the first, 2130968658, is also the single entry of attrGroup13.
     */
    public static final int[] attrGroup11 = new int[] { 2130968658, 2130968659 };
    /**
     * Seventeen entries. Position 0 holds 16842766, which also opens attrGroup34. Ids 2130969393
     * and 2130969396 sit at positions 13 and 14.
     */
    public static final int[] attrGroup12 = new int[] { 16842766, 2130968646, 2130968647, 2130968669, 2130968918, 2130968932, 2130968963, 2130968964, 2130969027, 2130969038, 2130969239, 2130969346, 2130969363, 2130969393, 2130969396, 2130969403, 2130969614 };
    /**
     * One entry, so only attrGroup13Index0 applies.
     */
    public static final int[] attrGroup13 = new int[] { 2130968658 };
    public static final int[] attrGroup14 = new int[] { 2130969084, 2130969174 };
    public static final int[] attrGroup15 = new int[] { 16843017, 16843264, 2130969013 };
    public static final int[] attrGroup16 = new int[] { 16843296 };
    /**
     * Twenty-one entries. Positions 1 to 4 hold 16843191 to 16843194, the same four ids found at
     * positions 0 to 3 of attrGroup20.
     */
    public static final int[] attrGroup17 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968646, 2130968647, 2130968849, 2130968918, 2130969039, 2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969363, 2130969393, 2130969396, 2130969438, 2130969439 };
    public static final int[] attrGroup18 = new int[] { 2130968722, 2130969391, 2130969410 };
    /**
     * Ten entries; positions 1 to 4 hold the consecutive ids 2130968873 to 2130968876.
     */
    public static final int[] attrGroup19 = new int[] { 16843277, 2130968873, 2130968874, 2130968875, 2130968876, 2130969299, 2130969353, 2130969639, 2130969640, 2130969641 };
    /**
     * Ten entries with constants 0 to 9, so attrGroup20[9] is 2130969090.
     */
    public static final int[] attrGroup20 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969065, 2130969077, 2130969078, 2130969085, 2130969086, 2130969090 };
    public static final int[] attrGroup21 = new int[] { 2130968700, 2130969615 };
    /**
     * Same ids as attrGroup21, but a separate array object. A reference comparison between the two
     * is false, while java.util.Arrays.equals returns true.
     */
    public static final int[] attrGroup22 = new int[] { 2130968700, 2130969615 };
    /**
     * Two entries, the pair 2130969393 and 2130969396, which also occurs in attrGroup4,
     * attrGroup5, attrGroup12, attrGroup17 and attrGroup34.
     */
    public static final int[] attrGroup23 = new int[] { 2130969393, 2130969396 };
    public static final int[] attrGroup24 = new int[] { 16843958, 16844159, 2130969173 };
    /**
     * Shares its last two ids with attrGroup24 and differs only at position 0, where it has
     * 16842804 instead of 16843958.
     */
    public static final int[] attrGroup25 = new int[] { 16842804, 16844159, 2130969173 };
    public static final int[] attrGroup26 = new int[] { 2130969293, 2130969447, 2130969563 };
    public static final int[] attrGroup27 = new int[] { 2130969225 };
    public static final int[] attrGroup28 = new int[] { 2130968665 };
    /**
     * Ten entries with constants 0 to 9. 2130968849 lies between positions 4 and 5 in value, but
     * it appears in attrGroup17 and not here.
     */
    public static final int[] attrGroup29 = new int[] { 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854 };
    public static final int[] attrGroup30 = new int[] { 16843039, 2130968610, 2130968623, 2130968643, 2130968646, 2130968647, 2130968918, 2130969235 };
    /**
     * Twenty-six entries. Positions 0 to 21 are consecutive ids, so the value there equals
     * 2130969459 plus the index; index 10 gives 2130969469. The run then breaks: position 22 holds
     * 2130969482, not 2130969481.
     */
    public static final int[] attrGroup31 = new int[] { 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969482, 2130969484, 2130969485, 2130969486 };
    /**
     * Sixteen entries. Position 10, 16843692, is read through the hexadecimal constant
     * attrGroup32Index10.
     */
    public static final int[] attrGroup32 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969001, 2130969010, 2130969491, 2130969540 };
    public static final int[] attrGroup33 = new int[] { 2130969535 };
    /**
     * The largest array, with sixty-five entries at subscripts 0 to 64. Ids 2130969393 and
     * 2130969396 sit here at positions 55 and 56. They occupy positions 17 and 18 in attrGroup4,
     * 37 and 38 in attrGroup5, and 13 and 14 in attrGroup12, which shows why each group needs its
     * own constants.
     */
    public static final int[] attrGroup34 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968942, 2130969022, 2130969023, 2130969024, 2130969025, 2130969030, 2130969031, 2130969032, 2130969033, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969334, 2130969335, 2130969336, 2130969342, 2130969343, 2130969344, 2130969393, 2130969396, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969451, 2130969452, 2130969453 };
    /**
     * Three entries with constants 0 to 2. Positions 1 and 2 hold the consecutive ids 2130968930
     * and 2130968931.
     */
    public static final int[] attrGroup35 = new int[] { 16842804, 2130968930, 2130968931 };
}
