/*
 * Holds a fixed list of .jpg names split into map images and photo images, each list paired with
 * an array of numeric sizes. No method here reads or computes anything, and every new instance
 * builds its own copies of the four arrays from the field initializers. Names and sizes are linked
 * only by position: mapFiles and mapSizes both have 106 entries, and photoFiles and photoSizes
 * both have 182, so an index valid in a name array is valid in its size array. Entries are not
 * sorted, so finding a name means scanning the array.
 */
package com.velvevan.enjoyhiking;

/**
 * All four arrays are public and not final, so any holder of an instance can reassign a field or
 * overwrite entries. Because each instance gets its own arrays, such edits affect only that
 * instance.
 */
public class OfflineFile {
    /**
     * Has no body of its own; Java runs the field initializers before this body, so the arrays are
     * filled once construction returns.
     */
    public OfflineFile(){}

    /**
     * Most names follow a group_number_map.jpg pattern, but several carry an extra leading segment
     * such as update263_, so code must not assume a name starts with its two-letter group. Order
     * is not alphabetical: ct_151 to ct_153 come after the wt_ entries, and the prefixed names sit
     * at the end. Adding or removing a name here needs the same change at the same index in
     * mapSizes, or every later index stops lining up.
     */
    public String[] mapFiles = {"ct_041_map.jpg", "ct_042_map.jpg", "ct_043_map.jpg", "ct_044_map.jpg", "ct_045_map.jpg",
            "ct_046_map.jpg", "ct_047_map.jpg", "ct_048_map.jpg", "ct_049_map.jpg", "ct_050_map.jpg", "ct_051_map.jpg",
            "ct_052_map.jpg", "ct_053_map.jpg", "ct_054_map.jpg", "ct_055_map.jpg", "ct_056_map.jpg", "ct_057_map.jpg",
            "ct_058_map.jpg", "ct_059_map.jpg", "ct_060_map.jpg", "ct_061_map.jpg", "ct_062_map.jpg", "ct_063_map.jpg",
            "ct_064_map.jpg", "ct_065_map.jpg", "ct_066_map.jpg", "ct_067_map.jpg", "fw_011_map.jpg", "fw_012_map.jpg",
            "fw_013_map.jpg", "fw_014_map.jpg", "fw_015_map.jpg", "fw_016_map.jpg", "fw_017_map.jpg", "fw_019_map.jpg",
            "fw_020_map.jpg", "fw_021_map.jpg", "fw_022_map.jpg", "fw_154_map.jpg", "ht_132_map.jpg", "ht_133_map.jpg",
            "ht_134_map.jpg", "ht_135_map.jpg", "ht_136_map.jpg", "ht_137_map.jpg", "ht_138_map.jpg", "ht_139_map.jpg",
            "lt_120_map.jpg", "lt_123_map.jpg", "lt_124_map.jpg", "lt_125_map.jpg", "lt_126_map.jpg", "lt_127_map.jpg",
            "lt_128_map.jpg", "lt_131_map.jpg", "mt_110_map.jpg", "mt_111_map.jpg", "mt_112_map.jpg", "mt_113_map.jpg",
            "mt_114_map.jpg", "mt_115_map.jpg", "mt_116_map.jpg", "mt_117_map.jpg", "mt_118_map.jpg", "mt_119_map.jpg",
            "nt_023_map.jpg", "nt_024_map.jpg", "nt_025_map.jpg", "nt_026_map.jpg", "nt_027_map.jpg", "nt_028_map.jpg",
            "nt_029_map.jpg", "nt_030_map.jpg", "nt_032_map.jpg", "nt_033_map.jpg", "nt_034_map.jpg", "nt_036_map.jpg",
            "nt_037_map.jpg", "nt_038_map.jpg", "nt_039_map.jpg", "nt_040_map.jpg", "or_088_map.jpg", "or_105_map.jpg",
            "or_109_map.jpg", "wt_001_map.jpg", "wt_002_map.jpg", "wt_003_map.jpg", "wt_004_map.jpg", "wt_005_map.jpg",
            "wt_006_map.jpg", "wt_007_map.jpg", "wt_008_map.jpg", "ct_151_map.jpg", "ct_152_map.jpg", "ct_153_map.jpg",
            "update241_or_155_map.jpg", "or_156_map.jpg", "update260_ct_068_map.jpg", "update263_fw_018_map.jpg",
            "update263_nt_035_map.jpg", "update263_wt_009_map.jpg", "update263_wt_010_map.jpg",
            "update272_lt_121_map.jpg", "update272_lt_122_map.jpg", "update272_lt_129_map.jpg",
            "update272_lt_130_map.jpg"};

    /**
     * Index 0 pairs ct_041_map.jpg with 105490.0, and the last index, 105, pairs
     * update272_lt_130_map.jpg with 4197755.0. The values are whole numbers stored as double. Each
     * is far below 2^53, so each is held exactly, and sums of them stay exact while totals stay
     * under that bound.
     */
    public double[] mapSizes = {105490.0, 98115.0, 105724.0, 98525.0, 73441.0,
    116288.0, 108365.0, 126408.0, 102099.0, 116421.0,
    101762.0, 79368.0, 151575.0, 85227.0, 125443.0,
    121776.0, 88954.0, 638473.0, 102073.0, 90999.0,
    81892.0, 93563.0, 106381.0, 139971.0, 81402.0,
    124231.0, 105054.0, 98353.0, 93042.0, 87771.0,
    78508.0, 90298.0, 205441.0, 76404.0, 71998.0,
    80816.0, 65572.0, 69998.0, 172973.0, 880019.0,
    769714.0, 849630.0, 694901.0, 729705.0, 634063.0,
    596610.0, 581269.0, 301935.0, 393033.0, 474257.0,
    285174.0, 457598.0, 395247.0, 384908.0, 305846.0,
    349872.0, 434645.0, 439425.0, 534793.0, 589131.0,
    650765.0, 511815.0, 437837.0, 480172.0, 505142.0,
    76085.0, 67089.0, 104936.0, 84123.0, 90008.0,
    80798.0, 131935.0, 92443.0, 79554.0, 73778.0,
    72154.0, 98623.0, 73266.0, 73581.0, 82457.0,
    103438.0, 102791.0, 127484.0, 77291.0, 809056.0,
    871768.0, 792239.0, 855587.0, 942649.0, 827127.0,
    705265.0, 789517.0, 169868.0, 207586.0, 678269.0,
    3742894.0, 917972.0, 205667.0, 62542.0, 76370.0,
    614488.0, 766785.0, 5468371.0, 5369151.0, 4105852.0,
    4197755.0
    };

    /**
     * Photos are not one per map. Most ct_, fw_ and nt_ numbers have _01 and _02, but ct_058 has
     * only _01, fw_016 and fw_154 have three, ct_153 has four and or_156 has six, while each ht_,
     * lt_ and mt_ number has one. Some numbers appear only with a leading segment their map name
     * lacks, e.g. mt_110 is listed only as update231_mt_110_01.jpg while its map is
     * mt_110_map.jpg. So the two lists cannot be joined by matching whole names as plain text. The
     * trailing comma after the last element is legal in a Java array initializer and adds no empty
     * entry.
     */
    public String[] photoFiles = {"ct_041_01.jpg", "ct_041_02.jpg", "ct_042_01.jpg", "ct_042_02.jpg", "ct_043_01.jpg",
            "ct_043_02.jpg", "ct_044_01.jpg", "ct_044_02.jpg", "ct_045_01.jpg", "ct_045_02.jpg",
            "ct_046_01.jpg", "ct_046_02.jpg", "ct_047_01.jpg", "ct_047_02.jpg", "ct_048_01.jpg",
            "ct_048_02.jpg", "ct_049_01.jpg", "ct_049_02.jpg", "ct_050_01.jpg", "ct_050_02.jpg",
            "ct_051_01.jpg", "ct_051_02.jpg", "ct_052_01.jpg", "ct_052_02.jpg", "ct_053_01.jpg",
            "ct_053_02.jpg", "ct_054_01.jpg", "ct_054_02.jpg", "ct_055_01.jpg", "ct_055_02.jpg",
            "ct_056_01.jpg", "ct_056_02.jpg", "ct_057_01.jpg", "ct_057_02.jpg", "ct_058_01.jpg",
            "ct_059_01.jpg", "ct_059_02.jpg", "ct_060_01.jpg", "ct_060_02.jpg", "ct_061_01.jpg",
            "ct_061_02.jpg", "ct_062_01.jpg", "ct_062_02.jpg", "ct_063_01.jpg", "ct_063_02.jpg",
            "ct_064_01.jpg", "ct_064_02.jpg", "ct_065_01.jpg", "ct_065_02.jpg", "ct_066_01.jpg",
            "ct_066_02.jpg", "ct_067_01.jpg", "ct_067_02.jpg", "ct_068_01.jpg", "ct_068_02.jpg",
            "fw_011_01.jpg",  "fw_011_02.jpg", "fw_012_01.jpg",   "fw_012_02.jpg", "fw_013_01.jpg",
            "fw_013_02.jpg", "fw_014_01.jpg", "fw_014_02.jpg", "fw_015_01.jpg", "fw_015_02.jpg",
            "fw_016_01.jpg", "fw_016_02.jpg", "fw_016_03.jpg", "fw_017_01.jpg", "fw_017_02.jpg",
            "fw_018_01.jpg", "fw_018_02.jpg", "fw_019_01.jpg", "fw_019_02.jpg", "fw_020_01.jpg",
            "fw_020_02.jpg", "fw_021_01.jpg", "fw_021_02.jpg", "fw_022_01.jpg", "fw_022_02.jpg",
            "fw_154_01.jpg", "fw_154_02.jpg", "fw_154_03.jpg", "ht_132_01.jpg",
            "ht_133_01.jpg", "ht_134_01.jpg", "ht_135_01.jpg", "ht_136_01.jpg",
            "ht_137_01.jpg", "ht_138_01.jpg", "ht_139_01.jpg", "lt_120_01.jpg", "lt_121_01.jpg",
            "lt_122_01.jpg", "lt_123_01.jpg", "lt_124_01.jpg", "lt_125_01.jpg", "lt_126_01.jpg",
            "lt_127_01.jpg", "lt_128_01.jpg", "lt_129_01.jpg", "lt_130_01.jpg", "lt_131_01.jpg",
            "mt_111_01.jpg", "mt_112_01.jpg", "mt_113_01.jpg", "mt_114_01.jpg",
            "mt_115_01.jpg", "mt_116_01.jpg", "mt_117_01.jpg", "mt_118_01.jpg", "mt_119_01.jpg",
            "nt_023_01.jpg", "nt_023_02.jpg", "nt_025_01.jpg", "nt_025_02.jpg", "nt_026_01.jpg",
            "nt_026_02.jpg", "nt_027_01.jpg", "nt_027_02.jpg", "nt_028_01.jpg", "nt_028_02.jpg",
            "nt_029_01.jpg", "nt_029_02.jpg", "nt_030_01.jpg", "nt_030_02.jpg", "nt_032_01.jpg",
            "nt_032_02.jpg", "nt_033_01.jpg", "nt_033_02.jpg", "nt_034_01.jpg", "nt_034_02.jpg",
            "nt_035_01.jpg", "nt_035_02.jpg", "nt_036_01.jpg", "nt_036_02.jpg", "nt_037_01.jpg",
            "nt_037_02.jpg", "nt_038_01.jpg", "nt_038_02.jpg", "nt_039_01.jpg", "nt_039_02.jpg",
            "nt_040_01.jpg", "nt_040_02.jpg", "or_105_01.jpg", "or_105_02.jpg", "or_109_01.jpg",
            "or_109_02.jpg", "ct_151_01.jpg", "ct_151_02.jpg", "ct_151_03.jpg", "ct_152_01.jpg",
            "ct_152_02.jpg", "ct_152_03.jpg", "ct_153_01.jpg", "ct_153_02.jpg", "ct_153_03.jpg",
            "ct_153_04.jpg", "update231_mt_110_01.jpg", "update241_or_155_01.jpg", "update241_or_155_02.jpg", "update241_or_155_03.jpg", "update241_or_155_04.jpg",
            "update243_nt_024_01.jpg", "update243_nt_024_02.jpg", "or_156_01.jpg", "or_156_02.jpg", "or_156_03.jpg", "or_156_04.jpg", "or_156_05.jpg",
            "or_156_06.jpg", "update270_wt_001_01.jpg", "update270_wt_002_01.jpg", "update270_wt_003_01.jpg", "update270_wt_004_01.jpg", "update270_wt_005_01.jpg",
            "update270_wt_006_01.jpg", "update270_wt_007_01.jpg", "update270_wt_008_01.jpg", "update270_wt_009_01.jpg", "update270_wt_010_01.jpg", "update270_or_088_01.jpg",
    };
    /**
     * Follows the same positional rule as the map arrays: index 0 pairs ct_041_01.jpg with
     * 66530.0, and index 181 pairs update270_or_088_01.jpg with 240370.0. Rows here hold four to
     * six values and do not match the row breaks of photoFiles, so count by index, not by line,
     * when inserting or removing a value.
     */
    public double[] photoSizes = {66530.0, 57317.0, 88238.0, 86093.0,
            77077.0, 78039.0, 123022.0, 92991.0,
            126077.0, 132007.0, 155617.0, 90774.0,
            114224.0, 107974.0, 116108.0, 112633.0,
            113695.0, 75318.0, 112518.0, 68349.0,
            103703.0, 62529.0, 113744.0, 58364.0,
            120235.0, 55093.0, 116597.0, 72854.0,
            125250.0, 72886.0, 119938.0, 99963.0,
            134693.0, 118391.0, 81792.0, 66760.0,
            72889.0, 81776.0, 67042.0, 121949.0,
            84437.0, 116527.0, 69946.0, 92166.0,
            97517.0, 91198.0, 61956.0, 130248.0,
            123965.0, 108802.0, 87622.0, 72246.0,
            103751.0, 124440.0, 68736.0, 120959.0,
            104225.0, 111642.0, 121375.0, 145909.0,
            126616.0, 61986.0, 102795.0, 96024.0,
            63790.0, 90062.0, 108754.0, 94162.0,
            95343.0, 111428.0, 82818.0, 67478.0,
            121441.0, 113853.0, 99310.0, 88198.0, 107379.0,
            109155.0, 129872.0, 62908.0, 206388.0, 297511.0, 321292.0,
            133454.0, 134164.0, 133830.0, 135770.0,
            56671.0, 54681.0, 52986.0, 53004.0, 80687.0,
            81649.0, 81688.0, 85999.0, 88957.0, 87829.0,
            87615.0, 89029.0, 49124.0, 51136.0, 50038.0,
            47654.0, 84927.0, 85959.0, 85771.0, 86517.0,
            122458.0, 122528.0, 122751.0, 121777.0,
            121614.0, 109904.0, 84410.0, 112102.0, 88487.0,
            106282.0, 104642.0, 138824.0, 107037.0,
            65323.0, 81845.0, 100875.0, 92684.0,
            98069.0, 59666.0, 74101.0, 109776.0,
            62980.0, 118114.0, 111172.0, 123414.0,
            124635.0, 142729.0, 89311.0, 62285.0,
            100353.0, 114042.0, 122198.0, 101995.0,
            128392.0, 99302.0, 125616.0, 82979.0,
            92718.0, 131861.0, 121945.0, 122847.0, 170517.0,
            212508.0, 176367.0, 130911.0, 249504.0,
            270656.0, 134563.0, 142737.0, 115707.0,
            132404.0, 161002.0, 336598.0, 320248.0, 300280.0,
            265215.0, 323062.0, 292360.0, 303475.0, 294584.0, 387770.0,
            278944.0, 242206.0, 289997.0, 293634.0, 336802.0, 446573.0,
            422317.0, 268028.0, 312827.0, 245189.0, 268373.0, 248428.0,
            225604.0, 240370.0
    };
}
